/*
 * Adds a ViewModel to the DataBinding base. After the parent onCreate has inflated the layout, it
 * creates the class returned by getViewModelClazz through its no-argument constructor and binds it
 * to this activity.
 */
package com.elsavia.ztapp.unified.common.base;

import android.os.Bundle;

import androidx.databinding.ViewDataBinding;

import com.elsavia.ztapp.unified.common.api.IBaseVMActivity;

/**
 * @Description: VieModel类型的Activity基类
 */
public abstract class BaseVMActivity<VM extends BaseViewModel, VDB extends ViewDataBinding> extends BaseDataBindingActivity<VDB> implements IBaseVMActivity {

    protected VM viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModel();
    }

    public void initViewModel() {
        if (viewModel == null) {
            try {
                viewModel = (VM) getViewModelClazz().newInstance();
                viewModel.bindView(this);
            }catch (Exception e){
                // Any failure is only printed, so viewModel can stay null.
                e.printStackTrace();
            }
        }
    }
}
