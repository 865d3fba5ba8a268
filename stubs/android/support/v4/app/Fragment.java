// Stand-in for the support library's android.support.v4.app.Fragment (which no registry serves): the
// framework's own Fragment does the work.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
