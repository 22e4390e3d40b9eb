/*
 * Serves a recording's transcript from local storage through the TranscriptSource interface.
 * getSentences wraps OrderResultHelper.getLocalContent in an Observable that, on each
 * subscription, emits one RecognizeTextInfo tagged "local" and completes. It also stores the
 * result type found in resultState, which getCount reports. getSentence flattens that emission and
 * picks one sentence by index, and getTexts reads the order type from the record's database row.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.Flowable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Function;
import org.reactivestreams.Publisher;
import android.content.Context;

import com.iflytek.recinbox.bl.db.entities.Order;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.sdk.operation.OrderResult;
import com.iflytek.recinbox.sdk.operation.Sentence;

import io.reactivex.BackpressureStrategy;

import java.util.List;
import java.util.NoSuchElementException;

public class RecognizeTextLocalDataSource implements TranscriptSource {

    private static String TAG = "beb";
    // 结果类型
    private int resultState = -1;

    private OrderResultHelper localSource;
    private RecordInfo recordInfo;

    private RecordInfoAdapter recordDb;

    /**
     * Rejects a null record immediately. The helper and the database adapter stay bound to this
     * record and context for the object's lifetime.
     */
    public RecognizeTextLocalDataSource(Context context, RecordInfo recordInfo) {
        if (recordInfo == null) {
            throw new IllegalArgumentException(
                    "RecognizeTextLocalDataSource(" + context + ", null): Null record info");
        }
        this.recordInfo = recordInfo;
        this.localSource = new OrderResultHelper(context, recordInfo);
        this.recordDb = RecordInfoAdapter.getInstance(context);
    }

    @Override
    public void reset() {
        // no-op
    }

    /**
     * A negative index fails at once with NoSuchElementException. Otherwise each subscription
     * re-reads local storage and emits the sentence at that index. An index at or past the end
     * completes without emitting, because elementAt without a default yields an empty Maybe.
     */
    @Override
    public Flowable<Sentence> getSentence(int index) {
        if (index < 0) {
            return Flowable.error(new NoSuchElementException());
        }

        return getSentences().toFlowable(BackpressureStrategy.BUFFER)
                .map(new Function<RecognizeTextInfo, List<Sentence>>() {
                    @Override
                    public List<Sentence> apply(RecognizeTextInfo ti) throws Exception {
                        return ti.getSentences();
                    }
                })
                .flatMap(new Function<List<Sentence>, Publisher<Sentence>>() {
                    @Override
                    public Publisher<Sentence> apply(List<Sentence> data) throws Exception {
                        return Flowable.fromIterable(data);
                    }
                })
                .elementAt(index).toFlowable();
    }

    /**
     * Returns the record's stored duration, not a live playback position.
     */
    @Override
    public long getPosition() {
        if (recordInfo == null) {
            AppLogger.error(TAG, "getDuration(): Null record info");
            return 0;
        }
        return recordInfo.getDuration();
    }

    @Override
    public Observable<RecognizeTextInfo> getSentences() {
        return Observable.create(new ObservableOnSubscribe<RecognizeTextInfo>() {
            @Override
            public void subscribe(ObservableEmitter<RecognizeTextInfo> emitter) throws Exception {
                AppLogger.infoWithThread(TAG, "从数据库读取结果");

                RecognizeTextInfo resultInfo = new RecognizeTextInfo();
                resultInfo.setFrom("local");

                // Without content or a sentence list, an info with an empty list is still emitted,
                // so subscribers always get exactly one value, and resultState returns to -1.
                OrderResult model = localSource.getLocalContent();
                if (model == null || model.getOriginalresult() == null) {
                    resultState = -1;
                } else {
                    resultState = localSource.getResultType();
                    resultInfo.setSentences(model.getOriginalresult());
                }

                emitter.onNext(resultInfo);
                emitter.onComplete();
            }
        });
    }

    @Override
    public int getCount() {
        return resultState;
    }

    /**
     * The record is looked up again by file id on each subscription. A record without an order
     * yields an empty string. If the lookup finds no row, the exception thrown inside subscribe
     * reaches the subscriber as an error.
     */
    @Override
    public Observable<String> getTexts() {
        if (recordInfo == null) {
            AppLogger.error(TAG, "getOrderType(): Null record info");
            return Observable.just("");
        }

        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                RecordInfo info = recordDb.findByFileId(recordInfo.getFileId());
                Order order = info.getOrder();
                String orderType = "";
                if (order != null){
                    orderType = order.getOrderType();
                }
                emitter.onNext(orderType);
                emitter.onComplete();
            }
        });
    }
}
