/*
 * Turns RecordInfo records into ExportData and opens ShareTypeChoiceActivity with it under
 * "EXPORT_DATA". A single record, or a list of exactly one, goes through shareRecord. Longer lists
 * skip records of type "3" and become a multi export. If no record is left, a toast is shown
 * instead of the chooser.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.bl.sharemode.ExportData;
import com.iflytek.recinbox.bl.sharemode.ShareModel;
import com.iflytek.recinbox.view.history.share.ShareTypeChoiceActivity;

import java.util.ArrayList;
import java.util.List;

public class ShareLauncher {
    private Context context;

    public ShareLauncher(Context context) {
        this.context = context;
    }


    /**
     * Records of type "3" get a toast and are not shared. Records with a null file id are dropped
     * without feedback.
     */
    public void shareRecord(RecordInfo occurence) {
        if(occurence == null){
            return;
        }
        if("3".equals(occurence.getType())){
            ToastHelper.makeCustomToast(context,
                    context.getString(R.string.import_audio_cannot_share),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (occurence.getFileId() == null) {
            return;
        }
        ShareModel model = new ShareModelBuilder().buildShareModel(context, occurence, true);
        ExportData data = buildSingleExportData(occurence, model);
        launchChooser(data);
    }



    public void shareRecords(List<RecordInfo> records, long totalSize) {
        if(records == null){
            return;
        }
        if (records.size() == 1) {// 直接走单个分享模式
            RecordInfo occurence = records.get(0);
            shareRecord(occurence);
            return;
        }
        List<ShareModel> models = toShareModels(records);
        if (models != null && models.size() > 0 ) {
            ExportData data = new ExportData();
            data.setSingleExport(false);
            data.setExportFilesSize(totalSize);
            data.setShareModel(null);
            // Copies the first model's flag, which toShareModels has already set to true if any
            // later model shows text.
            data.setShowText(models.get(0).isShowText());
            data.setShareModelList(models);
            launchChooser(data);
        } else{
            ToastHelper.makeCustomToast(context,
                    context.getString(R.string.import_audio_cannot_share),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private List<ShareModel> toShareModels(List<RecordInfo> records) {
        List<ShareModel> models = new ArrayList<>();
        if(records == null || records.size() <= 0) return models;
        for(int i=0; i < records.size(); i++){
            RecordInfo info = records.get(i);
            if(info != null && !"3".equals(info.getType())){
                ShareModel m = new ShareModelBuilder().buildShareModel(context, info, false);
                if(m != null){
                    // For example, if only the third record shows text, the first model is set to
                    // show text, and the export data then takes the flag from it.
                    if(i > 0 && !models.isEmpty()){// 多个中，只要有一个文件显示文本，其他的文件就显示文本。
                        if(m.isShowText()){
                            models.get(0).setShowText(true);
                        }
                    }
                    models.add(m);
                }
            }
        }
        return models;
    }

    private ExportData buildSingleExportData(RecordInfo occurence, ShareModel model) {
        ExportData data = new ExportData();
        data.setSingleExport(true);
        data.setShowText(model.isShowText());
        // The size of the one recording file is used as the export size; multi exports use the
        // caller's totalSize instead.
        data.setExportFilesSize(FileUtils.getFileSize(occurence.getFileName()));
        data.setShareModel(model);
        data.setShareModelList(null);
        return data;
    }


    private void launchChooser(ExportData data) {
        Intent intent = new Intent(context, ShareTypeChoiceActivity.class);
        // The context may not be an Activity, and starting an activity from a non-Activity context
        // requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXPORT_DATA", data);
        context.startActivity(intent);
    }
}
