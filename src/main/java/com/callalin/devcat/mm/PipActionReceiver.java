/*
 * Relays the two picture-in-picture button broadcasts to Unity. The play and stop actions each
 * call OnPipAction on the ClientMain object with a fixed text, and any other action is only
 * logged.
 */
package com.callalin.devcat.mm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

public class PipActionReceiver extends BroadcastReceiver {
    /**
     * MainActivity uses these same strings for its filters and for the button PendingIntents, so
     * they must stay in step.
     */
    public static String PLAY_ACTION = "com.callalin.devcat.mm.PIP_ACTION_PLAY";
    public static String STOP_ACTION = "com.callalin.devcat.mm.PIP_ACTION_STOP";

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("PipActionReceiver onReceive: " + intent.getAction());

        if (PLAY_ACTION.equals(intent.getAction())) {
            UnityPlayer.UnitySendMessage("ClientMain", "OnPipAction", "Compass Clicked !!!");
        } else if (STOP_ACTION.equals(intent.getAction())) {
            UnityPlayer.UnitySendMessage("ClientMain", "OnPipAction", "Stop Clicked !!!");
        }
    }
}
