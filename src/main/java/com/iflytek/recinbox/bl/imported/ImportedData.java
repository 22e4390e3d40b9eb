/*
 * Parcelable description of one audio file offered for import: its name, content Uri, suffix,
 * duration, size and modification time, plus the validation result as a valid flag and an error
 * cause. Instances travel between components as Intent extras, so writeToParcel and the Parcel
 * constructor must handle the same fields in the same order.
 */
package com.iflytek.recinbox.bl.imported;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class ImportedData implements Parcelable {
    /**
     * 文件名
     */
    private String fileName;

    /**
     * 文件的uri
     */
    private Uri fileUri;

    /**
     * 后缀名
     */
    private String suffix;

    /**
     * 音频时长
     */
    private long duration;

    /**
     * 文件大小
     */
    private long size;

    /**
     * 最后修改时间
     */
    private long modifyTime;

    /**
     * 数据是否合法
     */
    private boolean valid;

    /**
     * invalid code
     */
    private ImportConstant.ErrorCause errorCause;


    /**
     * Leaves valid false and errorCause null until setValid and setErrorCause run.
     */
    public ImportedData() {

    }

    /**
     * createTime is stored as modifyTime, which has no setter, so this constructor and the Parcel
     * constructor are the only ways to set it. The Uri and suffix stay null.
     */
    public ImportedData(String fileName, long duration, long size, long createTime) {
        this.fileName = fileName;
        this.duration = duration;
        this.size = size;
        this.modifyTime = createTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    public void setFileUri(Uri fileUri) {
        this.fileUri = fileUri;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getModifyTime() {
        return modifyTime;
    }


    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }


    public ImportConstant.ErrorCause getErrorCause() {
        return errorCause;
    }

    public void setErrorCause(ImportConstant.ErrorCause errorCause) {
        this.errorCause = errorCause;
    }

    @Override
    public String toString() {
        return "ImportedData{" +
                "fileName='" + fileName + '\'' +
                ", fileUri=" + fileUri +
                ", suffix='" + suffix + '\'' +
                ", duration=" + duration +
                ", size=" + size +
                ", modifyTime=" + modifyTime +
                ", valid=" + valid +
                ", invalidCode='" + errorCause + '\'' +
                '}';
    }

    /**
     * Reads in exactly the order that writeToParcel writes. valid comes back from a single byte,
     * where any non-zero value means true.
     */
    protected ImportedData(Parcel in) {
        fileName = in.readString();
        // Uri's class loader is passed so that the concrete Uri subclass can be rebuilt.
        fileUri = in.readParcelable(Uri.class.getClassLoader());
        suffix = in.readString();
        duration = in.readLong();
        size = in.readLong();
        modifyTime = in.readLong();
        valid = in.readByte()!=0;
    }

    /**
     * Required by the Parcelable contract; Android uses it to rebuild single instances and arrays
     * when an extra is unpacked.
     */
    public static final Creator<ImportedData> CREATOR = new Creator<ImportedData>() {
        @Override
        public ImportedData createFromParcel(Parcel in) {
            return new ImportedData(in);
        }

        @Override
        public ImportedData[] newArray(int size) {
            return new ImportedData[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        // A null Uri is written as null and read back as null.
        dest.writeParcelable(fileUri, 0);
        dest.writeString(suffix);
        dest.writeLong(duration);
        dest.writeLong(size);
        dest.writeLong(modifyTime);
        // The boolean is encoded as one byte, 1 or 0, to match the non-zero test on read.
        dest.writeByte((byte) (valid ? 1 : 0));
    }

}
