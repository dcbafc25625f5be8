package com.syvovio.mscreensynergy.httpserver;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Serves the phone's files by their absolute path, on every interface, over the served
 * fi.iki.elonen.SimpleWebServer; only files inside the shared (external) storage are served, any
 * other path is refused as forbidden.
 */
public class SimpleWebServer extends fi.iki.elonen.SimpleWebServer {

    public SimpleWebServer(int port, boolean quiet) {
        super(null, port, new File("/"), quiet);
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            String storage = Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator;
            if (!new File(rootDirs.get(0), session.getUri()).getCanonicalPath().startsWith(storage)) {
                return getForbiddenResponse("Only files of the shared storage are served.");
            }
        } catch (IOException e) {
            return getForbiddenResponse("Only files of the shared storage are served.");
        }
        return super.serve(session);
    }

    public int getOpenConnectionsSize() {
        if (asyncRunner instanceof DefaultAsyncRunner) {
            return ((DefaultAsyncRunner) asyncRunner).getRunning().size();
        }
        return 0;
    }
}
