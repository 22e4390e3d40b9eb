package unnamed;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.iflytek.recinbox.R;

/**
 * The scrolling transcript area of the order result screen: the text, a tip line in its place
 * (waiting, no network, empty) and a transfer button. A tap on the text gives the character
 * offset tapped, a tap on a clickable span runs the span, scrolling gives the scroll position.
 */
public class ScrollContentView {

    public interface ScrollContentListener {
        void onScrollAction(int now);

        /**
         * @param pos character offset in the text
         */
        void onTextClick(int pos);

        void onTransferClick();
    }

    private final View rootView;
    private final TextView contentText;
    private final TextView tipsText;
    private final View transferButton;
    private final ScrollContentListener listener;
    private int resultSource = -1;

    public ScrollContentView(View root, ScrollContentListener listener) {
        this.rootView = root;
        this.listener = listener;
        contentText = (TextView) root.findViewById(R.id.txt_msc_result);
        tipsText = (TextView) root.findViewById(R.id.scroll_content_tips);
        transferButton = root.findViewById(R.id.scroll_content_transfer);
        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ScrollContentView.this.listener != null) {
                    ScrollContentView.this.listener.onTransferClick();
                }
            }
        });
        contentText.setOnTouchListener(new TextTapListener(ViewConfiguration.get(root.getContext()).getScaledTouchSlop()));
        root.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (ScrollContentView.this.listener != null) {
                    ScrollContentView.this.listener.onScrollAction(rootView.getScrollY());
                }
            }
        });
    }

    /**
     * 0: a one-minute (machine) result, which keeps the transfer button under the text; any
     * other source is a full result.
     */
    public void setResultSource(int source) {
        this.resultSource = source;
        if (contentText.getVisibility() == View.VISIBLE) {
            transferButton.setVisibility(source == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the text; null keeps the text shown.
     */
    public void setContent(CharSequence content) {
        if (content == null) {
            return;
        }
        contentText.setText(content);
        contentText.setVisibility(View.VISIBLE);
        tipsText.setVisibility(View.GONE);
        transferButton.setVisibility(resultSource == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * A tip in place of the text (waiting for the result, no network).
     */
    public void showTips(String tips) {
        tipsText.setText(tips);
        tipsText.setVisibility(View.VISIBLE);
        contentText.setVisibility(View.GONE);
        transferButton.setVisibility(View.GONE);
    }

    /**
     * No text to show: the message and the transfer button.
     */
    public void showEmpty(String message) {
        tipsText.setText(message);
        tipsText.setVisibility(View.VISIBLE);
        contentText.setVisibility(View.GONE);
        transferButton.setVisibility(View.VISIBLE);
    }

    /**
     * A touch that ends within the touch slop of where it began is a tap on the character under
     * it.
     */
    private class TextTapListener implements View.OnTouchListener {
        private final int slop;
        private float downX;
        private float downY;

        TextTapListener(int slop) {
            this.slop = slop;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                        onTap((int) event.getX(), (int) event.getY());
                    }
                    return true;
                default:
                    return true;
            }
        }

        private void onTap(int x, int y) {
            Layout layout = contentText.getLayout();
            if (layout == null) {
                return;
            }
            int line = layout.getLineForVertical(y - contentText.getTotalPaddingTop() + contentText.getScrollY());
            int offset = layout.getOffsetForHorizontal(line, x - contentText.getTotalPaddingLeft() + contentText.getScrollX());
            CharSequence text = contentText.getText();
            if (text instanceof Spanned) {
                ClickableSpan[] spans = ((Spanned) text).getSpans(offset, offset, ClickableSpan.class);
                if (spans.length > 0) {
                    spans[0].onClick(contentText);
                    return;
                }
            }
            if (listener != null) {
                listener.onTextClick(offset);
            }
        }
    }
}
