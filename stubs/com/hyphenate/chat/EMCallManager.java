// Stand-in for the Hyphenate (Easemob) chat service SDK: voice/video calls. There is no media server: a call
// never connects; the listeners hear CONNECTING and then DISCONNECTED (ERROR_UNAVAILABLE) on the main thread.
package com.hyphenate.chat;

import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.EMServiceNotReadyException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every call is refused or fails here: answering and rejecting always throw, since no incoming
 * call ever arrives, and endCall during a call does nothing, where the SDK would hang up and
 * report DISCONNECTED.
 */
public class EMCallManager {
    private final List<EMCallStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private volatile EMCallStateChangeListener.CallState state = EMCallStateChangeListener.CallState.IDLE;

    EMCallManager() {
    }

    public void addCallStateChangeListener(EMCallStateChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.remove(listener);
    }

    public EMCallStateChangeListener.CallState getCallState() {
        return state;
    }

    private void report(EMCallStateChangeListener.CallState s, EMCallStateChangeListener.CallError e) {
        EMClient.runOnMain(() -> {
            state = s;
            for (EMCallStateChangeListener l : listeners) l.onCallStateChanged(s, e);
        });
    }

    private void call(String username) throws EMServiceNotReadyException {
        if (!EMClient.getInstance().isConnected()) throw new EMServiceNotReadyException("not logged in");
        if (state != EMCallStateChangeListener.CallState.IDLE) throw new EMServiceNotReadyException("a call is active");
        state = EMCallStateChangeListener.CallState.CONNECTING;
        report(EMCallStateChangeListener.CallState.CONNECTING, EMCallStateChangeListener.CallError.ERROR_NONE);
        report(EMCallStateChangeListener.CallState.DISCONNECTED, EMCallStateChangeListener.CallError.ERROR_UNAVAILABLE);
        EMClient.runOnMain(() -> state = EMCallStateChangeListener.CallState.IDLE);
    }

    public void makeVoiceCall(String username) throws EMServiceNotReadyException {
        call(username);
    }

    public void makeVideoCall(String username) throws EMServiceNotReadyException {
        call(username);
    }

    private void noCall() throws EMNoActiveCallException {
        throw new EMNoActiveCallException("no active call");
    }

    public void answerCall() throws EMNoActiveCallException {
        noCall();
    }

    public void rejectCall() throws EMNoActiveCallException {
        noCall();
    }

    public void endCall() throws EMNoActiveCallException {
        if (state == EMCallStateChangeListener.CallState.IDLE) noCall();
    }
}
