package com.syvovio.standin;

import com.syvovio.standin.account.AccountServer;
import com.syvovio.standin.appstore.AppStoreServer;
import com.syvovio.standin.epg.EpgServer;
import com.syvovio.standin.music.MusicServer;
import com.syvovio.standin.oa.OfficialAccountServer;
import com.syvovio.standin.old.OldVodServer;
import com.syvovio.standin.records.RecordsServer;
import com.syvovio.standin.search.SeriesSearchServer;
import com.syvovio.standin.smb.SmbServer;
import com.syvovio.standin.tv.StandInTv;
import com.syvovio.standin.update.UpdateServer;
import com.syvovio.standin.vod.VodServer;

import java.io.IOException;

/**
 * Starts every stand-in once (the TV on the device bus and the replacement servers on loopback)
 * and sets the settings that point the app's fixed addresses at them.
 */
public class StandIns {

    public static StandInTv tv;
    public static AccountServer account;
    public static RecordsServer records;
    public static VodServer vod;
    public static EpgServer epg;
    public static AppStoreServer appstore;
    public static MusicServer music;
    public static OfficialAccountServer oa;
    public static OldVodServer oldvod;
    private static boolean started;

    public static synchronized void startAll() throws IOException {
        if (started) {
            return;
        }
        started = true;
        account = new AccountServer();
        account.start();
        System.setProperty("account.server", account.address());
        System.setProperty("user.server", account.userAddress());
        System.setProperty("role.server", account.roleAddress());
        System.setProperty("device.server", account.deviceAddress());
        System.setProperty("qiniu.up.host", account.uploadAddress());
        new UpdateServer().start();
        vod = VodServer.start();
        epg = EpgServer.start();
        appstore = AppStoreServer.start();
        music = MusicServer.start();
        oa = OfficialAccountServer.start();
        oldvod = OldVodServer.start();
        records = RecordsServer.start();
        SeriesSearchServer.start();
        SmbServer.start();
        tv = new StandInTv("STANDINTV0001");
        tv.start();
    }
}
