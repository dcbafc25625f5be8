package com.syvovio.mscreensynergy.virtualcamera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.syvovio.Finger;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ipp.StandInTvTest;
import com.syvovio.mscreensynergy.ui.ControllerActivity;
import com.syvovio.mscreensynergy.ui.ControllerActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

/**
 * The video call: the phone's camera and mic for the TV. On one host the phone and the TV would
 * share the mic's ports (the TV's side uses the phone's numbers), so the mic's audio reaches no
 * TV here; the TV's ask for the mic and the phone's recording are what can be checked.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualCameraTest extends StandInTvTest {

    @Test
    public void videoCallGivesTheTvThePhonesCameraAndMic() throws Exception {
        // a phone with a back camera, on the TV's network
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        connect();
        ControllerActivity remote = ControllerActivityTest.openRemote();

        Finger.tap(remote.findViewById(R.id.btn_control_qq_connect));
        waitFor(() -> "com.syvovio.qqconnect".equals(tv.getPlaying()));
        Intent call = shadowOf(remote).getNextStartedActivity();
        ActivityController<FakeCameraActivity> page = Robolectric.buildActivity(FakeCameraActivity.class, call).setup();
        waitFor(() -> tv.getCameraPhone() != null && tv.getCameraStreams() == 1 && VirtualMicManager.getInstance().micing);

        Finger.tap(page.get().findViewById(R.id.btn_call));
        page.pause().stop().destroy();
        waitFor(() -> tv.getCameraPhone() == null && !VirtualMicManager.getInstance().micing);
    }

    /** Opened other than by a call (as the system brings it back after the app's process ended), the page closes at once. */
    @Test
    public void callPageOpenedWithoutACallCloses() throws Exception {
        assertTrue(Robolectric.buildActivity(FakeCameraActivity.class).create().get().isFinishing());
    }
}
