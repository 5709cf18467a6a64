/*
 * Hosts the Unity player and manages picture-in-picture. onStart, SetMainButton, TogglePip and
 * orientation changes all funnel into setPipParamsWithoutOrientationChangeCheck. That method
 * rebuilds the PIP parameters from the stored button state and orientation after OS, device,
 * permission and file opt-out checks. While the activity is started, PipActionReceiver is
 * registered for the PIP button broadcasts, and onPause and onResume tell ClientMain whether PIP
 * is active. Intent, result, permission and destroy callbacks go to the account SDK through
 * ToyBridge.
 */
package com.callalin.devcat.mm.tw;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.util.Rational;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.devcat.mm.PipActionReceiver;
import com.callalin.devcat.mm.ToyBridge;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends UnityPlayerActivity
{
    /**
     * Rebuilt from scratch on every apply, so no action or aspect ratio from an earlier call
     * carries over.
     */
    private PictureInPictureParams.Builder pipParamBuilder;
    private PipActionReceiver pipActionReceiver;
    /**
     * Selects the PIP button: 1 adds the play action, 2 the stop action, and any other value adds
     * none. onStart resets it to 0.
     */
    private int mainButtonState;
    /**
     * Orientation recorded by the last apply, whether or not PIP was supported. It is 0 until
     * onStart sets it.
     */
    private int currentOrientation;

    @Override
    public void onBackPressed()
    {
        // 뒤로가기 버튼 입력은 무시한다.
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 초기값 설정
        mainButtonState = 0;
        // Because the state was just reset to 0, the first parameters after each start carry no
        // PIP buttons until SetMainButton is called.
        setPipParamsWithoutOrientationChangeCheck(this.getResources().getConfiguration().orientation, mainButtonState);

        // 안드로이드 버전별로 다르게 동작하는 로직: 브로드캐스트 리시버
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // One receiver object is registered under two filters, so both button broadcasts reach
            // the same onReceive. Below API 33 the field stays null and onStop skips it.
            pipActionReceiver = new PipActionReceiver();
            IntentFilter playFilter = new IntentFilter(PipActionReceiver.PLAY_ACTION);
            IntentFilter stopFilter = new IntentFilter(PipActionReceiver.STOP_ACTION);
            registerReceiver(pipActionReceiver, playFilter, RECEIVER_EXPORTED);
            registerReceiver(pipActionReceiver, stopFilter, RECEIVER_EXPORTED);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        if (pipActionReceiver != null) {
            // A single unregister removes both filter registrations. Clearing the field lets the
            // next onStart register afresh.
            unregisterReceiver(pipActionReceiver);
            pipActionReceiver = null;
            System.out.println("onStop: Unregister PipActionReceiver");
        }
    }

    /**
     * Reapplies the parameters with the current orientation and button state. The opt-out files
     * are checked again, so changes to them take effect here.
     */
    public void TogglePip(boolean flag)
    {
        // 메인 버튼의 상태는 그대로 두고, PIP 설정만 다시 적용한다.
        setPipParamsWithoutOrientationChangeCheck(this.getResources().getConfiguration().orientation, mainButtonState);
    }

    public void SetMainButton(int buttonState)
    {
        // 0: Pause(일시정지 중임), 1: Play(경로 추적 시작), 2: Stop(경로추적 중지)
        System.out.println("ToggleMainButton: " + buttonState);
        // The value lasts until the next onStart: after SetMainButton(2), a rotation still
        // rebuilds with the stop action.
        this.mainButtonState = buttonState;

        // 바뀐 메인 버튼 상태로 PIP 설정을 다시 적용한다.
        setPipParamsWithoutOrientationChangeCheck(this.getResources().getConfiguration().orientation, mainButtonState);
    }

    /**
     * Only the presence of DoNotUsePip.txt matters, not its content. A file in internal storage
     * returns false before external storage is checked.
     */
    private boolean IsPipAllowedInGameOption() {
        File internalFilesDir = getApplicationContext().getFilesDir();
        File internalFile = new File(internalFilesDir, "DoNotUsePip.txt");
        if (internalFile.exists()) {
            return false;
        }

        // Media 폴더의 PIP 중지 체크
        File externalFilesDir = getApplicationContext().getExternalFilesDir(null);
        File externalFile = new File(externalFilesDir, "DoNotUsePip.txt");
        boolean isPipNotAllowedInMedia = externalFile.exists();

        return !isPipNotAllowedInMedia;
    }

    private boolean IsPipSupportedOsVersion() {
        // Android 14 이상에서만 PIP를 사용한다.
        boolean isPipSupportedDeviceVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
        // UPSIDE_DOWN_CAKE is API 34, so no parameters are set on older releases even though the
        // apply method is marked for API 31.
        return isPipSupportedDeviceVersion;
    }

    private boolean IsPipSupportedSystem()
    {
        try {
            PackageManager packageManager = getPackageManager();
            // If the system feature is missing, or PackageManager throws, PIP is treated as
            // unsupported.
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) == false) {
                // 기기가 지원하지 않음
                return false;
            }
        } catch(Exception ex) {
            System.out.println("PackageManager Exception: " + ex.getMessage());
            return false;
        }

        return true;
    }

    private boolean HasPipPermission()
    {
        try
        {
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            Context appContext = getApplicationContext();
            int modePipEnable = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, android.os.Process.myUid(), appContext.getPackageName());
            // Only MODE_ALLOWED passes. Ignored, errored and default modes all count as no
            // permission, and any exception also gives false.
            if (modePipEnable != AppOpsManager.MODE_ALLOWED) {
                return false;
            }
        }
        catch(Exception ex) {
            System.out.println("AppOpsManager Exception: " + ex.getMessage());
            return false;
        }
        return true;
    }

    private void setPipParamsWithOrientationChangeCheck(int orientation)
    {
        // 방향이 바뀐 경우에만 PIP 재설정
        if (currentOrientation == orientation) {
            return;
        }

        setPipParamsWithoutOrientationChangeCheck(orientation, mainButtonState);
    }

    @TargetApi(Build.VERSION_CODES.S)
    private void setPipParamsWithoutOrientationChangeCheck(int orientation, int buttonState)
    {
        // Stored before the early returns so the orientation check stays accurate even where PIP
        // is never configured.
        currentOrientation = orientation;

        // PIP 지원 OS 버전 확인
        if (IsPipSupportedOsVersion() == false) {
            return;
        }

        // 기기가 PIP 기능을 지원하는지 확인
        if (IsPipSupportedSystem() == false) {
            System.out.println("setPipParams: PIP NOT Supproted DEVICE !!!");
            return;
        }

        // 실제 PIP 허용/비허용 확인
        if (HasPipPermission() == false) {
            return;
        }

        // 게임 옵션에서의 PIP 허용/비허용 확인
        if (IsPipAllowedInGameOption() == true)
        {
            // Auto-enter lets the system switch to PIP by itself when the user leaves the
            // activity.
            pipParamBuilder = new PictureInPictureParams.Builder().setAutoEnterEnabled(true);

            // PIP 화면에 표시할 버튼: 클릭 시 PendingIntent로 브로드캐스트를 보내고, PipActionReceiver에서 처리한다.
            List<RemoteAction> actions = new ArrayList<RemoteAction>();

            // Compass 아이콘을 누르면, REQUEST_CODE = 0이 호출되고,
            // Stop 아이콘을 누르면, REQUEST_CODE = 1이 호출된다.
            int flag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
            int REQUEST_CODE;
            Intent BroadcastIntent;
            PendingIntent pendingIntent;
            Icon icon;
            RemoteAction ReservedPipAction;

            System.out.println("isStsetPipParamsWithoutOrientationChangeCheckartButton isStartButton : " + buttonState);

            // State 0 or any unknown value leaves the list empty, so the PIP window shows no
            // custom button.
            switch (buttonState)
            {
                // Play :: Compass
                case 1:
                    REQUEST_CODE = 0;
                    BroadcastIntent = new Intent(PipActionReceiver.PLAY_ACTION);
                    pendingIntent = PendingIntent.getBroadcast(this, REQUEST_CODE, BroadcastIntent, flag);
                    icon = Icon.createWithResource(this, R.drawable.ic_play);
                    ReservedPipAction = new RemoteAction(icon, "Compass", "Compass Action", pendingIntent);
                    actions.add(ReservedPipAction);
                    break;
                // Stop
                case 2:
                    REQUEST_CODE = 1;
                    BroadcastIntent = new Intent(PipActionReceiver.STOP_ACTION);
                    pendingIntent = PendingIntent.getBroadcast(this, REQUEST_CODE, BroadcastIntent, flag);
                    icon = Icon.createWithResource(this, R.drawable.ic_stop);
                    ReservedPipAction = new RemoteAction(icon, "Compass", "Compass Action", pendingIntent);
                    actions.add(ReservedPipAction);
                    break;
                default:
                    break;
            }
            pipParamBuilder.setActions(actions);

            // Any other orientation, such as undefined, leaves the aspect ratio unset. Ratios must
            // stay between about 1:2.39 and 2.39:1, or setPictureInPictureParams rejects them.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                // 가로모드에서의 PIP 화면 비율(3:2) 을 설정한다.
                Rational rational = new Rational(3,2);
                pipParamBuilder.setAspectRatio(rational);
            }
            else if (orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                // 세로모드에서의 PIP 화면 비율(2:3) 을 설정한다.
                Rational rational = new Rational(2,3);
                pipParamBuilder.setAspectRatio(rational);
            }
        }
        else
        {
            pipParamBuilder = new PictureInPictureParams.Builder().setAutoEnterEnabled(false);
        }

        try {
            // Failures are logged and swallowed, so a rejected parameter set does not crash
            // onStart, a rotation or a Unity call.
            setPictureInPictureParams(pipParamBuilder.build());
        }
        catch(Exception ex) {
            System.out.println("setPictureInPictureParams Exception: " + ex.getMessage());
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        System.out.println("onPause: super.onPause");

        // PIP 진입 여부를 Unity에 알린다.
        if (isInPictureInPictureMode() == true) {
            System.out.println("onPause: isInPictureInPictureMode: true");
            UnityPlayer.UnitySendMessage("ClientMain", "OnEnterPipMode", "Enter Pip Mode !!!");
        }
        else
        {
            System.out.println("onPause: isInPictureInPictureMode: false");
            UnityPlayer.UnitySendMessage("ClientMain", "OnLeavePipMode", "Leave Pip Mode !!!");
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        System.out.println("onResume: isInPictureInPictureMode: " + isInPictureInPictureMode());

        // PIP 모드가 아니면 Unity에 PIP 종료를 알린다.
        if (isInPictureInPictureMode() == false) {
            UnityPlayer.UnitySendMessage("ClientMain", "OnLeavePipMode", "Leave Pip Mode !!!");
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Example: at portrait (1), a change to landscape (2) rebuilds the parameters with a 3:2
        // ratio. A change that keeps the orientation does nothing.
        setPipParamsWithOrientationChangeCheck(newConfig.orientation);
    }

    @Override
    protected void onNewIntent(@Nullable Intent intent)
    {
        // 새 Intent를 계정 SDK에 전달하고 현재 Intent로 설정한다.
        super.onNewIntent(intent);
        // The SDK sees the intent before setIntent runs; after that, getIntent returns the new
        // intent.
        ToyBridge.onNewIntent(this, intent);
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        ToyBridge.onActivityResult(this, requestCode, resultCode, data);
    }

    // Permission 결과 콜백
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every permission result is forwarded, whatever its request code.
        ToyBridge.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // The account SDK's billing resources are disposed after the superclass teardown.
        ToyBridge.onDestroy(this);
    }
}
