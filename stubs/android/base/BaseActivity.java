/*
 * Stand-in for the support library's activity base, which can't be linked here (its resources
 * don't link with Debian's aapt): a plain Activity plus the request-code check that the app calls.
 */
package base;

import android.app.Activity;

public class BaseActivity extends Activity {

    /**
     * Permission and activity-result request codes must fit in the lower 16 bits.
     */
    public void validateRequestCode(int requestCode) {
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
    }
}
