// Stand-in for a helper class of the Android support library, android.support.a.a (not served by
// the registries here): the display form of a pair-info key, hiding the soft keyboard, and a
// bitmap's compressed bytes.
package android.support.a.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;

public final class Helpers {

    private Helpers() {
    }

    /**
     * Pair-info keys have the form "PREFIX@address" (e.g. "LUPI_BT@<mac>", "LUPI_GROUP@<name>");
     * the part after the first '@' is shown. A key without '@' is shown as it is.
     */
    public static String displayForm(String pairInfo) {
        int at = pairInfo.indexOf('@');
        if (at >= 0) {
            return pairInfo.substring(at + 1);
        }
        return pairInfo;
    }

    /**
     * Hides the soft keyboard shown for the given view.
     */
    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The bitmap compressed as JPEG at the given quality (0-100).
     */
    public static byte[] jpegBytes(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
