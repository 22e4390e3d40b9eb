/*
 * Two static helpers for GuideController. One turns a GuideComponent into a child view carrying
 * WRAP_CONTENT MaskView params built from the component's margins and gravity. The other measures
 * a target view's bounds in window coordinates and shifts them into the mask's own coordinate
 * space.
 */
package unnamed;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;

import com.iflytek.recinbox.view.binioter.guideview.MaskView;

class GuideViewHelper {

    /**
     * 创建 GuideView
     *
     * @param component 指引层组件
     */
    static View createGuideView(LayoutInflater inflater, GuideComponent component) {
        View view = component.createView(inflater);
        MaskView.LayoutParams lp = new MaskView.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        lp.marginLeft = component.getMarginLeft();
        lp.marginBottom = component.getMarginBottom();
        lp.anchorGravity = component.getGravity();
        lp.marginTop = component.getMarginTop();
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * 计算子元素的外接矩形（处于 MaskView 中）
     *
     * @param target       子元素
     * @param offsetWidth  MaskView 的 left
     * @param offsetHeight MaskView 的 top
     * @return 外接矩形 Rect
     */
    static Rect getViewRect(View target, int offsetWidth, int offsetHeight) {
        int[] location = new int[2];
        // Uses the measured size, so a target that has not been measured collapses to its top-left
        // point.
        target.getLocationInWindow(location);
        Rect rect = new Rect();
        rect.set(
                location[0],
                location[1],
                location[0] + target.getMeasuredWidth(),
                location[1] + target.getMeasuredHeight()
        );
        // Example: a root at window (0, 75) and a target at (40, 300) sized 100×50 gives (40, 225,
        // 140, 275).
        rect.offset(-offsetWidth, -offsetHeight);
        return rect;
    }

}
