/*
 * Streams the phone microphone as raw PCM over UDP to the address set by setTargetIp. startMic
 * opens two listeners, on local ports 5552 and 7758, that accept packets only from that address.
 * The first waits for a comma-separated format, rebuilds the AudioRecord to match and calls
 * notifyVirtualMic. That method sends "mvirtual=1" to port 7756, waits 1 s, sets micing and starts
 * a sender thread. The second listener clears micing on the close command. The sender streams
 * chunks to port 5554 until micing drops or stopMic releases the recorder, then sends a packet
 * count.
 */
package com.syvovio.mscreensynergy.virtualcamera;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * 管理器：监听电视虚拟MIC状态，开启本地虚拟MIC,传输音频流到电视
 */
public class VirtualMicManager {
    // 采样率 16000 44100
    public static int sampleRate = 16000;
    // 单声道   双声道
    public static int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    // 16bit
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * Socket and thread for format packets on port 5552; they are replaced on each
     * startFormatReceiver call.
     */
    private DatagramSocket formatSocket;
    private Thread formatThread;
    /**
     * Socket and thread for the close command on port 7758; listenForCloseCommand loops until this
     * socket is closed.
     */
    private DatagramSocket closeSocket;
    private Thread closeThread;

    private static VirtualMicManager instance;
    /**
     * Static and shared with the sender thread; reads and releases happen under the
     * VirtualMicManager.class lock.
     */
    private static AudioRecord audioRecord;
    private DatagramSocket audioSocket = null;
    private int minBufferSize;

    /**
     * Bytes per read and per packet; 1024 until a format packet sets it to 10 ms of audio.
     */
    private int bufferSize = 1024;
    private String targetIp = null;// 发送语音的目标IP
    /**
     * Set by notifyVirtualMic and cleared by the close command or stopMic; the sender loop stops
     * once it is false.
     */
    protected volatile boolean micing = false;// 是否正在录音
    private boolean supported;// mic支持性

    /**
     * The default 44.1 kHz recorder built here is released as soon as a format packet arrives and
     * initMic runs.
     */
    private VirtualMicManager() {
        initDefaultRecorder();
    }


    public static VirtualMicManager getInstance() {
        if (instance == null) {
            instance = new VirtualMicManager();
        }
        return instance;
    }

