// Stand-in for the Android support library's android.support.v4.content.ContextCompat (not served by
// the registries here): color and drawable resources through the Context.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class ContextCompat {

    private ContextCompat() {
    }

    /**
     * Calls Context.getColor directly, without the support library's fallback below API 23.
     */
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
