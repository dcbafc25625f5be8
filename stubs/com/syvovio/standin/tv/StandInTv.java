package com.syvovio.standin.tv;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.syvovio.ipp2.util.IPPProtocolBuffer;

import org.rallera.bus.samples.simpleservice.ServiceRallera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in TV (a device) for the device bus stand-in ServiceRallera. It announces itself on the
 * bus port (setting "standin.tv.busPort", default 12346), answers the app's IppMessage requests
 * from its own state (name, volume, power, installed apps, what plays), pushes IppEvents, serves
 * app icons and screenshots on its HTTP port (12345), the far-voice state port (3446) and the
 * virtual-camera ports (UDP 39427, video 30011; it asks a phone there for its mic on UDP 5552). Its
 * address, as it reports it, is the setting "standin.tv.address" (default 127.0.0.1).
 */
public class StandInTv {
    private static final int PAGE_SIZE = 10;

    private final String sn;
    private final String address = System.getProperty("standin.tv.address", "127.0.0.1");
    private final int busPort = Integer.getInteger("standin.tv.busPort", 12346);
    private final int httpPort = Integer.getInteger("standin.tv.httpPort", 12345);
    private final int voicePort = Integer.getInteger("standin.tv.voicePort", 3446);
    private final int cameraPort = Integer.getInteger("standin.tv.cameraPort", 39427);
    private final int videoPort = Integer.getInteger("standin.tv.videoPort", 30011);

    private String name = "Stand-in TV";
    private int volume = 20;
    private final int maxVolume = 100;
    private boolean muted;
    /** Whether what plays (8232) is paused by the play bar (8233 with 1; 2 plays it on). */
    private boolean paused;
    /**
     * The media file pushed last (8257), its length (s, -1 until read or unknown; pushes counts the
     * pushes, so that a length read late goes to its own) and, while it plays, where it is:
     * mediaMillis at mediaSince, running unless paused; it ends (mediaEnd) at its length, and the
     * TV shows again what it showed before (shownBefore). A title played at its address (8232)
     * plays so too, its player (mediaPlayer, null for a pushed file) telling its length, position and end.
     */
    private String mediaFile;
    private String mediaPlayer;
    private int mediaLength;
    private int pushes;
    private long mediaMillis;
    private long mediaSince;
    private java.util.Timer mediaEnd;
    private String shownBefore;
    private int powerMode;
    private String playing = "launcher";
    private int lastKey = -1;
    private String phoneName;
    private String cameraPhone;
    private int cameraStreams;
    private final Map<String, String[]> apps = new LinkedHashMap<String, String[]>();
    private final Map<String, byte[]> screenshots = new HashMap<String, byte[]>();
    private final Map<String, JsonObject> settings = loadSettings();
    private final List<String> whoNowMessages = new ArrayList<String>();
    private final VodPlayer vod = new VodPlayer(this);

    private final List<Socket> watchers = new ArrayList<Socket>();
    private final List<Thread> acceptors = new ArrayList<Thread>();
    private boolean stopped;
    private ServerSocket busServer;
    private ServerSocket voiceServer;
    private ServerSocket videoServer;
    /**
     * The camera port lies in the range the system gives to unbound sockets, so the phone's own
     * sockets could take it while one TV is swapped for another: it stays bound from the first
     * start on and serves the TV started last.
     */
    private static DatagramSocket cameraSocket;
    private static volatile StandInTv cameraTv;
    private HttpServer httpServer;
    /** The records of each type that the phone synced last (8237); history less what it deleted (8238). */
    private final Map<String, JsonArray> records = new HashMap<String, JsonArray>();

    public StandInTv(String sn) {
        this.sn = sn;
        addApp("com.standin.tv.launcher", "Launcher", false);
        addApp("com.standin.tv.settings", "Settings", false);
        addApp("com.standin.tv.livetv", "Live TV", false);
        addApp("com.standin.tv.mediacenter", "Media Center", false);
        addApp("com.syvovio.qqconnect", "Video Call", false);
        addApp("com.standin.app.video", "Video", true);
        addApp("com.standin.app.music", "Music", true);
        addApp("com.standin.app.weather", "Weather", true);
        addApp("com.standin.app.karaoke", "Karaoke", true);
        addApp("com.standin.app.fitness", "Fitness", true);
        addApp("com.standin.app.kids", "Kids", true);
        addApp("com.standin.app.news", "News", true);
        addApp("com.standin.app.photos", "Photos", true);
    }

    public static void main(String[] args) throws Exception {
        StandInTv tv = new StandInTv(args.length > 0 ? args[0] : "STANDINTV0001");
        tv.start();
        System.out.println("Stand-in TV " + tv.sn + " on bus port " + tv.busPort + ", http port " + tv.httpPort);
        Thread.currentThread().join();
    }

