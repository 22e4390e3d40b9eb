/*
 * Defines the MVP contract for the recording history list as three interfaces. Presenter receives
 * list, search, sort, edit and selection events. RecordListView is what a presenter drives to show
 * records, dialogs, menus and modes. RecordDataSource supplies load, query, rename, delete and
 * description updates, each wrapped in aap. RecordListMode, nested in Presenter, is the one type
 * the two sides share, through RecordListView.openRecord.
 */
package com.iflytek.recinbox.ui.history.contract;

import android.content.Context;

import com.iflytek.recinbox.bl.common.BaseDialog;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;

import java.util.Collection;
import java.util.List;

import unnamed.ActionCallback;
import unnamed.BasePresenter;
import unnamed.BaseView;
import unnamed.RecordAdapter;
import unnamed.ViewState;
import unnamed.aap;

/**
 * @类名: RecordListContract
 * @描述: 录音历史列表Contract
 */
public class RecordListContract {

    /**
     * MVP Presenter接口
     */
    public interface Presenter extends BasePresenter {

        void onInit();

        void onRefresh();

        void onLoadMore();

        void onRecordClick(RecordInfo recordInfo);

        void onRecordLongPress(RecordInfo recordInfo);

        void onRecordRename(RecordInfo recordInfo);

        void onRecordDelete(RecordInfo recordInfo);

        void onSearchClick();

        void onSearch(String keyword);

        void onExitSearch();

        void onSortClick();

        void onEditClick();

        void onSelectAll();

        void onDeleteAll();

        void onMoveClick();

        void onShareClick();

        void onDeleteClick();

        void onRecordSelected(RecordInfo recordInfo);

        /**
         * Lets callers ask whether the list is in the MANAGEMENT variant of RecordListMode, which
         * governs selection handling.
         */
        boolean isManagementMode();

        /**
         * 列表模式
         */
        enum RecordListMode {
            /**
             * The three modes are exclusive, since one enum value holds the list's state; the view
             * gets the current one through openRecord.
             */
            NORMAL, MANAGEMENT, SEARCH
        }
    }

    /**
     * MVP View接口
     */
    public interface RecordListView extends BaseView {

        Context getContext();

        void setLoading(boolean isLoading);

        void setRefreshing(boolean isRefreshing);

        void setAdapter(RecordAdapter adapter);

        void setDialogCallback(DialogCallback callback);

        void updateRange(int start, int count);

        void setSearchMode(boolean enable);

        void setEditMode(boolean enable);

        void setMenuEnabled(boolean enable);

        /**
         * 数据相关
         */
        void showEmpty();

        /**
         * The total is passed as a long, separate from the list, so it need not equal
         * records.size().
         */
        void showRecordsWithTotal(List<RecordInfo> records, long total);

        /**
         * The keywords come with the results so the view can show the matches next to each record.
         */
        void showSearchResults(List<RecordInfo> records, List<String> keywords);

        /**
         * 操作相关
         */
        void showSortMenu();

        void showSearchBar();

        void hideSearchBar();

        void showManagement();

        void openRecord(RecordInfo record, Presenter.RecordListMode mode);

        /**
         * The view reports the action the user picked back as a String through the given callback,
         * not through a presenter method.
         */
        void showRecordAction(RecordInfo record, ActionCallback<String> callback);

        void showToast(String message);

        void showError(String errorMsg);

        void showShareDialog();

        void showDeleteDialog();

        void showMoveDialog();

        void showState(ViewState state);

        void setEmptyViewVisible(boolean visible);

        void finishView();

        /**
         * Given to the view through setDialogCallback; showDialog hands over the dialog to
         * display, and onConfirm reports the user's confirmation.
         */
        interface DialogCallback {

            void showDialog(BaseDialog dialog);

            void onConfirm();
        }
    }

    /**
     * 数据模型接口
     */
    public interface RecordDataSource {
        /**
         * Queries return lists and changes return a Boolean, so callers learn success from the
         * wrapped value.
         */
        aap<List<RecordInfo>> loadAllRecords();

        aap<List<RecordInfo>> queryRecords(String keyword);

        aap<Boolean> renameRecord(RecordInfo recordInfo, String newName);

        aap<Boolean> deleteRecord(RecordInfo recordInfo);

        aap<Boolean> deleteRecords(Collection<RecordInfo> records);

        aap<Boolean> updateRecordDesc(RecordInfo recordInfo, String newDesc);
    }
}
