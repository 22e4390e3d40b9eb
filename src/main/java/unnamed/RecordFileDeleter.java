/*
 * Deletes a recording's audio file together with the lybw, stt and vsp files whose paths
 * RecordStorage derives from its name. A null record or file name is only logged.
 */
package unnamed;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;

/**
 * 删除录音相关文件
 */

public class RecordFileDeleter {

    /**
     *  @Description: 删除录音相关文件，包括：录音文件，lybw文件，stt文件，vsp文件。
     */
    public static void deleteRecordFiles(RecordInfo info) {
        if ((info != null) && (info.getFileName() != null)) {
            String srcFilePath = info.getFileName();
            // All companion paths are derived from the source path before any file is removed.
            String lybwFilePath = RecordStorage.toLybwPath(srcFilePath);
            String textFilePath = RecordStorage.toSttPath(srcFilePath);
            String vspFilePath = RecordStorage.toVspPath(srcFilePath);
            //删除录音文件
            FileUtils.deleteFile(srcFilePath);
            //删除lybw文件
            FileUtils.deleteFile(lybwFilePath);
            //删除stt文件
            FileUtils.deleteFile(textFilePath);
            //删除vsp文件
            FileUtils.deleteFile(vspFilePath);

        } else {
            AppLogger.debug("", "deleteRecordFile null");
        }
    }

}
