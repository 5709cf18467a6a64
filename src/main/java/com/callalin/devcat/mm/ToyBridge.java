/*
 * Static forwarding layer from the activity's intent, result, permission and destroy callbacks to
 * the NPAccount singleton, which each call fetches with getInstance(activity). onDestroy maps to
 * billingDispose rather than to a destroy call.
 */
package com.callalin.devcat.mm;

import android.app.Activity;
import android.content.Intent;

import kr.co.nexon.npaccount.NPAccount;

public final class ToyBridge {
    /**
     * Private, so the class is used only through its static methods.
     */
    private ToyBridge() {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        NPAccount.getInstance(activity).onNewIntent(intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        NPAccount.getInstance(activity).onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults){
        NPAccount.getInstance(activity).onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public static void onDestroy(Activity activity) {
        NPAccount.getInstance(activity).billingDispose();
    }
}
