// Stand-in for the jim.h zxing-lib IntentIntegrator (which no registry serves): only the static field
// that the app clears after a manual barcode entry, under the library's own (obfuscated) name.
package jim.h.common.android.lib.zxing.integrator;

public final class IntentIntegrator {

    public static Object a;

    private IntentIntegrator() {
    }
}
