/*
 * An AnimatorListenerAdapter whose start, pause and end callbacks do nothing; its protected
 * constructor limits direct creation to subclasses and its own package.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class SimpleImportTaskListener extends AnimatorListenerAdapter {
	protected SimpleImportTaskListener() {}

	@Override
	public void onAnimationStart(Animator animation) {}
	@Override
	public void onAnimationPause(Animator animation) {}
	@Override
	public void onAnimationEnd(Animator animation) {}
}
