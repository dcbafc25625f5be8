package com.syvovio.mscreensynergy.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.syvovio.mscreensynergy.util.FileLogger;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Talking to the TV: records the phone's microphone and sends the sound to the TV's voice port,
 * ending with a packet-count marker, as long as the button is held.
 */
public class LocalAudioController {
    private static volatile boolean running = false;
    private static volatile Thread sender;

    public static synchronized void start(final String tvIp) {
        if (running) {
            return;
        }
        running = true;
        sender = new Thread(new Runnable() {
            @Override
            public void run() {
                send(tvIp);
            }
        });
        sender.start();
    }

    public static synchronized void stop(boolean tvMode) {
        FileLogger.debug("LocalAudioController", "stop, tvMode=" + tvMode);
        running = false;
    }

    public static boolean isRunning() {
        return running;
    }

    private static void send(String tvIp) {
        int sampleRate = 16000;
        int size = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        DatagramSocket socket = null;
        int packets = 0;
        try {
            InetAddress address = InetAddress.getByName(tvIp);
            socket = new DatagramSocket();
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 1024));
            record.startRecording();
            byte[] buffer = new byte[1024];
            while (running && sender == Thread.currentThread()) {
                int count = record.read(buffer, 0, buffer.length);
                if (count > 0) {
                    socket.send(new DatagramPacket(buffer, count, address, 5554));
                    packets++;
                }
            }
            byte[] end = ("VoicePacketNum:" + packets).getBytes();
            socket.send(new DatagramPacket(end, end.length, address, 5554));
        } catch (Exception e) {
            FileLogger.logThrowable(e);
        } finally {
            synchronized (LocalAudioController.class) {
                if (sender == Thread.currentThread()) {
                    running = false;
                }
            }
            if (record != null) {
                record.release();
            }
            if (socket != null) {
                socket.close();
            }
        }
    }
}
