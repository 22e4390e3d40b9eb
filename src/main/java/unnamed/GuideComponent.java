package unnamed;

import android.view.LayoutInflater;
import android.view.View;

/**
 * 指引层组件，可以被添加到 MaskView 中，以实现按位置显示指定布局
 */
public interface GuideComponent {

    /**
     * 创建自己的 View<br/>
     * 不用额外设置 LayoutParams
     */
    View createView(LayoutInflater inflater);

    /**
     * Values are copied unchanged into MaskView.LayoutParams by GuideViewHelper.
     */
    int getMarginTop();

    int getMarginLeft();

    int getMarginBottom();

    int getGravity();

}
