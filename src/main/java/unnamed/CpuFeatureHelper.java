/*
 * Reads /proc/cpuinfo once and caches the text in a static field, then answers whether it mentions
 * an ARMv7 processor. When reading fails the cache stays null, so the next call tries to read the
 * file again.
 */
package unnamed;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CpuFeatureHelper {
    /**
     * Cached file text. It stays null until a read succeeds.
     */
    private static String cpuInfo;

    public static String getCpuInfo() {
        if (cpuInfo == null) {
            cpuInfo = readFileText("/proc/cpuinfo");
        }
        return cpuInfo;
    }

    /**
     * @return whether cpu is arm v7
     */
    public static boolean isArmV7() {
        // A null result means the file could not be read, and that is reported as not ARMv7.
        String cpuInfo = getCpuInfo();
        if (cpuInfo == null) {
            return false;
        }
        // The substring match is case-sensitive.
        boolean is = cpuInfo.contains("ARMv7");
        AppLogger.debug("Record_CpuFeature", "isArmV7:" + is);
        return is;
    }

    /**
     * Concatenates every line without newline separators. A line ending "ARMv" followed by a line
     * starting "7" would therefore join into "ARMv7".
     */
    private static String readFileText(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        BufferedReader bufferedReader = null;

        try {
            StringBuilder textBuilder = new StringBuilder();
            bufferedReader = new BufferedReader(new FileReader(path));
            String tempStr = bufferedReader.readLine();
            while (tempStr != null) {
                textBuilder.append(tempStr);
                tempStr = bufferedReader.readLine();
            }
            String text = textBuilder.toString();

            return text;
        } catch (Exception e) {
            AppLogger.error("Record_CpuFeature", "readDeviceFile()", e);
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    AppLogger.error("Record_CpuFeature", "readDeviceFile()", e);
                }
            }
        }
    }
}
