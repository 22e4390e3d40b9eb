package unnamed;

import java.util.List;

/**
 * Holds only the view and presenter interfaces for the record control screen.
 */
public class ControlContract {

  public static interface ControlView extends TextResultListener {
    /**
     * Reports whether the segments were bound.
     */
    boolean bindSegments(List<SegmentModel.Segment> segments);

    void setSlowMode(boolean slow);

    void setHighlight(boolean highlight);

    void setLooping(boolean looping);

    void setPlayEnabled(boolean enabled);

    void setPaused(boolean isPause);

    void showEmpty();

    void showContent();

    void showLoading();

    void setEditable(boolean editable);

    void showPosition(int position);

    void clearSelection();

    void notifyDataChanged();

    void hideLoading();

    void setShowWords(boolean showWords);

    void setShowTranslation(boolean showSource);

    void scrollToTop();

    void scrollToBottom();

  }

  public static interface ControlPresenter extends BasePresenter {
    void showDetail();

    void rename();

    void move();

    void export();

    void share();

    void delete();

    void collect();

    /**
     * setEditing, selectAll and setChecked drive the selection used by the actions above.
     */
    void setEditing(boolean isEditing);

    void selectAll();

    void setChecked(boolean checked);
  }
}
