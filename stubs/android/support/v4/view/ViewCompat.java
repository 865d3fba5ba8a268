// Stand-in for the support library's ViewCompat (which no registry serves): the background tint,
// handed on to the framework's View.
package android.support.v4.view;

import android.content.res.ColorStateList;
import android.view.View;

public final class ViewCompat {

    private ViewCompat() {
    }

    public static void setBackgroundTintList(View view, ColorStateList tintList) {
        view.setBackgroundTintList(tintList);
    }
}
