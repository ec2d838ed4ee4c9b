package permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.List;

public final class PermissionUtils {

    /**
     * Adds the permission to the list when it is not granted yet, so the caller can request the
     * whole list at once. Returns whether it is granted.
     */
    public static boolean addPermission(Activity activity, List<String> permissionList, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permission);
            return false;
        }
        return true;
    }
}
