/*
 * Serializable bean for one share item: URLs, file id, name and path, metadata, result models, a
 * time range, summary text, raw audio cutout bytes and display flags. Three static helpers work on
 * lists of maps keyed "filePath" and "fileSize". collectUploadData builds a one-entry list for an
 * upload path, sumShareFileSize adds the fileSize values and formats the total, and
 * sumShareCutoutFileSize formats a byte array's length. collectUploadData stores its list in a
 * static field shared by every caller, and being static that field is never part of an instance's
 * serialized form.
 */
package com.iflytek.recinbox.bl.sharemode;

import android.content.Context;
import android.text.format.Formatter;

import com.iflytek.recinbox.bl.metadata.vspp.JniVsppResultModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppLogger;
import unnamed.FileUtils;

/**
 * 数据形式
 */
@SuppressWarnings("serial")
public class ShareModel implements Serializable {
    /**
     * 上传文件信息: filePath 与 fileSize
     */
    static ArrayList<HashMap<String, Object>> fileInfoMaps;

    public String getmVideoUrl() {
        return mVideoUrl;
    }

    public void setmVideoUrl(String mVideoUrl) {
        this.mVideoUrl = mVideoUrl;
    }

    public String getmWebPagUrl() {
        return mWebPagUrl;
    }

    public void setmWebPagUrl(String mWebPagUrl) {
        this.mWebPagUrl = mWebPagUrl;
    }

    public String getmImageLocalUrl() {
        return mImageLocalUrl;
    }

    public void setmImageLocalUrl(String mImageLocalUrl) {
        this.mImageLocalUrl = mImageLocalUrl;
    }

    public String getmImageUrl() {
        return mImageUrl;
    }

    public void setmImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public int getmShareApp() {
        return mShareApp;
    }

    public void setmShareApp(int mShareApp) {
        this.mShareApp = mShareApp;
    }

    private String mVideoUrl;
    private String mWebPagUrl;
    private String mImageLocalUrl;
    private String mImageUrl;
    private int mShareApp;

    public int getmShareWay() {
        return mShareWay;
    }

    public void setmShareWay(int mShareWay) {
        this.mShareWay = mShareWay;
    }

    private int mShareWay;

    public boolean isPicecShare() {
        return isPicecShare;
    }

    public void setPicecShare(boolean isPicecShare) {
        this.isPicecShare = isPicecShare;
    }

    private boolean isPicecShare;
    private int shareTime;

    public int getShareTime() {
        return shareTime;
    }

    public void setShareTime(int shareTime) {
        this.shareTime = shareTime;
    }

    private String outUrl;
    private String audioUrl;

    public String getOutUrl() {
        return outUrl;
    }