    public void start() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        try {
            bind(loopback);
        } catch (IOException e) {
            // what was bound before the failing port is let go, so that a later start can bind it
            stop();
            throw e;
        }
        startAcceptor(busServer, true);
        startAcceptor(voiceServer, false);
        startAcceptor(videoServer, false);
    }

    private void bind(InetAddress loopback) throws IOException {
        busServer = new ServerSocket();
        busServer.setReuseAddress(true);
        busServer.bind(new InetSocketAddress(loopback, busPort));
        voiceServer = new ServerSocket();
        voiceServer.setReuseAddress(true);
        voiceServer.bind(new InetSocketAddress(loopback, voicePort));
        videoServer = new ServerSocket();
        videoServer.setReuseAddress(true);
        videoServer.bind(new InetSocketAddress(loopback, videoPort));
        synchronized (StandInTv.class) {
            if (cameraSocket == null) {
                cameraSocket = new DatagramSocket(new InetSocketAddress(loopback, cameraPort));
                cameraSocket.setSoTimeout(1000);
                startCameraListener();
            }
            cameraTv = this;
        }
        httpServer = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        httpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serveHttp(exchange);
            }
        });
        httpServer.start();
    }

    /**
     * Returns once the TV's ports are free: a listening socket closed while its thread waits in
     * accept stays bound until that thread has left accept, so the acceptors are waited for.
     */
    public void stop() {
        synchronized (watchers) {
            if (stopped) {
                return;
            }
            stopped = true;
            for (Socket socket : watchers) {
                closeQuietly(socket);
            }
            watchers.clear();
        }
        if (httpServer != null) {
            httpServer.stop(0);
            httpServer = null;
        }
        closeQuietly(busServer);
        closeQuietly(voiceServer);
        closeQuietly(videoServer);
        if (cameraTv == this) {
            cameraTv = null;
        }
        for (Thread acceptor : acceptors) {
            try {
                acceptor.join(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public synchronized String getName() {
        return name;
    }

    public synchronized int getVolume() {
        return volume;
    }

    public synchronized int getPowerMode() {
        return powerMode;
    }

    public VodPlayer getVod() {
        return vod;
    }

    public synchronized String getPlaying() {
        return playing;
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    public synchronized int getLastKey() {
        return lastKey;
    }

    public synchronized String getPhoneName() {
        return phoneName;
    }

    /** What the phone has sent to the who-is-watching screens, oldest first. */
    public synchronized List<String> getWhoNowMessages() {
        return new ArrayList<String>(whoNowMessages);
    }

    public synchronized String getCameraPhone() {
        return cameraPhone;
    }

    public synchronized int getCameraStreams() {
        return cameraStreams;
    }

    public synchronized String getSetting(String key) throws Exception {
        return setting(key);
    }

    public synchronized boolean hasApp(String pkg) {
        return apps.containsKey(pkg);
    }

    public synchronized void setName(String newName) {
        name = newName;
        pushEvent(4108, 0, newName, null);
        pushInfo(ServiceRallera.FRAME_UPDATE);
    }

    private void addApp(String pkg, String appName, boolean removable) {
        apps.put(pkg, new String[]{appName, removable ? "true" : "false", "1.0", "1"});
    }

    /**
     * An app installed from the app store has the version of the store's APK (its data, setting
     * "standin.appstore.data"), as a TV reads it from the APK it installs.
     */
    private void storeVersion(String pkg) {
        File file = new File(System.getProperty("standin.appstore.data", "stubs/appstore"), "store.json");
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            for (JsonElement e : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("apps")) {
                JsonObject app = e.getAsJsonObject();
                if (pkg.equals(app.get("apkpkgname").getAsString()) && app.has("apkvercode")) {
                    apps.get(pkg)[2] = app.has("apkvername") ? app.get("apkvername").getAsString() : "";
                    apps.get(pkg)[3] = app.get("apkvercode").getAsString();
                }
            }
        } catch (IOException e) {
            // no store data: the app keeps version 1
        }
    }

    private void startAcceptor(final ServerSocket server, final boolean bus) {
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        if (server.isClosed()) {
                            closeQuietly(socket);
                            return;
                        }
                        Thread worker = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (bus) {
                                    serveBus(socket);
                                } else if (server == videoServer) {
                                    serveVideo(socket);
                                } else {
                                    serveVoice(socket);
                                }
                            }
                        });
                        worker.setDaemon(true);
                        worker.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "StandInTv-" + server.getLocalPort());
        acceptor.setDaemon(true);
        acceptor.start();
        acceptors.add(acceptor);
    }

    private void serveBus(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            int frame = in.readInt();
            if (frame == ServiceRallera.FRAME_WATCH) {
                synchronized (this) {
                    synchronized (watchers) {
                        if (stopped) {
                            // reached the bus port while it was being closed
                            socket.close();
                            return;
                        }
                        watchers.add(socket);
                    }
                    writeInfo(socket, ServiceRallera.FRAME_HELLO);
                }
                return;
            }
            if (frame == ServiceRallera.FRAME_REQUEST) {
                byte[] reply = handle(ServiceRallera.readBytes(in));
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                ServiceRallera.writeBytes(out, reply);
                out.flush();
            }
            socket.close();
        } catch (IOException e) {
            closeQuietly(socket);
        }
    }

    /**
     * Far-voice state port: answers the phone's line requests with the TV's voice state.
     */
    private void serveVoice(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            PrintWriter writer = new PrintWriter(socket.getOutputStream(), true);
            char[] buffer = new char[100];
            int count;
            while ((count = reader.read(buffer)) > 0) {
                String request = new String(buffer, 0, count);
                if (request.contains("request_disconnect")) {
                    break;
                } else if (request.contains("request_connect")) {
                    writer.print("{\"result\":" + (getPowerMode() == 0) + "}");
                } else if (request.contains("request_getstate")) {
                    writer.print(getPowerMode() == 0 ? "farvoice_connected" : "farvoice_inavailable");
                }
                writer.flush();
            }
        } catch (IOException ignored) {
        }
        closeQuietly(socket);
    }

    /**
     * Virtual camera: a phone announces itself with fake_find (and leaves with fake_exit) on the
     * camera port. While it is there, the TV's video call asks for its mic once a second.
     */
    private static void startCameraListener() {
        Thread listener = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[10240];
                while (!cameraSocket.isClosed()) {
                    try {
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        cameraSocket.receive(packet);
                        JsonObject msg = JsonParser.parseString(new String(packet.getData(), 0, packet.getLength(), "UTF-8")).getAsJsonObject();
                        String name = msg.get("fake_name").getAsString();
                        StandInTv tv = cameraTv;
                        if (tv == null) {
                            continue;
                        }
                        synchronized (tv) {
                            if (name.equals("fake_find")) {
                                tv.cameraPhone = packet.getAddress().getHostAddress() + ":" + msg.get("fake_message").getAsInt();
                            } else if (name.equals("fake_exit")) {
                                tv.cameraPhone = null;
                            }
                        }
                        askForMic();
                    } catch (SocketTimeoutException e) {
                        askForMic();
                    } catch (Exception ignored) {
                    }
                }
            }
        }, "StandInTv-camera");
        listener.setDaemon(true);
        listener.start();
    }

    /**
     * Sends the announced phone the mic format the TV wants (sample rate, channel code, bits) on
     * the phone's mic format port.
     */
    private static void askForMic() {
        StandInTv tv = cameraTv;
        String phone = tv == null ? null : tv.getCameraPhone();
        if (phone == null) {
            return;
        }
        try {
            byte[] format = "16000,16,1".getBytes("UTF-8");
            InetAddress address = InetAddress.getByName(phone.substring(0, phone.lastIndexOf(':')));
            cameraSocket.send(new DatagramPacket(format, format.length, address, 5552));
        } catch (IOException ignored) {
        }
    }

    /**
     * Camera frames arrive as a zip stream, one entry a frame.
     */
    private void serveVideo(Socket socket) {
        synchronized (this) {
            cameraStreams++;
        }
        try {
            ZipInputStream in = new ZipInputStream(socket.getInputStream());
            while (in.getNextEntry() != null) {
                synchronized (this) {
                    playing = "camera";
                }
            }
        } catch (IOException ignored) {
        }
        closeQuietly(socket);
    }

    private void writeInfo(Socket socket, int frame) throws IOException {
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        out.writeInt(frame);
        ServiceRallera.writeInfo(out, 1, 0x3000, sn, name, "STANDIN-TV", facts.get("mac").getAsString(), "1.0");
        out.flush();
    }

    private synchronized void pushInfo(int frame) {
        for (Socket socket : snapshotWatchers()) {
            try {
                writeInfo(socket, frame);
            } catch (IOException e) {
                dropWatcher(socket);
            }
        }
    }

    synchronized void pushEvent(int cmd, int type, String arg1, String arg2) {
        JsonObject event = new JsonObject();
        event.addProperty("cmd", cmd);
        event.addProperty("type", type);
        event.addProperty("arg1", arg1);
        event.addProperty("arg2", arg2);
        IPPProtocolBuffer buffer = new IPPProtocolBuffer();
        buffer.putValue(event.toString());
        for (Socket socket : snapshotWatchers()) {
            try {
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                out.writeInt(ServiceRallera.FRAME_EVENT);
                out.writeInt(type);
                ServiceRallera.writeBytes(out, buffer.getBuffer());
                out.flush();
            } catch (IOException e) {
                dropWatcher(socket);
            }
        }
    }

    private List<Socket> snapshotWatchers() {
        synchronized (watchers) {
            return new ArrayList<Socket>(watchers);
        }
    }

    private void dropWatcher(Socket socket) {
        synchronized (watchers) {
            watchers.remove(socket);
        }
        closeQuietly(socket);
    }

    /**
     * Request: service id and IppMessage JSON. Reply: reached flag, success flag, then the answer
     * IppMessage JSON or, on failure, IppErrInfo JSON.
     */
    byte[] handle(byte[] params) {
        IPPProtocolBuffer request = new IPPProtocolBuffer(params);
        request.getIntValue();
        JsonObject msg = JsonParser.parseString(request.getStringValue()).getAsJsonObject();
        int id = msg.has("id") ? msg.get("id").getAsInt() : 0;
        int cmd = msg.has("cmd") ? msg.get("cmd").getAsInt() : 0;
        String arg1 = msg.has("arg1") ? msg.get("arg1").getAsString() : null;
        String arg2 = msg.has("arg2") ? msg.get("arg2").getAsString() : null;
        IPPProtocolBuffer reply = new IPPProtocolBuffer();
        reply.putValue(true);
        try {
            String[] answer = answer(cmd, arg1, arg2);
            JsonObject out = new JsonObject();
            out.addProperty("id", id);
            out.addProperty("cmd", cmd);
            out.addProperty("arg1", answer[0]);
            out.addProperty("arg2", answer.length > 1 ? answer[1] : null);
            reply.putValue(true);
            reply.putValue(out.toString());
        } catch (TvError e) {
            JsonObject err = new JsonObject();
            err.addProperty("id", id);
            err.addProperty("cmd", cmd);
            err.addProperty("code", e.code);
            err.addProperty("info", e.getMessage());
            reply.putValue(false);
            reply.putValue(err.toString());
        }
        return reply.getBuffer();
    }

    private synchronized String[] answer(int cmd, String arg1, String arg2) throws TvError {
        switch (cmd) {
            case 8193:
                return new String[]{"true"};
            case 8194:
                return new String[]{description()};
            case 8195:
                return new String[]{"1920"};
            case 8196:
                return new String[]{"1080"};
            case 8197:
                return new String[]{String.valueOf(pressKey(toInt(arg1), toInt(arg2)))};
            case 8198:
                phoneName = arg1;
                return new String[]{"true"};
            case 8199:
                setPower(toInt(arg1));
                return new String[]{"true"};
            case 8239:
                // shut down: the TV goes off (standby) as the remote's power switch shows it
                setPower(1);
                return new String[]{"true"};
            case 8200:
                return new String[]{String.valueOf(powerMode)};
            case 8201:
                if (arg1 == null || arg1.trim().isEmpty()) {
                    throw new TvError(3, "empty name");
                }
                setName(arg1);
                return new String[]{"true"};
            case 8202:
                return new String[]{name};
            case 8204:
                return new String[]{String.valueOf(setLocation(JsonParser.parseString(arg1).getAsJsonObject()))};
            case 8205:
                return new String[]{arg1 == null ? (location == null ? null : location.toString())
                        : suppliers(arg1, arg2).toString()};
            case 8206:
                dtv = data("dtv.json");
                return new String[]{"true"};
            case 8209:
            case 8211:
            case 8212:
            case 8213:
            case 8231:
            case 8244:
                return liveTv(cmd, arg1, arg2);
            case 8203:
            case 8229: {
                JsonObject ip = new JsonObject();
                ip.addProperty("name", "eth0");
                ip.addProperty("address", address);
                JsonArray list = new JsonArray();
                list.add(ip.toString());
                return new String[]{list.toString()};
            }
            case 8216: {
                String key = arg1 == null || arg1.isEmpty() ? arg2 : arg1;
                if (settings.containsKey(key) && settings.get(key).has("push")) {
                    // a page it gathers when asked (the guide's one-key install apps) it also tells as a notice
                    JsonObject page = new JsonObject();
                    page.addProperty("name", key);
                    page.addProperty("data", setting(key));
                    pushEvent(4112, 0, page.toString(), null);
                }
                return new String[]{setting(key)};
            }
            case 8217: {
                boolean changed = changeSetting(arg1, arg2);
                // settings change notice: the first page that lists the item, with its new data
                for (String page : settings.keySet()) {
                    JsonObject node = settings.get(page);
                    if (node.has("items") && node.getAsJsonArray("items").contains(new JsonPrimitive(arg1))) {
                        JsonObject change = new JsonObject();
                        change.addProperty("name", page);
                        change.addProperty("data", setting(page));
                        pushEvent(4112, 0, change.toString(), null);
                        break;
                    }
                }
                JsonObject net = settings.get(arg1);
                if (net.has("installAppNames")) {
                    // the one-key install page: the apps ticked there are installed, as from the app store
                    for (JsonElement e : net.getAsJsonArray("oneKeyApkList")) {
                        JsonObject app = e.getAsJsonObject();
                        if (net.getAsJsonArray("installAppNames").contains(app.get("apktitle"))) {
                            addApp(app.get("apkpkgname").getAsString(), app.get("apktitle").getAsString(), true);
                            storeVersion(app.get("apkpkgname").getAsString());
                            pushEvent(4116, 0, "3", app.get("apkpkgname").getAsString());
                        }
                    }
                }
                if (net.has("bAuto") && (net.get("bAuto").getAsInt() == 1 || !net.get("ip").getAsString().isEmpty())) {
                    // a wired network set (automatic or an address) is in force at once: the TV
                    // tells that it has connected
                    JsonObject item = JsonParser.parseString(setting(arg1)).getAsJsonObject();
                    item.addProperty("notifyConnect", true);
                    JsonObject connected = new JsonObject();
                    connected.addProperty("name", arg1);
                    connected.addProperty("data", item.toString());
                    pushEvent(4112, 0, connected.toString(), null);
                }
                return new String[]{String.valueOf(changed)};
            }
            case 8218:
                return appPage(arg1 == null ? apps.size() : toInt(arg1));
            case 8219:
                requireApp(arg1);
                playing = arg1;
                return new String[]{"0"};
            case 8220:
                addApp(arg2, arg2.substring(arg2.lastIndexOf('.') + 1), true);
                storeVersion(arg2);
                pushEvent(4116, 0, "3", arg2);
                return new String[]{"0"};
            case 8221:
                return new String[]{String.valueOf(uninstall(arg1))};
            case 8225:
                muted = Boolean.parseBoolean(arg1);
                return new String[]{"true"};
            case 8226:
                return new String[]{String.valueOf(muted)};
            case 8227:
                setVolume(toInt(arg1));
                return new String[]{String.valueOf(volume)};
            case 8228:
                return new String[]{String.valueOf(toInt(arg1) == 1 ? maxVolume : volume)};
            case 8232: {
                keepShown();
                playing = arg2;
                paused = false;
                // a live channel (the live player, or the older screens' "directplay") tunes the TV to it
                JsonObject play = arg2 != null && arg2.startsWith("{") ? JsonParser.parseString(arg2).getAsJsonObject() : new JsonObject();
                String live = play.has("player") && play.get("player").getAsString().startsWith("live.") && play.has("name") ? "name"
                        : play.has("type") && "directplay".equals(play.get("type").getAsString()) && play.has("channelName") ? "channelName" : null;
                if (live != null) {
                    channel = play.get(live).getAsString();
                    playing = channel;
                    pushChannel(null);
                } else if (java.util.Arrays.asList("400", "401", "402", "414").contains(arg1) && play.has("movieId") && vod.play(toInt(arg1), play.get("movieId").getAsString())) {
                    // an on-demand title for an on-demand player (400, 401, 402, 414): that player plays it, and tells its start itself
                    return new String[]{"0"};
                } else if (play.has("movieUrl")) {
                    // a title at its address (as an official account's video): its player plays it as a pushed
                    // file, and takes the screen from the on-demand player
                    vod.setStatus(101);
                    mediaFile = arg2;
                    mediaPlayer = arg1;
                    mediaLength = -1;
                    measure(++pushes, play.get("movieUrl").getAsString());
                    mediaMillis = 0;
                    mediaSince = System.currentTimeMillis();
                    timeMediaEnd();
                }
                pushEvent(4098, 0, arg1, arg2);
                return new String[]{"0"};
            }
            case 8257: {
                // a media file pushed to its player: a path of the network-drive file found to play (8224) is that file
                String file = JsonParser.parseString(arg1).getAsJsonObject().get("filePath").getAsString();
                keepShown();
                // it takes the screen from the on-demand player, which stops (4101)
                vod.setStatus(101);
                mediaFile = playing.startsWith("smb:") && playing.endsWith(file) ? playing : arg1;
                mediaPlayer = null;
                mediaLength = -1;
                measure(++pushes, mediaFile.startsWith("smb:") ? mediaFile : file);
                playing = mediaFile;
                paused = false;
                mediaMillis = 0;
                mediaSince = System.currentTimeMillis();
                timeMediaEnd();
                pushEvent(4098, 0, arg1, arg2);
                return new String[]{"5"};
            }
            case 8254:
                playing = arg1;
                pushEvent(4098, 0, arg1, arg2);
                return new String[]{"5"};
            case 8258:
            case 8252:
                playing = "launcher";
                pushEvent(4101, 0, arg1, null);
                return new String[]{"0"};
            case 8240:
            case 8242:
                return new String[]{"true"};
            case 8255:
                requireApp(arg1);
                return new String[]{appJson(arg1)};
            case 8260:
                return new String[]{screenshot()};
            case 8222:
                return new String[]{TvSmbClient.serverList()};
            case 8223:
                return new String[]{TvSmbClient.logon(arg1)};
            case 8224: {
                String file = TvSmbClient.find(arg1);
                if (file != null) {
                    keepShown();
                    playing = file;
                }
                return new String[]{file == null ? "31" : "32"};
            }
            case 8237: {
                // the phone's records of a type (2 history, 3 favourites), kept as sent
                JsonObject sync = JsonParser.parseString(arg1).getAsJsonObject();
                records.put(sync.get("type").getAsString(), JsonParser.parseString(sync.get("recordList").getAsString()).getAsJsonArray());
                return new String[]{"true"};
            }
            case 8238: {
                // a history entry deleted on the phone: the records with all its fields go ("clear" 1: all of them)
                JsonObject gone = JsonParser.parseString(arg1).getAsJsonObject();
                JsonArray kept = new JsonArray();
                for (JsonElement e : records.containsKey("2") ? records.get("2") : new JsonArray()) {
                    boolean same = true;
                    for (String f : gone.keySet()) {
                        same &= f.startsWith("phone") || f.equals("clear") || gone.get(f).equals(e.getAsJsonObject().get(f));
                    }
                    if (!same && !"1".equals(gone.get("clear").getAsString())) {
                        kept.add(e);
                    }
                }
                records.put("2", kept);
                return new String[]{"true"};
            }
            case 8261:
                whoNowMessages.add(arg2);
                return new String[]{"true"};
            case 8233:
                if (toInt(arg1) >= 0 && toInt(arg1) <= 2) {
                    // the play bar's form: 0 stops what plays, 1 pauses it, 2 plays it on
                    mediaMillis();
                    paused = toInt(arg1) == 1;
                    vod.setStatus(toInt(arg1) == 0 ? 101 : toInt(arg1) == 1 ? 100 : 102);
                    if (toInt(arg1) == 0) {
                        playing = "launcher";
                    }
                    timeMediaEnd();
                    return new String[]{"1"};
                }
                // other values (100-102): the on-demand player's status, with seek and definition
            case 8234:
                if (cmd == 8234 && playing.equals(mediaFile)) {
                    // the pushed media file goes to the position (seconds)
                    mediaMillis();
                    mediaMillis = Math.max(0, toInt(arg1)) * 1000L;
                    timeMediaEnd();
                    return new String[]{"0"};
                }
            case 8235:
                if (!(cmd == 8233 ? vod.setStatus(toInt(arg1)) : cmd == 8234 ? vod.seek(toInt(arg1)) : vod.setDefinition(toInt(arg1)))) {
                    throw new TvError(3, "no video playing or not a value of its player: " + arg1);
                }
                return new String[]{"0"};
            case 8236:
                setVolume(toInt(arg1));
                return new String[]{"0"};
            case 8249:
                return new String[]{playing.equals(mediaFile) ? mediaInfo() : vod.info()};
            default:
                throw new TvError(2, "unsupported command " + cmd);
        }
    }

    /** Reckons the pushed media file's position to now (before it pauses, plays on or seeks). */
    private long mediaMillis() {
        long now = System.currentTimeMillis();
        mediaMillis += paused ? 0 : now - mediaSince;
        mediaSince = now;
        return mediaMillis;
    }

    /** The play info (8249) of the pushed media file, in seconds. */
    private String mediaInfo() {
        JsonObject info = new JsonObject();
        info.addProperty("playerStatus", paused ? 100 : 102);
        info.addProperty("currentPosition", mediaMillis() / 1000);
        info.addProperty("duration", mediaLength);
        return info.toString();
    }

    /** Keeps what the TV shows, unless it is a media file (pushed, or found on a network drive), to show it again at a media file's end. */
    private void keepShown() {
        if (!playing.equals(mediaFile) && !playing.startsWith("smb:")) {
            shownBefore = playing;
        }
    }

    /** Reads the length of the file of a push on a thread of its own (a file may be large), then times its end. */
    private void measure(final int push, final String path) {
        Thread reader = new Thread("StandInTv media length") {
            @Override
            public void run() {
                int length = mediaLength(path);
                synchronized (StandInTv.this) {
                    if (push == pushes) {
                        mediaLength = length;
                        pushEvent(4104, 0, mediaPlayer, String.valueOf(length));
                        timeMediaEnd();
                    }
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * (Re)times the end of the pushed file at its length, while it plays; at its end the TV shows what it showed before and tells the stop (4101).
     * A title's player also tells its position (4105) once a second.
     */
    private void timeMediaEnd() {
        if (mediaEnd != null) {
            mediaEnd.cancel();
            mediaEnd = null;
        }
        if (playing.equals(mediaFile) && !paused && mediaLength >= 0) {
            mediaEnd = new java.util.Timer("StandInTv media end", true);
            mediaEnd.schedule(new java.util.TimerTask() {
                @Override
                public void run() {
                    synchronized (StandInTv.this) {
                        if (playing.equals(mediaFile) && !paused && mediaMillis() >= mediaLength * 1000L) {
                            playing = shownBefore;
                            pushEvent(4101, 0, mediaPlayer, null);
                        }
                    }
                }
            }, Math.max(0, mediaLength * 1000L - mediaMillis()));
            mediaEnd.schedule(new java.util.TimerTask() {
                @Override
                public void run() {
                    synchronized (StandInTv.this) {
                        if (mediaPlayer != null && playing.equals(mediaFile)) {
                            pushEvent(4105, 0, mediaPlayer, String.valueOf(mediaMillis() / 1000));
                        }
                    }
                }
            }, 1000, 1000);
        }
    }

    /**
     * The length (s) of a media file on the network drive or at the phone's address, read from a
     * copy under its name (by which jaudiotagger knows its kind): of a sound file that Java's sound
     * API reads (WAV, AIFF, AU), else of a song that jaudiotagger reads (MP3 and others) or of an
     * MP4 video (its movie header, through jaudiotagger's MP4 reader); of other media -1.
     */
    private static int mediaLength(String path) {
        File copy = null;
        try (java.io.InputStream in = path.startsWith("smb:") ? TvSmbClient.open(path) : new java.net.URL(path).openStream()) {
            copy = File.createTempFile("standin-tv", "-" + new File(path.replaceFirst("\\?.*", "")).getName());
            java.nio.file.Files.copy(in, copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            try {
                javax.sound.sampled.AudioFileFormat sound = javax.sound.sampled.AudioSystem.getAudioFileFormat(copy);
                return sound.getFrameLength() < 0 ? -1 : (int) (sound.getFrameLength() / sound.getFormat().getFrameRate());
            } catch (javax.sound.sampled.UnsupportedAudioFileException notJavaSound) {
                // read by jaudiotagger below
            }
            try {
                return org.jaudiotagger.audio.AudioFileIO.read(copy).getAudioHeader().getTrackLength();
            } catch (org.jaudiotagger.audio.exceptions.CannotReadVideoException video) {
                java.nio.ByteBuffer moov = new org.jaudiotagger.audio.mp4.Mp4AtomTree(copy).getMoovBuffer();
                moov.rewind();
                return new org.jaudiotagger.audio.mp4.atom.Mp4MvhdBox(org.jaudiotagger.audio.mp4.atom.Mp4BoxHeader.seekWithinLevel(moov, "mvhd"), moov.slice()).getLength();
            }
        } catch (Exception e) {
            return -1;
        } finally {
            if (copy != null) {
                copy.delete();
            }
        }
    }

    private int pressKey(int key, int flags) {
        if (key == 26) {
            setPower(flags == 128 || powerMode == 0 ? 1 : 0);
            lastKey = key;
            return 0;
        }
        if (powerMode != 0) {
            return -1;
        }
        lastKey = key;
        if (key == 24) {
            setVolume(volume + 1);
        } else if (key == 25) {
            setVolume(volume - 1);
        } else if (key == 164) {
            muted = !muted;
        } else if (key == 3) {
            playing = "launcher";
        } else if (vod.key(key)) {
            playing = vod.getTitle();
        }
        return 0;
    }

    private void setPower(int mode) {
        if (mode != powerMode) {
            powerMode = mode;
            pushEvent(4107, 0, String.valueOf(mode), null);
        }
    }

    private void setVolume(int value) {
        int clamped = Math.max(0, Math.min(maxVolume, value));
        if (clamped != volume) {
            volume = clamped;
            pushEvent(4106, 0, String.valueOf(volume), String.valueOf(maxVolume));
        }
    }

    private boolean uninstall(String pkg) throws TvError {
        requireApp(pkg);
        if (!Boolean.parseBoolean(apps.get(pkg)[1])) {
            pushEvent(4119, 0, "-4", pkg);
            return false;
        }
        apps.remove(pkg);
        if (pkg.equals(playing)) {
            playing = "launcher";
        }
        pushEvent(4117, 0, "4", pkg);
        return true;
    }

    private void requireApp(String pkg) throws TvError {
        if (pkg == null || !apps.containsKey(pkg)) {
            throw new TvError(6, "app not installed: " + pkg);
        }
    }

    /**
     * remaining is how many apps the phone still lacks; the page starts where those begin.
     */
    private String[] appPage(int remaining) {
        List<String> pkgs = new ArrayList<String>(apps.keySet());
        int from = Math.max(0, pkgs.size() - remaining);
        int to = Math.min(pkgs.size(), from + PAGE_SIZE);
        JsonArray page = new JsonArray();
        for (String pkg : pkgs.subList(from, to)) {
            page.add(appJson(pkg));
        }
        return new String[]{page.toString(), String.valueOf(pkgs.size() - to)};
    }

    private String appJson(String pkg) {
        JsonObject app = new JsonObject();
        app.addProperty("appName", apps.get(pkg)[0]);
        app.addProperty("packageName", pkg);
        app.addProperty("versionName", apps.get(pkg)[2]);
        app.addProperty("versionCode", Integer.parseInt(apps.get(pkg)[3]));
        app.addProperty("isCanUnInstall", Boolean.parseBoolean(apps.get(pkg)[1]));
        return app.toString();
    }

    /**
     * The settings menu (stubs/tv/menu.json, setting "standin.tv.data"): a page lists its items by
     * name, a submenu names its page; an item keeps its own value or shows the TV's state
     * ("state": volume, mute, name); a page with "push" is also pushed (4112) when asked for.
     */
    private static Map<String, JsonObject> loadSettings() {
        Map<String, JsonObject> map = new LinkedHashMap<String, JsonObject>();
        File file = new File(System.getProperty("standin.tv.data", "stubs/tv"), "menu.json");
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            for (JsonElement e : JsonParser.parseReader(reader).getAsJsonArray()) {
                map.put(e.getAsJsonObject().get("name").getAsString(), e.getAsJsonObject());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return map;
    }

    /**
     * A page with its items' rows, a submenu with its page (mNextPageData), an item with its value;
     * "netstatus" is 1 once the TV has a wired or wireless network set.
     */
    private String setting(String key) throws TvError {
        if ("netstatus".equals(key)) {
            boolean wired = settings.get("有线设置").get("bAuto").getAsInt() == 1
                    || !settings.get("有线设置").get("ip").getAsString().isEmpty();
            return wired || !settings.get("无线设置").get("wifiName").getAsString().isEmpty() ? "1" : "0";
        }
        JsonObject node = settings.get(key);
        if (node == null) {
            throw new TvError(3, "no setting " + key);
        }
        JsonObject out = node.deepCopy();
        String state = node.has("state") ? node.get("state").getAsString() : "";
        if (state.equals("volume")) {
            out.addProperty("value", volume);
        } else if (state.equals("mute")) {
            out.addProperty("value", muted ? 1 : 0);
        } else if (state.equals("name")) {
            out.addProperty("info1", name);
            out.addProperty("localName", name);
        }
        if (node.has("items")) {
            JsonArray rows = new JsonArray();
            for (JsonElement item : node.getAsJsonArray("items")) {
                JsonObject child = settings.get(item.getAsString());
                JsonObject row = new JsonObject();
                for (String field : new String[]{"name", "showName", "isEnable", "type"}) {
                    row.add(field, child.get(field));
                }
                rows.add(row);
            }
            out.add("items", rows);
        }
        if (node.has("page")) {
            out.add("mNextPageData", JsonParser.parseString(setting(node.get("page").getAsString())));
        }
        return out.toString();
    }

    /**
     * Takes an enabled item's new value, which must lie in its range, into the TV's state; the
     * network items take the fields they hold.
     */
    private boolean changeSetting(String key, String json) throws TvError {
        JsonObject node = settings.get(key);
        if (node == null || !node.has("isEnable")) {
            throw new TvError(3, "no setting " + key);
        }
        if (node.get("isEnable").getAsInt() != 1) {
            throw new TvError(2, "setting disabled: " + key);
        }
        JsonObject in;
        try {
            in = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new TvError(3, "not a setting: " + json);
        }
        if (node.has("values") || node.has("sources") || node.has("maxValue")) {
            if (!in.has("value")) {
                throw new TvError(3, "no value");
            }
            int value = in.get("value").getAsInt();
            int min = node.has("minValue") ? node.get("minValue").getAsInt() : 0;
            int max = node.has("maxValue") ? node.get("maxValue").getAsInt()
                    : node.getAsJsonArray(node.has("values") ? "values" : "sources").size() - 1;
            if (value < min || value > max) {
                throw new TvError(3, "value out of range: " + value);
            }
            String state = node.has("state") ? node.get("state").getAsString() : "";
            if (state.equals("volume")) {
                setVolume(value);
            } else if (state.equals("mute")) {
                muted = value == 1;
            } else {
                node.addProperty("value", value);
            }
        } else {
            for (Map.Entry<String, JsonElement> field : in.entrySet()) {
                if (node.has(field.getKey()) && !field.getKey().matches("name|showName|type|isEnable")) {
                    node.add(field.getKey(), field.getValue());
                }
            }
        }
        return true;
    }

    /** Its DTV location (province, city, supplier), null until the phone sets one (8204). */
    private JsonObject location;

    /** A JSON file of its data (stubs/tv, setting "standin.tv.data"). */
    private static JsonObject data(String name) {
        File file = new File(System.getProperty("standin.tv.data", "stubs/tv"), name);
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Its regional data (stubs/tv/dtv.json), loaded at its start and again on the DTV data update (8206). */
    private JsonObject dtv = data("dtv.json");

    /**
     * The DTV suppliers its regional data has for a province and city; 8205 with a province and
     * city lists them, as the older location screen asks. A location is taken only with one of
     * these suppliers.
     */
    private JsonArray suppliers(String province, String city) {
        JsonElement cities = dtv.get(province);
        JsonElement list = cities == null ? null : cities.getAsJsonObject().get(city);
        return list == null ? new JsonArray() : list.getAsJsonArray();
    }

    private boolean setLocation(JsonObject place) {
        if (!place.has("province") || !place.has("city") || !place.has("supplier")
                || !suppliers(place.get("province").getAsString(), place.get("city").getAsString()).contains(place.get("supplier"))) {
            return false;
        }
        location = place;
        return true;
    }

    /** The location it keeps, null while none is set. */
    public synchronized String getLocation() {
        return location == null ? null : location.toString();
    }

    /** Its MAC and platform (stubs/tv/tv.json). */
    private final JsonObject facts = data("tv.json");

    /**
     * Its description (8194): besides its functions, its MAC and serial number (which the older
     * register screen binds to the account) and its platform, tv.json's unless the setting
     * "standin.tv.platform" names another (the older Me tab shows My devices for mtk5508).
     */
    private String description() {
        String platform = System.getProperty("standin.tv.platform", facts.get("plateType").getAsString());
        JsonObject desc = new JsonObject();
        desc.addProperty("mac", facts.get("mac").getAsString());
        desc.addProperty("sn", sn);
        desc.addProperty("wifi_mac", "");
        desc.addProperty("eth_mac", "");
        desc.addProperty("display_id", "ZLM65HiS-STANDIN");
        desc.addProperty("isCHTV", true);
        desc.addProperty("versionCode", 330);
        desc.addProperty("versionName", "3.3.0");
        desc.addProperty("supportVirtualCamera", true);
        desc.addProperty("supportFarVoice", true);
        desc.addProperty("supportScreenshot", true);
        desc.addProperty("mirrorLevel", 2);
        desc.addProperty("supportMirror", true);
        desc.addProperty("vodPlayer", "");
        // what the older generation of the phone app reads
        desc.addProperty("apkVersion", 330);
        desc.addProperty("pkgVersionCode", 1.001);
        desc.addProperty("plateType", platform);
        desc.addProperty("key_chiq_type", "CHiQ2");
        desc.addProperty("socType", platform.replaceAll("([a-z]+)(\\d+)", "$1-$2").toUpperCase());
        desc.addProperty("wlanMac", "");
        desc.addProperty("ethMac", "");
        desc.addProperty("userid", "");
        desc.addProperty("key_tv_codelist_support", true);
        desc.addProperty("new_long_code_support", true);
        return desc.toString();
    }

    /** The channel that live TV shows, null until one is set. */
    private String channel;

    /**
     * Live TV: its channels are those of the programme guide (stubs/epg), each under its logic
     * number. Answers the channel lists (simple EPG 8209, code lists 8211..8213 as the chiq3 data
     * classes write them) and sets (8231, by name or else number) or tells (8244) the channel. A
     * channel set (here, or by live play 8232) is pushed as event 4109 (pushChannel).
     */
    private String[] liveTv(int cmd, String arg1, String arg2) throws TvError {
        if (cmd == 8244) {
            return new String[]{channel};
        }
        JsonArray tuned;
        try {
            tuned = new com.syvovio.standin.epg.EpgServer().tuned(java.time.LocalDateTime.now());
        } catch (IOException e) {
            throw new TvError(1, "no channels: " + e.getMessage());
        }
        JsonArray list = new JsonArray();
        String found = null;
        for (com.google.gson.JsonElement e : tuned) {
            JsonObject c = e.getAsJsonObject();
            String channelName = c.get("name").getAsString();
            if (channelName.equals(arg1) || found == null && c.get("logic_number").getAsString().equals(arg2)) {
                found = channelName;
            }
            JsonObject o = new JsonObject();
            o.addProperty("mChannelIndex", c.get("logic_number").getAsInt());
            if (cmd == 8209) {
                o.addProperty("mChanneName", channelName);
                o.add("playingProgrammeName", c.get("now"));
                o.add("nextPlayingProgrammeName", c.get("next"));
            } else {
                o.addProperty("mName", channelName);
                o.add("mCode", c.get("code"));
                o.add("mAlias", c.get("memo"));
            }
            if (cmd == 8211) {
                o.add("mLogoPath", c.get("logo"));
                String type = c.get("type").getAsString();
                o.addProperty("mChannelType", type.equals("cctv") ? 1 : type.equals("tv") ? 2 : 3);
            }
            list.add(o.toString());
        }
        if (cmd != 8231) {
            return new String[]{list.toString()};
        }
        if (found == null) {
            return new String[]{"false"};
        }
        channel = found;
        playing = found;
        pushChannel(arg2);
        return new String[]{"true"};
    }

    /**
     * The DTV channel change event (4109) for the channel now shown: the guide's programmes on
     * now and next there, as the older screens read them (LANTvControl.watchingChannelJson).
     */
    private void pushChannel(String arg2) throws TvError {
        try {
            JsonObject watching = new com.syvovio.standin.epg.EpgServer().watching(channel, java.time.LocalDateTime.now());
            if (watching != null) {
                pushEvent(4109, 0, watching.toString(), arg2);
            }
        } catch (IOException e) {
            throw new TvError(1, "no guide: " + e.getMessage());
        }
    }

    /**
     * Draws the screen as it stands (what plays, volume bar, standby) and keeps it for download.
     */
    private String screenshot() throws TvError {
        BufferedImage image = new BufferedImage(192, 108, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(powerMode == 0 ? colorOf(playing) : Color.BLACK);
        g.fillRect(0, 0, 192, 108);
        g.setColor(Color.WHITE);
        g.fillRect(10, 96, volume * 172 / maxVolume, 6);
        g.dispose();
        String file = "shot_" + (screenshots.size() + 1) + ".png";
        screenshots.put(file, png(image));
        return "http://" + address + ":" + httpPort + "/screenshot/" + file;
    }

    private void serveHttp(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        byte[] body = null;
        synchronized (this) {
            if (path.equals("/getappicon") && query != null && query.startsWith("pkg=")) {
                String pkg = query.substring(4);
                if (apps.containsKey(pkg)) {
                    body = icon(pkg);
                }
            } else if (apps.containsKey(path.replaceFirst("^/+", ""))) {
                // the older screens' form, http://<tv>:12345/<package>: the icon in Base64 text
                body = java.util.Base64.getEncoder().encode(icon(path.replaceFirst("^/+", "")));
            } else if (path.startsWith("/screenshot/")) {
                body = screenshots.get(path.substring("/screenshot/".length()));
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private static byte[] icon(String pkg) {
        BufferedImage icon = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = icon.createGraphics();
        g.setColor(colorOf(pkg));
        g.fillRoundRect(0, 0, 48, 48, 12, 12);
        g.dispose();
        return png(icon);
    }

    private static Color colorOf(String key) {
        return new Color(0x404040 | (key.hashCode() & 0xBFBFBF));
    }

    private static byte[] png(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static int toInt(String value) throws TvError {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new TvError(3, "not a number: " + value);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }

    private static class TvError extends Exception {
        final int code;

        TvError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
