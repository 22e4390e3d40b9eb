/*
 * Declares the two sides of a screen that shows key spans, a keynote, a text-arrange result and
 * manual-transfer state. The presenter takes user actions such as keynote and text-arrange clicks,
 * answers from the close dialogs and guide dismissals. The view draws the matching loading,
 * result, guide, dialog, hot-dot and star updates. showKeySpans is the only view method that
 * returns a value.
 */
package unnamed;

import java.util.List;

public class ControlContract {

  public static interface ControlView extends TextResultListener {
    boolean showKeySpans(List<TextSegmenter.Segment> segmentList);

    void showTitleView(int visible);

    void updateKeynoteHotDot(boolean remove);

    void updateKeynoteStar(boolean full);

    void updateTextArrangeHotDot(boolean remove);

    void updateTextArrangeBook(boolean full);

    void removeKeySpans();

    void showKeySpanLoading();

    void showCloseKeySpanDialog();

    void showKeySpanGuide(boolean isShow);

    void showKeySpanNotFound();

    void dismissLoadingDialog();

    void removeTextArrange();

    void showCloseTextArrangeDialog();

    void showTextArrangeLoading();

    void showTextArrange(boolean showToast);

    void updateManualTransfer(boolean id);

    void showMachineResultTips(boolean visible);
  }

  public static interface ControlPresenter extends BasePresenter {
    void onTextLoaded();

    void resetState();

    void destroy();

    void onKeynoteClick();

    void onCloseKeySpanResult(boolean close);

    void loadKeySpans();

    void onKeySpanCallBack();

    void dismissKeySpanGuide();

    void dismissTextArrangeGuide();

    void onTextArrangeClick();

    void onCloseTextArrangeResult(boolean close);

    void applyTextArrange();
  }
}
