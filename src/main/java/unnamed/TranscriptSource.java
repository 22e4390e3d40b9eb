package unnamed;

import com.iflytek.recinbox.sdk.operation.Sentence;

/**
 * Provides recognized sentences, texts and single sentences by index, along with a count and a
 * position.
 */
public interface TranscriptSource {
  brt<RecognizeTextInfo> getSentences();

  long getPosition();

  brt<String> getTexts();

  int getCount();

  brj<Sentence> getSentence(int index);

  void reset();
}
