/*
 * Builds every API address from one server root, which root() picks and normalises to end in a
 * slash. The root is read once, when the class is first used, into ROOT_BASE_ONLINE. API and then
 * every endpoint constant are derived from it in declaration order, so a root saved later only
 * applies after the process restarts. formatUrlString is a separate helper that turns web
 * addresses in text into clickable spans.
 */
package com.dorromex.lapu.net;

import android.content.Context;
import android.text.SpannableString;
import android.text.util.Linkify;

import com.dorromex.lapu.MyApplication;
import com.dorromex.lapu.R;

/**
 * 功能：接口地址。服务器根地址是一个设置：测试服务器页面保存的地址（SharedPreferences "server" 的 "root"），
 * 否则是系统属性 lapu.server.root，否则是资源 server_root。
 */
public class UrlUtils {

    /**
     * Evaluated once when the class loads; later changes to the saved root do not update it or
     * anything built from it.
     */
    public static final String ROOT_BASE_ONLINE = root();
    /**
     * Static fields initialise in declaration order, so this must follow ROOT_BASE_ONLINE and come
     * before the endpoints that use it.
     */
    private static final String API = ROOT_BASE_ONLINE + "api/";

    /**
     * Package-private, so other classes in this package can re-read the current setting; calling
     * it again does not change the constants.
     */
    static String root() {
        // Null until MyApplication.onCreate runs; in that case both Context lookups below are
        // skipped.
        Context context = MyApplication.context;
        // Reads key "root" from the private "server" preferences file; a missing or empty value
        // falls through to the next source.
        String root = context == null ? null : context.getSharedPreferences("server", Context.MODE_PRIVATE).getString("root", null);
        if (root == null || root.isEmpty()) {
            // Only consulted when no saved root was found.
            root = System.getProperty("lapu.server.root");
        }
        // The resource is used only when a Context exists; without one, the search goes straight
        // to the built-in default.
        if ((root == null || root.isEmpty()) && context != null) {
            root = context.getString(R.string.server_root);
        }
        if (root == null) {
            // Last resort when no source gave a value, e.g. there is no Context and no system
            // property is set.
            root = "http://127.0.0.1:8080/";
        }
        // Example: a root "R" becomes "R/", so API is "R/api/" and login is "R/api/login"; a root
        // that already ends in "/" is kept as is, which avoids a double slash.
        return root.endsWith("/") ? root : root + "/";
    }

    /**
     * 文字中的网址变成可点击的链接
     */
    public static CharSequence formatUrlString(String content) {
        // Wraps the text so spans can be added without changing its characters.
        SpannableString spannable = new SpannableString(content);
        // Only web addresses are linked; phone numbers and email addresses stay plain text.
        Linkify.addLinks(spannable, Linkify.WEB_URLS);
        return spannable;
    }

