package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.sdk.operation.OrderResult;
import com.iflytek.recinbox.sdk.operation.Sentence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sentences of the record on the play screen: their recognised text (loaded through
 * OrderResultHelper) and the text the user edited, by sentence index. The play screen publishes
 * it (PlayRecordActivity.getCurrentHelper) so the edit screen works on the same sentences.
 */
public class RecordHelper implements ControlListener.TextChangeListener {
    private final RecordInfo recordInfo;
    private final OrderResultHelper resultHelper;
    private final List<Sentence> sentences = new ArrayList<>();
    private final Map<Integer, String> editedTexts = new HashMap<>();

    public RecordHelper(Context context, RecordInfo recordInfo) {
        this.recordInfo = recordInfo;
        this.resultHelper = new OrderResultHelper(context, recordInfo);
        OrderResult result = resultHelper.getLocalContent();
        if (result != null && result.getOriginalresult() != null) {
            sentences.addAll(result.getOriginalresult());
        }
    }

    public RecordInfo getRecordInfo() {
        return recordInfo;
    }

    public OrderResultHelper getResultHelper() {
        return resultHelper;
    }

    public synchronized List<Sentence> getSentences() {
        return new ArrayList<>(sentences);
    }

    @Override
    public synchronized String getOriginalText(int index) {
        return index >= 0 && index < sentences.size() ? sentences.get(index).getText() : null;
    }

    @Override
    public synchronized String getEditedText(int index) {
        return editedTexts.get(index);
    }

    public synchronized void saveEditedText(String text, int index) {
        editedTexts.put(index, text);
    }

    /** The text in the given colour, as an unedited sentence is shown in the editor. */
    public SpannableString createDisabledText(String text, int color) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
