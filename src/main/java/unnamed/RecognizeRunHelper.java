/*
 * Resumes transcription of one recording by serving its audio from the first segment that has no
 * result yet. start opens the audio, loads the parsed segment list, reads existing results into
 * sttMap and then sets startFrame. The order matters because locateSttPosition needs the segments,
 * sttMap and the frame count of the opened reader. After that, getSampleRate reports the frames
 * left from startFrame and readBytes returns frames from the reader, each frame taken as 20 ms.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.bl.metadata.vspp.JniVsppResultModel;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;

/***
 * 继续转写
 */
public class RecognizeRunHelper extends AbsRecognizeHelper implements RecordSource {
    private int startFrame = 0;
    private int segPos = 0; //録音片段位置
    private int sttIndex = 0;
    private long timeMs = 0;
    private int totalMs = 0;    //整个文件时间
    private int segStartMs = 0;    //录音片段开始时间
    private int spare = 0;

    private boolean started = false;
    private boolean isSpeexStream = false;
    private boolean ready = false;

    private SttBuffer sttBuffer = new SttBuffer();
    private ArrayList<JniVsppResultModel> segments = new ArrayList<JniVsppResultModel>();
    private JSONArray resultArray = new JSONArray();

    private AudioFileReader audioReader = new AudioFileReader();

    public RecognizeRunHelper(Context ctx, RecordInfo fileInfo) {
        super(ctx, fileInfo);
    }

    @Override
    public void start() {
        // 查询方法顺序有要求，参考每个方法的注释
        openAudio();
        // When the audio cannot be opened, nothing is loaded and started stays false.
        if (!ready)
            return;
        loadSegments(); // 加载片段数据
        queryOrgInfo(); // 加载转写结果
        locateSttPosition(); // 寻找未转写文本的录音片段位置
        started = true;
    }

    @Override
    public void stop() {
        audioReader.close();
    }

    @Override
    public int getSampleRate() {
        // Frames remaining after startFrame. This is 0 once every segment has a result, because
        // startFrame then equals the frame count.
        return audioReader.getFrameCount() - startFrame;
    }

    @Override
    public byte[] readBytes(int sampleIndex) {
        return audioReader.readFrame(sampleIndex);
    }

    @Override
    public int getChannels() {
        // Returns 8000 for any type other than "0" and 16000 for "0"; getCodec depends on this
        // value.
        return !recordInfo.getType().equals("0") ? 8000 : 16000;
    }

    @Override
    public String getCodec() {
        int back = getChannels();
        String name = recordInfo.getFileName();
        String codec = null;
        // Only amr and wav names get a codec, and any other extension returns null. 8000 selects
        // "speex;7"; any other value selects "speex-wb;7".
        if (name.endsWith(RecordStorage.amrExt) || name.endsWith(RecordStorage.wavExt))
            codec = back == 8000 ? "speex;7" : "speex-wb;7";

        return codec;
    }

    /**
     * 加载已解析好的录音片段列表
     */
    private void loadSegments() {
        String content = dbHelper.getContent(recordInfo.getFileId(), recordInfo.getFileName());

        VsppResultParser parser = new VsppResultParser();
        if (!TextUtils.isEmpty(content))
            segments = parser.buildSegments(content, recordInfo);

        // The parser may return null; an empty list keeps the later size() and get() calls
        // working.
        if (segments == null)
            segments = new ArrayList<JniVsppResultModel>();
    }

    /**
     * 找到下一个未转写的录音片段的索引
     */
    private void locateSttPosition() {
        // The first index with no entry in sttMap becomes sttIndex; if every segment has one,
        // sttIndex stays at segments.size().
        sttIndex = segments.size();

        for (int i = 0; i < segments.size(); i++) {
            String key = Integer.toString(i);
            if (sttMap.containsKey(key) == false) {
                sttIndex = i;
                break;
            }
        }

        if (sttIndex >= segments.size()) {
            Logger2.debug("Record_RecognizeRunHelper", "querySttInfo completed. ");
            startFrame = audioReader.getFrameCount(); // 获取录音帧长度
            segPos = segments.size();
        } else {
            JniVsppResultModel model = segments.get(sttIndex);
            // Converts the segment's begin time to 20 ms frames with truncation: a begin of 12345
            // ms gives frame 617 and segStartMs 12340.
            startFrame = model.getBgMS() / 20;
            segPos = sttIndex;
        }

        segStartMs = startFrame * 20;
        Logger2.debug("Record_RecognizeRunHelper", "querySttInfo start: " + sttIndex
                + " framePos:" + startFrame
                + " sttMap:" + sttMap.size()
                + " mSegPos:" + segPos);
    }

    /**
     * 打开录音文件
     */
    private void openAudio() {
        try {
            String name = recordInfo.getFileName();

            if (name.endsWith(RecordStorage.amrExt))
                isSpeexStream = true;

            audioReader.open(recordInfo.getFileName());
            // Total duration at 20 ms per frame; for example, 500 frames give 10000 ms.
            totalMs = audioReader.getFrameCount() * 20;
            ready = true;
        } catch (IOException e) {
            ready = false;
            Logger2.debug("Record_RecognizeRunHelper", "", e);
        }
    }

}
