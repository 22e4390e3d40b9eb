/*
 * Holds what one export needs: whether it is a single or multi-item export, the total file size,
 * either one ShareModel or a list of them, a show-text flag and the export name. The single-export
 * flag and the two share fields are set independently, so callers keep them consistent.
 */
package com.iflytek.recinbox.bl.sharemode;

import java.io.Serializable;
import java.util.List;

/**
 * 导出所需的数据信息封装在此
 */
public class ExportData implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable while the field layout stays
     * compatible; changing it makes earlier serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 2233346759716842169L;
    /**
     * 单个还是多个
     */
    private boolean isSingleExport;
    /**
     * 导出文件的大小
     */
    private long mExportFilesSize;
    /**
     * 单个分享
     */
    private ShareModel mShareModel;
    /**
     * 多个分享
     */
    private List<ShareModel> mShareModelList;
    /**
     * 分享文字
     */
    private boolean isShowText;
    /**
     * 导出文件的名字
     */
    private String mExportName;

    public boolean isSingleExport() {
        return isSingleExport;
    }

    public void setSingleExport(boolean isSingleExport) {
        this.isSingleExport = isSingleExport;
    }

    public long getExportFilesSize() {
        return mExportFilesSize;
    }

    public void setExportFilesSize(long exportFilesSize) {
        this.mExportFilesSize = exportFilesSize;
    }

    public ShareModel getShareModel() {
        return mShareModel;
    }

    public void setShareModel(ShareModel shareModel) {
        this.mShareModel = shareModel;
    }

    public List<ShareModel> getShareModelList() {
        return mShareModelList;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list show
     * through getShareModelList.
     */
    public void setShareModelList(List<ShareModel> shareModelList) {
        this.mShareModelList = shareModelList;
    }

    public boolean isShowText() {
        return isShowText;
    }

    public void setShowText(boolean isShowText) {
        this.isShowText = isShowText;
    }

    public String getExportName() {
        return mExportName;
    }

    public void setExportName(String exportName) {
        this.mExportName = exportName;
    }
}
