/*
 * Feeds a list of ImportedData into a list widget, one row per item. Each row shows the shortened
 * name, formatted date and size from AudioImportHelper. Invalid items get a different title color
 * and a reason from getAudioErrorMessage, and they are disabled for clicks.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.imported.ImportedData;

import java.util.List;

public class ImportedAudioAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * The caller's list is held by reference, so changes to it show once the adapter is told to
     * refresh.
     */
    private List<ImportedData> items;

    class ViewHolder {
        private TextView titleView;
        private TextView modifyTimeView;
        private TextView sizeView;
        private TextView invalidTipsView;

        private ViewHolder() {}
    }

    public ImportedAudioAdapter(Context context, List<ImportedData> items) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row returns 0, so positions, not IDs, identify items.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Views are inflated and looked up once, then reused through the tag. Every field is
        // rewritten below, so recycled rows carry nothing over.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_import_audio_list_item,
                    viewGroup, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.record_title);
            holder.modifyTimeView = (TextView) convertView.findViewById(R.id.file_modify_time);
            holder.invalidTipsView = (TextView) convertView.findViewById(R.id.audio_invalid_tips);
            holder.sizeView = (TextView) convertView.findViewById(R.id.file_size);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImportedData data = items.get(i);
        holder.titleView.setText(AudioImportHelper.getDisplayFileName(data.getFileName()));
        holder.modifyTimeView.setText(AudioImportHelper.formatDate(data.getModifyTime()));
        holder.sizeView.setText(AudioImportHelper.formatFileSize(data.getSize()));
        if (data.isValid()) {
            // Clearing the tip matters for recycled rows that last showed an invalid item.
            holder.invalidTipsView.setText("");
            holder.titleView.setTextColor(Color.parseColor("#333333"));
        } else {
            String msg = AudioImportHelper.getAudioErrorMessage(context, data.getErrorCause());
            holder.invalidTipsView.setText(msg);
            holder.titleView.setTextColor(Color.parseColor("#999999"));
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        return items.get(position).isValid();
    }
}
