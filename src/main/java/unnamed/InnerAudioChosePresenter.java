/*
 * Presenter for picking an audio file to import, either from the device media library or from a
 * given Uri. loadImportList queries MediaStore on an io thread and drops rows with missing paths,
 * invalid files, or non-positive size or duration. It validates each remaining item, collects the
 * items on the main thread into importedItems, and then hands the whole list to the view.
 * onItemClick validates the chosen item again and shows either the item or an error; importFromUri
 * does the same through AudioImportHelper. Every subscription goes into one CompositeDisposable,
 * which onDestroy disposes.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.iflytek.recinbox.bl.imported.ImportConstant;
import com.iflytek.recinbox.bl.imported.ImportedData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

/**
 * 本地导入音频
 */
public class InnerAudioChosePresenter implements ImportContract.ImportPresenter2 {

    private final String TAG = "InnerAudioChosePresenter";

    private ImportContract.ImportView view;
    /**
     * Filled on the main thread by loadImportList; onItemClick indexes into it by list position.
     */
    private List<ImportedData> importedItems;
    /**
     * 管理此界面订阅的异步事件
     */
    private CompositeDisposable subscriptions;

    /**
     * A null view throws at once; otherwise the presenter hands itself to the view through
     * onResult.
     */
    public InnerAudioChosePresenter(ImportContract.ImportView view) {
        if (view == null) {
            throw new NullPointerException("init InnerAudioChosePresenter view = null");
        }
        this.view = view;
        this.view.onResult(this);
        subscriptions = new CompositeDisposable();
    }

    @Override
    public void onViewAttached() {
    }

    /**
     * 读取手机媒体库中的音频列表
     */
    @Override
    public void loadImportList(final Context context) {
        // Each load starts a fresh list, and the view receives it only when the stream completes
        // or fails.
        importedItems = new ArrayList<>();
        view.onImportStarted();

        // 异步读取媒体库中的所有音频信息
        Observable.create(new ObservableOnSubscribe<ImportedData>() {
            @Override
            public void subscribe(ObservableEmitter<ImportedData> emitter) throws Exception {
                ContentResolver resolver = context.getContentResolver();
                if (resolver != null) {
                    String[] projection = {MediaStore.Files.FileColumns.DATA, //文件路径，绝对地址
                            MediaStore.Audio.Media.DURATION,
                            MediaStore.Audio.Media.SIZE,
                            MediaStore.Audio.Media.DATE_MODIFIED};

                    Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                    if (cursor != null) {
                        int pathCol = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                        int durationCol = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                        int sizeCol = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
                        int dateCol = cursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED);

                        while (cursor.moveToNext()) {
                            ImportedData data = new ImportedData(cursor.getString(pathCol), cursor.getLong(durationCol),
                                    cursor.getLong(sizeCol), cursor.getLong(dateCol));
                            // Rows without a path are not emitted, but every row, kept or not, is
                            // logged.
                            if (!TextUtils.isEmpty(data.getFileName())) {
                                data.setFileUri(Uri.fromFile(new File(data.getFileName())));
                                data.setSuffix("." + FileUtils.getFileExtension(data.getFileName()));
                                emitter.onNext(data);
                            }
                            AppLogger.infoWithThread(TAG, "getData:" + data);
                        }
                        // The cursor is closed after the last row and before onComplete.
                        cursor.close();
                    }
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .filter(new Predicate<ImportedData>() {
                    // 判断是否为异常数据
                    @Override
                    public boolean test(ImportedData data) throws Exception {
                        // Keeps an item only if it has a path, FileUtils does not flag it as
                        // invalid, and both size and duration are positive. A zero-length or
                        // zero-duration file is dropped.
                        return !(TextUtils.isEmpty(data.getFileName())
                                || FileUtils.isInvalidFile(data.getFileName())
                                || data.getSize() <= 0
                                || data.getDuration() <= 0);
                    }
                })
                .map(new Function<ImportedData, ImportedData>() {
                    @Override
                    public ImportedData apply(ImportedData data) throws Exception {
                        // Validation runs on the io thread, before observeOn switches to the main
                        // thread.
                        return AudioImportHelper.validateImportedData(data);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ImportedData>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the disposable lets onDestroy cancel the query and stop any
                        // further view calls.
                        subscriptions.add(d);
                    }

                    @Override
                    public void onNext(ImportedData importedData) {
                        addItem(importedData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the view still gets whatever items arrived before the failure,
                        // which may be an empty list.
                        AppLogger.logError(TAG, "error when get data from media database", e);
                        // 错误也执行此操作
                        view.showImportedList(importedItems);
                    }

                    @Override
                    public void onComplete() {
                        AppLogger.infoWithThread(TAG, "onComplete");
                        // 完成执行此操作
                        view.showImportedList(importedItems);
                    }

                    private void addItem(ImportedData item) {
                        importedItems.add(item);
                    }
                });

    }

    /**
     * 点击列表中的音频时调用
     */
    @Override
    public void onItemClick(int position) {
        // Positions outside importedItems are ignored.
        if (position >= 0 && position < importedItems.size()) {
            ImportedData data = importedItems.get(position);
            // The item is validated again at click time. The result decides between showing the
            // audio and showing its error cause with the suffix.
            data = AudioImportHelper.validateImportedData(data);
            if (data.isValid()) {
                view.showImportedAudio(data);
            } else { // 仅对不支持的格式做提示
                view.showImportError(data.getErrorCause(), data.getSuffix());
            }
        }
    }


    /**
     * 根据Uri导入音频
     */
    @Override
    public void importFromUri(Context context, Uri uri) {
        // A missing uri or context is reported as a not-exist error with no suffix, and no work is
        // started.
        if (uri == null || context == null) {
            view.showImportError(ImportConstant.ErrorCause.ERROR_FILE_NOT_EXIST, null);
            return;
        }
        AppLogger.infoWithThread(TAG, "getAudioResult uri=" + uri);
        Disposable disposable = AudioImportHelper.loadImportedData(context, uri)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ImportedData>() {
                    @Override
                    public void accept(ImportedData data) throws Exception {
                        AppLogger.error(TAG, "getAudioResult data = " + data.toString());
                        if (data.isValid()) {
                            view.showImportedAudio(data);
                        } else {
                            view.showImportError(data.getErrorCause(), data.getSuffix());
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Failures here are logged and reported to the view as a missing file.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        AppLogger.error(TAG, "getAudioResult detect audio error", throwable);
                        view.showImportError(ImportConstant.ErrorCause.ERROR_FILE_NOT_EXIST, null);
                    }
                });
        // Kept so that onDestroy can cancel a pending import.
        subscriptions.add(disposable);
    }

    @Override
    public void onDestroy() {
        // After dispose, CompositeDisposable disposes anything added later, so loads started after
        // onDestroy are cancelled at once.
        subscriptions.dispose();
    }

}
