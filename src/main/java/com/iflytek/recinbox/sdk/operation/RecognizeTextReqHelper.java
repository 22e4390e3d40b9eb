/*
 * Starts a transcription request for one recorded audio file and lets the caller cancel it.
 * getRecognizeText creates one TransferTextReqManager on first use and reuses it, and cancel acts
 * on that same instance.
 */
package com.iflytek.recinbox.sdk.operation;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import android.content.Context;

import com.iflytek.base.http.RxRequestException;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;

import java.io.File;

import unnamed.ErrorMessages;
import unnamed.OperationResult;
import unnamed.TransferTextReqManager;

/**
 * 主要用于方便的音频转写请求帮助类
 */
public class RecognizeTextReqHelper {
    /**
     * Null until the first request with a record; after that it is shared by every later request
     * and by cancel.
     */
    private TransferTextReqManager transferTxtReqManager;

    public Observable<OperationResult> getRecognizeText(Context context, RecordInfo fileinfo, String lfasrType) {
        // A null record gives an Observable that fails with code 1000 when subscribed, so the
        // caller's error handler runs instead of an exception being thrown here; no manager is
        // created in this case.
        if (fileinfo == null) {
            return Observable.create(new ObservableOnSubscribe<OperationResult>() {
                @Override
                public void subscribe(ObservableEmitter<OperationResult> e) throws Exception {
                    e.onError(new RxRequestException("1000", ErrorMessages.getErrorMessage("1000")));
                }
            });
        }

        if (transferTxtReqManager == null) {
            transferTxtReqManager = new TransferTextReqManager();
        }
        String filePath = fileinfo.getFileName();
        // File.length() gives 0 for a missing file, so such a path is sent with size "0"; a
        // 2048-byte file yields "2048".
        String fileSize = String.valueOf(new File(filePath).length());
        return transferTxtReqManager.transferText(context, filePath, fileSize, lfasrType);
    }


    /**
     * 取消请求
     */
    public void cancel() {
        // Before any request there is nothing to cancel, so this does nothing.
        if (transferTxtReqManager != null) {
            transferTxtReqManager.cancel();
        }
    }

}
