package unnamed;

import java.util.List;

/**
 * Answer of a PermissionRequest: the permissions granted (onGranted) or still denied (onDenied).
 */
public interface PermissionListener {
    void onAction(List<String> permissions);
}
