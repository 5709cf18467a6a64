/*
 * Robolectric tests for MainActivity's picture-in-picture params, its messages to UnityPlayer and
 * its forwarding of activity callbacks to NPAccount, plus one lookup test of DataBinderMapperImpl.
 * Each test launches RecordingActivity through started(), which first gives the subclass
 * MainActivity's manifest entry and then takes it through setup(). setUp empties the static
 * message lists of UnityPlayer and NPAccount and re-allows the PIP feature and app-op, so every
 * test starts with no recorded calls on a device where PIP is available. A test that needs PIP
 * denied calls allowPip again before started().
 */
package com.callalin.devcat.mm.tw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.PictureInPictureParams;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.util.Rational;


import com.callalin.devcat.mm.PipActionReceiver;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.nexon.npaccount.NPAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Robolectric keeps no applied PIP parameters, so this subclass records them. */
    public static class RecordingActivity extends MainActivity {
        /**
         * Every params object passed in, in call order; tests compare its size before and after a
         * step to tell whether the activity pushed new params.
         */
        public final List<PictureInPictureParams> applied = new ArrayList<>();

        /**
         * Records only and never calls super, so the framework itself never receives these params
         * during the test.
         */
        @Override
        public void setPictureInPictureParams(PictureInPictureParams params) {
            applied.add(params);
        }

        /**
         * Latest params, or null when the activity never set any, which is the case
         * noParamsWithoutPermissionOrFeature checks for.
         */
        PictureInPictureParams last() {
            return applied.isEmpty() ? null : applied.get(applied.size() - 1);
        }
    }

    /**
     * The Robolectric application, used by allowPip, by started() and for the opt-out file
     * directories.
     */
    final Context context = RuntimeEnvironment.getApplication();

    /** A device where the PIP feature and app-op are allowed, as the launcher uses. */
    public static void allowPip(Context context, boolean feature, int appOpMode) {
        // feature decides whether the package manager reports FEATURE_PICTURE_IN_PICTURE, and
        // appOpMode is stored for OPSTR_PICTURE_IN_PICTURE under this process's uid and this
        // package name.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, feature);
        AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, android.os.Process.myUid(), context.getPackageName(), appOpMode);
    }

    /**
     * The lists are static and outlive a test, so they are emptied here; otherwise an earlier
     * test's messages would show up in this test's assertions.
     */
    @Before
    public void setUp() {
        UnityPlayer.messages.clear();
        NPAccount.calls.clear();
        allowPip(context, true, AppOpsManager.MODE_ALLOWED);
    }

    /**
     * The returned controller has already run setup(), so the activity is created, started and
     * resumed and has pushed its first params.
     */
    ActivityController<RecordingActivity> started() throws Exception {
        // The subclass takes MainActivity's manifest entry, so rotations reach onConfigurationChanged.
        PackageManager packageManager = context.getPackageManager();
        // MainActivity's ActivityInfo is renamed to the subclass and added back, so the built
        // RecordingActivity runs with MainActivity's declared attributes.
        ActivityInfo info = packageManager.getActivityInfo(new ComponentName(context, MainActivity.class), 0);
        info.name = RecordingActivity.class.getName();
        shadowOf(packageManager).addOrUpdateActivity(info);
        return Robolectric.buildActivity(RecordingActivity.class).setup();
    }

    /**
     * Asserts exactly one remote action before returning its icon's resource id, so a wrong action
     * count fails here and not in the icon comparison.
     */
    private static int iconRes(PictureInPictureParams params) {
        assertEquals(1, params.getActions().size());
        return params.getActions().get(0).getIcon().getResId();
    }

    @Test
    public void pipParamsFollowButtonStateAndOrientation() throws Exception {
        ActivityController<RecordingActivity> controller = started();
        RecordingActivity activity = controller.get();
        // Right after setup, with no button state set, the params enable auto-enter, carry no
        // actions and use 2:3 under the default configuration.
        PictureInPictureParams first = activity.last();
        assertTrue(first.isAutoEnterEnabled());
        assertTrue(first.getActions().isEmpty());
        assertEquals(new Rational(2, 3), first.getAspectRatio());

        // Button state 1 gives a single play action and state 2 a single stop action; each call
        // pushes new params.
        activity.SetMainButton(1);
        assertEquals(R.drawable.ic_play, iconRes(activity.last()));
        activity.SetMainButton(2);
        assertEquals(R.drawable.ic_stop, iconRes(activity.last()));

        // A copy of the current configuration with only the orientation changed; the ratio flips
        // to 3:2 and the stop action set earlier is kept.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertEquals(new Rational(3, 2), activity.last().getAspectRatio());
        assertEquals(R.drawable.ic_stop, iconRes(activity.last()));

        // Sending the same landscape configuration a second time must push nothing, so the list
        // size stays at count.
        int count = activity.applied.size();
        controller.configurationChange(landscape);
        assertEquals(count, activity.applied.size());

        // After stop and start the action list is empty again, so the button state's action does
        // not survive a restart.
        controller.stop().start();
        assertTrue(activity.last().getActions().isEmpty());
    }

    @Test
    public void optOutFileInEitherStorageTurnsAutoEnterOff() throws Exception {
        RecordingActivity activity = started().get();
        // State 1 would add a play action; the loop shows that the opt-out file removes that
        // action as well as auto-enter.
        activity.SetMainButton(1);
        // The internal files directory and the external files directory are tried in turn, and the
        // file is deleted before the next pass so each directory is tested on its own.
        for (File dir : Arrays.asList(context.getFilesDir(), context.getExternalFilesDir(null))) {
            File optOut = new File(dir, "DoNotUsePip.txt");
            assertTrue(optOut.createNewFile());
            // Each TogglePip(true) checks the file again: with the file present auto-enter is off,
            // and once it is deleted auto-enter is back on.
            activity.TogglePip(true);
            assertFalse(activity.last().isAutoEnterEnabled());
            assertTrue(activity.last().getActions().isEmpty());
            assertTrue(optOut.delete());
            activity.TogglePip(true);
            assertTrue(activity.last().isAutoEnterEnabled());
        }
    }

    @Test
    public void noParamsWithoutPermissionOrFeature() throws Exception {
        // A denied app-op alone, or a missing feature alone, leaves the activity with no params at
        // all, so last() is null.
        allowPip(context, true, AppOpsManager.MODE_IGNORED);
        assertNull(started().get().last());
        allowPip(context, false, AppOpsManager.MODE_ALLOWED);
        assertNull(started().get().last());
    }

    @Test
    public void pipBroadcastsReachUnityWhileStarted() throws Exception {
        ActivityController<RecordingActivity> controller = started();
        // Messages sent during setup are dropped so only the broadcast-driven ones are compared.
        UnityPlayer.messages.clear();
        context.sendBroadcast(new Intent(PipActionReceiver.PLAY_ACTION));
        context.sendBroadcast(new Intent(PipActionReceiver.STOP_ACTION));
        // Broadcasts are delivered on the main looper, so it is idled before the messages are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("ClientMain.OnPipAction(Compass Clicked !!!)", "ClientMain.OnPipAction(Stop Clicked !!!)"),
                UnityPlayer.messages);

        // After pause and stop, a play broadcast yields no message, so forwarding happens only
        // while the activity is started.
        controller.pause().stop();
        UnityPlayer.messages.clear();
        context.sendBroadcast(new Intent(PipActionReceiver.PLAY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void pauseAndResumeTellUnityThePipMode() throws Exception {
        ActivityController<RecordingActivity> controller = started();
        // Setup alone sends one leave message, since the activity resumes outside PIP mode.
        assertEquals(Arrays.asList("ClientMain.OnLeavePipMode(Leave Pip Mode !!!)"), UnityPlayer.messages);
        UnityPlayer.messages.clear();
        // Entering PIP mode and then pausing and resuming sends the enter message instead, so
        // resume reports the mode the activity is in.
        controller.get().enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
        controller.pause().resume();
        assertEquals(Arrays.asList("ClientMain.OnEnterPipMode(Enter Pip Mode !!!)"), UnityPlayer.messages);
    }

    @Test
    public void callbacksAreForwardedToTheAccountSdk() throws Exception {
        ActivityController<RecordingActivity> controller = started();
        RecordingActivity activity = controller.get();
        Intent intent = new Intent("next");
        // newIntent must also replace the activity's intent, which the next line checks.
        controller.newIntent(intent);
        assertEquals(intent, activity.getIntent());
        // The callbacks are called directly; NPAccount.calls records each with its arguments in
        // order, and destroy adds billingDispose last.
        activity.onActivityResult(7, 1, null);
        activity.onRequestPermissionsResult(3, new String[] {"p"}, new int[] {0});
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("onNewIntent(next)", "onActivityResult(7, 1)", "onRequestPermissionsResult(3, [p], [0])",
                "billingDispose()"), NPAccount.calls);
    }

    @Test
    public void dataBinderMapperAnswersLookups() {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        // BR id 0 maps to _all and 33 to viewModel; 34 lies past the table and gives null.
        assertEquals("_all", mapper.convertBrIdToString(0));
        assertEquals("viewModel", mapper.convertBrIdToString(33));
        assertNull(mapper.convertBrIdToString(34));
        // A null tag and an unknown layout tag both give 0, and an unknown layout id gives a null
        // binder.
        assertEquals(0, mapper.getLayoutId(null));
        assertEquals(0, mapper.getLayoutId("layout/unknown_0"));
        assertNull(mapper.getDataBinder(null, new android.view.View[0], 1));
        // Exactly two dependency mappers, in this order: the base adapters mapper first, then the
        // one in com.unity3d.player.
        assertEquals(2, mapper.collectDependencies().size());
        assertTrue(mapper.collectDependencies().get(0) instanceof androidx.databinding.library.baseAdapters.DataBinderMapperImpl);
        assertTrue(mapper.collectDependencies().get(1) instanceof com.unity3d.player.DataBinderMapperImpl);
    }
}
