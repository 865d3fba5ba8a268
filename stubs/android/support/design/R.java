// Stand-in for the design library's R (com.android.support:design, which no registry serves): the one
// attribute that the app reads, taken from the framework's own attribute of that name.
package android.support.design;

public final class R {

    public static final class attr {
        public static final int spinnerStyle = android.R.attr.spinnerStyle;
    }
}
