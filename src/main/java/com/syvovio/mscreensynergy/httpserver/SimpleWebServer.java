package com.syvovio.mscreensynergy.httpserver;

import java.io.File;

/**
 * Serves the phone's files by their absolute path, on every interface, over the served
 * fi.iki.elonen.SimpleWebServer.
 */
public class SimpleWebServer extends fi.iki.elonen.SimpleWebServer {

    public SimpleWebServer(int port, boolean quiet) {
        super(null, port, new File("/"), quiet);
    }

    public int getOpenConnectionsSize() {
        if (asyncRunner instanceof DefaultAsyncRunner) {
            return ((DefaultAsyncRunner) asyncRunner).getRunning().size();
        }
        return 0;
    }
}
