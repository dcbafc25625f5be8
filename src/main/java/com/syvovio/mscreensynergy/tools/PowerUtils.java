package com.syvovio.mscreensynergy.tools;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Wakes a TV on the LAN by its MAC address (a wake-on-LAN packet to the broadcast address).
 */
public class PowerUtils {
	public static void powerOn(final String mac) {
		new Thread() {
			public void run() {
				try {
					String[] hex = mac.split("[:-]");
					byte[] macBytes = new byte[6];
					for (int i = 0; i < 6; i++) {
						macBytes[i] = (byte) Integer.parseInt(hex[i], 16);
					}
					byte[] data = new byte[6 + 16 * macBytes.length];
					for (int i = 0; i < 6; i++) {
						data[i] = (byte) 0xff;
					}
					for (int i = 6; i < data.length; i += macBytes.length) {
						System.arraycopy(macBytes, 0, data, i, macBytes.length);
					}
					DatagramSocket socket = new DatagramSocket();
					try {
						socket.setBroadcast(true);
						socket.send(new DatagramPacket(data, data.length, InetAddress.getByName("255.255.255.255"), 9));
					} finally {
						socket.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
