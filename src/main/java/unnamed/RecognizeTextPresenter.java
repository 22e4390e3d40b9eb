/*
 * Shows a recording's recognized text and can run a short upload-and-transcribe flow for it.
 * loadText() must come first: it stores the record, creates the result store and subscribes to the
 * data source, setting currentMode from whether text came back. The view then gets the text panel,
 * a prompt to start a transfer, or an empty state. startOneMinuteTransfer() reads up to 60 units
 * of audio into one buffer, uploads it block by block through uploadObserver, then requests an
 * audio path, previews and the transcript, polling every 2 seconds until text arrives, which is
 * saved and shown. destroy() clears every subscription and any pending poll.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.google.gson.Gson;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.entity.OneMinuteEntity;
import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.sdk.operation.AudioPathResultInfo;
import com.iflytek.recinbox.sdk.operation.OneMinuteUploadResultInfo;
import com.iflytek.recinbox.sdk.operation.OperationParamsPackage;
import com.iflytek.recinbox.sdk.operation.OrderResult;
import com.iflytek.recinbox.sdk.operation.Sentence;
import com.iflytek.recinbox.sdk.operation.TranscriptPreviewsInfo;
import com.iflytek.recinbox.sdk.operation.TranscriptResultInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognizeTextPresenter implements RecordContract.RecordPresenter {
    private static String logTag = "bek";
    private final OneMinuteManager uploader;
    private RecordContract.RecordView view;
    private TranscriptSource dataSource;
    private CompositeDisposable disposables;
    /**
     * Set only when onPageLoaded receives sentences marked "remote" while currentMode is 1.
     * canTransfer() returns it, and nothing sets it back to false.
     */
    private boolean remoteTextSynced;
    /**
     * Makes the first startCheckText call reset the data source even though loadText passes
     * newSync false. It is cleared after that call.
     */
    private boolean firstCheck = true;
    // 1: transcript text available, 0: no text, 2: loading failed without local text
    private int currentMode = 0;
    private Context context;
    private RecordInfo recordInfo;
    private OneMinuteUploadResultInfo uploadInfo;
    private OneMinuteEntity oneMinuteEntity;
    /**
     * Holds the last emission whose source was "local". Once it holds sentences, handleCheckResult
     * shows them for every later emission, whatever that emission contains.
     */
    private RecognizeTextInfo localSentenceResult;
    /**
     * Counts transcript responses that came back with empty text. It is reset to 0 each time a
     * previews request succeeds.
     */
    private int retryCount;
    /**
     * Kept so that retryTask can re-request the transcript with the same audio path.
     */
    private AudioPathResultInfo audioPathInfo;
    /**
     * Created in loadText. handleTranscript and the error path of startCheckText both dereference
     * it, so loadText has to run before either.
     */
    private OrderResultHelper orderStore;

    /**
     * Constructed without a Looper argument, so it is bound to the Looper of the thread that
     * creates the presenter. retryTask is posted here, and the re-request therefore starts on that
     * thread.
     */
    private Handler handler = new Handler();

    public RecognizeTextPresenter(TranscriptSource dataSource, RecordContract.RecordView view, Context context) {
        this.dataSource = dataSource;
        this.view = view;
        // onResult(this) runs before context, disposables and uploader are assigned, so the view
        // must not call back into the presenter from inside onResult.
        if(view!=null){
            view.onResult(this);
        }
        this.context = context;
        this.disposables = new CompositeDisposable();
        uploader = new OneMinuteManager();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void loadText(RecordInfo info) {
        recordInfo = info;
        orderStore = new OrderResultHelper(context, recordInfo);
        // Passing false means only the first call after construction resets the data source,
        // through firstCheck.
        startCheckText(false);
    }

    @Override
    public void destroy() {
        disposables.clear();
        // Without this removal, a poll posted by scheduleRetry would still fire 2 seconds after
        // destroy and subscribe a new transcript request.
        handler.removeCallbacks(retryTask);
    }

    @Override
    public void onPageLoaded() {
        if (dataSource == null) {
            AppLogger.error(logTag, "Null data source");
            return;
        }
        disposables.add(dataSource.getSentences()
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<RecognizeTextInfo>() {
                    @Override
                    public void accept(RecognizeTextInfo sentences) throws Exception {
                        // Emissions are ignored unless currentMode is 1, which startCheckText sets
                        // when text was found, either from the source or from the locally saved
                        // result.
                        if (currentMode == 1) {
                            view.showTextResult(sentencesToJson(sentences.getSentences()));
                            if ("remote".equals(sentences.getFrom())) {
                                // 说明当前时录音时内容更新了
                                remoteTextSynced = true;
                                view.showToast(ResourceUtils2.getString2(R.string.order_result_update_success),
                                        Toast.LENGTH_SHORT);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        AppLogger.logError(logTag, "get text error", throwable);
                    }
                }));
    }

    @Override
    public void onLoadTextFinish(boolean error) {
        if (view == null) {
            return;
        }
        if (error) {
            // On error the play mask is shown instead of the loading indicator being hidden.
            view.showPlayMask();
        } else {
            view.hideLoading();
        }
    }

    @Override
    public void startOneMinuteTransfer(Context context, RecordInfo bean) {
        if (context == null || bean == null) {
            AppLogger.error(logTag, "context = null or record info = null");
            return;
        }
        Log.e("startOneMinuteTrans", "startOneMinuteTrans info" + new Gson().toJson(bean));

        // The bean argument is only checked and logged. The recognize step reads the recordInfo
        // field set by loadText and does nothing when that field is null.
        startIfOnline(context, bean);

    }

    private void startIfOnline(Context context, RecordInfo bean) {
        if (NetworkUtil2.isOnline(context)) {
            // The view switches to the transferring state before the asynchronous read starts.
            // When offline, only a tip is shown and nothing starts.
            view.showTransferring();
            // 开始转写
            startOneMinuteRecognize();
        } else {
            view.showTips(context.getString(R.string.order_result_un_net));
        }
    }

    private void startOneMinuteRecognize() {
        AppLogger.debug("RecognizeTextPresenter", "startOneMinuteRecognize");
        if (recordInfo != null) {
            // Runs on the io scheduler set by subscribeOn below. It reads audio from a
            // RecognizeRunHelper into one buffer and emits a single OneMinuteEntity without
            // calling onComplete. flatMap then turns that entity into the first upload request.
            Observable.create(new ObservableOnSubscribe<OneMinuteEntity>() {
                @Override
                public void subscribe(ObservableEmitter<OneMinuteEntity> emitter) throws Exception {
                    RecorderConfig recorderConfig = new RecorderConfig();
                    Bundle bundle = new Bundle();
                    RecordSource source = new RecognizeRunHelper(context, recordInfo);
                    recorderConfig.setCallback(source);
                    recorderConfig.setExtras(bundle);
                    recorderConfig.setEnabled(recordInfo.isLocalTask());
                    bundle.putInt("sample_rate", source.getChannels());
                    bundle.putString("aue_param", source.getCodec());
                    bundle.putString("record_id", recordInfo.getFileId());
                    source.start();


                    int sumTime = source.getSampleRate();
                    // time is getSampleRate() divided by 50 and rounded. For example, 2600 gives
                    // 52 and 2625 gives 53.
                    float time = Math.round(sumTime / 50f);

                    AppLogger.debug("RecognizeTextPresenter", "startOneMinuteRecognize   time == " + time);


                    //最多上传60s
                    byte[] readBuffer;
                    int minTime;
                    // Each time unit is 50 reads of 640 bytes, which is 32000 bytes. The cap of 60
                    // units is therefore 1,920,000 bytes. For time 52 the buffer is 1,664,000
                    // bytes and the loop reads indexes 0 to 2599.
                    if (time >= 60) {
                        minTime = 60;
                        readBuffer = new byte[1920000];
                    } else {
                        readBuffer = new byte[(int) (time * 32000)];
                        minTime = (int) time;
                    }
                    // Read i is copied to byte offset i*640. The loop stops at sumTime or at
                    // minTime*50, whichever is smaller, so with sumTime 2620 and time 52 reads
                    // beyond index 2599 are skipped. Each chunk from readBytes has to fit in the
                    // room left at its offset, or arraycopy throws.
                    for (int i = 0; i < sumTime && i < minTime * 50; i++) {
                        byte[] bytes = source.readBytes(i);
                        System.arraycopy(bytes, 0, readBuffer, i * 640, bytes.length);
                    }
                    source.stop();
                    OneMinuteEntity oneMinuteEntity = new OneMinuteEntity();
                    oneMinuteEntity.setReadBuffer(readBuffer);
                    AppLogger.debug("OneMinuteUploadResultInfo", "oneMinuteEntity == " + new Gson().toJson(oneMinuteEntity));

                    emitter.onNext(oneMinuteEntity);

                }
            }).flatMap(new Function<OneMinuteEntity, ObservableSource<OneMinuteUploadResultInfo>>() {
                @Override
                public ObservableSource<OneMinuteUploadResultInfo> apply(OneMinuteEntity o) throws Exception {
                    // The entity is stored before the first upload so that uploadObserver can cut
                    // later blocks from its buffer. This first call passes no file id, block index
                    // "0", last flag "0" and no data, so the server's reply decides where the
                    // first real block starts.
                    oneMinuteEntity = o;
                    OneMinuteUploadResultInfo oneMinuteInfo = new OneMinuteUploadResultInfo();
                    JSONObject params = OperationParamsPackage.getOneMinuteParams(recordInfo, null, "0", "0", null);
                    return uploader.uploadFile(context, params, recordInfo, null);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(uploadObserver);
        }
    }

    /**
     * Used by the initial upload and by every block upload, so each response comes back to
     * handleUploadResult. A "000000" code sends the next block. A "200007" code moves on to the
     * audio path request. Any other code hides the loading indicator.
     */
    private Observer uploadObserver = new Observer() {
        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);
        }

        @Override
        public void onNext(Object oneMinuteUploadResultInfo) {
            handleUploadResult((OneMinuteUploadResultInfo) oneMinuteUploadResultInfo);
        }

        @Override
        public void onError(Throwable e) {
            view.hideLoading();
            AppLogger.debug("RecognizeTextPresenter", "mUploadFileObserver onError:" + e.getMessage());


        }

        @Override
        public void onComplete() {

        }

        private void handleUploadResult(OneMinuteUploadResultInfo oneMinuteUploadResultInfo) {
            AppLogger.debug("RecognizeTextPresenter", oneMinuteUploadResultInfo.toString());
            if (oneMinuteUploadResultInfo != null && TextUtils.equals("200007", oneMinuteUploadResultInfo.getCode())) {
                if (uploadInfo != null) {
                    uploader.requestAudioPath(context, uploadInfo.getFileId()).observeOn(AndroidSchedulers.mainThread()).subscribe(audioPathObserver);
                }
            } else if (oneMinuteUploadResultInfo != null && TextUtils.equals("000000", oneMinuteUploadResultInfo.getCode())) {
                if (oneMinuteEntity != null) {
                    byte[] allBuffer = oneMinuteEntity.getReadBuffer();
                    int blockIndex = oneMinuteUploadResultInfo.getLastIndex();
                    int blockSize = oneMinuteUploadResultInfo.getBlockSize();
                    int footStart = oneMinuteUploadResultInfo.getUploadedSize();
                    byte[] uploadBuffer;
                    String blockIndexStr;
                    String returnLast = "";
                    // footStart is the uploaded size reported by the server, and blockSize is its
                    // block size. With a 1,664,000-byte buffer and blockSize 500,000: at footStart
                    // 500,000 a full block is sent with last flag "0", and at footStart 1,500,000
                    // the remaining 164,000 bytes are sent with "1".
                    if (allBuffer.length >= blockSize) {
                        int lastLenth = allBuffer.length - footStart;
                        if (lastLenth <= blockSize) {
                            uploadBuffer = new byte[lastLenth];
                            returnLast = "1";
                        } else {
                            uploadBuffer = new byte[blockSize];
                            returnLast = "0";
                        }
                    } else {
                        // A buffer shorter than one block goes out whole, in a single block marked
                        // last.
                        uploadBuffer = new byte[allBuffer.length];
                        returnLast = "1";
                    }
                    // The next index is one past the server's lastIndex, so lastIndex 0 gives "1".
                    blockIndex++;
                    blockIndexStr = String.valueOf(blockIndex);
                    // The copy is skipped when footStart is already at or past the end of the
                    // buffer.
                    if (footStart < allBuffer.length) {
                        System.arraycopy(allBuffer, footStart, uploadBuffer, 0, uploadBuffer.length);
                    }
                    AppLogger.debug("RecognizeTextPresenter", "uploadBuffer len:" + uploadBuffer.length + "   blockIndex:" + blockIndexStr + "  isLast:" + returnLast);
                    uploadBlock(oneMinuteUploadResultInfo, uploadBuffer, blockIndexStr, returnLast);
                    // Stored after the block is sent. The later "200007" response therefore takes
                    // its file id from the last response that carried "000000".
                    uploadInfo = oneMinuteUploadResultInfo;
                } else {
                    view.hideLoading();
                }
            } else {
                view.hideLoading();
            }
        }

    };

    private void uploadBlock(OneMinuteUploadResultInfo oneMinuteUploadResultInfo, byte[] uploadBuffer, String blockIndexStr, String returnLast) {
        // The parameters carry the server's file id, block index, last flag and data. The request
        // has no subscribeOn, so it runs on whatever thread uploadFile uses, and only the result
        // is moved to the main thread.
        JSONObject params = OperationParamsPackage.getOneMinuteParams(recordInfo, oneMinuteUploadResultInfo.getFileId(), blockIndexStr, returnLast, uploadBuffer);
        uploader.uploadFile(context, params, recordInfo, uploadBuffer).observeOn(AndroidSchedulers.mainThread()).subscribe(uploadObserver);
    }

    /**
     * Turns each datalist entry into a Sentence, multiplying startTime and endTime by 1000 and
     * adding a newline to the last entry's content. Keys that are null or absent leave that field
     * unset. Because the list is created before the loop, a JSONException returns the sentences
     * parsed up to that point.
     */
    private List<Sentence> parseSentences(JSONArray datalist) {
        List<Sentence> sentences = null;
        try {
            sentences = new ArrayList<>();
            for (int i = 0; i < datalist.length(); i++) {
                Sentence sentence = new Sentence();
                JSONObject data = datalist.getJSONObject(i);
                if (!data.isNull("startTime")) {
                    sentence.setBg(data.getLong("startTime") * 1000);
                }
                if (!data.isNull("endTime")) {
                    sentence.setEd(data.getLong("endTime") * 1000);
                }
                if (!data.isNull("content")) {
                    String text = data.getString("content");
                    if (i == datalist.length() - 1) {
                        text += "\n";
                    }
                    sentence.setText(text);
                }
                sentences.add(sentence);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sentences;
    }

    /**
     * Posted by scheduleRetry. It re-requests the transcript with the stored audio path, and does
     * nothing if the path info, its biz part or the path is missing.
     */
    private Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            if (audioPathInfo != null) {
                AudioPathResultInfo.BizBean bean = audioPathInfo.getBiz();
                if (bean != null) {
                    String audioPath = bean.getAudioPath();
                    if (!TextUtils.isEmpty(audioPath)) {
                        uploader.requestTranscriptResult(context, audioPath).observeOn(AndroidSchedulers.mainThread()).subscribe(transcriptObserver);
                    }
                }
            }
        }
    };

    /**
     * Used by the first transcript request and by every retry, so each poll result comes back to
     * handleTranscript.
     */
    private Observer transcriptObserver = new Observer() {
        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);
        }

        @Override
        public void onNext(Object transcriptResultInfo) {
            handleTranscript((TranscriptResultInfo) transcriptResultInfo);
        }

        @Override
        public void onError(Throwable e) {
            view.hideLoading();
            AppLogger.debug("RecognizeTextPresenter", "mGetTranscriptObserver onError:" + e.toString());

        }

        @Override
        public void onComplete() {

        }

        private void handleTranscript(TranscriptResultInfo transcriptResultInfo) {
            if (transcriptResultInfo != null && TextUtils.equals("000000", transcriptResultInfo.getCode())) {
                Log.e("startOneMinuteTrans", "startOneMinuteTrans info" + new Gson().toJson(transcriptResultInfo));
                TranscriptResultInfo.BizBean bean = transcriptResultInfo.getBiz();
                if (bean != null) {
                    String result = bean.getTranscriptResult();
                    // An empty result means the text is not ready yet. Each empty reply adds one
                    // to retryCount; when it reaches 10, for example going from 9 to 10, loading
                    // is hidden instead of scheduling another poll.
                    if (TextUtils.isEmpty(result)) {
                        retryCount++;
                        if (retryCount < 10) {
                            scheduleRetry();
                        } else {
                            view.hideLoading();
                        }
                    } else {
                        //保存结果
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray datalist;
                            // Without a datalist key nothing is saved or shown here, and the view
                            // is left as it is.
                            if (!jsonObject.isNull("datalist")) {
                                datalist = jsonObject.getJSONArray("datalist");
                                // The raw datalist is saved before it is parsed, so what is stored
                                // does not depend on the parsing succeeding.
                                orderStore.saveOrderResult(datalist.toString());

                                List<Sentence> sentences = parseSentences(datalist);
                                view.showTextResult(sentencesToJson(sentences));
                                observeSentences();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            view.hideLoading();
                        }
                    }
                }
            }
            AppLogger.debug("RecognizeTextPresenter", "mGetTranscriptObserver:" + transcriptResultInfo.toString());
        }

    };

    private void scheduleRetry() {
        // Waits 2000 ms. Each call posts retryTask again.
        handler.postDelayed(retryTask, 1000 * 2);
    }

    /**
     * Receives the response to the audio path request made in handleUploadResult. On "000000" it
     * stores the info for retryTask and requests previews. A successful previews reply resets
     * retryCount and makes the first transcript request. Other codes from the audio path request
     * leave the view as it is.
     */
    private Observer audioPathObserver = new Observer() {
        @Override
        public void onSubscribe(Disposable d) {
            disposables.add(d);
        }

        @Override
        public void onNext(Object audioPathResultInfo) {
            handleAudioPath((AudioPathResultInfo) audioPathResultInfo);
        }

        @Override
        public void onError(Throwable e) {
            view.hideLoading();
            AppLogger.debug("RecognizeTextPresenter", "mGetAudioPathObserver onError:" + e.toString());
        }

        @Override
        public void onComplete() {

        }

        private void handleAudioPath(AudioPathResultInfo audioPathResultInfo) {
            if (audioPathResultInfo != null && TextUtils.equals("000000", audioPathResultInfo.getCode())) {
                audioPathInfo = audioPathResultInfo;
                AudioPathResultInfo.BizBean bean = audioPathResultInfo.getBiz();
                if (bean != null) {
                    String audioPath = bean.getAudioPath();
                    if (!TextUtils.isEmpty(audioPath)) {
                        uploader.requestTranscriptPreviews(context, audioPath).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                disposables.add(d);
                            }

                            @Override
                            public void onNext(Object transcriptPreviewsInfo) {
                                handlePreviews((TranscriptPreviewsInfo) transcriptPreviewsInfo);
                            }

                            @Override
                            public void onError(Throwable e) {
                                view.hideLoading();
                            }

                            @Override
                            public void onComplete() {

                            }


                            protected void handlePreviews(TranscriptPreviewsInfo transcriptPreviewsInfo) {
                                AppLogger.debug("RecognizeTextPresenter", "TranscriptPreviewsInfo:" + transcriptPreviewsInfo.toString());
                                if (transcriptPreviewsInfo != null && TextUtils.equals("000000", transcriptPreviewsInfo.getCode())) {
                                    retryCount = 0;
                                    uploader.requestTranscriptResult(context, audioPath).observeOn(AndroidSchedulers.mainThread()).subscribe(transcriptObserver);
                                } else {
                                    view.hideLoading();
                                }
                            }
                        });
                    }
                }
            }
        }
    };


    @Override
    public Observable<String> renameRecord(Context context, RecordInfo recordInfo, FragmentManager fragmentManager) {
        if (recordInfo == null || fragmentManager == null) {
            // If the record or the fragment manager is null, an empty string is emitted at once
            // without showing a dialog.
            return Observable.just("");
        }
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                InputDialogFragment dialog = new InputDialogFragment();
                dialog.showInput(context.getString(R.string.history_list_menu_rename),
                        TextUtils.isEmpty(recordInfo.getDesc()) ? recordInfo.getTitle() : recordInfo.getDesc(),
                        new InputCallback<String>() {
                    @Override
                    public void onCancel() {
                        emitter.onComplete();
                    }

                    @Override
                    public void onConfirm(String raw) {
                        if (TextUtils.isEmpty(raw)) {
                            emitter.onComplete();
                        } else {
                            emitter.onNext(raw);
                            emitter.onComplete();
                        }
                    }
                }, fragmentManager);
            }
        }).observeOn(Schedulers.io())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        // 去除回车
                        String raw = s.replace("\n", "");
                        // Runs on the io scheduler because of observeOn above. If setDesc does not
                        // return true, the earlier description or title is emitted, so subscribers
                        // always get a name to display.
                        if (RecordInfoAdapter.getInstance(context).setDesc(recordInfo.getFileId(), raw)) {
                            return raw;
                        } else {
                            return TextUtils.isEmpty(recordInfo.getDesc()) ? recordInfo.getTitle(): recordInfo.getDesc();
                        }
                    }
                });
    }

    @Override
    public void startManualTransfer(final Context context, RecordInfo recordInfo) {
        // Hands the record to ManualTransferControl. Order state updates passed to the callback
        // are ignored.
        new ManualTransferControl(context, recordInfo, new ManualTransferControl.TransferCallback() {
            @Override
            public void onOrderState(String state) {

            }
        }).startHumanOrder(true);
    }

    @Override
    public boolean canTransfer() {
        return remoteTextSynced;
    }

    private void observeSentences() {
        if (dataSource == null) {
            return;
        }
        // Subscribes again to the source's sentences with a 10-second timeout. The subscription
        // goes into disposables so that destroy() cancels it.
        dataSource.getSentences()
                .subscribeOn(RxSchedulers.io())
                .timeout(10L, TimeUnit.SECONDS)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Observer<RecognizeTextInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(RecognizeTextInfo recognizeTextInfo) {
                        onSentences(recognizeTextInfo);
                    }

                    protected void onSentences(RecognizeTextInfo info) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void startCheckText(boolean newSync) {
        if (dataSource == null) {
            AppLogger.error(logTag, "startCheckText(" + newSync + "): Null data source");
            return;
        }
        // The source is reset only on the first check or when newSync is true.
        if (newSync || firstCheck) {
            dataSource.reset();
        }

        firstCheck = false;
        dataSource.getSentences()
                .subscribeOn(RxSchedulers.io())
                .doOnNext(new Consumer<RecognizeTextInfo>() {
                    @Override
                    public void accept(RecognizeTextInfo sentences) throws Exception {
                        AppLogger.infoWithThread(logTag, "转写有数据");
                        if (sentences != null && sentences.getSentences() != null
                                && !sentences.getSentences().isEmpty()) {
                            currentMode = 1;
                        } else {
                            currentMode = 0;
                        }
                    }
                })
                .timeout(10L, TimeUnit.SECONDS)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Observer<RecognizeTextInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(RecognizeTextInfo sentences) {
                        handleCheckResult(sentences);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLogger.debug(logTag, "getSentence onError", e);
                        // On error the view falls back to the locally saved order result. Saved
                        // text gives mode 1 and hides the transfer prompt. No saved text gives
                        // mode 2 and shows it.
                        OrderResult result = orderStore.getLocalContent();
                        if (result != null && !PermissionChecker.isEmpty(result.getOriginalresult())) {
                            currentMode = 1;
                            // clear result
                            view.loadDocPanel();
                            view.showOneMinuteTransfer(false);
                        } else {
                            currentMode = 2;
                            view.loadDocPanel();
                            view.showOneMinuteTransfer(true);
                        }

                    }

                    @Override
                    public void onComplete() {

                    }

                    protected void handleCheckResult(RecognizeTextInfo sentences) {
                        AppLogger.infoWithThread("RecognizeTextPresenter", "startCheckText onNext:" + sentences.toString());
                        if ("local".equals(sentences.getFrom())) {
                            localSentenceResult = sentences;
                        }
                        // Local sentences take priority: once they hold text they are shown, and
                        // currentMode is forced back to 1 even if this remote emission was empty.
                        if (localSentenceResult != null && !PermissionChecker.isEmpty(localSentenceResult.getSentences())) {
                            List<Sentence> localSegments = localSentenceResult.getSentences();
                            currentMode = 1;
                            view.showTextResult(sentencesToJson(localSegments));
                        } else if ("remote".equals(sentences.getFrom()) && TextUtils.equals(sentences.getRetCode(), "300002") ||
                                TextUtils.equals(sentences.getRetCode(), "220001")) {
                            view.loadDocPanel();
                            view.showOneMinuteTransfer(true);
                        } else {
                            view.showOneMinuteTransfer(false);
                        }
                        // currentMode itself is passed as the result, so result and currentMode
                        // always hold the same value here.
                        updateViewForMode(currentMode);
                    }
                });
    }

    private void updateViewForMode(int result) {
        AppLogger.debug(logTag, "result:" + result + "  mCurrentMode:" + currentMode);
        // Mode 1 loads the text panel. Otherwise, offline shows none-result 0, mode 2 shows
        // none-result 1, and any other case just hides loading. Every branch ends by passing the
        // source's count to updateLastPosition.
        if (currentMode == 1) {
            view.loadDocPanel();
        } else if (!NetworkUtil2.isOnline(context)) {
            view.showNoneResult(0);
        } else if (result == 2) {
            view.showNoneResult(1);
        } else {
            AppLogger.debug(logTag, "服务端无更新数据");
            view.hideLoading();
        }
        int count = dataSource.getCount();

        view.updateLastPosition(count);
    }

    private String sentencesToJson(List<Sentence> sentences) {
        // A null or empty list gives an empty string rather than "[]".
        if (sentences == null || sentences.isEmpty()) {
            return "";
        }
        Gson parser = new Gson();
        final String raw = parser.toJson(sentences);
        if (raw != null && !raw.isEmpty()) {
            // Every backslash in the JSON is doubled, so an escaped newline that Gson writes as \n
            // becomes \\n.
            return raw.replace("\\", "\\\\");
        }
        return "";
    }
}