    /**
     * Each endpoint is API followed by a string with the constant's exact spelling and case, e.g.
     * WALLET_MESSAGE_LIST and GET_QR_CODE stay in capitals; changing that string changes the path
     * requested.
     */
    public static final String editUserInfo = API + "editUserInfo";
    public static final String getcode = API + "getcode";
    public static final String getGroupMemberList = API + "getGroupMemberList";
    public static final String userInfo1 = API + "userInfo1";
    public static final String myAccountList = API + "myAccountList";
    public static final String login = API + "login";
    public static final String get_my_balance = API + "get_my_balance";
    public static final String post_update_zan = API + "post_update_zan";
    public static final String myCollectedEmjion = API + "myCollectedEmjion";
    public static final String get_group_info = API + "get_group_info";
    public static final String getUserinfo = API + "getUserinfo";
    public static final String agreement = API + "agreement";
    public static final String WALLET_MESSAGE_LIST = API + "WALLET_MESSAGE_LIST";
    public static final String pay_password_pass = API + "pay_password_pass";
    public static final String myAddedEmojiion = API + "myAddedEmojiion";
    public static final String kefu = API + "kefu";
    public static final String editPayPwd = API + "editPayPwd";
    public static final String checkUserVerify = API + "checkUserVerify";
    public static final String addCollection = API + "addCollection";
    public static final String totalGag = API + "totalGag";
    public static final String setting_info = API + "setting_info";
    public static final String report = API + "report";
    public static final String removeBlackList = API + "removeBlackList";
    public static final String post_update_pinglun = API + "post_update_pinglun";
    public static final String post_update_group = API + "post_update_group";
    public static final String post_delete_pinglun = API + "post_delete_pinglun";
    public static final String post_delete_dongtai = API + "post_delete_dongtai";
    public static final String photoAlbum = API + "photoAlbum";
    public static final String notice = API + "notice";
    public static final String inviteFriends = API + "inviteFriends";
    public static final String group = API + "group";
    public static final String gift_records = API + "gift_records";
    public static final String getVerifyInfo = API + "getVerifyInfo";
    public static final String getSendSms = API + "getSendSms";
    public static final String getSafeSynState = API + "getSafeSynState";
    public static final String getManyDevLoginList = API + "getManyDevLoginList";
    public static final String getFriendList = API + "getFriendList";
    public static final String getCheckUserInfo = API + "getCheckUserInfo";
    public static final String getCheckAddGroup = API + "getCheckAddGroup";
    public static final String findPwdSave = API + "findPwdSave";
    public static final String exitLogon = API + "exitLogon";
    public static final String dopay = API + "dopay";
    public static final String doalipay = API + "doalipay";
    public static final String delNotice = API + "delNotice";
    public static final String delFriend = API + "delFriend";
    public static final String changeLoginPwd = API + "changeLoginPwd";
    public static final String batchDeleteGroupMember = API + "batchDeleteGroupMember";
    public static final String bankdescription = API + "bankdescription";
    public static final String addDelManager = API + "addDelManager";
    public static final String addBlackList = API + "addBlackList";
    public static final String BindingCard = API + "BindingCard";
    public static final String wxpay_alipay_display = API + "wxpay_alipay_display";
    public static final String transferAccounts = API + "transferAccounts";
    public static final String submitVerifyInfo = API + "submitVerifyInfo";
    public static final String set_up_group_notice = API + "set_up_group_notice";
    public static final String setPrivacySettings = API + "setPrivacySettings";
    public static final String setGroupUserName = API + "setGroupUserName";
    public static final String setGroupProtection = API + "setGroupProtection";
    public static final String setFriendsRemarks = API + "setFriendsRemarks";
    public static final String setCircleQulity = API + "setCircleQulity";
    public static final String sendGroupSpecialRed = API + "sendGroupSpecialRed";
    public static final String searchUser = API + "searchUser";
    public static final String searchByMobileList = API + "searchByMobileList";
    public static final String reviewed_friends = API + "reviewed_friends";
    public static final String register = API + "register";
    public static final String red_gift_records = API + "red_gift_records";
    public static final String rechargeDescription = API + "rechargeDescription";
    public static final String receiveTransfer = API + "receiveTransfer";
    public static final String quitGroup = API + "quitGroup";
    public static final String qr_code_verify = API + "qr_code_verify";
    public static final String post_update1 = API + "post_update1";
    public static final String post_update = API + "post_update";
    public static final String post_delete = API + "post_delete";
    public static final String loginByWx = API + "loginByWx";
    public static final String interactiveNews = API + "interactiveNews";
    public static final String groupTransfer = API + "groupTransfer";
    public static final String groupMemberList = API + "groupMemberList";
    public static final String give_gift = API + "give_gift";
    public static final String gift_childlist = API + "gift_childlist";
    public static final String get_user_friend_list = API + "get_user_friend_list";
    public static final String get_money_good = API + "get_money_good";
    public static final String get_community_list_1_1 = API + "get_community_list_1_1";
    public static final String getVersionCode = API + "getVersionCode";
    public static final String getUspost_apply_friendrInfo = API + "getUspost_apply_friendrInfo";
    public static final String getUnregister = API + "getUnregister";
    public static final String getUnBindMainDev = API + "getUnBindMainDev";
    public static final String getTransferLog = API + "getTransferLog";
    public static final String getSafeSyn = API + "getSafeSyn";
    public static final String getQrCode = API + "getQrCode";
    public static final String getPrivacySettings = API + "getPrivacySettings";
    public static final String getNewFriendList = API + "getNewFriendList";
    public static final String getManDevLogin = API + "getManDevLogin";
    public static final String getLogoutDev = API + "getLogoutDev";
    public static final String getIdCardCheck = API + "getIdCardCheck";
    public static final String getGroupSpecialRed = API + "getGroupSpecialRed";
    public static final String getGrouNotifyList = API + "getGrouNotifyList";
    public static final String getCheckSms = API + "getCheckSms";
    public static final String getBindMainDev = API + "getBindMainDev";
    public static final String getAgreeOrReject = API + "getAgreeOrReject";
    public static final String getAccountDetails = API + "getAccountDetails";
    public static final String freezeOrUnseal = API + "freezeOrUnseal";
    public static final String feedback = API + "feedback";
    public static final String emoticonList = API + "emoticonList";
    public static final String emoticonDetails = API + "emoticonDetails";
    public static final String doncountpay = API + "doncountpay";
    public static final String dochinapay = API + "dochinapay";
    public static final String delCollection = API + "delCollection";
    public static final String delAccount = API + "delAccount";
    public static final String copyGroup = API + "copyGroup";
    public static final String confirm_login = API + "confirm_login";
    public static final String commonGroups = API + "commonGroups";
    public static final String collectionList = API + "collectionList";
    public static final String collectEmjion = API + "collectEmjion";
    public static final String click_gift = API + "click_gift";
    public static final String checkVersion = API + "checkVersion";
    public static final String checkLogin = API + "checkLogin";
    public static final String blockedGroupNotifications = API + "blockedGroupNotifications";
    public static final String blackList = API + "blackList";
    public static final String bill_cash = API + "bill_cash";
    public static final String banklocation = API + "banklocation";
    public static final String auditMember = API + "auditMember";
    public static final String articleDetail = API + "articleDetail";
    public static final String addEmoticon = API + "addEmoticon";
    public static final String addAccount = API + "addAccount";
    public static final String QuickPaymentConfirm = API + "QuickPaymentConfirm";
    public static final String GET_QR_CODE = API + "GET_QR_CODE";
    public static final String BindingCardConfirm = API + "BindingCardConfirm";
}
