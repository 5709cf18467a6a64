/*
 * Stand-in for the account and billing SDK's NPAccount singleton (a sign-in and billing service,
 * not rebuilt here). Each call is printed and recorded by name, in order.
 */
package kr.co.nexon.npaccount;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NPAccount {
    private static NPAccount instance;
    public static final List<String> calls = new ArrayList<>();

    public static synchronized NPAccount getInstance(Activity activity) {
        if (instance == null) {
            instance = new NPAccount();
        }
        return instance;
    }

    private void record(String call) {
        System.out.println("NPAccount." + call);
        calls.add(call);
    }

    public void onNewIntent(Intent intent) {
        record("onNewIntent(" + (intent == null ? null : intent.getAction()) + ")");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        record("onActivityResult(" + requestCode + ", " + resultCode + ")");
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        record("onRequestPermissionsResult(" + requestCode + ", " + Arrays.toString(permissions) + ", " + Arrays.toString(grantResults) + ")");
    }

    public void billingDispose() {
        record("billingDispose()");
    }
}
