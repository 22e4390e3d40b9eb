/*
 * Plain holder for the state of a chunked recording upload and its error code and description. It
 * does not extend BasicInfo, so it keeps its own desc and code fields instead of inherited ones.
 * Its field names match the camelCase upload keys in OperationTag, such as blockSize, lastIndex
 * and maxUpSize. Nothing here checks the values, so a setter accepts any number or string,
 * including null.
 */
package com.iflytek.recinbox.sdk.operation;

public class OneMinuteUploadResultInfo {

	/**
	 * maxUpSize : 一个文件最大的上传大小
	 */
	private String maxUpSize;

	/**
	 * 分片大小
	 */
	private int blockSize;

	/**
	 * 上一次上传的索引，可用来断点续传
	 */
	private int lastIndex;

	/**
	 * 已上传的长度，可用来统计进度用
	 */
	private int uploadedSize;

	/**
	 * 文件id
	 */
	private String fileId;

	/**
	 * 录音文件时长
	 */
	private String fileDuration;

	/**
	 * 错误描述
	 */
	protected String desc;

	/**
	 * 错误码
	 */
	protected String code;

	/**
	 * maxUpSize and fileDuration are kept as text, while blockSize, lastIndex and uploadedSize are
	 * ints that default to 0 until set.
	 */
	public String getMaxUpSize() {
		return maxUpSize;
	}

	public void setMaxUpSize(String maxUpSize) {
		this.maxUpSize = maxUpSize;
	}

	public int getBlockSize() {
		return blockSize;
	}

	public void setBlockSize(int blockSize) {
		this.blockSize = blockSize;
	}

	public int getLastIndex() {
		return lastIndex;
	}

	public void setLastIndex(int lastIndex) {
		this.lastIndex = lastIndex;
	}

	public int getUploadedSize() {
		return uploadedSize;
	}

	public void setUploadedSize(int uploadedSize) {
		this.uploadedSize = uploadedSize;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileDuration() {
		return fileDuration;
	}

	public void setFileDuration(String fileDuration) {
		this.fileDuration = fileDuration;
	}

	/**
	 * desc and code are protected, so subclasses in this package can also write them directly.
	 */
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public String toString() {
		// Every value, including the int fields, is wrapped in single quotes. A null string field
		// prints as 'null', for example blockSize='0', fileId='null'.
		return "OneMinuteUploadResultInfo{" +
				"maxUpSize='" + maxUpSize + '\'' +
				", blockSize='" + blockSize + '\'' +
				", lastIndex='" + lastIndex + '\'' +
				", uploadedSize='" + uploadedSize + '\'' +
				", fileId='" + fileId + '\'' +
				", fileDuration='" + fileDuration + '\'' +
				", desc='" + desc + '\'' +
				", code='" + code + '\'' +
				'}';
	}
}
