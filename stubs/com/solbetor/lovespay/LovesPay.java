// Stand-in for the LovesPay payment module (a payment service outside this project): the app's menu
// can launch it, and nothing is opened here.
package com.solbetor.lovespay;

import android.app.Activity;

public final class LovesPay {

    private LovesPay() {
    }

    public static void launch(Activity activity) {
    }
}
