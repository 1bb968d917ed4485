/*
 * Holds shared constants in four groups: string keys whose values equal their own names, int codes
 * passed between screens, string message type tags that start with "action_", and int item ids.
 * Nothing here computes a value. Each member is a compile-time constant, so classes compiled
 * against an old value keep that value until they are rebuilt.
 */
package com.dravidex.base_dependies_resources;

public class Constants {
    // 微信id
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * Each value is the constant's own name, so the name and its text must be changed together to
     * stay matched.
     */
    public static final String CANTRINGGROUP = "CANTRINGGROUP";
    public static final String CACHGROUPNAME = "CACHGROUPNAME";
    public static final String CACHGROUPAVATAR = "CACHGROUPAVATAR";
    public static final String USERINFO = "USERINFO";
    public static final String MyEmojiconCach = "MyEmojiconCach";
    public static final String MyCollectEmojiconCach = "MyCollectEmojiconCach";
    public static final String USERREMARKNAMEINFO = "USERREMARKNAMEINFO";
    public static final String USERCONNECTINFOGROUP = "USERCONNECTINFOGROUP";
    //////////////////////////////////////////////////////////////
    ////////////////////// requestCode  --  onActivityResult//////////
    //////////////////////////////////////////////////////////////
    public static final int select_address_request_code = 1;
    public static final int select_address_result_code = 2;
    public static final int select_chooseType = 3;
    public static final int select_chooseTypeSuccess = 4;

    /**
     * These numbers overlap with the request codes above and with each other (1 through 4 appear
     * in both groups, and CHOOSE_IMG is also 2), so a number alone does not say which action is
     * meant; the receiving code must tell them apart by context.
     */
    public static final int RERESH_GROUOP = 273;
    public static final int RERESH_GROUOP_INFO = 1;
    public static final int RERESH_GROUOP_NAME = 2;
    public static final int RERESH_GROUOP_IMG=3;
    public static final int ADDED_GROUOP_ACCEPT=4;
    public static final int REFRESH_ADMIN_LIST=5;
    public static final int ADD_CANCEL_TOBLACK=6;
    public static final int REMOVE_CANCEL_TOBLACK=7;
    public static final int DELETE_FRIEND=8;
    public static final int SET_REMARK_NAME_REQUESTCODE=9;
    public static final int SET_REMARK_NAME_RESULTCODE=16;
    public static final int UPDATE_UNREADMSG_COUNT=17;
    public static final int SEND_RED=19;
    public static final int SEND_ACCOUNT=22;

    public static final int SEND_AT_ALL=23;
    public static final int PUB_DYNAMIC_SUCCESS=20;

    public static final int CHOOSE_IMG=2;
    public static final String MESSAGE_TYPE_ATME="action_at_me";
    public static final String MESSAGE_TYPE_RED="action_contact_red";
    public static final String MESSAGE_TYPE_RED_RETURN="action_contact_red_Return";
    public static final String MESSAGE_TYPE_RED_ISOPEN="action_contact_red_isopen";
    public static final String MESSAGE_TYPE_ACCOUNT="action_contact_account";
    public static final String MESSAGE_TYPE_ALREADY_DETAIL="action_contact_alredy_detail_showed";
    public static final String MESSAGE_TYPE_IS_DELETE = "action_contact_is_delete";
    //是否已经选择头像
    public static final int  CHAGE_CIRCLE_IMG=21;

    /**
     * Item ids are not contiguous: 1 to 3, then 11 to 20 with 18 and 19 out of name order, so code
     * that maps ids must list each value rather than rely on a range.
     */
    public static final int ITEM_PICTURE =1;
    public static final int ITEM_TAKE_PICTURE =2;
    public static final int ITEM_LOCATION =3;
    public static final int ITEM_VIDEO = 11;     //视频
    public static final int ITEM_FILE = 12;//文件路径
    public static final int ITEM_VOICE_CALL = 13;//语音通话
    public static final int ITEM_VIDEO_CALL = 14;//视频通话
    public static final int ITEM_CONFERENCE_CALL = 15;//会议
    public static final int ITEM_LIVE = 16; //直播
    public static final int ITEM_RED=17; //红包
    public static final int ITEM_SPECIAL_RED=19;
    public static final int ITEM_INFO=18;
    public static final int ITEM_ACCOUNT=20;
    public static final int  CHOOSE_REQUEST_VIDEO=8;
    public static final int COUNT_SIZE=10;
    public static final int PAYSUCESS=18;

}
