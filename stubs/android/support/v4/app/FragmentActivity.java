// Stand-in for the support library's android.support.v4.app.FragmentActivity (not on Maven
// Central): the framework's own Activity does the work.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
