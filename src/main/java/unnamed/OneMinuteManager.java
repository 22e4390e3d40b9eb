package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.sdk.operation.AudioPathResultInfo;
import com.iflytek.recinbox.sdk.operation.OneMinuteUploadResultInfo;
import com.iflytek.recinbox.sdk.operation.OperationTag;
import com.iflytek.recinbox.sdk.operation.TranscriptPreviewsInfo;
import com.iflytek.recinbox.sdk.operation.TranscriptResultInfo;

import org.json.JSONObject;

import io.reactivex.Observable;

/**
 * Requests of the one-minute machine transcription trial. Their answers carry "code" (not
 * "retcode"):
 * <ol>
 * <li>{@link #uploadFile}: the PCM in blocks ("000000" next block from uploadedSize, "200007"
 * finished), giving the fileId;</li>
 * <li>{@link #requestAudioPath}: the server path of the uploaded audio;</li>
 * <li>{@link #requestTranscriptPreviews}: starts the transcription;</li>
 * <li>{@link #requestTranscriptResult}: the result, polled until transcriptResult is filled.</li>
 * </ol>
 * They are sent, encrypted with the account key, to the named operations below the API address.
 */
public class OneMinuteManager {

    static final String OP_UPLOAD = "oneminute/upload";
    static final String OP_AUDIO_PATH = "oneminute/audiopath";
    static final String OP_PREVIEWS = "oneminute/previews";
    static final String OP_RESULT = "oneminute/result";

    private final GsonRequest<OneMinuteUploadResultInfo> uploadRequest =
            new GsonRequest<>(OneMinuteUploadResultInfo.class);
    private final GsonRequest<AudioPathResultInfo> audioPathRequest =
            new GsonRequest<>(AudioPathResultInfo.class);
    private final GsonRequest<TranscriptPreviewsInfo> previewsRequest =
            new GsonRequest<>(TranscriptPreviewsInfo.class);
    private final GsonRequest<TranscriptResultInfo> resultRequest =
            new GsonRequest<>(TranscriptResultInfo.class);

    /**
     * Uploads one block: the params of OperationParamsPackage.getOneMinuteParams and the PCM
     * bytes of the block (null for the first request, which only opens the upload).
     */
    public Observable<OneMinuteUploadResultInfo> uploadFile(Context context, JSONObject params,
                                                            RecordInfo recordInfo, byte[] data) {
        if (context == null || params == null || recordInfo == null) {
            return uploadRequest.fail("1000");
        }
        RequestConfig config = uploadRequest.buildAccountConfig();
        if (config == null) {
            return uploadRequest.fail("1000");
        }
        byte[] body;
        try {
            body = uploadRequest.buildBinaryBody(context, params, data);
        } catch (Exception e) {
            return uploadRequest.fail("1005");
        }
        return uploadRequest.postBytesRequest(context, OP_UPLOAD, body, null, config, null);
    }

    /**
     * The server path of the uploaded file.
     */
    public Observable<AudioPathResultInfo> requestAudioPath(Context context, String fileId) {
        return postJson(audioPathRequest, context, OP_AUDIO_PATH, OperationTag.fileId, fileId);
    }

    /**
     * Starts the transcription of the audio path (the preview of the trial).
     */
    public Observable<TranscriptPreviewsInfo> requestTranscriptPreviews(Context context, String audioPath) {
        return postJson(previewsRequest, context, OP_PREVIEWS, OperationTag.audioPath, audioPath);
    }

    /**
     * The transcription result of the audio path.
     */
    public Observable<TranscriptResultInfo> requestTranscriptResult(Context context, String audioPath) {
        return postJson(resultRequest, context, OP_RESULT, OperationTag.FILEPATH, audioPath);
    }

    /**
     * Cancels the running requests.
     */
    public void cancel() {
        uploadRequest.cancel();
        audioPathRequest.cancel();
        previewsRequest.cancel();
        resultRequest.cancel();
    }

    private static <T> Observable<T> postJson(GsonRequest<T> request, Context context, String op,
                                              String key, String value) {
        if (context == null || TextUtils.isEmpty(value)) {
            return request.fail("1000");
        }
        RequestConfig config = request.buildAccountConfig();
        if (config == null) {
            return request.fail("1000");
        }
        JSONObject param = new JSONObject();
        try {
            param.put(key, value);
        } catch (Exception e) {
            return request.fail("1005");
        }
        return request.postJsonRequest(context, op, param, null, config);
    }

    /**
     * One operation whose answer is read by Gson into the given class.
     */
    private static class GsonRequest<T> extends BaseReqManager {
        private final Class<T> type;

        GsonRequest(Class<T> type) {
            this.type = type;
        }

        @Override
        protected Object parseResponse(String content) {
            Logger2.debug("OneMinuteManager", type.getSimpleName() + ": " + content);
            return new Gson().fromJson(content, type);
        }

        Observable<T> fail(String code) {
            return errorResult(buildException(code));
        }
    }
}
