// Stand-in for the Hyphenate (Easemob) chat service SDK: the client singleton. There is no chat server:
// all state lives in this JVM (see the managers); login succeeds for any non-empty user name and password.
// Incoming messages (tests, system notices) enter through EMChatManager.receiveMessage(EMMessage).
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat, contact and call managers read currentUser, which login sets and logout clears, to
 * pick whose data they use.
 */
public class EMClient {
    private static final EMClient instance = new EMClient();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMContactManager contactManager = new EMContactManager();
    private final EMPushManager pushManager = new EMPushManager();
    private final EMCallManager callManager = new EMCallManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final Set<String> accounts = new HashSet<>();
    private Context context;
    private EMOptions options = new EMOptions();
    private volatile String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    static void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (options != null) this.options = options;
    }

    public Context getContext() {
        return context;
    }

    public EMOptions getOptions() {
        return options;
    }

    /**
     * Ignored here; the SDK turns on its debug logging.
     */
    public void setDebugMode(boolean debugMode) {
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /**
     * Same as isLoggedInBefore here; the SDK reports its live server connection.
     */
    public boolean isConnected() {
        return currentUser != null;
    }

    /**
     * The password is only checked for emptiness and is never stored.
     */
    public synchronized void createAccount(String username, String password) throws HyphenateException {
        if (TextUtils.isEmpty(username)) throw new HyphenateException(EMError.INVALID_USER_NAME, "invalid user name");
        if (TextUtils.isEmpty(password)) throw new HyphenateException(EMError.INVALID_PASSWORD, "invalid password");
        if (!accounts.add(username)) throw new HyphenateException(EMError.USER_ALREADY_EXIST, "user already exist");
    }

    public void login(String username, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            int code = TextUtils.isEmpty(username) ? EMError.INVALID_USER_NAME : EMError.INVALID_PASSWORD;
            runOnMain(() -> callback.onError(code, code == EMError.INVALID_USER_NAME ? "invalid user name" : "invalid password"));
            return;
        }
        synchronized (this) {
            accounts.add(username);
            currentUser = username;
        }
        runOnMain(() -> {
            callback.onSuccess();
            for (EMConnectionListener l : connectionListeners) l.onConnected();
        });
    }

    /**
     * unbindToken is ignored; the SDK unbinds the push token when it is true.
     */
    public int logout(boolean unbindToken) {
        currentUser = null;
        return EMError.EM_NO_ERROR;
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        logout(unbindToken);
        if (callback != null) runOnMain(callback::onSuccess);
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }
}
