/*
 * Holds one serializable, mutable result: a millisecond begin and end, an integer role, a second
 * begin/end pair, and an optional list of nested results of the same type, so results can form a
 * tree. Every accessor reads or writes its field directly, with no checks.
 */
package com.iflytek.recinbox.bl.metadata.vspp;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * speeker 模型
 * 
 * 
 */
public class JniVsppResultModel implements Serializable {
    private static final long serialVersionUID = 8196308217959926866L;
    private int mBgMS;
    private int mEdMS;
    private int mRole;
    private int mRealBegin;
    private int mRealEnd;
    /**
     * Null until set. The setter stores the caller's list reference itself, so later changes to
     * that list show through the getter.
     */
    private ArrayList<JniVsppResultModel> mJniVsppResultModelList;

    public int getBgMS() {
        return mBgMS;
    }

    public void setBgMS(int mBgMS) {
        this.mBgMS = mBgMS;
    }

    public int getEdMS() {
        return mEdMS;
    }

    public void setEdMS(int mEdMS) {
        this.mEdMS = mEdMS;
    }

    public int getRl() {
        return mRole;
    }

    public void setRl(int mRole) {
        this.mRole = mRole;
    }

    public void setJniVsppResultModelList(ArrayList<JniVsppResultModel> JniVsppResultModelList) {
        mJniVsppResultModelList = JniVsppResultModelList;
    }

    public ArrayList<JniVsppResultModel> getJniVsppResultModelList() {

        return mJniVsppResultModelList;
    }

    public int getRealBegin() {
        return mRealBegin;
    }

    public void setRealBegin(int mRealBegin) {
        this.mRealBegin = mRealBegin;
    }

    public int getRealEnd() {
        return mRealEnd;
    }

    public void setRealEnd(int mRealEnd) {
        this.mRealEnd = mRealEnd;
    }

    @Override
    public String toString() {
        // The nested list is left out, so printing never walks into child results.
        return "JniVsppResultModel [bgMS=" + mBgMS + ", edMS=" + mEdMS + ", rl=" + mRole + " rb=" + mRealBegin
                + " re=" + mRealEnd + "]";
    }
}
