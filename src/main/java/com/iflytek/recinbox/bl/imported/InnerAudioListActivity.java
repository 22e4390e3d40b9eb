/*
 * Lets the user pick an audio file to import, either from a list loaded by
 * InnerAudioChosePresenter or from the system content picker, and returns the choice to the
 * caller. onCreate creates the presenter and asks it to load the list. The presenter reports back
 * through the ImportView callbacks, which show the list, a loading animation, error dialogs or the
 * selected item. A selection that passes AudioImportHelper.isValidImportedData ends the activity
 * with RESULT_OK and the ImportedData in the audio_data extra.
 */
package com.iflytek.recinbox.bl.imported;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.iflytek.recinbox.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AudioImportHelper;
import unnamed.BasePresenter;
import unnamed.DialogFactory;
import unnamed.ImportContract;
import unnamed.ImportedAudioAdapter;
import unnamed.InnerAudioChosePresenter;
import unnamed.Logger2;

public class InnerAudioListActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ImportContract.ImportView {
    private static final String TAG = InnerAudioListActivity.class.getSimpleName();
    /**
     * Identifies the picker request, so onActivityResult forwards only results started by
     * chooseAudioFile.
     */
    private static final int REQUEST_CODE = 0x01;
    private ListView listView;
    private ImportedAudioAdapter adapter;
    private ImportContract.ImportPresenter2 presenter;
    private ImageView animalImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inner_audio_list);
        // Created before loadImportList runs and before any click can reach onItemClick or
        // onActivityResult.
        presenter = new InnerAudioChosePresenter(this);
        initViews();

        presenter.loadImportList(getApplicationContext());
    }


    private void initViews() {
        findViewById(R.id.include_head_ll_return).setOnClickListener(this);
        findViewById(R.id.import_audio_all_audio).setOnClickListener(this);

        listView = (ListView) findViewById(R.id.import_audio_list_view);
        animalImage = (ImageView) findViewById(R.id.import_audio_animal_img);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_head_ll_return:
                finish();
                break;
            case R.id.import_audio_all_audio:
                chooseAudioFile();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void showImportedList(List<ImportedData> dataList) {
        // A null list is shown as empty, so the empty view appears instead of a blank screen.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        adapter = new ImportedAudioAdapter(getApplicationContext(), dataList);
        // Stops the loading animation that onImportStarted began; the list that onImportStarted
        // hid is made visible again below.
        hideLoading();
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(this);
        listView.setDivider(null);
        listView.setEmptyView(findViewById(R.id.import_audio_empty_data));
    }

    @Override
    public void onImportStarted() {
        Logger2.infoWithThread(TAG, "showLoadingView");
        showLoading();
        // A GONE list receives no touches, so its items cannot be chosen again while an import
        // runs.
        listView.setVisibility(View.GONE);
    }

    @Override
    public void showImportError(ImportConstant.ErrorCause errorCode, String path) {
        String message = AudioImportHelper.getFileErrorMessage(this, errorCode);
        // No dialog is shown when the helper returns an empty message for this cause.
        if (!TextUtils.isEmpty(message)) {
            DialogFactory.showTwoButtonDialog(InnerAudioListActivity.this, null, message,
                    getString(R.string.dialog_common_i_know));
        }
    }

    @Override
    public void showImportedAudio(ImportedData importedData) {
        Logger2.infoWithThread(TAG, "finishAndSetResult: " + importedData.toString());

        //检查选中的数据，未校验通过的不作处理
        if(!AudioImportHelper.isValidImportedData(importedData)) {
            Logger2.error(TAG, "导入数据不合法");
            return;
        }

        Intent intent = new Intent();
        // ImportedData is Parcelable, so the caller reads it back from the audio_data extra.
        intent.putExtra("audio_data", importedData);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        presenter.onItemClick(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for REQUEST_CODE that carry an Intent are forwarded. The picked Uri is
        // taken from data.getData().
        if (requestCode == REQUEST_CODE && data != null) {
            presenter.importFromUri(getApplicationContext(), data.getData());
        }
    }

    @Override
    public void onResult(BasePresenter p) {

    }

    /**
     * 打开系统的选择音频功能界面
     */
    private void chooseAudioFile() {
        // Asks for any audio MIME type that can be opened as a stream and is stored on the device.
        // If no app handles the intent, nothing happens, which avoids ActivityNotFoundException.
        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getContentIntent.setType("audio/*");
        getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        getContentIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

        if (getContentIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(getContentIntent, REQUEST_CODE);
        }
    }

    private void showLoading() {
        // The image's background must be an AnimationDrawable, or the cast throws. The null check
        // only covers a layout without the image.
        if (animalImage != null) {
            animalImage.setVisibility(View.VISIBLE);
            ((AnimationDrawable) animalImage.getBackground()).start();
        }
    }

    private void hideLoading() {
        if (animalImage != null) {
            ((AnimationDrawable) animalImage.getBackground()).stop();
            animalImage.setVisibility(View.GONE);
        }
    }
}