    /**
     * The previous recorder is released first, because only one recorder holds the microphone;
     * notifyVirtualMic and supported follow only if the new recorder was constructed without
     * throwing.
     */
    private void initMic(int sampleRateInHz, int channelConfig, int audioFormat) {
        if (audioRecord != null) {
            Log.d("MicManager", "======");
            audioRecord.release();
            audioRecord = null;
        }
        try {
            minBufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    sampleRateInHz, channelConfig, audioFormat, minBufferSize);
            notifyVirtualMic();
            supported = true;
            Log.d("MicManager", "isSupportVirtualMic = " + supported);
        } catch (Exception e) {
            Log.e("MicManager", "initMic failed");
        }
    }

    /**
     * Uses fixed 44.1 kHz mono 16-bit values, independent of the static format fields.
     */
    private void initDefaultRecorder() {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        int sampleRateInHz = 44100;
        int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        try {
            minBufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    sampleRateInHz, channelConfig, audioFormat, minBufferSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on startSending's thread; each packet holds one buffer read, so at 320 bytes per packet
     * three seconds of speech make n = 300. Any exception silently ends streaming.
     */
    private void sendAudioData() {
        int n = 0;
        try {
            Log.d("MicManager", "start to Record");
            byte[] bytebuffer = new byte[bufferSize];
            InetAddress address = Inet4Address.getByName(targetIp);
            DatagramPacket mypacket;
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord.startRecording();
                while ((audioRecord != null) && micing) {
                    int r;
                    // The class lock prevents stopMic from releasing the recorder during a read; a
                    // null recorder ends the loop.
                    synchronized (VirtualMicManager.class) {
                        if (audioRecord == null) {
                            break;
                        }
                        r = audioRecord.read(bytebuffer, 0, bytebuffer.length);
                    }
                    n++;
                    mypacket = new DatagramPacket(bytebuffer, r,
                            address, 5554);
                    audioSocket.send(mypacket);
                }
                synchronized (VirtualMicManager.class) {
                    if (audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                        audioRecord.stop();
                    }
                }
                // 以数字串发送结束的信令
                String voicenum = "VoicePacketNum:" + n;
                // The count string is plain ASCII, so its character length equals its byte length.
                mypacket = new DatagramPacket(voicenum.getBytes(),
                        voicenum.length(), address, 5554);
                audioSocket.send(mypacket);
                Log.d("MicManager", "send packet over, total send: " + n);
                audioSocket.close();
            }
        } catch (Exception e) {
        }
    }

    ///////////////////////////////////间接信令

    // 启动接收电视端传过来的MIC参数信息
    private void startFormatReceiver() {
        try {
            // The previous socket is closed first so that 5552 can be bound again when startMic is
            // called a second time.
            if (formatSocket != null) {
                formatSocket.close();
                formatSocket = null;
            }
            formatSocket = new DatagramSocket(5552);
            Log.d("MicManager", "create mic format socket");
        } catch (SocketException e1) {
            e1.printStackTrace();
        }
        formatThread = new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        Log.d("MicManager", "start to receive format info");
                        receiveFormatInfo();
                    }
                });
        formatThread.start();
    }

    // 接收电视端的关闭命令，收到"Audio close"即停止录音发送
    private void listenForCloseCommand() {
        // Returns once its socket is closed. A 3 s timeout keeps the loop cycling. Only exactly "Audio close" from
        // targetIp clears micing; other packets and timeouts are ignored.
        DatagramSocket socket = closeSocket;
        while (socket != null && !socket.isClosed()) {
            byte[] buffer = new byte[1024];
            try {
                DatagramPacket pack = new DatagramPacket(buffer, buffer.length);
                // The 3 s timeout returns control to the loop condition, which notices when
                // closeSocket has been closed.
                socket.setSoTimeout(3000);
                socket.receive(pack);
                if (!isFromTarget(pack)) {
                    continue;
                }
                // Drops the leading slash that InetAddress.toString gives when no host name is
                // attached.
                String ipAddr = pack.getAddress().toString().substring(1);
                String CloseCommand = new String(pack.getData(), 0, pack.getLength());
                Log.d("MicManager", "phone receive closecommand @@" + ipAddr + " @@string:" + CloseCommand);
                if (CloseCommand.equals("Audio close")) {
                    Log.d("MicManager", "set isMicing false");
                    micing = false;
                }
            } catch (Exception e) {
            }
        }
    }

    // 接收电视端的MIC参数，按参数初始化录音
    private void receiveFormatInfo() {
        // Expects "rate,channelCode,format", for example "16000,16,1". Code 12 selects stereo
        // and 16 sets channelConfig to 1. A format starting with 1 means 16-bit and 2 means 8-bit. Parse
        // errors and timeouts retry after 1 s. The loop ends after the first applied format.
        while (true) {
            byte[] buffer = new byte[1024];
            try {
                // 接收的为参数:采样率,声道,采样精度
                DatagramPacket pack = new DatagramPacket(buffer, buffer.length);
                formatSocket.setSoTimeout(5000);
                formatSocket.receive(pack);
                if (!isFromTarget(pack)) {
                    continue;
                }
                String format = new String(pack.getData(), 0, pack.getLength());
                Log.d("MicManager", "phone receive @@" + targetIp + " @@string:" + format);
                String mFormat[] = format.trim().split(",");
                // The parsed values are stored in the public static fields even if the packet is
                // then ignored because audio is already being sent.
                sampleRate = Integer.parseInt(mFormat[0]);
                channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
                audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                if ("12".equals(mFormat[1])) {
                    channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
                    Log.d("MicManager", "AudioFormat.CHANNEL_CONFIGURATION_STEREO");
                }
                if ("16".equals(mFormat[1])) {
                    channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
                    channelConfig = 1;
                    Log.d("MicManager", "AudioFormat.CHANNEL_CONFIGURATION_MONO");
                }
                // Only the first character of the third field is checked, so "16" and "1" both
                // select 16-bit.
                if ("1".equals(mFormat[2].subSequence(0, 1))) {
                    audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                    Log.d("MicManager", "16bit");
                }
                if ("2".equals(mFormat[2].subSequence(0, 1))) {
                    audioFormat = AudioFormat.ENCODING_PCM_8BIT;
                    Log.d("MicManager", "8bit");
                }
                // While audio is already being sent, the recorder is left as is and the loop waits
                // for a later packet.
                if (micing) {
                    Log.d("MicManager", "cyf the audio mic is using");
                    continue;
                }
                // 设置采样率，声道，采样精度
                initMic(sampleRate, channelConfig, audioFormat);
                Log.d("MicManager", "cyf test mic normal ");
                // 10 ms of 16-bit audio: 16000 Hz mono gives 16000 × 1 × 2 × 0.01 = 320 bytes, and
                // 44100 Hz stereo gives 1764.
                bufferSize = (int) (sampleRate * (channelConfig == AudioFormat.CHANNEL_CONFIGURATION_STEREO ? 2 : 1) * 2 * 0.01);
                Log.d("MicManager", "size=" + bufferSize);
                SystemClock.sleep(1000);
                break;
            } catch (Exception e) {
                Log.d("MicManager", "cyf test mic exception timeout");
                SystemClock.sleep(1000);
                continue;
            }
        }
    }

    // 启动接收电视端传过来的关闭间语信令
    private void startCloseListener() {
        // Closes any earlier close socket so that 7758 can be bound again on a repeated startMic.
        try {
            if (closeSocket != null) {
                closeSocket.close();
                closeSocket = null;
            }
            closeSocket = new DatagramSocket(7758);
            Log.d("MicManager", "create close socket");
        } catch (SocketException e1) {
            e1.printStackTrace();
        }
        closeThread = new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        Log.d("MicManager", "start to receive audio close command");
                        listenForCloseCommand();
                    }
                });
        closeThread.start();
    }

    /**
     * 通知电视虚拟MIC已连接，
     */
    private void notifyVirtualMic() {
        // Sends the announcement from local port 7756 to the same port on the target, then starts
        // sending after 1 s; if the socket or address fails, micing stays false and nothing is
        // streamed.
        new Thread() {
            @Override
            public void run() {
                DatagramSocket socket = null;
                try {
                    socket = new DatagramSocket(7756);
                    socket.setSoTimeout(2000);

                    Log.d("MicManager", targetIp);

                    InetAddress address = InetAddress.getByName(targetIp);
                    String automedial = "mvirtual=1";
                    if (automedial != null) {
                        byte data[] = automedial.getBytes();
                        Log.d("MicManager", "IP==" + "mvirtual=1");
                        DatagramPacket packet = new DatagramPacket(data, data.length,
                                address, 7756);
                        socket.send(packet);
                    }


                    socket.close();

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    micing = true;

                    // 启动发送音频
                    startSending();

                } catch (IOException e) {
                    if (socket != null) {
                        socket.close();
                    }
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void setTargetIp(String targetIp) {
        this.targetIp = targetIp;
    }

    /**
     * Resolves targetIp again on each packet; an unset target, a packet without an address, or a
     * failed lookup all count as foreign.
     */
    private boolean isFromTarget(DatagramPacket pack) {
        if (targetIp == null || pack.getAddress() == null) {
            return false;
        }
        try {
            return InetAddress.getByName(targetIp).equals(pack.getAddress());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * setTargetIp must come first, because both listeners drop packets not from the target and
     * notifyVirtualMic sends to it; recording begins only after a format packet arrives.
     */
    public void startMic() {
        startFormatReceiver();// 电视端-->手机
        startCloseListener();// 电视端-->手机
    }

    // 启动发送音频
    public void startSending() {
        // Binds local port 5554, replacing any earlier audio socket, and streams on this new
        // thread until sendAudioData returns.
        new Thread() {
            @Override
            public void run() {
                if (audioSocket != null) {
                    audioSocket.close();
                    audioSocket = null;
                }
                try {
                    audioSocket = new DatagramSocket(5554);
                    audioSocket.setSoTimeout(2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sendAudioData();
            }
        }.start();
    }

    public void stopMic() {
        // Takes the same lock as the sender's read so the recorder is never released mid-read;
        // clearing micing then ends the send loop.
        synchronized (VirtualMicManager.class) {
            if (audioRecord != null) {
                if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                    audioRecord.stop();
                }
                audioRecord.release();
                audioRecord = null;
            }
        }
        Log.d("MicManager", "set isMicing false");
        micing = false;
    }

    public void reset() {
    }
}
