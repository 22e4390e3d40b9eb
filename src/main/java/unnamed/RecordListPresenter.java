/*
 * Drives a record history list through three modes, NORMAL, MANAGEMENT and SEARCH, turning view
 * events into model calls and view updates. Most model calls are subscribed on the io scheduler
 * and observed on the main thread. The nested observer classes add every subscription to
 * compositeDisposable so onDestroy can cancel them together. mode gates nearly every handler
 * through checkMode, and selectedRecords and allSelected only matter in MANAGEMENT. Loaded lists
 * reach the view through RecordListObserver, which also stores recordCount for the select-all
 * check, and boolean operations call onRefresh when they complete.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.common.BaseDialog;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.sdk.setting.IflySetting;
import com.iflytek.recinbox.view.history.contract.RecordListContract;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import com.google.gson.GsonBuilder;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RecordListPresenter implements RecordListContract.Presenter {

  static final String TAG = "bcx";

  // Formatter for date information.
  private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月", Locale.getDefault());

  // Composite disposable for manually disposed observers.
  private CompositeDisposable compositeDisposable;

  // Reference to view.
  private RecordListContract.RecordListView view;

  // Reference to model.
  RecordListContract.RecordListModel model;

  // Keyword during search operation.
  private String searchKeyword;

  // Mode of the list.
  private RecordListMode mode = RecordListMode.NORMAL;

  // Flag indicates that all records are selected.
  private boolean allSelected = false;

  // Selected records.
  Set<RecordInfo> selectedRecords = new HashSet<>();

  // Record count of current list.
  private int recordCount = 0;

  /**
   * A non-null view receives this presenter through onResult before the constructor returns. With
   * a null view the presenter is still built, and the readiness checks later turn each view update
   * into a logged no-op.
   */
  public RecordListPresenter(RecordListContract.RecordListModel model,
                             RecordListContract.RecordListView view) {

    // Prepare for resources.
    compositeDisposable = new CompositeDisposable();
    this.model = model;
    this.view = view;

    // Initialize view.
    if (view != null) {
      view.onResult(this);
    }
  }

  @Override
  public void onCreate() {
  }

  @Override
  public void onDestroy() {
    // Disposing cancels every pending model subscription, so no callback reaches the view after
    // teardown. In RxJava a disposable added to an already disposed composite is disposed at once,
    // so later subscriptions are cancelled too.
    if (compositeDisposable != null) {
      compositeDisposable.dispose();
    }
  }

  /**
   * Also the completion hook of every BooleanResultObserver, so a finished rename or delete
   * reloads whichever list is showing. SEARCH mode with an empty keyword falls through to the full
   * list.
   */
  @Override
  public void onRefresh() {

    // If is searching, refresh search results.
    if (mode == RecordListMode.SEARCH
      && !TextUtils.isEmpty(searchKeyword)) {
      onSearch(searchKeyword);
      return;
    }

    // Update normal record list.
    refreshRecords();
  }

  @Override
  public void onRecordClick(RecordInfo info) {

    // Check record list mode.
    if (checkMode(RecordListMode.MANAGEMENT)) {
      return;
    }

    // Do play record.
    playRecord(info);
  }

  /**
   * Opens the rename dialog for one record. The rename runs only after the user confirms a
   * non-empty name, and the list then leaves MANAGEMENT through onShareSelected, whether or not a
   * model was available.
   */
  public void renameRecord(RecordInfo info) {
    // Validate input parameter.
    if (null == info) {
      Logger2.error(TAG, "renameRecord(): null record");
      return;
    }

    if (isViewReady()) {
      view.showRenameDialog(info, new InputCallback<String>() {

        @Override
        public void onCancel() {
          Logger2.error(TAG, "onCancelClicked");
        }

        @Override
        public void onConfirm(String name) {
          // An empty name returns before onShareSelected, so the selection and mode stay as they
          // were.
          if (TextUtils.isEmpty(name)) {
            return;
          }

          // Line breaks are not allowed in record names.
          final String newName = name.replaceAll("\n", "");
          // The stripped name, e.g. "a\nb" becoming "ab", is sent only when a model exists; the
          // BooleanResultObserver then reloads the list once the rename completes.
          if (isModelReady()) {
            model.renameRecord(info, newName).subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new BooleanResultObserver() {

                @Override
                public void onNext(Boolean succeed) {
                  onRenameResult(succeed);
                }

                public void onRenameResult(Boolean succeed) {
                  Logger2.infoWithThread(TAG, "renameRecord(" + info + "): rename to "
                    + newName + " succeed? " + succeed);
                }
              });
          }

          // Leave management mode.
          onShareSelected();
        }
      });
    }
  }

  /**
   * In MANAGEMENT mode adds the record to the selection, where a record equal to one already
   * selected is not added twice, then recomputes the select-all, delete and share toggles.
   */
  @Override
  public void onRecordRename(RecordInfo info) {

    // Check record list mode.
    if (!checkMode(RecordListMode.MANAGEMENT)) {
      return;
    }

    // Add record into selected records.
    selectedRecords.add(info);
    updateSelectionState();
  }

  /**
   * The counterpart that removes a record from the selection. Removing one that was never selected
   * changes nothing but still refreshes the toggles.
   */
  @Override
  public void onRecordPlay(RecordInfo info) {

    // Check record list mode.
    if (!checkMode(RecordListMode.MANAGEMENT)) {
      return;
    }

    // Remove record from selected records.
    selectedRecords.remove(info);
    updateSelectionState();
  }

  /**
   * The reminder dialog appears only for records of type "3" while the saved don't-remind flag is
   * false; every other record starts its transfer straight away.
   */
  @Override
  public void onRecordSelected(RecordInfo record) {
    // Validate input parameter.
    if (null == record) {
      Logger2.error(TAG, "transferText(): null record");
      return;
    }

    if (!isViewReady()) {
      return;
    }

    // If transferring an external record and the user hasn't turned off
    // the reminder, show the dialog.
    if ("3".equals(record.getType()) && !IflySetting.getInstance()
      .getBoolean("KEY_DONT_REMIND_EXTERNAL_TRANSFER", false)) {
      view.showDialog(new RecordListContract.RecordListView.DialogListener() {

        // The transfer starts on dismissal, after the checkbox state is saved, so once the user
        // ticks it, later type "3" records skip the dialog. onConfirm only logs and starts
        // nothing.
        @Override
        public void onDialogDismiss(BaseDialog dialog) {
          // Save user's opinion.
          IflySetting.getInstance().setSetting("KEY_DONT_REMIND_EXTERNAL_TRANSFER",
            dialog.isDontRemindChecked());
          startTransfer(record);
        }

        @Override
        public void onConfirm() {
          Logger2.infoWithThread(TAG, "transferText(): "
            + "user cancel transfer for external record: " + record);
        }
      });
    } else {
      // Start transfer.
      startTransfer(record);
    }
  }

  @Override
  public void onShareRecord(RecordInfo info) {
    // Validate input parameter.
    if (null == info) {
      Logger2.error(TAG, "payOrder(): null record");
      return;
    }

    if (isViewReady()) {
      // Builds the same JSON as startTransfer but hands it to showSubtitle. A null record never
      // reaches it.
      String requestJson = makeRequestJson(info);
      view.showSubtitle(requestJson);
    }
  }

  /**
   * Acts only in NORMAL mode, where it asks the view to show its empty view; in other modes it
   * only logs the mismatch.
   */
  @Override
  public void onManagementToggle() {
    // Check current mode.
    if (!checkMode(RecordListMode.NORMAL)) {
      return;
    }

    if (isViewReady()) {
      view.showEmptyView();
    }
  }

  /**
   * Likewise limited to NORMAL mode, where it hides the loading indicator.
   */
  @Override
  public void onSelectAll() {
    // Check current mode.
    if (!checkMode(RecordListMode.NORMAL)) {
      return;
    }

    if (isViewReady()) {
      view.hideLoading();
    }
  }

  /**
   * In SEARCH mode only the search view is hidden, and mode stays SEARCH; leaving search and
   * resetting the keyword is onStop's job. In any other mode the list is reloaded.
   */
  @Override
  public void onSearchClosed() {
    if (!isViewReady()) {
      return;
    }

    // If is searching, close search mode.
    if (mode == RecordListMode.SEARCH) {
      view.hideSearchView();
      return;
    }

    // Refresh records.
    onRefresh();
  }

  /**
   * Returns true when it handled the request by leaving a mode: MANAGEMENT goes back to NORMAL
   * through onShareSelected, and SEARCH through onStop. In NORMAL mode, or with no view, it
   * returns false.
   */
  @Override
  public boolean isManagementMode() {
    if (!isViewReady()) {
      return false;
    }

    // Cancel current operation view mode.
    switch (mode) {
      case MANAGEMENT:
        onShareSelected();
        return true;
      case SEARCH:
        onStop();
        return true;
      default:
        return false;
    }
  }

  /**
   * The entry into MANAGEMENT mode, allowed only from NORMAL. The selection is emptied first so
   * nothing carries over from an earlier session, and setEditable receives the freshly reset
   * false.
   */
  @Override
  public void onDeleteSelected() {
    if (!isViewReady()) {
      return;
    }

    // Check current mode.
    if (!checkMode(RecordListMode.NORMAL)) {
      Logger2.error(TAG, "beginManagement(): old mode(" + mode.name()
        + ") isn't " + RecordListMode.NORMAL.name());
      return;
    }

    // Initialize mode parameters.
    mode = RecordListMode.MANAGEMENT;
    allSelected = false;
    selectedRecords.clear();

    // Dismiss dialog.
    view.dismissDialog();

    // Set editable.
    view.setEditable(allSelected);
  }

  /**
   * The exit from MANAGEMENT back to NORMAL, shared by rename, delete and the back path; in any
   * other mode it returns before touching state.
   */
  @Override
  public void onShareSelected() {
    if (!isViewReady()) {
      return;
    }

    // Finish operation view mode.
    if (checkMode(RecordListMode.MANAGEMENT)) {
      view.finishView();
    } else {
      return;
    }

    // Revert record list mode.
    mode = RecordListMode.NORMAL;

    // Clear the selected state.
    allSelected = false;
    selectedRecords.clear();
  }

  /**
   * Toggles select-all in MANAGEMENT mode. Turning it off clears the selection at once. Turning it
   * on loads the full list asynchronously, so setEditable(true) runs before the records arrive,
   * and selectedRecords fills only in onNext.
   */
  @Override
  public void onMoveSelected() {
    if (!isViewReady()) {
      return;
    }

    // Check state.
    if (!checkMode(RecordListMode.MANAGEMENT)) {
      return;
    }

    // Toggle select-all flag.
    allSelected = !allSelected;

    // Switch selected records.
    if (!allSelected) {
      selectedRecords.clear();
    } else if (isModelReady()) {

      // Select all records.
      model.loadRecords().subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ResultObserver<List<RecordInfo>>() {

          @Override
          public void onNext(List<RecordInfo> records) {
            addSelectedRecords(records);
          }

          public void addSelectedRecords(List<RecordInfo> selected) {
            // A null or empty list leaves the selection as it is, while allSelected stays true.
            if (selected == null || selected.isEmpty()) {
              return;
            }

            selectedRecords.addAll(selected);
          }
        });
    }

    // Update select all state.
    view.setEditable(allSelected);
    return;
  }

  /**
   * Deletion waits for the confirmation panel. The selectedRecords set itself is handed to the
   * model, and onShareSelected empties it only after the result arrives.
   */
  @Override
  public void onExport() {
    if (!isViewReady()) {
      return;
    }

    // Check current mode.
    if (!checkMode(RecordListMode.MANAGEMENT)) {
      return;
    }

    // Show confirmation panel.
    view.showPanel(new ConfirmCallback() {

      @Override
      public void onConfirm() {
        // Check model.
        if (!isModelReady()) {
          return;
        }

        // Return to normal mode.
        view.exitManagementMode();

        // Delete selected records.
        model.deleteRecords(selectedRecords).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new BooleanResultObserver() {

            // Result order: onNext shows the search view and returns to NORMAL, then onComplete
            // reloads through onRefresh. On an error only the message is logged, and mode stays
            // MANAGEMENT.
            @Override
            public void onNext(Boolean succeed) {
              onDeleteResult(succeed);
            }

            public void onDeleteResult(Boolean succeed) {
              Logger2.infoWithThread(TAG, "delSelRecords(): "
                + "succeed? " + succeed);
              view.showSearchView();
              onShareSelected();
            }
          });
      }
    });
  }

  /**
   * Requires MANAGEMENT mode and at least one selected record; the view receives a list copy of
   * the selection plus the file sizes summed by calculateTotalSize.
   */
  @Override
  public void onSearchOpened() {
    if (!isModelReady()) {
      return;
    }

    // Check current mode.
    if (!checkMode(RecordListMode.MANAGEMENT)) {
      return;
    }

    // Validate selected records.
    if (null == selectedRecords || selectedRecords.isEmpty()) {
      Logger2.error(TAG, "sendSelRecords(): send with no selection");
      return;
    }

    // Calculate total size.
    long totalSize = calculateTotalSize(selectedRecords);
    // Send selected records.
    if (isViewReady()) {
      view.showRecords2(
        new ArrayList<RecordInfo>(selectedRecords), totalSize);
    }
  }

  /**
   * Renaming from the selection needs exactly one selected record, so the first element of the
   * copied list is that record.
   */
  @Override
  public void onLoadMore() {
    if (!isModelReady()) {
      return;
    }

    // Check current mode.
    if (!checkMode(RecordListMode.MANAGEMENT)) {
      return;
    }

    // Validate selection size.
    if (null == selectedRecords || selectedRecords.size() != 1) {
      Logger2.error(TAG, "renameSelRecord(): send with no selection or size > 0");
      return;
    }

    // Get the first selected record.
    List<RecordInfo> records = new ArrayList<>(selectedRecords);
    RecordInfo info = records.get(0);

    // Rename the record.
    renameRecord(info);
  }

  /**
   * Enters SEARCH from NORMAL; the view is told to refresh before mode switches.
   */
  @Override
  public void onStart() {
    // Check current mode.
    if (!isViewReady() || !checkMode(RecordListMode.NORMAL)) {
      return;
    }

    view.refreshList();
    mode = RecordListMode.SEARCH;
  }

  /**
   * Leaves SEARCH for NORMAL and resets the keyword to "", so a later onRefresh loads the full
   * list instead of repeating the search.
   */
  @Override
  public void onStop() {
    if (!isViewReady()) {
      return;
    }

    // Check current mode.
    if (!checkMode(RecordListMode.SEARCH)) {
      return;
    }

    // Switch to normal mode.
    view.showImportProgress();
    mode = RecordListMode.NORMAL;
    searchKeyword = "";
  }

  /**
   * The keyword is stored before any check, so onRefresh repeats the latest one. An empty keyword
   * shows the full list with moving enabled; a non-empty one disables moving and searches. mode is
   * not changed here.
   */
  @Override
  public void onSearch(final String keyword) {
    searchKeyword = keyword;

    // Empty search keyword, refresh normal records instead.
    if (TextUtils.isEmpty(keyword)) {
      refreshRecords();

      // Enable moving.
      if (isViewReady()) {
        view.setMoveEnabled(true);
      }

      return;
    }

    // Record list model and view is ready.
    if (!isModelReady() || !isViewReady()) {
      return;
    }

    // Update move state.
    view.setMoveEnabled(false);

    // Search records.
    model.searchRecords(keyword).subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new RecordListObserver() {

        @Override
        public void onRecordsLoaded(List<RecordInfo> records) {
          Logger2.infoWithThread(TAG, "searchRecords(" + keyword + ")");
        }
      });
  }

  /**
   * Loads every record; the observer's handleRecords passes them to the view and, outside SEARCH,
   * updates recordCount.
   */
  private void refreshRecords() {
    // Check model.
    if (!isModelReady()) {
      return;
    }

    // Load records.
    model.loadRecords().subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new RecordListObserver() {

        @Override
        public void onRecordsLoaded(List<RecordInfo> records) {
          Logger2.infoWithThread(TAG, "refreshRecords()");
        }
      });
  }

  final boolean isModelReady() {
    return checkNotNull(model, "Null model");
  }

  private boolean isViewReady() {
    return checkNotNull(view, "Null view");
  }

  /**
   * Logs the message only when obj is null and returns whether it was non-null, so every readiness
   * check doubles as a log line.
   */
  private static boolean checkNotNull(Object obj, String message) {
    // Print message.
    if (obj == null) {
      Logger2.error(TAG, message);
    }

    return obj != null;
  }

  /**
   * A null record produces a long toast. A record whose file name is empty, or whose file is
   * missing, raises a notice instead of playing.
   */
  private void playRecord(RecordInfo info) {
    if (!isViewReady()) {
      return;
    }

    // Check record info.
    if (info == null) {
      Logger2.error(TAG, "checkToPlayRecord(): null record");
      view.showRange(R.string.history_list_file_empty,
        Toast.LENGTH_LONG);
      return;
    }

    // Check if record file is available.
    String fileName = info.getFileName();
    if (TextUtils.isEmpty(fileName)
      || !(new File(fileName).exists())) {
      // Clear corrupted record.
      Logger2.infoWithThread(TAG, "checkToPlayRecord(" + info + "): "
        + "file is corrupted, delete record");
      view.showNotice(new ConfirmCallback2() {

        @Override
        public void onConfirm() {
          // Do nothing.
        }

        // The corrupted record is deleted from the cancel button, while confirm does nothing.
        // Success shows a toast and, through BooleanResultObserver, reloads the list; an error
        // shows the failure toast.
        @Override
        public void onCancel() {
          if (!isModelReady()) {
            view.showRange(R.string.file_delete_fail,
              Toast.LENGTH_SHORT);
            return;
          }
          model.deleteRecord(info).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BooleanResultObserver() {

              @Override
              public void onNext(Boolean succeed) {
                onDeleteResult(succeed);
              }

              public void onDeleteResult(Boolean succeed) {
                Logger2.infoWithThread(TAG, "Delete corrupted record(" + info + "): "
                  + "succeed? " + succeed);
                view.showRange(R.string.file_delete_success,
                  Toast.LENGTH_SHORT);
              }

              @Override
              public void onError(Throwable e) {
                super.onError(e);
                view.showRange(R.string.file_delete_fail,
                  Toast.LENGTH_SHORT);
              }
            });
        }
      });
      return;
    }

    // Do play record.
    doPlayRecord(info);
  }

  /**
   * Sets the record's status to "2" when it holds any other status, then plays it without waiting
   * for that update.
   */
  private void doPlayRecord(RecordInfo info) {
    // Validate input parameter.
    if (null == info) {
      Logger2.error(TAG, "doPlayRecord(): null record");
      return;
    }

    String status = info.getStatus();
    if (!"2".equals(status) && isModelReady()) {
      // Update unread state.
      Logger2.error(TAG, "doPlayRecord(" + info + "): update unread state");
      // Only observeOn is set, so the model call is subscribed on the calling thread and its
      // result is delivered on the io scheduler; the callback only logs.
      model.updateStatus(info, "2")
        .observeOn(Schedulers.io())
        .subscribe(new ResultObserver<Boolean>() {

          @Override
          public void onNext(Boolean isSucceed) {
            onUpdateResult(isSucceed);
          }

          public void onUpdateResult(Boolean isSucceed) {
            Logger2.infoWithThread(TAG, "Update unread state, succeed? " + isSucceed);
          }
        });
    }

    // Play record.
    if (isViewReady()) {
      view.enterMode(info, mode);
    }
  }

  private void startTransfer(RecordInfo info) {
    // Validate input parameter.
    if (null == info) {
      Logger2.error(TAG, "startTransfer(): null record");
      return;
    }

    // Make request json and start transfer.
    if (isViewReady()) {
      String requestJson = makeRequestJson(info);
      view.showMessage(requestJson);

    }
  }

  /**
   * Returns "" for null, otherwise the Gson JSON of a RecordRequest. realOrderId has no
   * SerializedName, so Gson writes it under its field name.
   */
  private String makeRequestJson(RecordInfo info) {
    // Validate input.
    if (null == info) {
      Logger2.error(TAG, "makeRequestJson(): null record");
      return "";
    }

    // Make request json body.
    final GsonBuilder gsonWrapper = new GsonBuilder();
    RecordRequest request = new RecordRequest(info);
    String retJsonInfo = gsonWrapper.create().toJson(request, RecordRequest.class);
    Logger2.infoWithThread(TAG, "makeRequestJson(): gson give " + retJsonInfo);

    return retJsonInfo;
  }

  /**
   * Returns whether mode matches and logs an error line whenever it does not, so the guard calls
   * leave a trail of mode mismatches.
   */
  private boolean checkMode(RecordListMode expectedMode) {
    // It's not same mode, give hint.
    if (mode != expectedMode) {
      Logger2.error(TAG, "Current list mode(" + mode.name() + ") isn't " + expectedMode.name());
    }

    return mode == expectedMode;
  }

  /**
   * Recomputes the three toolbar states from the selection size. With recordCount 5, one selected
   * record gives select-all off, delete on and share on; five give select-all on, delete on and
   * share off. With recordCount 0 and nothing selected, select-all turns on because 0 equals 0.
   */
  private void updateSelectionState() {
    if (!isModelReady() || !isViewReady()
      || !checkMode(RecordListMode.MANAGEMENT)) {
      return;
    }

    // Update select all state.
    allSelected = selectedRecords.size() == recordCount;
    view.setSelectAllEnabled(allSelected);

    // Update delete state.
    boolean isDeleteEnabled = !selectedRecords.isEmpty();
    view.setDeleteEnabled(isDeleteEnabled);

    // Update send state.
    boolean isSendEnabled = selectedRecords.size() == 1;
    view.setShareEnabled(isSendEnabled);
  }

  /**
   * Sums FileUtils.getFileSize over each record's path and skips records without one; null or
   * empty input gives 0.
   */
  private long calculateTotalSize(Collection<RecordInfo> records) {
    // Validate selected records.
    if (null == records || records.isEmpty()) {
      return 0;
    }

    // Calculate total size.
    long totalSize = 0;
    for (RecordInfo recordInfo : records) {
      String path = recordInfo.getFileName();
      if (path == null) {
        continue;
      }

      long size = FileUtils.getFileSize(path);
      totalSize += size;
    }

    return totalSize;
  }

  /**
   * Builds one year-and-month label per record, in list order, with the shared dateFormat; a null
   * list gives an empty result.
   */
  private List<String> formatRecordDates(List<RecordInfo> records) {
    List<String> dates = new ArrayList<>();

    if (records != null) {
      for (RecordInfo recordInfo : records) {
        String onlyYearMonth;
        long recordTime = recordInfo.getDate();
        onlyYearMonth = dateFormat.format(new Date(recordTime));

        // Push fixed object to dates.
        if (!TextUtils.isEmpty(onlyYearMonth)) {
          // A label in the first epoch month marks a timestamp stored in seconds. For example,
          // 1,600,000,000 read as milliseconds is about 18.5 days after the epoch, so it is scaled
          // by 1000 and formatted again.
          if (onlyYearMonth.equalsIgnoreCase("1970年1月")) {
            onlyYearMonth = dateFormat.format(new Date(recordTime * 1000));
          }
          dates.add(onlyYearMonth);
        }
      }
    }

    return dates;
  }

  /**
   * Base observer for every model call. onSubscribe is final, so no subclass can skip registering
   * with compositeDisposable; errors are only logged, and completion does nothing.
   */
  abstract class ResultObserver<T> implements Observer<T> {

    @Override
    public final void onSubscribe(Disposable d) {
      compositeDisposable.add(d);
    }

    @Override
    public void onError(Throwable e) {
      Logger2.error(TAG, e.getMessage());
    }

    @Override
    public void onComplete() {
    }
  }

  /**
   * Adds a final onComplete that calls onRefresh, so rename and delete results reload the list
   * after success. An error ends the stream through onError and skips the reload.
   */
  abstract class BooleanResultObserver extends ResultObserver<Boolean> {

    @Override
    public final void onComplete() {
      onRefresh();
    }
  }

  /**
   * Raw-typed, so onNext receives Object and casts it to a record list without a type check.
   */
  abstract class RecordListObserver extends ResultObserver {

    @Override
    public void onNext(Object records) {
      handleRecords((List<RecordInfo>) records);
    }

    public abstract void onRecordsLoaded(List<RecordInfo> records);

    /**
     * The subclass hook runs before the view check, so it logs even without a view. recordCount is
     * updated outside SEARCH so select-all compares against the full list. Only NORMAL mode also
     * sets the refreshing state from whether the list is non-empty and calls finishView.
     */
    public final void handleRecords(List<RecordInfo> records) {
      // Validate record info list.
      if (records == null) {
        Logger2.error(TAG, "Refresh observer: null record info list");
        return;
      }

      // Notify subclasses.
      onRecordsLoaded(records);

      if (!isViewReady()) {
        return;
      }

      // Display records.
      view.showSearchResults(records, formatRecordDates(records));

      // Update list state.
      if (!checkMode(RecordListMode.SEARCH)) {
        recordCount = records.size();

        if (checkMode(RecordListMode.NORMAL)) {
          view.setRefreshing(!records.isEmpty());
          view.finishView();
        }
      }
    }
  }
}
