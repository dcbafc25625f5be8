package com.syvovio.factorymode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.GridView;

import com.syvovio.mscreensynergy.R;
import com.syvovio.mscreensynergy.huanwang.GetHuanChannelInfo;
import com.syvovio.mscreensynergy.user.AccountServerTest;
import com.syvovio.standin.StandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The factory screen reports the TV's channel names to the programme-guide server. */
@RunWith(RobolectricTestRunner.class)
public class UploadProgramNameActivityTest {

    @After
    public void forgetChannels() {
        GetHuanChannelInfo.myChannelName.clear();
    }

    private static UploadProgramNameActivity uploadWith(String... names) throws Exception {
        StandIns.startAll();
        GetHuanChannelInfo.myChannelName.clear();
        GetHuanChannelInfo.myChannelName.addAll(Arrays.asList(names));
        UploadProgramNameActivity screen = Robolectric.buildActivity(UploadProgramNameActivity.class).setup().get();
        assertEquals(names.length, ((GridView) screen.findViewById(R.id.availableProgrameNameGridView)).getAdapter().getCount());
        com.syvovio.Finger.tap(screen.findViewById(R.id.uploadBtn));
        return screen;
    }

    @Test
    public void uploadsTheNamesAndCloses() throws Exception {
        UploadProgramNameActivity screen = uploadWith("CCTV-1", "CCTV-5");
        AccountServerTest.waitFor(screen::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNamesTheUploadFailsAndTheScreenStays() throws Exception {
        UploadProgramNameActivity screen = uploadWith();
        AccountServerTest.waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }
}
