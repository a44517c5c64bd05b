// Stand-in for EasyPermissions, written from its callers in this app, not from the maker's code.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.List;

/**
 * Checks and requests runtime permissions through the support library. The answer arrives in the
 * activity's onRequestPermissionsResult; nothing here dispatches it.
 */
public class EasyPermissions {

	private EasyPermissions() {
	}

	public static boolean hasPermissions(Context context, String... perms) {
		for (String perm : perms) {
			if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The rationale is not shown: the system dialog is asked for at once.
	 */
	public static void requestPermissions(Activity activity, String rationale, int requestCode, String... perms) {
		ActivityCompat.requestPermissions(activity, perms, requestCode);
	}

	public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {

		void onPermissionsGranted(int requestCode, List<String> perms);

		void onPermissionsDenied(int requestCode, List<String> perms);
	}
}
