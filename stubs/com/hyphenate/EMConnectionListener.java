// Stand-in for the Hyphenate (Easemob) chat service SDK: connection state listener.
package com.hyphenate;

public interface EMConnectionListener {
    default void onConnected() {
    }

    default void onDisconnected(int error) {
    }
}
