/*
 * Formats timestamps and durations as display or file-name strings. Each call builds a new
 * SimpleDateFormat in the default locale and time zone. formatChineseDateTime joins a month-day
 * part, a period-of-day word from getDayPeriod and a 12-hour time, so the period word is what
 * tells morning from evening.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化帮助类
 */

public class TimeFormat {

    public static String chineseDatePattern = "yyyy年MM月dd日";

    public static String formatChineseDateTime(long milliseconds) {
        Date date = new Date(milliseconds);

        // 格式化日期 M月d日 (例如1月21日)
        SimpleDateFormat chineseDateFormat = new SimpleDateFormat("M月d日 ", Locale.getDefault());
        String dateString = chineseDateFormat.format(date);

        // 时段
        String dayTime = getDayPeriod(date);

        // 时间 h:mm(例如  9:19)
        SimpleDateFormat chineseTimeFormat = new SimpleDateFormat("h:mm", Locale.getDefault());
        String timeString = chineseTimeFormat.format(date);

        String chineseDate = dateString + dayTime + timeString;
        return chineseDate;
    }

    /**
     * Buckets the local hour as follows: 0–5 凌晨, 6–11 上午, 12 中午, 13–17 下午, 18–23 晚上. Each hour
     * from 0 to 23 falls in exactly one bucket, so the empty default is never returned.
     */
    private static String getDayPeriod(Date date) {

        int hour = date.getHours();
        String timeString = "";
        if (hour >= 0 && hour < 6) {
            timeString = "凌晨";
        } else if (hour >= 6 && hour < 12) {
            timeString = "上午";
        } else if (hour >= 12 && hour < 13) {
            timeString = "中午";
        } else if (hour >= 13 && hour < 18) {
            timeString = "下午";
        } else if (hour >= 18 && hour < 24) {
            timeString = "晚上";
        }

        return timeString;
    }


    public static String formatFileTimestamp(long milliseconds) {
        Date date = new Date(milliseconds);
        // The pattern uses 24-hour time and ends with an underscore after the seconds.
        SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_", Locale.getDefault());
        return timestampFormat.format(date);
    }

    public static String formatFullDateTime(long milliseconds) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());
        return timeFormat.format(new Date(milliseconds));
    }

    public static String formatDate(long milliseconds,String datePattern) {
        SimpleDateFormat datePatternFormat = new SimpleDateFormat(datePattern, Locale.getDefault());
        return datePatternFormat.format(new Date(milliseconds));
    }

    public static String formatHourMinute(long milliseconds) {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return timeFormat.format(new Date(milliseconds));
    }
    /**
     * 格式化时长为 HH:mm:ss
     */
    public static String formatDuration(long ms) {
        // Sub-second remainders are dropped. For example, 3725000 ms is 3725 s, which gives 1 hour
        // with 125 s left, then 2 minutes and 5 seconds, so "01:02:05". Hours past 99 print with
        // more digits.
        long duration = ms / 1000;
        long hours = duration / (60 * 60);
        duration -= hours * 60 * 60;
        long minutes = duration / 60;
        long seconds = duration - minutes * 60;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * 获取系统当前毫秒时间
     */
    public static long currentTimeMillis() {
        return Long.valueOf(new Date().getTime());
    }


    public static String formatElapsedTime(long elapsedTime) {
        // The sign is stripped first and added back at the end, so -61000 gives "-00:01:01". Hours
        // are not taken modulo 24.
        boolean isNegative = elapsedTime < 0;
        elapsedTime = Math.abs(elapsedTime);

        long hours = elapsedTime / 3600000L;
        long minutes = elapsedTime % 3600000L / 60000L;
        long seconds = elapsedTime % 60000L / 1000L;

        String hs = hours < 10 ? "0" + hours : hours + "";
        String ms = minutes < 10 ? "0" + minutes : minutes + "";
        String ss = seconds < 10 ? "0" + seconds : seconds + "";
        // Anything under one second, including zero and small negative values, is shown as
        // "00:00:01" with no sign.
        if ("00".equalsIgnoreCase(hs) && "00".equalsIgnoreCase(ms) && "00".equalsIgnoreCase(ss)) {
            return "00:00:01";
        }
        String str = hs + ":" + ms + ":" + ss;
        return isNegative ? "-" + str : str;
    }

}
