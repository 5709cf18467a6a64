/*
 * Drives one activity through a rotation and two SetMainButton calls, and after each step prints
 * the PIP parameters that the activity last recorded. The Unity messages gathered in the shared
 * UnityPlayer.messages across all steps are printed once at the end.
 */
package com.callalin.devcat.mm.tw;

import android.app.AppOpsManager;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.Context;
import android.content.res.Configuration;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Launcher, not a test: starts MainActivity under Robolectric on a device that allows PIP and
 * walks it through its life, printing each set of PIP parameters applied and each Unity message.
 * Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This is set before the controller creates the activity, so the allowed state is in place
        // from the first lifecycle call.
        MainActivityTest.allowPip(context, true, AppOpsManager.MODE_ALLOWED);
        ActivityController<MainActivityTest.RecordingActivity> controller = new MainActivityTest().started();
        MainActivityTest.RecordingActivity activity = controller.get();
        print(activity, "create, start, resume");

        // Copies the current configuration so that only the orientation changes;
        // configurationChange then delivers it to the live activity.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        print(activity, "rotation to landscape");
        activity.SetMainButton(1);
        print(activity, "SetMainButton(1)");
        activity.SetMainButton(2);
        print(activity, "SetMainButton(2)");
        // Pause and stop end the run; no PIP print follows, only the Unity messages collected over
        // all steps.
        controller.pause().stop();
        System.out.println("== pause, stop");
        System.out.println("Unity messages: " + UnityPlayer.messages);
    }

    private static void print(MainActivityTest.RecordingActivity activity, String step) {
        // last() gives the most recently applied parameter set, whose actions list the loop walks.
        PictureInPictureParams params = activity.last();
        StringBuilder actions = new StringBuilder();
        for (RemoteAction action : params.getActions()) {
            // Icons are printed by resource entry name, so each action icon must be resource
            // based; Icon.getResId throws for other kinds.
            actions.append(action.getTitle()).append(" icon=")
                    .append(activity.getResources().getResourceEntryName(action.getIcon().getResId())).append(' ');
        }
        System.out.println("== " + step + ": PIP actions=[" + actions.toString().trim() + "] aspectRatio="
                + params.getAspectRatio() + " autoEnter=" + params.isAutoEnterEnabled());
    }
}
