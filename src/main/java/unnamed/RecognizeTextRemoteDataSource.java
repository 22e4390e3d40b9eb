/*
 * Fetches a recording's transcript from the server and stores it locally when it is newer than the
 * saved copy. getSentences reads the last saved timestamp, requests the text through
 * RecognizeTextReqHelper, and maps the response into a RecognizeTextInfo tagged "remote".
 * Sentences are filled only when all of these hold: the code is "000000", the timestamp differs
 * from the saved one, the content parses into a non-empty list, and OrderResultHelper saves it. On
 * that path the new timestamp is written and resultState becomes 1, which getCount reports.
 * getPosition and getTexts return fixed values.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import org.reactivestreams.Publisher;
import android.content.Context;
import android.text.TextUtils;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.sdk.operation.OrderResult;
import com.iflytek.recinbox.sdk.operation.RecognizeTextReqHelper;
import com.iflytek.recinbox.sdk.operation.Sentence;

import io.reactivex.BackpressureStrategy;

import java.util.List;
import java.util.NoSuchElementException;

public class RecognizeTextRemoteDataSource implements TranscriptSource {

    private RecordInfo recordInfo;

    private Context context;
    private RecordInfoAdapter recordDb;
    private OrderResultHelper localSource;

    // 结果类型
    private int resultState = -1;

    /**
     * Rejects a null record up front. The context is kept because every fetch passes it to the
     * request helper.
     */
    public RecognizeTextRemoteDataSource(Context context, RecordInfo recordInfo) {
        if (recordInfo == null) {
            throw new IllegalArgumentException(
                    "RecognizeTextLocalDataSource(" + context + ", null): Null record info");
        }
        this.recordInfo = recordInfo;
        this.context = context;
        this.localSource = new OrderResultHelper(this.context, recordInfo);
        recordDb = RecordInfoAdapter.getInstance(context);
    }

    @Override
    public void reset() {
        // no-op
    }

    /**
     * Each subscription goes through getSentences and so starts a new request. A negative index
     * errors at once, and an index past the end completes empty.
     */
    @Override
    public Flowable<Sentence> getSentence(final int index) {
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
     * Always 0 for this source; the repository takes its position from its local source instead.
     */
    @Override
    public long getPosition() {
        return 0;
    }

    /**
     * The old timestamp is read when getSentences is called, not when the returned Observable is
     * subscribed. A stored timestamp written in between is therefore not seen by that Observable.
     */
    @Override
    public Observable<RecognizeTextInfo> getSentences() {
        AppLogger.infoWithThread("RecognizeTextRemoteDataSource", "start get sentence from remote");
        //获取上一次的timeStamp
        final String oldTimestamp = recordDb.getModifyTimeText(recordInfo.getFileId());
        final RecognizeTextReqHelper reqHelper = new RecognizeTextReqHelper();
        return reqHelper.getRecognizeText(context, recordInfo, oldTimestamp).map(new Function<OperationResult, RecognizeTextInfo>() {
            @Override
            public RecognizeTextInfo apply(OperationResult dto) throws Exception {
                AppLogger.infoWithThread("RecognizeTextRemoteDataSource", "map GetBuubleInfo -> RecognizeTextInfo");
                RecognizeTextInfo retInfo = new RecognizeTextInfo();
                retInfo.setFrom("remote");
                retInfo.setRetCode(dto.getUserId());

                retInfo.setDesc(dto.getSid());

                // Only a "000000" code with a non-empty timestamp that differs from the stored
                // one, ignoring case, leads to parsing. Otherwise the info goes out with its empty
                // sentence list; for example, an unchanged timestamp returns no sentences and
                // leaves resultState as it was.
                if ("000000".equals(dto.getUserId())) {
                    String timeStamp = dto.getResultCode();
                    AppLogger.infoWithThread("RecognizeTextRemoteDataSource", "timestamp: " + timeStamp + ", oldTimestamp:" + oldTimestamp);
                    if (!TextUtils.isEmpty(timeStamp) && !timeStamp.equalsIgnoreCase(oldTimestamp)) {
                        //取出转写结果
                        String content = dto.getPhone();
                        AppLogger.infoWithThread("RecognizeTextRemoteDataSource", "content:" + content);

                        // The content is parsed before it is saved, so content that gives no
                        // sentences is never written. If the save fails, the timestamp and the
                        // sentence list stay untouched, and a later fetch with the same timestamp
                        // tries again.
                        final OrderResult orderResult = localSource.parseSttResult(content);
                        if (orderResult != null) {
                            List<Sentence> sentences = orderResult.getOriginalresult();
                            if (null != sentences && !sentences.isEmpty()) {
                                //存储本地数据库
                                if (localSource.saveNewOrderResult(content)) {
                                    //更新modifytime
                                    recordDb.setModifyTime(recordInfo.getFileId(), Long.parseLong(timeStamp));
                                    // This is the only value the source ever assigns; until a
                                    // newer result has been saved, getCount returns -1.
                                    resultState = 1;

                                    retInfo.setSentences(sentences);
                                }

                            }
                        }
                    }
                }
                return retInfo;
            }
        });
    }

    @Override
    public int getCount() {
        return resultState;
    }

    /**
     * Always emits an empty string; the repository reads the order type from its local source.
     */
    @Override
    public Observable<String> getTexts() {
        return Observable.just("");
    }
}
