package com.syvovio.standin.smb;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Comparator;

/**
 * Stand-in for a network drive on the phone's and the TV's LAN: Debian's samba (smbd, which
 * .ci/run installs) run with its own configuration in a temporary folder. It speaks SMB1, as
 * jcifs 1.3 does, on 127.0.0.1, port setting "standin.smb.port" (default 4450), and shares the
 * folder {@link #share} read-only as "media" to the account USER with PASSWORD. The stand-in TV
 * browses it with jcifs; tests put the media files they make into the shared folder.
 */
public class SmbServer {
    /** A system account every Debian machine has; samba accounts map to such accounts. */
    public static final String USER = "daemon";
    public static final String PASSWORD = "nas-pass";
    public static File share;
    private static Process smbd;

    public static void start() throws IOException {
        File dir = Files.createTempDirectory("standin-smb", PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rwxr-xr-x"))).toFile();
        share = new File(dir, "media");
        share.mkdir();
        new File(dir, "ncalrpc").mkdir();
        int port = Integer.getInteger("standin.smb.port", 4450);
        File conf = new File(dir, "smb.conf");
        PrintWriter out = new PrintWriter(conf, "UTF-8");
        out.println("[global]");
        out.println("server role = standalone server");
        out.println("server min protocol = NT1");
        out.println("smb ports = " + port);
        out.println("interfaces = 127.0.0.1");
        out.println("bind interfaces only = yes");
        out.println("disable netbios = yes");
        for (String key : new String[]{"pid directory", "lock directory", "state directory", "cache directory", "private dir"}) {
            out.println(key + " = " + dir);
        }
        out.println("ncalrpc dir = " + dir + "/ncalrpc");
        out.println("log file = " + dir + "/log.smbd");
        out.println("passdb backend = tdbsam:" + dir + "/passdb.tdb");
        out.println("load printers = no");
        out.println("disable spoolss = yes");
        out.println("[media]");
        out.println("path = " + share);
        out.println("read only = yes");
        out.close();
        Process passwd = new ProcessBuilder("/usr/bin/smbpasswd", "-c", conf.getPath(), "-a", "-s", USER)
                .redirectErrorStream(true).redirectOutput(new File(dir, "smbpasswd.out")).start();
        OutputStream in = passwd.getOutputStream();
        in.write((PASSWORD + "\n" + PASSWORD + "\n").getBytes("UTF-8"));
        in.close();
        try {
            passwd.waitFor();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        smbd = new ProcessBuilder("/usr/sbin/smbd", "--foreground", "-s", conf.getPath())
                .redirectErrorStream(true).redirectOutput(new File(dir, "smbd.out")).start();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                smbd.destroy();
                try {
                    smbd.waitFor();
                    Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                } catch (Exception ignored) {
                }
            }
        });
        // smbd is ready once its port answers
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            Socket probe = new Socket();
            try {
                probe.connect(new InetSocketAddress("127.0.0.1", port), 500);
                return;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) {
                    throw new IOException("smbd did not start, see " + dir, e);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    throw new IOException(ie);
                }
            } finally {
                probe.close();
            }
        }
    }
}
