/*
 * Static helpers that expose Build fields, test the device brand, and create identifiers.
 * generateId builds a time-prefixed random hex id. getOrCreateUuid keeps one random UUID in
 * SpUtils preferences so the same value is returned on later calls.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Random;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class DeviceInfo2 {

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    /**
     * Each brand check compares Build.BRAND case-insensitively against one fixed brand name.
     */
    public static boolean isXiaomi() {
        return android.os.Build.BRAND.equalsIgnoreCase("xiaomi");
    }

    public static boolean isMeizu() {
        return android.os.Build.BRAND.equalsIgnoreCase("Meizu");
    }

    public static boolean isHuawei() {
        return android.os.Build.BRAND.equalsIgnoreCase("huawei");
    }

    public static boolean isHonor() {
        return android.os.Build.BRAND.equalsIgnoreCase("honor");
    }

    public static boolean isOppo() {
        return android.os.Build.BRAND.equalsIgnoreCase("oppo");
    }

    public static boolean isVivo() {
        return android.os.Build.BRAND.equalsIgnoreCase("vivo");
    }

    public static String generateId() {
        String id = generateRandomId();
        return id;
    }

    /**
     * Builds a 32-character hex id. In the first 64-bit half, bit 56 is set, bits 24–55 hold the
     * low 32 bits of the epoch seconds and bits 0–23 are random. The second half is a random long.
     */
    private static String generateRandomId() {
        Random random = new Random();
        long timestamp = System.currentTimeMillis() / 1000;

        // Shift binds tighter than OR, so the seconds land above the 24 random bits. Because bit
        // 56 is the highest bit set, the hex string is always 15 digits starting with "1".
        String intStr1 = Long.toHexString(0x100000000000000L | (timestamp & 0xffffffffL) << 24
                | (random.nextInt() & 0xffffff));
        String intStr2 = Long.toHexString(random.nextLong());

        // The first half pads to "01" plus 14 digits, and the second half pads to 16 digits. This
        // gives 32 characters in total.
        String uuidRaw = padTo16Hex(intStr1) + padTo16Hex(intStr2);
        // Replaces the leading "01" with "09". The result still has 32 characters, with the
        // seconds and random bits starting at index 2.
        String uuid= "09" + uuidRaw.substring(2, uuidRaw.length());

        return uuid;
    }

    /**
     * Negative longs already give 16 hex digits. Shorter strings get leading zeros, for example
     * "1a3" becomes "0000000000001a3".
     */
    private static String padTo16Hex(String rawId) {
        if (rawId.length() == 16) {
            return rawId;
        }

        return StringUtils.leftPad(rawId, 16, '0');
    }

    /**
     * 获取或创建唯一标识码Uuid
     */
    public static String getOrCreateUuid(Context context) {
        // The id is stored under the "uuid" key through SpUtils.
        final String CST_UUID_KEY = "uuid";
        String uuidValue= "";
        if (TextUtils.isEmpty(uuidValue)) {
            uuidValue = SpUtils.getString(context, CST_UUID_KEY);
            // SpUtils.getString returns "" for a missing key, so the first call generates the id.
            // It is a 32-character random UUID without hyphens, saved at once so later calls read
            // the same value.
            if (TextHelper.isEmpty(uuidValue)) {
                uuidValue = UUID.randomUUID().toString().replaceAll("-", "");
                SpUtils.putString(context, CST_UUID_KEY, uuidValue);
            }
        }
        return uuidValue;
    }
}
