// Stand-in for the Android support library's obfuscated class android.support.v4.b.a_2 (not served
// by the registries here): loads a drawable resource.
package android.support.v4.b;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class a_2 {

    private a_2() {
    }

    public static Drawable a(Context context, int id) {
        return context.getDrawable(id);
    }
}
