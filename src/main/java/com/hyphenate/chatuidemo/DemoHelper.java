/*
 * Process-wide singleton that sets up the chat SDK (EMClient) and the EaseUI kit in init, then
 * acts as the app's hub for chat data. It caches contacts and robots in maps loaded lazily from
 * DemoModel's database, and reset drops them on logout. It answers the kit's profile and
 * notification-setting queries from that cache and DemoModel, and turns SDK message, group and
 * contact callbacks into EventBus messages, deleting a removed friend locally as well. A counter
 * of started activities decides whether incoming chat messages raise a notification. init must run
 * before any other member touches demoModel or the SDK.
 */
package com.hyphenate.chatuidemo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chatuidemo.db.DemoDBManager;
import com.hyphenate.chatuidemo.db.InviteMessgeDao;
import com.hyphenate.chatuidemo.domain.RobotUser;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.model.EaseDingMessageHelper;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.dorromex.lapu.util.EventBusUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The chat side of the app: starts the chat SDK and the UI kit, keeps the contacts (memory and
 * database), the settings and the group cache, and passes the SDK's events on to the screens as
 * EventBus messages (EventBusUtils.EventMessage codes).
 */
public class DemoHelper {
    protected static final String TAG = "DemoHelper";

    /** CMD actions the app sends between users */
    private static final String CMD_CLEAR_MESSAGES = "清空消息记录";
    private static final String CMD_DELETE_FRIEND = "删除好友";
    private static final String CMD_ADMINS_CHANGED = "添加或删除管理员";

    /** keys of one group in the group cache */
    private static final String CACHE_GROUP_AVATAR = "CACHGROUPAVATAR";
    private static final String CACHE_GROUP_NAME = "CACHGROUPNAME";

    private static DemoHelper instance = null;

    public EaseUI easeUI;

    private DemoModel demoModel = null;
    /**
     * Contacts in memory, keyed by user name; null means not loaded yet, so the next
     * getContactList reads the database.
     */
    private Map<String, EaseUser> contactList;
    /**
     * Robots in memory, loaded and dropped the same way as contactList.
     */
    private Map<String, RobotUser> robotList;
    private UserProfileManager userProManager;
    /**
     * Cached current user name; null makes getCurrentUsernName read it from preferences.
     */
    private String username;
    private Context appContext;

    private EMMessageListener messageListener;
    private EMGroupChangeListener groupChangeListener;
    private EMContactListener contactListener;
    /** activities of the app now started (on screen) */
    private int startedActivities;

    private DemoHelper() {
    }

