/*
 * Runs simple enter and exit animations on a view through one shared instance. animateIn fades a
 * view in while sliding it down from one height above into place over 300 ms. animateOut reverses
 * this over a given duration, and animateOutDefault fixes that duration at 300 ms. Both report
 * completion through an optional AnimationEndListener.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.View;

public class ViewAnimationHelper {

    private Context appContext;
    /**
     * Created lazily under the class lock; the first caller's context decides the stored
     * application context.
     */
    private static ViewAnimationHelper instance;

    private ViewAnimationHelper(Context appContext) {
        this.appContext = appContext.getApplicationContext();
    }

    public synchronized static ViewAnimationHelper getInstance(final Context context) {
        if (instance == null) {
            instance = new ViewAnimationHelper(context);
        }
        return instance;
    }

    /**
     * 设置 View 进入界面的动画
     */
    public void animateIn(View view, final AnimationEndListener listener) {
        // The height is read when the call is made, so a view that is not yet laid out has height
        // 0 and only fades. Example: a height of 120 starts at translationY -120 and alpha 0.
        ObjectAnimator moveUp = ObjectAnimator.ofPropertyValuesHolder(
                view,
                new PropertyValuesHolder[]{
                        PropertyValuesHolder.ofFloat("alpha", new float[]{0f, 1f}),
                        PropertyValuesHolder.ofInt("translationY", new int[]{-view.getHeight(), 0})
                }
        ); // above the screen.
        moveUp.setDuration(300L);
        moveUp.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // onAnimationEnd also fires after a cancel, so the listener runs in both cases.
                if(listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        moveUp.start();
    }

    /**
     * UI 组件退出的默认动画
     */
    public void animateOutDefault(View view, final AnimationEndListener listener) {
        animateOut(view, listener, 300);
    }

    public void animateOut(View view, final AnimationEndListener listener, int duration) {
        ObjectAnimator moveDown = ObjectAnimator.ofPropertyValuesHolder(
                view,
                new PropertyValuesHolder[]{
                        PropertyValuesHolder.ofFloat("alpha", new float[]{1f, 0f}),
                        PropertyValuesHolder.ofFloat("translationY", new float[]{0f, -view.getHeight()})
                }
        ); // above the screen.
        // The int duration is in milliseconds, as ObjectAnimator.setDuration expects.
        moveDown.setDuration(duration);
        moveDown.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if(listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        moveDown.start();
    }

    public interface AnimationEndListener {
        void onAnimationEnd();
    }

}