    public void setOutUrl(String outUrl) {
        this.outUrl = outUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public List<JniVsppResultModel> getResultModels() {
        return resultModels;
    }

    /**
     * Stores the given list reference without copying, so changes the caller makes to it later are
     * visible through getResultModels.
     */
    public void setResultModels(List<JniVsppResultModel> resultModels) {
        this.resultModels = resultModels;
    }

    private List<JniVsppResultModel> resultModels;
    private String recordTime;

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    /**
     * The getter and setter hand out this same array without copying, so writes through either
     * side change what the other sees.
     */
    private byte[] mAudioCutout;

    public byte[] getmAudioCutout() {
        return mAudioCutout;
    }

    public void setmAudioCutout(byte[] mAudioCutout) {
        this.mAudioCutout = mAudioCutout;
    }

    private String mFileId;
    private String mFileName;
    private String mFilePath;
    private String mMetadata;

    public String getmFileId() {
        return mFileId;
    }

    public void setmFileId(String mFileId) {
        this.mFileId = mFileId;
    }

    public String getmFileName() {
        return mFileName;
    }

    public void setmFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public String getmFilePath() {
        return mFilePath;
    }

    public void setmFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public String getmMetadata() {
        return mMetadata;
    }

    public void setmMetadata(String mMetadata) {
        this.mMetadata = mMetadata;
    }

    /**
     * Same map-list type that collectUploadData returns and that sumShareFileSize reads.
     */
    private ArrayList<HashMap<String, Object>> mShareFileMaps;
    /**
     * Boxed, so these stay null until set; unboxing either into an int before that throws
     * NullPointerException.
     */
    private Integer mStartTime;
    private Integer mEndTime;
    /* 文本 */
    private String mSummaryText;
    private String mType;
    private String mShareType;
    /** 录音文件的编辑名称 */
    private String mExportFileName;

    public Integer getmStartTime() {
        return mStartTime;
    }

    public void setmStartTime(Integer mStartTime) {
        this.mStartTime = mStartTime;
    }

    public Integer getmEndTime() {
        return mEndTime;
    }

    public void setmEndTime(Integer mEndTime) {
        this.mEndTime = mEndTime;
    }

    public ArrayList<HashMap<String, Object>> getmShareFileMaps() {
        return mShareFileMaps;
    }

    public void setmShareFileMaps(ArrayList<HashMap<String, Object>> mShareFileMaps) {
        this.mShareFileMaps = mShareFileMaps;
    }

    private String mTitle;
    private Integer mDuration;
    private boolean isManyPeople;
    private Boolean mIsShowText;

    /* 设置有关文本 */
    public String getmSummaryText() {
        return mSummaryText;
    }

    public void setmSummaryText(String mSummaryText) {
        this.mSummaryText = mSummaryText;
    }

    public String getmShareType() {
        return mShareType;
    }

    public void setmShareType(String mShareType) {
        this.mShareType = mShareType;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public Integer getmDuration() {
        return mDuration;
    }

    public void setmDuration(Integer mDuration) {
        this.mDuration = mDuration;
    }

    public boolean isManyPeople() {
        return isManyPeople;
    }

    public void setManyPeople(boolean manyPeople) {
        isManyPeople = manyPeople;
    }

    /**
     * @return 是否显示文字
     */
    public boolean isShowText() {
        // The field is a Boolean with no default; a null value counts as false.
        return Boolean.TRUE.equals(mIsShowText);
    }

    /**
     * Autoboxes into mIsShowText, after which isShowText returns this value instead of treating
     * the unset null as false.
     */
    public void setShowText(boolean showText) {
        this.mIsShowText = showText;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public String getmExportFileName() {
        return mExportFileName;
    }

    public void setmExportFileName(String exportFileName) {
        this.mExportFileName = exportFileName;
    }

    /**
     * 收集上传数据: 获取分享的文件路径和文件大小
     * 
     * @param context
     * @param shareType
     * @param uploadPath
     * @return
     */
    @SuppressWarnings({ "rawtypes", })
    public static ArrayList<HashMap<String, Object>> collectUploadData(Context context, String shareType, String uploadPath) {
        try {
            // 上传数据
            fileInfoMaps = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("filePath", uploadPath);
            // sumShareFileSize casts this value to Long, so a list passed there must carry a Long
            // under "fileSize".
            map.put("fileSize", FileUtils.getFileSize(uploadPath));
            fileInfoMaps.add(map);
        } catch (Exception e) {
            // The error is logged and swallowed; the map is never added, so the caller receives an
            // empty list instead of an exception.
            AppLogger.error("获取分享数据--上传数据出错", e.toString());
            return fileInfoMaps;
        }
        return fileInfoMaps;
    }

    /**
     * 收集全部文件大小
     * 
     * @param context
     * @param list
     * @return
     */
    public static String sumShareFileSize(Context context, ArrayList<HashMap<String, Object>> list) {
        long totalSize = 0;
        // A null list throws NullPointerException at list.size(); an empty list leaves the total
        // at 0, which is still formatted.
        for (int i = 0; i < list.size(); i++) {
            // The value is cast to Long and unboxed, so a missing key throws NullPointerException
            // and a non-Long value throws ClassCastException. Example: entries of 1024 and 2048
            // give a total of 3072 bytes.
            long size = (Long) list.get(i).get("fileSize");
            totalSize += size;
        }
        // Formatter.formatFileSize turns the byte count into a short human-readable string using
        // the context's resources and locale.
        return Formatter.formatFileSize(context, totalSize);
    }

    /**
     * 收集cutout文件大小
     * 
     * @param context
     * @param pcm
     * @return
     */
    public static String sumShareCutoutFileSize(Context context, byte[] pcm) {
        // The byte count is the array length, so a null array throws NullPointerException; the
        // context serves only the formatting.
        return Formatter.formatFileSize(context, pcm.length);
    }

}
