package unnamed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable word in the transcript text; a click is passed to its listener. The colour is set
 * by the caller's own span, so no underline or link colour is drawn here.
 */
public class ClickableResultSpan extends ClickableSpan {

    public interface SpanClickListener {
        void onSpanClick();
    }

    private SpanClickListener listener;

    public void setListener(SpanClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onSpanClick();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
