package com.dorromex.lapu;

import server.BackendServer;

/** One backend replacement per test JVM on a free loopback port; the app's server root points at it. */
public final class Backend {

    private static BackendServer server;

    public static synchronized BackendServer get() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("lapu.server.root", server.root());
        }
        return server;
    }
}
