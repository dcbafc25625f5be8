package com.syvovio.mscreensynergy.ui.qrcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.ui.DrawerHost;
import com.syvovio.mscreensynergy.ui.UserInfoDrawerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    private static final int W = 320;
    private static final int H = 240;

    /** A camera frame (NV21) that shows the QR code of the text on white. */
    private static byte[] frameOf(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, H, H);
        byte[] frame = new byte[W * H * 3 / 2];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                boolean black = x < H && matrix.get(x, y);
                frame[y * W + x] = (byte) (black ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void scannedLinkIsOpened() throws Exception {
        UserInfoDrawerFragment drawer = DrawerHost.open();
        DrawerHost.tap(drawer.getView().findViewById(R.id.userinfo_scan_view));
        Intent next = shadowOf(drawer.getActivity()).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), next.getComponent().getClassName());
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, next).setup().get();

        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(W, H);
        camera.setParameters(parameters);
        scanner.onPreviewFrame(new byte[W * H * 3 / 2], camera);
        assertEquals(null, shadowOf(scanner).getNextStartedActivity());

        // a link in capitals, as QR codes often carry them (their compact alphanumeric mode)
        scanner.onPreviewFrame(frameOf("HTTP://TV.EXAMPLE/PAIR?ID=42"), camera);
        Intent opened = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://TV.EXAMPLE/PAIR?ID=42", opened.getDataString());
        assertTrue(scanner.isFinishing());
    }
}
