/*
 * Keeps a TCP session to the TV on port 3446 on a background thread that the constructor starts,
 * and reports state through a StateListener. The thread looks up the TV's LAN address, connects,
 * sends request_connect and reads a JSON reply whose "result" says whether audio runs. It then
 * keeps reading pushed messages and polls with request_getstate whenever a read times out. Read
 * timeouts and end of stream lead to a reconnect while running; server disconnect messages,
 * socket-creation failure, other errors and disconnect end the loop. Except when the address
 * lookup fails, the thread finishes by sending request_disconnect, closing everything and calling
 * onDisconnected with the latest stateMessage.
 */
package com.syvovio.mscreensynergy.audio;

import android.text.TextUtils;
import android.util.Log;

import com.syvovio.mscreensynergy.CHiQApplication;
import com.syvovio.mscreensynergy.ipp.IppManager;
import com.syvovio.mscreensynergy.util.FileLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * This class creates a client for audio state.
 */
@SuppressWarnings("unused")
public class AudioStateClient {
    /**
     * onDisconnected comes at the thread's end, and also straight from disconnect while no socket
     * exists.
     */
    private StateListener listener = null;
    /**
     * The only worker thread; it is created and started in the constructor, so building a client
     * begins connecting at once.
     */
    private StateClientThread stateClient = null;

    public AudioStateClient(StateListener listener) {
        this.listener = listener;
        stateClient = new StateClientThread();
        stateClient.start();
    }

    private class StateClientThread extends Thread {
        /**
         * Null means no connection is open; disconnect reads it to decide whether to report
         * onDisconnected itself.
         */
        private Socket socket = null;
        private PrintWriter writer = null;
        private BufferedReader reader = null;

        /**
         * Cleared by disconnect from another thread; the loop only sees it between reads, so
         * stopping can lag by the 2 s read timeout.
         */
        private volatile boolean running = true;
        /**
         * Latest status text. Whatever it holds when the thread ends is what onDisconnected
         * receives, so each later assignment replaces the earlier reason.
         */
        String stateMessage = "init state";

        StateClientThread() {
        }