    /**
     * Synchronized so that concurrent first calls end up with a single instance.
     */
    public synchronized static DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /**
     * Starts the SDK and the kit; called once when the application starts.
     */
    public void init(Context context) {
        // Only the application context is kept, so the singleton holds on to no activity.
        appContext = context.getApplicationContext();
        demoModel = new DemoModel(appContext);
        EMOptions options = new EMOptions();
        // Friend invitations wait for the user (onContactInvited stores them), while group
        // invitations are accepted at once and reported through onAutoAcceptInvitationFromGroup.
        // Read acks are requested but delivery acks are not, and the SDK logs in again by itself
        // when it starts.
        options.setAcceptInvitationAlways(false);
        options.setAutoAcceptGroupInvitation(true);
        options.setRequireAck(true);
        options.setRequireDeliveryAck(false);
        options.setAutoLogin(true);
        // The SDK is initialised before the kit and the listeners, because both call into
        // EMClient's managers.
        EMClient.getInstance().init(appContext, options);
        EMClient.getInstance().setDebugMode(false);

        easeUI = EaseUI.getInstance();
        easeUI.init(appContext);
        setEaseUIProviders();
        userProManager = new UserProfileManager(demoModel);
        // Clearing the caches makes the next getters reload from storage for whichever user is
        // logged in.
        contactList = null;
        robotList = null;
        username = null;
        setGlobalListeners();
        // The counter starts at zero, onActivityStarted raises it and onActivityStopped lowers it,
        // so zero or less means no activity of the app is started. The callbacks are registered
        // only when the context is an Application.
        startedActivities = 0;
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityStarted(Activity activity) {
                    startedActivities++;
                }

                public void onActivityStopped(Activity activity) {
                    startedActivities--;
                }

                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                public void onActivityResumed(Activity activity) {
                }

                public void onActivityPaused(Activity activity) {
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    public Context getAppContext() {
        return appContext;
    }

    private void setEaseUIProviders() {
        // Profile lookups from the kit get the cached contact or the current user, and null for
        // anyone else, whereas getUserInfo never returns null.
        easeUI.setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                return getKnownUser(username);
            }
        });
        // The notification, sound and vibration switches apply to all messages alike, since the
        // message argument is not read; each defaults to on in DemoModel.
        easeUI.setSettingsProvider(new EaseUI.EaseSettingsProvider() {
            @Override
            public boolean isMsgNotifyAllowed(EMMessage message) {
                return demoModel.getSettingMsgNotification();
            }

            @Override
            public boolean isMsgSoundAllowed(EMMessage message) {
                return demoModel.getSettingMsgSound();
            }

            @Override
            public boolean isMsgVibrateAllowed(EMMessage message) {
                return demoModel.getSettingMsgVibrate();
            }
        });
    }

    /**
     * Wraps the code and payload in one EventBusUtils.EventMessage; screens tell events apart by
     * the code alone.
     */
    private static void post(int code, Object data) {
        EventBusUtils.post(new EventBusUtils.EventMessage<>(code, data));
    }

    /**
     * Listens to messages, groups and contacts of the SDK (replacing the listeners of an earlier
     * init).
     */
    private void setGlobalListeners() {
        // On a repeated init, the earlier listeners are detached first so that each SDK event is
        // handled only once; a non-null messageListener stands for all three having been set.
        if (messageListener != null) {
            EMClient.getInstance().chatManager().removeMessageListener(messageListener);
            EMClient.getInstance().groupManager().removeGroupChangeListener(groupChangeListener);
            EMClient.getInstance().contactManager().removeContactListener(contactListener);
        }
        messageListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                EaseAtMessageHelper.get().parseMessages(messages);
                // Each message takes exactly one path: posted to EventBus as an app notice, shown
                // as a system notification while no activity is started, or left to the open
                // screens.
                for (EMMessage message : messages) {
                    // app notices (e.g. 8700001: members were invited into a group) carry an int "action"
                    if (message.ext().get("action") instanceof Integer) {
                        post(EventBusUtils.EventCode.EVENT_ARRIVE_ONE_MESSAGE, message);
                    } else if (startedActivities <= 0) {
                        // the app is in the background: notify (the open screens show it otherwise)
                        easeUI.getNotifier().onNewMsg(message);
                    }
                }
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                    onCmdMessage(message);
                }
            }

            @Override
            public void onMessageRecalled(List<EMMessage> messages) {
                // All recalled messages in the batch become one event with no payload; code 273 is
                // also posted, with the sender, when a CMD_CLEAR_MESSAGES command arrives.
                post(273, null);
            }
        };
        EMClient.getInstance().chatManager().addMessageListener(messageListener);

        groupChangeListener = new EMGroupChangeListener() {
            @Override
            public void onUserRemoved(String groupId, String groupName) {
                post(EventBusUtils.EventCode.GROUP_FORCE_DELETE_MEMBER, groupId);
            }

            @Override
            public void onGroupDestroyed(String groupId, String groupName) {
                post(EventBusUtils.EventCode.GRPUP_CLOSE, groupId);
            }

            @Override
            public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {
                post(EventBusUtils.EventCode.JOINED_GRUOP_NOTICE, groupId);
            }

            @Override
            public void onMemberJoined(String groupId, String member) {
                post(EventBusUtils.EventCode.GROUP_NEWER_MEMBER, groupId);
            }

            @Override
            public void onMemberExited(String groupId, String member) {
                // Member and admin events pass only the group id, not the member. Admin added,
                // admin removed and owner changed all share code 2, which is also the code a
                // CMD_ADMINS_CHANGED command posts.
                post(1, groupId);
            }

            @Override
            public void onAdminAdded(String groupId, String administrator) {
                post(2, groupId);
            }

            @Override
            public void onAdminRemoved(String groupId, String administrator) {
                post(2, groupId);
            }

            @Override
            public void onOwnerChanged(String groupId, String newOwner, String oldOwner) {
                post(2, groupId);
            }
        };
        EMClient.getInstance().groupManager().addGroupChangeListener(groupChangeListener);

        contactListener = new EMContactListener() {
            @Override
            public void onContactAdded(String username) {
                post(EventBusUtils.EventCode.EVENT_FRIEND_STATE_CHANGE, username);
            }

            @Override
            public void onContactDeleted(String username) {
                // A deleted contact goes through removeFriend, the same path as a
                // CMD_DELETE_FRIEND command from the other user.
                removeFriend(username);
            }

            @Override
            public void onContactInvited(String username, String reason) {
                // The invitation is stored before the event is posted, so a screen that reads
                // InviteMessgeDao on the event already finds it.
                new InviteMessgeDao(appContext).saveMessage(username, null, reason, System.currentTimeMillis());
                post(EventBusUtils.EventCode.EVENT_RECIEVE_FRIENDS_INVITE, username);
            }

            @Override
            public void onFriendRequestAccepted(String username) {
                post(EventBusUtils.EventCode.EVENT_FRIEND_STATE_CHANGE, username);
            }
        };
        EMClient.getInstance().contactManager().setContactListener(contactListener);
    }

    /**
     * The CMD messages users send each other: chat cleared, friend deleted, group admins changed,
     * read receipts of ding messages.
     */
    private void onCmdMessage(EMMessage message) {
        // The cast expects a CMD body; the action string picks the branch, and actions that match
        // none are ignored.
        String action = ((EMCmdMessageBody) message.getBody()).action();
        if (CMD_CLEAR_MESSAGES.equals(action)) {
            // The conversation is fetched with the create flag set, so clearing works even when no
            // local chat with the sender exists yet.
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.getFrom(),
                    EaseCommonUtils.getConversationType(1), true);
            conversation.clearAllMessages();
            EaseDingMessageHelper.get().delete(conversation);
            post(273, message.getFrom());
        } else if (CMD_DELETE_FRIEND.equals(action)) {
            removeFriend(message.getFrom());
        } else if (CMD_ADMINS_CHANGED.equals(action)) {
            // Posted with the message's recipient id, not its sender.
            post(2, message.getTo());
        } else if (EaseDingMessageHelper.ACTION_ACK.equals(action)) {
            EaseDingMessageHelper.get().handleAckMessage(message);
        }
    }

    /**
     * A friend is gone: drop the contact, its chat and its invitations.
     */
    private void removeFriend(String username) {
        // Removes from memory first, then the database, then the local chat with its messages and
        // the stored invitations, and finally posts two events for the screens; getContactList
        // loads the map if needed, so remove always has a map to act on.
        getContactList().remove(username);
        demoModel.deleteContact(username);
        EMClient.getInstance().chatManager().deleteConversation(username, true);
        new InviteMessgeDao(appContext).deleteMessage(username);
        post(EventBusUtils.EventCode.EVENT_FRIEND_DEL, username);
        post(EventBusUtils.EventCode.EVENT_RECIEVE_FRIENDS_DELETE, username);
    }

    public DemoModel getModel() {
        return demoModel;
    }

    public UserProfileManager getUserProfileManager() {
        return userProManager;
    }

    /**
     * The cached contact, the current user, or null when the user is unknown.
     */
    private EaseUser getKnownUser(String username) {
        // Contacts take priority; the current user is checked only when no contact matches, and a
        // null name skips that check.
        EaseUser user = getContactList().get(username);
        if (user == null && username != null && username.equals(EMClient.getInstance().getCurrentUser())) {
            user = userProManager.getCurrentUserInfo();
        }
        return user;
    }

    /**
     * The profile of a user: the cached contact (the live object), the current user, or for an
     * unknown user a new entry named by the user name (not stored).
     */
    public EaseUser getUserInfo(String username) {
        EaseUser user = getKnownUser(username);
        if (user == null) {
            // Each call returns a fresh, unsaved user whose nickname equals the user name and
            // whose initial letter is set; for example, "alice" comes back with the nickname
            // "alice".
            user = new EaseUser(username);
            user.setNickname(username);
            EaseCommonUtils.setUserInitialLetter(user);
        }
        return user;
    }

    /**
     * Adds or replaces a contact in memory and in the database.
     */
    public void saveContact(EaseUser user) {
        // Loading the map before the put makes the new entry join the full list instead of
        // starting a map that would hide the database rows.
        getContactList().put(user.getUsername(), user);
        demoModel.saveContact(user);
    }

    /**
     * the contacts by user name, read from the database on first use after login
     */
    public Map<String, EaseUser> getContactList() {
        // Loaded once per login; reset sets it back to null.
        if (contactList == null) {
            contactList = demoModel.getContactList();
        }
        return contactList;
    }

    /** keeps saved users as the cached contacts */
    void cacheContacts(List<EaseUser> users) {
        // Merges: passed users replace entries with the same name, and cached users missing from
        // the list stay.
        Map<String, EaseUser> contacts = getContactList();
        for (EaseUser user : users) {
            contacts.put(user.getUsername(), user);
        }
    }

    public Map<String, RobotUser> getRobotList() {
        if (robotList == null) {
            robotList = demoModel.getRobotList();
        }
        return robotList;
    }

    public void setCurrentUserName(String username) {
        this.username = username;
        demoModel.setCurrentUserName(username);
    }

    public String getCurrentUsernName() {
        // Falls back to the name stored in preferences, so it survives a restart; it stays null
        // when no user was ever set.
        if (username == null) {
            username = demoModel.getCurrentUsernName();
        }
        return username;
    }

    /**
     * Logs out of the chat service and forgets the user's cached data.
     */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        // reset runs on success and on failure alike, before the caller's callback, so the local
        // caches are dropped even when the server logout fails; progress is only passed through.
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                reset();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String error) {
                reset();
                if (callback != null) {
                    callback.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }

    /**
     * Leaves username and the preferences alone; the next getContactList or getRobotList reads the
     * database afresh.
     */
    synchronized void reset() {
        contactList = null;
        robotList = null;
        userProManager.reset();
        DemoDBManager.getInstance().closeDB();
    }

    /**
     * The group cache {groupId: {"CACHGROUPAVATAR": logo, "CACHGROUPNAME": name}} of the current
     * user, or null when nothing is cached.
     */
    public static JSONObject getUserConnectGroupJson() {
        // Read from DemoModel under the current user's key; empty or malformed text gives null
        // instead of an exception.
        String json = getInstance().demoModel.getGroupCache();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces the whole group cache with this JSON text.
     */
    public static void saveContactGroup(String json) {
        // No merging: the given text replaces everything stored and is not checked to be valid
        // JSON.
        getInstance().demoModel.saveGroupCache(json);
    }

    /**
     * Sets the name and logo of one group in the group cache.
     */
    public static void saveGroupSingleInfo(String groupId, String name, String logo) {
        // Read-modify-write: a cache {"g1":{...}} plus ("g2", "Team", "a.png") saves
        // {"g1":{...},"g2":{"CACHGROUPAVATAR":"a.png","CACHGROUPNAME":"Team"}}, and calling again
        // for g1 replaces its entry. Stored text that cannot be parsed is replaced by a cache
        // holding only this group.
        try {
            JSONObject groups = getUserConnectGroupJson();
            if (groups == null) {
                groups = new JSONObject();
            }
            JSONObject group = new JSONObject();
            // org.json's put with a null value removes the key, so a null logo or name leaves that
            // field out.
            group.put(CACHE_GROUP_AVATAR, logo);
            group.put(CACHE_GROUP_NAME, name);
            groups.put(groupId, group);
            saveContactGroup(groups.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
