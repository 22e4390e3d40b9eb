package com.iflytek.idata.task;

import android.content.Context;

import com.iflytek.idata.DataProcessor;

/**
 * 应用暂停: ends the current session and sends what the DataProcessor holds.
 */
public class PauseTask {

    private final Context mContext;

    public PauseTask(Context context) {
        this.mContext = context;
    }

    public void appPause() {
        DataProcessor processor = DataProcessor.getDataProcessor();
        if (mContext != null) {
            processor.init(mContext);
        }
        processor.onAppPause();
    }
}
