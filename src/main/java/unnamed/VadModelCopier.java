/*
 * Copies the VAD model files from the "vad_res" asset folder into RecordStorage's VAD path. The
 * KEY_COPY_VAD_FLAG setting stores the copy result, so once a copy has succeeded later calls only
 * log. A copy that fails stores false, and a copy that throws leaves the flag unchanged; in both
 * cases the copy is tried again on the next call.
 */
package unnamed;

import android.content.Context;

import com.iflytek.recinbox.sdk.setting.IflySetting;

import java.io.File;
import java.io.IOException;

// VAD模型拷贝

public class VadModelCopier {

    private static final String VAD_RES_FOLDER = "vad_res";

    /**
     *  @Description: 拷贝vad模型
     */
    public static void copyVadModel(Context context) {
        IflySetting instance = IflySetting.getInstance();
        if (!instance.getBoolean("KEY_COPY_VAD_FLAG")) {
            try {
                boolean result = VadModelCopier.copyAssetsDir(context, VAD_RES_FOLDER, RecordStorage.getVadResPath());
                instance.setSetting("KEY_COPY_VAD_FLAG", result);
                AppLogger.error("Record_VsppModelFileUtil", "copyVadModel return "
                        + result);
            } catch (Exception e) {
                AppLogger.error("Record_VsppModelFileUtil", "", e);
            }
        } else {
            AppLogger.error("Record_VsppModelFileUtil", "copyVadModel is exists. ");
        }

    }

    /**
     *  @Description: 拷贝assets指定路径的文件夹到指定路径下
     *  @Param version: assets中的文件夹
     */
    private static boolean copyAssetsDir(Context context, String version, String savePath) {
        String[] files = null;
        try {
            // A listing failure or a null listing returns false, so the flag stays false and the
            // copy is retried on the next call.
            files = context.getResources().getAssets().list(version);
        } catch (IOException e) {
            AppLogger.error("Record_VsppModelFileUtil", "copyAssetsDir", e);
            return false;
        }

        if (files == null) {
            AppLogger.error("Record_VsppModelFileUtil", "copyAssetsDir null");
            return false;
        }
        File savePathDir = new File(savePath);
        if (!savePathDir.exists()) {
            savePathDir.mkdirs();
        }

        boolean result = files.length > 0;
        // The return value is true only if every file copied. An empty folder returns false.
        for (int i = 0; i < files.length; i++) {
            // Calling copyAssetFile before "&& result" means every file is still attempted after
            // an earlier one fails.
            result = FileHelper.copyAssetFile(context,
                    savePath + "/" + files[i],
                    version + "/" + files[i]) && result;
        }
        return result;
    }

}
