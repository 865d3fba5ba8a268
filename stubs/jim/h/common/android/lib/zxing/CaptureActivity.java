// Stand-in for the jim.h zxing-lib CaptureActivity (a camera barcode scanner that no registry serves; no
// camera is read here). While the screen is in front it holds the handler that takes a decoded result;
// a result that comes as an Intent is handed back to the caller and the screen closes.
package jim.h.common.android.lib.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class CaptureActivity extends Activity {

    private Handler handler;

    @Override
    protected void onResume() {
        super.onResume();
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.obj instanceof Intent) {
                    setResult(RESULT_OK, (Intent) message.obj);
                    finish();
                }
                return true;
            }
        });
    }

    @Override
    protected void onPause() {
        handler = null;
        super.onPause();
    }

    public Handler getHandler() {
        return handler;
    }
}
