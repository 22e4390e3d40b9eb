package com.iflytek.recinbox.ui.history.share;

/**
 * Passed in through the SHARE_TYPE extra; batch exports are shared as SHARE_TYPE_ZIP.
 */
public enum ShareType {
    /** 默认类型 */
    SHARE_TYPE_DEFAULT,
    /** 音频+文档类型 */
    SHARE_TYPE_WAV_AND_TEXT,
    /** 仅音频类型 */
    SHARE_TYPE_WAV,
    /** 仅文档类型 */
    SHARE_TYPE_TEXT,
    /** 仅分享mp4文件 */
    SHARE_TYPE_MP4,
    /** 分享连接 */
    SHARE_TYPE_LINK,
    /** zip */
    SHARE_TYPE_ZIP,
    /** 仅导出amr文件 */
    SHARE_TYPE_AMR;
}
