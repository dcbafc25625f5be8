package com.syvovio.mscreensynergy.telecontroller;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UdpClientSocket {
	private final DatagramSocket socket;

	public UdpClientSocket() throws IOException {
		socket = new DatagramSocket();
	}

	public void send(String host, int port, byte[] data) throws IOException {
		socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
	}

	public void close() {
		socket.close();
	}
}
