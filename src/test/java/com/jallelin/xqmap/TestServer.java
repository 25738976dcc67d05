package com.jallelin.xqmap;

import java.io.IOException;
import java.nio.file.Paths;

import stub.server.XqServer;

/** Starts the stand-in server once and points the app's shared client at it (xq.server). */
public final class TestServer {
    private static XqServer server;

    private TestServer() {
    }

    public static synchronized XqServer start() throws IOException {
        if (server == null) {
            server = XqServer.start(0, Paths.get("stubs/server/xqmap-data.json"));
            System.setProperty("xq.server", server.origin());
        }
        return server;
    }
}
