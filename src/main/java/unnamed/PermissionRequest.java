/*
 * Builds a request with chained setters, then start checks each permission against the activity.
 * When nothing is missing, or the system is older than Android 6, the result goes straight to
 * deliver. Otherwise a RequestFragment with no view is added, holding the request and the missing
 * permissions; its onCreate asks the system, and its result callback re-checks every permission,
 * detaches itself and hands both lists to deliver. deliver calls onGranted only when nothing is
 * denied, and onDenied otherwise.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission request: with(activity).permission(...).onGranted(l).onDenied(l).start().
 * Permissions already held answer at once; the rest are asked for through a headless fragment,
 * and onGranted or onDenied gets the matching list when the user has answered.
 */
public class PermissionRequest {
    private static final String FRAGMENT_TAG = "unnamed.PermissionRequest";
    /**
     * Marks this fragment's own request, so result callbacks carrying other codes are ignored.
     */
    private static final int REQUEST_CODE = 0x5E1;

    private final Activity activity;
    private String[] permissions = new String[0];
    private PermissionListener grantedListener;
    private PermissionListener deniedListener;

    private PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest permission(String... permissions) {
        // Null becomes an empty array, so start then finds nothing missing and reports an empty
        // granted list.
        this.permissions = permissions == null ? new String[0] : permissions;
        return this;
    }

    public PermissionRequest onGranted(PermissionListener listener) {
        this.grantedListener = listener;
        return this;
    }

    public PermissionRequest onDenied(PermissionListener listener) {
        this.deniedListener = listener;
        return this;
    }

    public void start() {
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // Below Android 6 nothing can be asked at run time, so any missing permissions go straight
        // to the denied listener.
        if (denied.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // The granted list holds every requested permission, not only the held ones. It
            // reaches onGranted only when denied is empty.
            deliver(new ArrayList<String>(Arrays.asList(permissions)), denied);
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        fragment.pending = denied.toArray(new String[denied.size()]);
        // Allowing state loss lets the fragment be added even after the activity has saved its
        // state, instead of throwing.
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    private void deliver(List<String> granted, List<String> denied) {
        if (denied.isEmpty()) {
            if (grantedListener != null) {
                grantedListener.onAction(granted);
            }
        } else if (deniedListener != null) {
            deniedListener.onAction(denied);
        }
    }

    public static class RequestFragment extends Fragment {
        PermissionRequest request;
        String[] pending;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment recreated by the system has lost these plain fields, so it removes itself
            // without asking.
            if (request == null || pending == null) {
                remove();
                return;
            }
            requestPermissions(pending, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || request == null) {
                return;
            }
            List<String> granted = new ArrayList<String>();
            List<String> denied = new ArrayList<String>();
            // Every permission of the request is re-checked, not only the pending ones, so granted
            // also contains those already held before start.
            for (String permission : request.permissions) {
                if (ContextCompat.checkSelfPermission(request.activity, permission) == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                }
            }
            PermissionRequest r = request;
            // Clearing request first makes any later result call return early, so the listeners
            // are answered only once.
            request = null;
            remove();
            r.deliver(granted, denied);
        }

        private void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
