package unnamed;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;

/**
 * 转写结果文件，路径见RecordStorage类
 */
public class RecognizeResultFile {
    private RecordInfo recordInfo;

    private String resultPath;

    /** Size of the part read first from a large result file. */
    public static final int PART_SIZE = 16000;

    /**
     * The path is fixed here. With no record or file name it is null: reads return null and saves
     * return false.
     */
    public RecognizeResultFile(RecordInfo recordInfo) {
        this.recordInfo = recordInfo;
        this.resultPath = buildResultPath();
    }

    public boolean exists() {
        return FileUtils.fileExists(resultPath);
    }

    /**
     * Result files longer than one part ({@value #PART_SIZE} characters) are loaded in two steps:
     * a part first, the remainder on demand.
     */
    public boolean isPartialLoad() {
        return resultPath != null && new java.io.File(resultPath).length() > PART_SIZE;
    }

    /**
     * @param start 文件读取开始位置
     */
    public String readResult(int start) {
        if (resultPath != null)
            return FileUtils.readFileText(resultPath, start);

        return null;
    }

    public boolean saveResult(String text) {
        if (resultPath != null && text != null) {
            int len = FileUtils.writeFileText(resultPath, text, true);
            Logger2.debug("Record_RecognizeResultFile", "saveResult length=" + len);
            // Success means the write reported a positive length; an empty text counts as a
            // failure.
            return len > 0;
        }

        return false;
    }

    private String buildResultPath() {
        if (recordInfo == null || recordInfo.getFileName() == null) {
            Logger2.debug("Record_RecognizeResultFile", "文件名为空");
        } else
            return RecordStorage.toSttPath(recordInfo.getFileName());

        return null;
    }
}
