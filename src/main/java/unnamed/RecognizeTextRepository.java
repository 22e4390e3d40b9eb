/*
 * Combines a local and a remote TranscriptSource behind one TranscriptSource and keeps the latest
 * transcript that has sentences in memory. While nothing is cached, or after reset marks the cache
 * dirty, getSentences concatenates the local Observable and then the remote one. Every emission
 * with sentences replaces cachedInfo and clears the dirty flag. Once cached, getSentences emits
 * the cached info alone without touching either source, and position and order type always come
 * from the local source.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;
import org.reactivestreams.Publisher;
import com.iflytek.recinbox.sdk.operation.Sentence;

import io.reactivex.BackpressureStrategy;

import java.util.List;
import java.util.NoSuchElementException;

public class RecognizeTextRepository implements TranscriptSource {

    private static String TAG = "bed";

    private TranscriptSource remoteSource;
    private TranscriptSource localSource;

    /**
     * Set only by reset and cleared when an emission with sentences is cached. The stale
     * cachedInfo stays in place until then.
     */
    private boolean cacheDirty = false;
    private RecognizeTextInfo cachedInfo;

    // 结果类型
    private int resultState = -1;

    /**
     * Both sources must be non-null; if either is missing, the constructor throws.
     */
    public RecognizeTextRepository(TranscriptSource remote, TranscriptSource local) {
        this.remoteSource = remote;
        this.localSource = local;
        if (localSource == null || remoteSource == null) {
            throw new IllegalArgumentException(
                    "RecognizeTextRepository: At least, local data source mustn't be null"
            );
        }
    }

    @Override
    public void reset() {
        // 将转写内存缓存状态设置为 dirty, 触发从数据源重新读取数据的标志
        cacheDirty = true;
    }

    /**
     * Goes through getSentences, so it reads the cache when that is valid. The index counts across
     * the sentences of every emission. For example, on a cold cache with 3 local and 2 remote
     * sentences, index 4 is the second remote sentence.
     */
    @Override
    public Flowable<Sentence> getSentence(final int index) {
        AppLogger.infoWithThread(TAG, "getSentence in index: " + index);
        if (index < 0) {
            return Flowable.error(new NoSuchElementException());
        }
        return getSentences().toFlowable(BackpressureStrategy.BUFFER)
                .flatMap(new Function<RecognizeTextInfo, Publisher<Sentence>>() {
                    @Override
                    public Publisher<Sentence> apply(RecognizeTextInfo data) throws Exception {
                        return Flowable.fromIterable(data.getSentences());
                    }
                })
                .elementAt(index).toFlowable();
    }

    @Override
    public long getPosition() {
        return localSource.getPosition();
    }

    @Override
    public Observable<RecognizeTextInfo> getSentences() {
        // Both Observables are built here, so the remote source reads its stored timestamp at this
        // point. concat subscribes to the remote Observable only after the local one completes, so
        // the local result always comes first.
        if (cachedInfo == null || cacheDirty) {
            Observable<RecognizeTextInfo> localObs = localSource.getSentences();
            Observable<RecognizeTextInfo> remoteObs = remoteSource.getSentences();
            AppLogger.infoWithThread(TAG, "startConcat");
            return Observable.concat(localObs, remoteObs).doOnNext(new Consumer<RecognizeTextInfo>() {
                @Override
                public void accept(RecognizeTextInfo info) throws Exception {
                    AppLogger.infoWithThread(TAG, "doOnNext:" + info.toString());
                    if (!isSentenceListEmpty(info.getSentences())) {
                        AppLogger.infoWithThread(TAG, "更新转写结果内存缓存");
                        cachedInfo = info;
                        cacheDirty = false;
                        // resultState follows the local source only. A remote emission leaves it
                        // unchanged, and so does an empty local emission, which keeps the previous
                        // value.
                        if ("local".equals(cachedInfo.getFrom())) {
                            resultState = localSource.getCount();
                        }
                    }
                }
            });
        } else {
            AppLogger.infoWithThread(TAG, "getSentence from cache");
            return Observable.just(cachedInfo);
        }
    }

    @Override
    public int getCount() {
        return resultState;
    }

    @Override
    public Observable<String> getTexts() {
        // Delegates the order type lookup to the local source.
        if (localSource == null) {
            AppLogger.error(TAG, "getResultType(): Null local data source");
            return Observable.just("");
        }
        return localSource.getTexts();
    }

    private boolean isSentenceListEmpty(List data) {
        return (data == null || data.isEmpty());
    }
}
