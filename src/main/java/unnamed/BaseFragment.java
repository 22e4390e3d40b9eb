/*
 * Caches the application context when the fragment attaches, so that getAppContext can still
 * return a context after getActivity() has become null, for example once the fragment has been
 * detached.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Handler;

public class BaseFragment extends Fragment{

	public Handler handler = new Handler();
	private Context appContext;

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		appContext = activity.getApplicationContext();
	}

	public Context getAppContext(){
		if(super.getActivity() != null){
			return super.getActivity().getApplicationContext();
		}
		return appContext;
	}
}
