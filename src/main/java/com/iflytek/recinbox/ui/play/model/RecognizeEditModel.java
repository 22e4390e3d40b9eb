/*
 * Serializable holder for one edit entry: an index, a begin and an end time, the RecordInfo it
 * belongs to and a ring frame count, each read and written through plain getter and setter pairs
 * with no checks.
 */
package com.iflytek.recinbox.ui.play.model;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;

import java.io.Serializable;

/**
 * 编辑实体类
 */
public class RecognizeEditModel implements Serializable {

	/**
	 * A fixed serial version id keeps serialized instances readable after compatible changes to
	 * the fields.
	 */
	private static final long serialVersionUID = 2038650936010013260L;

	private int mIndex;
	private int mBgTime;
	private int mEndTime;
	private RecordInfo mRecordInfo;

	private int mRingFrames = 0;

	public int getmIndex() {
		return mIndex;
	}

	public void setmIndex(int mIndex) {
		this.mIndex = mIndex;
	}

	public int getmBgTime() {
		return mBgTime;
	}

	public void setmBgTime(int mBgTime) {
		this.mBgTime = mBgTime;
	}

	public int getmEndTime() {
		return mEndTime;
	}

	public void setmEndTime(int mEndTime) {
		this.mEndTime = mEndTime;
	}

	public RecordInfo getmRecordInfo() {
		return mRecordInfo;
	}

	public void setmRecordInfo(RecordInfo mRecordInfo) {
		this.mRecordInfo = mRecordInfo;
	}

	public int getmRingFrames() {
		return mRingFrames;
	}

	public void setmRingFrames(int mRingFrames) {
		this.mRingFrames = mRingFrames;
	}

}
