/*
 * Keeps the logged-in user's profile as one JSON string under the MMKV key "USERINFO". getUser
 * parses that string into a LoginBean, and every other method reads or changes the profile through
 * it. Each setter reads the whole record, changes one field and writes the whole record back with
 * saveUserCache, so a change is stored only if that final save runs. The transform methods copy
 * fields between LoginBean and the MineBean or EaseUser shapes that other screens use. Getters
 * swallow exceptions and return "" instead.
 */
package com.dorromex.lapu.util;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.domain.EaseUser;
import com.dorromex.lapu.ui.main.Mine.MineBean;
import com.dorromex.lapu.ui.main.login.LoginBean;
import com.tencent.mmkv.MMKV;

/**
 * 用户帐号信息工具类
 */
public class AccountUtils {
    /**
     * 获取保存在本地的用户信息对象
     */
    public static LoginBean getUser() {
        // The parsed value is returned as is. That includes null when the key is missing, because
        // fastjson returns null for null text. Only a thrown exception falls back to an empty
        // LoginBean.
        try {
            String userResult = MMKV.defaultMMKV().decodeString("USERINFO");
            return JSON.parseObject(userResult, LoginBean.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new LoginBean();
    }


    /**
     * Starts from the stored bean so that the token and ids are kept, then overwrites the profile
     * fields with those from the "Mine" screen data. The result is not saved; the caller must pass
     * it to saveUserCache.
     */
    public static LoginBean transformLoginBean(MineBean mineBean){
        LoginBean loginBean=getUser();
        loginBean.setUser_account(mineBean.getUser_account());
        loginBean.setMobile(mineBean.getMobile());
        loginBean.setUser_signature(mineBean.getUser_signature());
        loginBean.setBackground_picture(mineBean.getBackground_picture());
        loginBean.setVerify_id(mineBean.getVerify_id());
        loginBean.setNickname(mineBean.getNickname());
        loginBean.setGender(mineBean.getGender());
        loginBean.setQr_code(mineBean.getQr_code());
        // Concatenating with "" turns whatever getPay_pwd returns into its string form; a null
        // reference becomes the text "null".
        loginBean.setPay_pwd(mineBean.getPay_pwd()+"");
        loginBean.setUser_logo_thumb(mineBean.getUser_logo_thumb());
        loginBean.setUser_logo(mineBean.getUser_logo());
        return loginBean;
    }
    /**
     * Builds the chat-side user from the stored profile, with the emchat name as its identity and
     * user_name as the Lapu number. It reads storage on each call, so it reflects the last saved
     * profile.
     */
    public static EaseUser transformEaseUser() {
        LoginBean loginBean=getUser();
        EaseUser  easeUser = new EaseUser(loginBean.getUser_emchat_name());
        easeUser.setLapu_number(loginBean.getUser_name());
        easeUser.setAvatar(loginBean.getUser_logo());
        easeUser.setUser_id(loginBean.getUser_id());
        easeUser.setMobile(loginBean.getMobile());
        easeUser.setNickname(loginBean.getNickname());
        return easeUser;
    }

    /**
     * Checks only that getUser returned an object, not that any field such as the token is filled.
     * The empty bean from a parse failure also counts as logged in.
     */
    public static boolean isLogin() {
        try {
            LoginBean userInfo = getUser();
            if (userInfo != null)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getUserToken() {
        try {
            LoginBean userInfo = getUser();
            // When getUser returned null, this call throws NullPointerException, which is caught,
            // so the result is "".
            return userInfo.getToken();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static String getUserPhoto() {
        try {
            LoginBean userInfo = getUser();
            return userInfo.getUser_logo_thumb();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }


    /**
     * 获取用户id
     */
    public static String getUserId() {
        try {
            LoginBean userInfo = getUser();
            // An explicit null guard; unlike getUserToken, this does not rely on the exception
            // being caught.
            if (userInfo == null) return "";

            return userInfo.getUser_id();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }


    public static String getUserSafeLockState() {
        try {
            LoginBean userInfo = getUser();
            if (userInfo == null) return "";
            return userInfo.getSafety_lock();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }
    public static void setUserSafeLockState(String lockState) {
        try {
            LoginBean userInfo = getUser();
            // With no stored profile, the change is dropped and nothing is written.
            if (userInfo == null) return ;
           userInfo.setSafety_lock(lockState);
            saveUserCache(userInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    public static String getDevConfig() {
        try {
            LoginBean userInfo = getUser();
            if (userInfo == null) return "";
            return userInfo.getDev_config();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }
    public static void setDevConfig(String dev_config) {
        try {
            LoginBean userInfo = getUser();
            if (userInfo == null) return ;
            userInfo.setDev_config(dev_config);
            saveUserCache(userInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    public static String getDev_Id() {
        try {
            LoginBean userInfo = getUser();
            if (userInfo == null) return "";
            return userInfo.getDev_id();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }
    public static void setDev_Id(String div_id) {
        try {
            LoginBean userInfo = getUser();
            if (userInfo == null) return ;
            userInfo.setDev_id(div_id);
            saveUserCache(userInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    public static String getIs_Master() {
        try {
            LoginBean userInfo = getUser();
            if (userInfo == null) return "";
            return userInfo.getIs_master();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }
    public static void setIs_Master(String is_Master) {
        try {
            LoginBean userInfo = getUser();
            if (userInfo == null) return ;
            userInfo.setIs_master(is_Master);
            saveUserCache(userInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    /**
     * 保存用户信息对象
     */
    public static boolean saveUserCache(LoginBean user) {
        // Returns true once encode has been called, and false only if serialising or writing
        // throws.
        try {
            //把信息保存到本地中去
            String userResult = JSON.toJSONString(user);
            MMKV.defaultMMKV().encode("USERINFO", userResult);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
