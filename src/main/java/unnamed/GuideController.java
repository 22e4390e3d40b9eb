/*
 * Drives the lifetime of one guide overlay. The setters store a Configuration, the components and
 * the listeners; showInGroup builds a MaskView from them, attaches it to the given container or
 * the window's decor view, and reports onShown. dismiss detaches the mask and reports onDismissed.
 * The controller is also the mask's key and touch listener, turning back presses, taps and
 * vertical swipes into dismissals and slide callbacks. setConfiguration and setComponents must be
 * called again before each show, because reset clears both after every dismissal.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.iflytek.recinbox.view.binioter.guideview.Configuration;
import com.iflytek.recinbox.view.binioter.guideview.GuideBuilder;
import com.iflytek.recinbox.view.binioter.guideview.MaskView;

public class GuideController implements View.OnKeyListener, View.OnTouchListener {
    /**
     * Non-null only from showInGroup until the end of dismiss; dismiss uses it to find the parent
     * to remove it from.
     */
    private MaskView maskView;
    private Configuration configuration;
    private GuideComponent[] components;
    private GuideBuilder.VisibilityListener showListener;
    private GuideBuilder.SlideListener slideListener;
    private boolean touchEnabled = true;
    /**
     * Y of the last ACTION_DOWN, which onTouch uses to measure the swipe distance on ACTION_UP.
     */
    float touchDownY = -1;

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }


    public void setComponents(GuideComponent[] components) {
        this.components = components;
    }

    public void setOnShowListener(GuideBuilder.VisibilityListener listener) {
        this.showListener = listener;
    }

    public void setOnSlideListener(GuideBuilder.SlideListener listener) {
        this.slideListener = listener;
    }


    public void show(Activity activity) {
        showInGroup(activity, null);
    }

    /**
     * 在一个控件里面显示指引效果，而不是在整个页面
     *
     * @param activity                   activity 上下文
     * @param viewGroupContainerToBeside 指定一个控件，该控件必须包含全部的被指引的高亮区域
     */
    public void showInGroup(Activity activity, ViewGroup viewGroupContainerToBeside) {
        maskView = createMaskView(activity, viewGroupContainerToBeside);
        // Uses the same fallback as createMaskView, so the mask is added to the container its
        // target rect was computed against.
        ViewGroup root = viewGroupContainerToBeside;
        if (root == null) {
            root = (ViewGroup) activity.getWindow().getDecorView();
        }
        // Attaches only when the mask is new and a target View object was configured. With only
        // targetViewId set, the mask is built but neither added nor reported as shown.
        if (maskView.getParent() == null && configuration.targetView != null) {
            root.addView(maskView);

            // An enterAnimationId of -1 means no animation, so onShown fires at once; otherwise
            // onShown waits for the animation to end.
            if (configuration.enterAnimationId != -1) {
                Animation animation = AnimationUtils.loadAnimation(activity, configuration.enterAnimationId);

                assert animation != null;
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (showListener != null) {
                            showListener.onShown();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                maskView.startAnimation(animation);
            } else {
                if (showListener != null) {
                    showListener.onShown();
                }
            }
        }
    }

    public void dismiss() {
        if (maskView == null) {
            return;
        }
        // Returns early when show never attached the mask or the mask is already detached.
        final ViewGroup parentGroup = (ViewGroup) maskView.getParent();
        if (parentGroup == null) {
            return;
        }
        // With an exit animation, removal and reset run only in onAnimationEnd, so the mask stays
        // in the hierarchy until the animation finishes.
        if (configuration.exitAnimationId != -1) {
            Context context = maskView.getContext();

            assert context != null;
            Animation animation = AnimationUtils.loadAnimation(context, configuration.exitAnimationId);

            assert animation != null;
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal comes before reset because reset nulls maskView.
                    parentGroup.removeView(maskView);
                    if (showListener != null) {
                        showListener.onDismissed();
                    }
                    reset();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            maskView.startAnimation(animation);
        } else {
            parentGroup.removeView(maskView);
            if (showListener != null) {
                showListener.onDismissed();
            }
            reset();
        }
    }

    private MaskView createMaskView(Activity activity, ViewGroup viewGroupContainerToBeside) {
        ViewGroup root = viewGroupContainerToBeside;
        if (root == null) {
            root = (ViewGroup) activity.getWindow().getDecorView();
        }
        MaskView view = new MaskView(activity);
        /*底色与透明度*/
        view.setMaskColor(activity.getResources().getColor(configuration.maskColorId));
        view.setMaskAlpha(configuration.alpha);
        /*圆角大小*/
        view.setCornerRadius(configuration.corner);
        /*镂空形状*/
        view.setHighlightShape(configuration.highlightShape);
        /*圆形的半径或方形的边长*/
        view.setHighlightSize(configuration.highlightSize);
        /*圆形的x和y轴*/
        view.setHighlightCenterX(configuration.highlightCenterX);
        view.setHighlightCenterY(configuration.highlightCenterY);
        /*腾空区域扩大多少像素*/
        view.setHighlightPadding(configuration.highlightPadding);
        /*腾空区域移动多少像素*/
        view.setHighlightOffset(configuration.highlightOffset);
        view.setOverlayTarget(configuration.overlayTarget);
        view.setOnKeyListener(this);
        // Window position of the root, subtracted from the target's window position so the
        // highlight rect is in the mask's coordinates.
        int x = 0;
        int y = 0;
        if (root != null) {
            final int[] location = new int[2];
            root.getLocationInWindow(location);
            x = location[0];
            y = location[1];
        }
        // A configured View takes precedence over targetViewId; if neither resolves, no target
        // rect is set.
        if (configuration.targetView != null) {
            view.setTargetRect(GuideViewHelper.getViewRect(configuration.targetView, x, y));
        } else {
            View target = activity.findViewById(configuration.targetViewId);
            if (target != null) {
                view.setTargetRect(GuideViewHelper.getViewRect(target, x, y));
            }
        }
        // With outsideTouchable the mask is made non-clickable so touches can reach the views
        // beneath; otherwise this controller's onTouch receives every touch.
        if (configuration.outsideTouchable) {
            view.setClickable(false);
        } else {
            view.setOnTouchListener(this);
        }
        // 将 components 全部添加到 MaskView 中
        for (GuideComponent component : components) {
            View componentView = GuideViewHelper.createGuideView(activity.getLayoutInflater(), component);
            view.addView(componentView);
        }
        return view;
    }

    /**
     * reset means try to release all the references
     */
    private void reset() {
        // Clearing configuration also makes later onKey and onTouch calls skip autoDismiss.
        configuration = null;
        components = null;
        showListener = null;
        slideListener = null;
        // Children are removed before the reference is dropped, so the component views are
        // detached from the mask.
        maskView.removeAllViews();
        maskView = null;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the back key's ACTION_UP is handled, and it is consumed only when autoDismiss is
        // set; otherwise false is returned and the event propagates.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            if (configuration != null && configuration.autoDismiss) {
                dismiss();
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 屏幕触碰控制
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownY = event.getY();
        } else if(event.getAction() == MotionEvent.ACTION_UP) {
            // The threshold is 30dp. At density 3 that is 90px, so a press at y=800 released at
            // y=680 (120px up) reports UP, while a 50px move reports nothing.
            if(touchDownY - event.getY() > DisplayUtils.dpToPx(v.getContext(), 30)) {
                if(slideListener != null) {
                    slideListener.onSlide(GuideBuilder.SlideState.UP);
                }
            } else if(event.getY() - touchDownY > DisplayUtils.dpToPx(v.getContext(), 30)) {
                if(slideListener != null) {
                    slideListener.onSlide(GuideBuilder.SlideState.DOWN);
                }
            }
            // With autoDismiss, any completed touch closes the guide after the slide callback has
            // run.
            if (configuration != null && configuration.autoDismiss) {
                dismiss();
            }
        }
        // Always consumes the event, so touches never reach views under the mask.
        return true;
    }
}
