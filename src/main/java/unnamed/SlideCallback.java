package unnamed;

/**
 * 上下滑动手势回调
 */
public interface SlideCallback {
    /** 上滑 */
    void onSlideUp();

    /** 下滑 */
    void onSlideDown();
}
