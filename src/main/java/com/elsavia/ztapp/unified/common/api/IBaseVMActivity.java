/*
 * Activity contract extended with the ViewModel class that BaseVMActivity instantiates.
 */
package com.elsavia.ztapp.unified.common.api;

import com.elsavia.ztapp.unified.common.base.BaseViewModel;

public interface IBaseVMActivity extends IBaseActivity
{
    Class<? extends BaseViewModel> getViewModelClazz();// XXXXViewModel.class的字节码文件
}
