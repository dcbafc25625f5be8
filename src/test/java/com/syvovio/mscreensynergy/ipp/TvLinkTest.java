package com.syvovio.mscreensynergy.ipp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvovio.chiq3.IppErrInfo;
import com.syvovio.mscreensynergy.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class TvLinkTest extends StandInTvTest {

    @Test
    public void tvIsFoundWithItsNameAndLostWhenItGoes() throws Exception {
        assertEquals("Stand-in TV", manager.getDeviceBySn(SN).getTvName());
        tv.stop();
        waitFor(() -> manager.getDeviceList().isEmpty());
        restartTv();
    }

    @Test
    public void pickingTheTvConnectsAndTheLastTvIsReconnectedWhenItReturns() throws Exception {
        AtomicReference<IppTvInfo> connected = new AtomicReference<IppTvInfo>();
        manager.disconnectCurrentTv();
        manager.connectTv(manager.getDeviceBySn(SN), connected::set);
        waitFor(() -> connected.get() != null && CommonUtil.getDeviceName().equals(tv.getPhoneName()));
        assertTrue(manager.isCurrentTvSn(SN));

        restartTv();
        waitFor(() -> manager.isCurrentTvSn(SN));
    }

    @Test
    public void renamingTheTvRenamesItOnTheTvAndInTheList() throws Exception {
        connect();
        assertTrue(manager.getTvController().setTvName2("Bedroom"));
        assertEquals("Bedroom", tv.getName());
        waitFor(() -> "Bedroom".equals(manager.getDeviceBySn(SN).getTvName()));
    }

    @Test
    public void aCommandTheTvRefusesComesBackAsItsError() throws Exception {
        connect();
        Object reply = manager.sendCommandToCurrentTv(8300);
        assertTrue(reply instanceof IppErrInfo);
        assertEquals(2, ((IppErrInfo) reply).getCode());
    }
}
