/*
 * Holds the bound page weakly so this view model never keeps it alive; getView gives null before
 * bindView is called or after the page is collected, so callers must check for null.
 */
package com.elsavia.ztapp.unified.common.base;

import com.elsavia.ztapp.unified.common.api.IBaseVMActivity;

import java.lang.ref.WeakReference;

/**
 * @Description: ViewModel基类，由 BaseVMActivity 以无参构造创建并绑定页面
 */
public class BaseViewModel {
    private WeakReference<IBaseVMActivity> viewRef;

    public BaseViewModel() {
    }

    public void bindView(IBaseVMActivity view) {
        viewRef = new WeakReference<>(view);
    }

    public IBaseVMActivity getView() {
        return viewRef == null ? null : viewRef.get();
    }
}
