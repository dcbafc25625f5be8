package org.rallera.bus.samples.simpleservice;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the device bus, whose core was native. It finds devices over loopback TCP: every
 * address in the setting "rallera.devices" (host:port list, default 127.0.0.1:12346) is tried
 * about once a second. A device that answers keeps the link open; it reports itself (HELLO),
 * its changes (UPDATE) and its events (EVENT) over it, and its loss closes it. Requests to a
 * device go over a short connection of their own (REQUEST, then one reply).
 */
public class ServiceRallera {
    public static final int FRAME_WATCH = 1;
    public static final int FRAME_HELLO = 2;
    public static final int FRAME_UPDATE = 3;
    public static final int FRAME_EVENT = 4;
    public static final int FRAME_REQUEST = 5;

    private static final Object lock = new Object();
    private static final Map<String, Link> links = new LinkedHashMap<String, Link>();
    private static volatile LocalService service;
    private static Thread scanner;

    public static void start(LocalService localService) {
        List<LocalDeviceInfo> known;
        synchronized (lock) {
            service = localService;
            if (scanner == null) {
                scanner = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        scanLoop();
                    }
                }, "ServiceRallera");
                scanner.setDaemon(true);
                scanner.start();
            }
            known = GetDeviceList();
        }
        for (LocalDeviceInfo info : known) {
            localService.DeviceOnLine(info);
        }
    }

    public static void reStart() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public static List<LocalDeviceInfo> GetDeviceList() {
        List<LocalDeviceInfo> list = new ArrayList<LocalDeviceInfo>();
        synchronized (lock) {
            for (Link link : links.values()) {
                list.add(link.info);
            }
        }
        return list;
    }

    /**
     * Returns the device's reply, or null when the device is unknown or does not answer in time.
     */
    public static byte[] ControlDevice(String sn, byte[] params) {
        Link link;
        synchronized (lock) {
            link = links.get(sn);
        }
        if (link == null) {
            return null;
        }
        Socket socket = new Socket();
        try {
            socket.connect(link.address, 2000);
            socket.setSoTimeout(10000);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeInt(FRAME_REQUEST);
            writeBytes(out, params);
            out.flush();
            return readBytes(new DataInputStream(socket.getInputStream()));
        } catch (IOException e) {
            return null;
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void scanLoop() {
        while (true) {
            for (String address : System.getProperty("rallera.devices", "127.0.0.1:12346").split(",")) {
                String[] hostPort = address.trim().split(":");
                InetSocketAddress target = new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1]));
                if (!isLinked(target)) {
                    tryLink(target);
                }
            }
            synchronized (lock) {
                try {
                    lock.wait(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private static boolean isLinked(InetSocketAddress target) {
        synchronized (lock) {
            for (Link link : links.values()) {
                if (link.address.equals(target)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void tryLink(InetSocketAddress target) {
        Socket socket = new Socket();
        try {
            socket.connect(target, 500);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeInt(FRAME_WATCH);
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            if (in.readInt() != FRAME_HELLO) {
                socket.close();
                return;
            }
            final Link link = new Link(target, socket, readInfo(in));
            synchronized (lock) {
                links.put(link.info.getSN(), link);
            }
            if (service != null) {
                service.DeviceOnLine(link.info);
            }
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    link.read();
                }
            }, "ServiceRallera-" + link.info.getSN());
            reader.setDaemon(true);
            reader.start();
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static LocalDeviceInfo readInfo(DataInputStream in) throws IOException {
        LocalDeviceInfo info = new LocalDeviceInfo();
        info.setDeviceID(in.readInt());
        info.setType(in.readInt());
        info.setSN(in.readUTF());
        info.setName(in.readUTF());
        info.setModel(in.readUTF());
        info.setMAC(in.readUTF());
        info.setSoftwareVersion(in.readUTF());
        info.setIsOnline(true);
        return info;
    }

    public static void writeInfo(DataOutputStream out, int deviceId, int type, String sn, String name,
                                 String model, String mac, String version) throws IOException {
        out.writeInt(deviceId);
        out.writeInt(type);
        out.writeUTF(sn);
        out.writeUTF(name);
        out.writeUTF(model);
        out.writeUTF(mac);
        out.writeUTF(version);
    }

    public static void writeBytes(DataOutputStream out, byte[] data) throws IOException {
        out.writeInt(data == null ? -1 : data.length);
        if (data != null) {
            out.write(data);
        }
    }

    public static byte[] readBytes(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        byte[] data = new byte[length];
        in.readFully(data);
        return data;
    }

    private static class Link {
        final InetSocketAddress address;
        final Socket socket;
        volatile LocalDeviceInfo info;

        Link(InetSocketAddress address, Socket socket, LocalDeviceInfo info) {
            this.address = address;
            this.socket = socket;
            this.info = info;
        }

        void read() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int frame = in.readInt();
                    if (frame == FRAME_UPDATE) {
                        info = readInfo(in);
                        if (service != null) {
                            service.DeviceInfoUpdateCB(info);
                        }
                    } else if (frame == FRAME_EVENT) {
                        int type = in.readInt();
                        byte[] buffer = readBytes(in);
                        if (service != null) {
                            service.DeviceUpdate(info.getSN(), type, buffer);
                        }
                    }
                }
            } catch (IOException e) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                synchronized (lock) {
                    links.remove(info.getSN());
                }
                if (service != null) {
                    service.DeviceOffLine(info.getSN());
                }
            }
        }
    }
}