        /**
         * The field is nulled only after a successful close; if close throws, the old reference
         * stays.
         */
        private void closeSocket() {
            if (socket != null) {
                try {
                    socket.close();
                    socket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Writes the command with no line terminator and flushes so it leaves at once. A null
         * writer makes this a no-op, and PrintWriter reports write errors through checkError
         * rather than by throwing.
         */
        private void sendRequest(PrintWriter msgWriter, String cmd) {
            if (msgWriter != null) {
                msgWriter.write(cmd);
                msgWriter.flush();
            }
        }

        /**
         * Closing either stream also closes the socket it wraps. Both fields are nulled so the
         * next pass creates new wrappers for the new socket.
         */
        private void closeStreams() {
            if (writer != null) {
                writer.close();
                writer = null;
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                reader = null;
            }
        }

        /**
         * Called from another thread. The reason stored here is what the thread's final
         * onDisconnected carries, unless the loop assigns a newer message first.
         */
        public void disconnect(String fromMethod) {
            Log.d("AudioControlStateClient",
                    "disconnect()");
            running = false;
            stateMessage = fromMethod;
            if (socket == null) {
                listener.onDisconnected(fromMethod);
            } else {
                FileLogger
                        .debug("AudioControlStateClient",
                                "Try to disconnect state listener, stop thread");
            }
        }

        @SuppressWarnings({"unused", "UnusedAssignment"})
        public void run() {
            boolean connected = false;
            stateMessage = "Start connecting";
            try {
                String remoteIp = IppManager.getInstance().getTvController().getTvLanIp(CHiQApplication.getInstance());
                if (!TextUtils.isEmpty(remoteIp)) {
                    Log.d("AudioControlStateClient",
                            "run state client socket");
                    boolean doRecover;
                    // Starts at -1 so the first pass counts as 0; the value is only logged.
                    int retryCount = -1;
                    // One pass per connection attempt: continue starts a reconnect, and break
                    // leads to the cleanup and the thread's end.
                    for (; ; ) {
                        doRecover = false;
                        retryCount++;
                        // Tears down the previous pass's socket and streams before reconnecting;
                        // on the first pass both are already null.
                        if (socket != null) {
                            closeSocket();
                        }
                        closeStreams();

                        // Stop trying if the socket can't be created
                        try {
                            // A failure here is final: onError is reported and the loop ends with
                            // no retry.
                            socket = new Socket(remoteIp, 3446);
                        } catch (Exception e) {
                            stateMessage = "Create socket error! TV may be support. err:" + e.getMessage();
                            FileLogger
                                    .error("AudioControlStateClient",
                                            stateMessage);
                            listener.onError(stateMessage);
                            break;
                        }

                        // Each later read blocks at most 2000 ms before throwing
                        // SocketTimeoutException, which drives both the polling and the reconnects
                        // below.
                        socket.setSoTimeout(2000);

                        if (writer == null) {
                            writer = new PrintWriter(socket.getOutputStream());
                        }
                        if (reader == null) {
                            reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                        }
                        // Handshake: the server's first reply is read as a JSON object with a
                        // boolean "result".
                        sendRequest(writer, "request_connect");
                        int count = 0;
                        // Each read fills at most these 100 chars, and every chunk is handled as
                        // one message.
                        char[] ch = new char[100];

                        try {
                            // Returns -1 at end of stream. On a timeout count stays 0, so response
                            // stays null and the pass counts as not connected.
                            count = reader.read(ch);
                        } catch (SocketTimeoutException e) {
                            Log.d("AudioControlStateClient",
                                    "Read connect status timeout.");
                            doRecover = true;// timeout to recover client
                        }
                        String response = null;
                        if (count > 0) {
                            response = String.copyValueOf(ch, 0, count);
                            Log.d("AudioControlStateClient",
                                    "Got connect response from server:"
                                            + response);
                        } else {
                            Log.w("AudioControlStateClient",
                                    "Got no connect response from server");
                        }
                        // A reply arriving after disconnect is ignored and treated as not
                        // connected.
                        if (running && !TextUtils.isEmpty(response)) {
                            // A reply that is not valid JSON or lacks "result" throws
                            // JSONException, which ends the thread through the catch below with no
                            // reconnect.
                            connected = new JSONObject(response).getBoolean("result");
                            listener.onStateReceived(remoteIp, connected, "Receive state from TV server");
                        } else {
                            connected = false;
                        }
                        // Connected phase: a read either returns pushed data or times out after 2
                        // s. A timeout is answered by a request_getstate poll and one more read.
                        if (connected) {
                            while (true) {
                                try {
                                    count = reader.read(ch);
                                } catch (Exception e) {
                                    Log.d("AudioControlStateClient",
                                            "Read timeout 1! Try to get status");
                                    if (!running) {
                                        break;
                                    }
                                    try {
                                        sendRequest(writer, "request_getstate");
                                        count = reader.read(ch);
                                    } catch (SocketTimeoutException s2) {
                                        Log.w("AudioControlStateClient",
                                                "Read timeout! Try to get status");
                                        doRecover = true;// timeout to recover client
                                        break;
                                    }
                                }

                                // -1 means the TV closed its end; a reconnect follows if no
                                // disconnect was requested.
                                if (count == -1) {
                                    stateMessage = "Read data failed! remote socket may disconnected!";
                                    FileLogger
                                            .debug("AudioControlStateClient",
                                                    stateMessage);
                                    doRecover = true;// recover
                                    break;
                                } else if (count > 0) {
                                    response = String.copyValueOf(ch, 0, count);
                                    // Exact whole-chunk matches. Both server messages end the
                                    // session without a reconnect, because doRecover is still
                                    // false at this point.
                                    if ("farvoice_disconnect".equals(response)) {
                                        if (running) {
                                            stateMessage = "Remote voice disconnect, May be interrupted by physical controller";
                                        } else {
                                            Log.d("AudioControlStateClient",
                                                    "Remote voice disconnect, connect state is false");
                                        }

                                        FileLogger
                                                .debug("AudioControlStateClient",
                                                        stateMessage);
                                        break;
                                    } else if ("farvoice_inavailable".equals(response)) {
                                        stateMessage = "Far voice not available since physical controller is in using";

                                        FileLogger
                                                .debug("AudioControlStateClient",
                                                        stateMessage);
                                        break;
                                    } else {
                                        Log.d("AudioControlStateClient",
                                                "Got response from server:"
                                                        + response);
                                    }
                                }

                                // Checked after each chunk, so a disconnect is honoured within one
                                // read timeout.
                                if (!running) {
                                    break;
                                }
                            }

                            FileLogger
                                    .debug("AudioControlStateClient",
                                            "Socket thread was asked to disconnect， retry = "
                                                    + doRecover + ", retryCount = " + retryCount
                                                    + ",connected = " + running);
                        }

                        // Reconnects only after a read timeout or end of stream, and only while no
                        // disconnect was asked for. For example, the TV closes the socket, count
                        // is -1, doRecover becomes true, and a new pass runs with retryCount 1.
                        if (doRecover && running) {// try reConnect
                            continue;
                        }
                        break;
                    }
                } else {
                    // With no TV address no socket is tried. The return also skips the closing
                    // onDisconnected call, so the listener sees only onError.
                    stateMessage = "Obtain tv ip failed!";
                    FileLogger.error("AudioControlStateClient", stateMessage);
                    socket = null;
                    listener.onError(stateMessage);
                    return;
                }
            } catch (IOException e) {
                stateMessage = "Audio state client got IO error:"
                        + e.getMessage();
                FileLogger.errorWithThrowable("AudioControlStateClient",
                        stateMessage, e);

            } catch (JSONException e) {
                stateMessage = "Audio state client got Json error:"
                        + e.getMessage();
                FileLogger.error("AudioControlStateClient", stateMessage);
            } catch (Exception e) {
                stateMessage = "Audio state client got unknown error:"
                        + e.getMessage();
                FileLogger.error("AudioControlStateClient", stateMessage);
            } finally {
                // Runs on every exit from the try, including the early return. Before any
                // connection writer is still null, so nothing is sent.
                try {
                    sendRequest(writer, "request_disconnect");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                closeStreams();
            }

            // Reached on every path except the missing-address return.
            closeSocket();
            listener.onDisconnected(stateMessage);
            FileLogger.debug("AudioControlStateClient",
                    "Client socket thread end, stateMsg =" + stateMessage);
            Log.d("AudioControlStateClient", "Client socket thread end."
                    + stateMessage);

        }
    }

    /**
     * No method starts a new worker, so after this a new client must be built to connect again.
     */
    public void disconnect(String fromMethod) {
        stateClient.disconnect(fromMethod);
    }

    // ////////////audio state notification. ////////////////////

    public interface StateListener {
        void onError(String reason);

        void onDisconnected(String reason);

        /**
         * audioStarted is the handshake's "result"; it is reported once per successful handshake,
         * not for later pushed messages.
         */
        void onStateReceived(String tvIp, boolean audioStarted, String msg);
    }

    /**
     * Probes by connecting to the same port and closing at once. Any failure, including a null or
     * unresolvable ip, gives false. The call blocks while connecting, so it belongs off the main
     * thread.
     */
    public static boolean isTvReachable(String ip) {
        Socket socket = null;
        boolean reachable = false;
        try {
            socket = new Socket(ip, 3446);
            socket.close();
            reachable = true;
        } catch (Exception e) {
            reachable = false;
        }
        return reachable;
    }
}
