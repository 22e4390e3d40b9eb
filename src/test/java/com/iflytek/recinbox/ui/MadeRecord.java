package com.iflytek.recinbox.ui;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.bl.record.normal.NormalRecordController;
import com.iflytek.recinbox.view.history.HistoryListActivityTest;
import com.iflytek.recinbox.view.record.HomeProcess;

import java.util.List;

import unnamed.RecordInfoAdapter;

import static org.junit.Assert.assertEquals;

/** Test support: a recording made by the program's recorder, as the notification bar starts it. */
public final class MadeRecord {
    private MadeRecord() {
    }

    /** Records ms milliseconds of the test microphone and returns the record the recorder saved. */
    public static RecordInfo record(HomeProcess process, int ms) throws Exception {
        NormalRecordController recorder = NormalRecordController.getInstance(process.app);
        process.mic.speak(ms);
        recorder.startRecord("notification");
        HomeProcess.await("recorded", () -> recorder.isRecording() && process.mic.silent());
        recorder.stopRecord();
        HistoryListActivityTest.settle();
        List<RecordInfo> made = RecordInfoAdapter.getInstance(process.app).listRecords();
        assertEquals(1, made.size());
        return made.get(0);
    }
}
