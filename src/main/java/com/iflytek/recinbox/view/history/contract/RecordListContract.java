/*
 * Groups the interfaces of a record-list screen. Presenter takes user actions on records,
 * RecordListView is what the presenter drives to update the screen, and RecordListModel supplies
 * record data as RxJava Observables. The presenter works in one of the three RecordListMode
 * states, and enterMode, setEditable and the show and hide search calls are the view methods that
 * match those states.
 */
package com.iflytek.recinbox.view.history.contract;

import com.iflytek.recinbox.bl.common.BaseDialog;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;

import java.util.Collection;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.ConfirmCallback;
import unnamed.ConfirmCallback2;
import unnamed.InputCallback;
import unnamed.TextResultListener;
import io.reactivex.Observable;

/**
 * 录音文件列表契约
 */

public class RecordListContract {

    public interface Presenter extends BasePresenter {

        enum RecordListMode {
            NORMAL,     // 普通模式
            MANAGEMENT, // 管理模式
            SEARCH      // 搜索模式
        }

        /**
         * Lets callers ask which of the RecordListMode states is current without reading the enum
         * itself.
         */
        boolean isManagementMode();

        /**
         * 点击录音条目
         */
        void onRecordClick(RecordInfo record);

        /**
         * 选择录音条目
         */
        void onRecordSelected(RecordInfo record);

        void onRecordRename(RecordInfo record);

        void onRecordPlay(RecordInfo record);

        /**
         * 分享录音条目
         */
        void onShareRecord(RecordInfo record);

        /**
         * 管理录音
         */
        void onManagementToggle();

        /**
         * 开启搜索
         */
        void onSearchOpened();

        /**
         * 关闭搜索
         */
        void onSearchClosed();

        /**
         * 搜索
         */
        void onSearch(String keyword);

        /**
         * 全选
         */
        void onSelectAll();

        /**
         * 删除选中的录音
         */
        void onDeleteSelected();

        /**
         * 分享选中的录音
         */
        void onShareSelected();

        /**
         * 移动录音到文件夹
         */
        void onMoveSelected();

        /**
         * 导出文件夹
         */
        void onExport();

        /**
         * 刷新录音列表
         */
        void onRefresh();

        /**
         * 加载更多
         */
        void onLoadMore();

        void onStart();

        void onStop();
    }

    /**
     * Screen side of the contract; as a TextResultListener it also receives text results through
     * that inherited interface.
     */
    public interface RecordListView extends TextResultListener {

        void setRefreshing(boolean refreshing);

        /**
         * Each enable setter takes the new state as a value rather than toggling it, so repeated
         * calls with the same flag leave the state unchanged.
         */
        void setSelectAllEnabled(boolean enabled);

        void setDeleteEnabled(boolean enabled);

        void setShareEnabled(boolean enabled);

        void setMoveEnabled(boolean enabled);

        /**
         * Shows a confirmation dialog whose outcome comes back through DialogListener: onConfirm
         * when the user accepts, and onDialogDismiss with the dialog when it closes.
         */
        void showDialog(final DialogListener listener);

        void showSubtitle(String subtitle);

        /**
         * Switches the screen into the given RecordListMode and passes along the record the switch
         * concerns.
         */
        void enterMode(RecordInfo record, RecordListContract.Presenter.RecordListMode mode);

        void refreshList();

        /**
         * 管理录音
         */
        void setEditable(boolean editable);

        /**
         * 退出管理模式
         */
        void exitManagementMode();

        void dismissDialog();

        void hideLoading();

        void showSearchView();

        void hideSearchView();

        /**
         * total is passed apart from the list, so it need not equal records.size().
         */
        void showRecords2(List<RecordInfo> records, long total);

        void showEmptyView();

        /**
         * Results arrive together with the keyword list they were matched against.
         */
        void showSearchResults(List<RecordInfo> records, List<String> keywords);

        void showRange(int start, int end);

        void showMessage(String message);

        void showImportProgress();

        void finishView();

        /**
         * showPanel and showNotice both report back through a callback, but with different
         * callback types.
         */
        void showPanel(ConfirmCallback callback);

        // 警告
        void showNotice(ConfirmCallback2 callback);

        /**
         * Asks for a new name for record; the entered text comes back through callback.
         */
        void showRenameDialog(RecordInfo record, InputCallback<String> callback);

        interface DialogListener {

            void onConfirm();

            void onDialogDismiss(BaseDialog dialog);
        }
    }

    /**
     * Data access for the record list; every operation returns its result wrapped in an Observable, not as a
     * direct value.
     */
    public interface RecordListModel {

        Observable<List<RecordInfo>> loadRecords();

        /**
         * Batch form for a collection of records; deleteRecord takes a single record.
         */
        Observable<Boolean> deleteRecords(Collection<RecordInfo> records);

        Observable<Boolean> deleteRecord(RecordInfo record);

        /**
         * The rename and status updates report their outcome as a Boolean emitted by the
         * Observable.
         */
        Observable<Boolean> renameRecord(RecordInfo record, String name);

        Observable<Boolean> updateStatus(RecordInfo record, String status);

        /**
         * Keyword counterpart of loadRecords that yields the matching records as a list.
         */
        Observable<List<RecordInfo>> searchRecords(String keyword);
    }
}
