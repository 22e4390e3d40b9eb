/*
 * Supplies a record's recognized text as reactive streams, one sentence by index, plus count,
 * position and reset.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.Flowable;
import com.iflytek.recinbox.sdk.operation.Sentence;

public interface TranscriptSource {
  Observable<RecognizeTextInfo> getSentences();

  long getPosition();

  Observable<String> getTexts();

  int getCount();

  Flowable<Sentence> getSentence(int index);

  void reset();
}
