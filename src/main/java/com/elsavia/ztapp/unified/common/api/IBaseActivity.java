package com.elsavia.ztapp.unified.common.api;

/**
 * @Description: Activity基础功能的接口设定
 */
public interface IBaseActivity {

    /**
     * 获取布局文件
     *
     * @return int layoutId
     */
    int getLayout();

    /**
     * 关闭Activity
     */
    void closeActivity();

}
