/*
 * Turns the cached JSON list of emoticon packs into emoji-bar groups: one big-expression group per
 * pack and one emoticon per image URL. Returns null when the cache is empty or parses to null. An
 * empty JSON array gives an empty list.
 */
package com.dorromex.lapu.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dorromex.lapu.ui.main.EmoticonBean;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：把缓存 "MyEmojiconCach" 里我添加的表情包（EmoticonBean 列表）做成表情栏的分组，
 * 每个表情包一组大表情，以图片地址为表情的识别码。没有缓存时返回 null。
 */
public class MyEmojiconUtil {

    public static List<EaseEmojiconGroupEntity> createData() {
        String cache = MMKV.defaultMMKV().decodeString("MyEmojiconCach");
        if (TextUtils.isEmpty(cache)) {
            return null;
        }
        List<EmoticonBean> emoticons = JSON.parseArray(cache, EmoticonBean.class);
        if (emoticons == null) {
            return null;
        }
        List<EaseEmojiconGroupEntity> groups = new ArrayList<>();
        for (EmoticonBean bean : emoticons) {
            // Null entries are skipped, so three packs with one null yield two groups.
            if (bean == null) {
                continue;
            }
            List<EaseEmojicon> datas = new ArrayList<>();
            // A pack with no URL list still becomes a group, with no emoticons in it.
            if (bean.getEmoticon_url() != null) {
                for (String url : bean.getEmoticon_url()) {
                    // Built with code 0 and no emoji text. The URL fills both icon paths and the
                    // identity code, so the same URL in two packs gives emoticons with equal
                    // codes.
                    EaseEmojicon emojicon = new EaseEmojicon(0, null, EaseEmojicon.Type.BIG_EXPRESSION);
                    emojicon.setBigIconPath(url);
                    emojicon.setIconPath(url);
                    emojicon.setName(bean.getName());
                    emojicon.setIdentityCode(url);
                    datas.add(emojicon);
                }
            }
            EaseEmojiconGroupEntity group = new EaseEmojiconGroupEntity();
            group.setName(bean.getName());
            group.setEmojiconList(datas);
            // The pack's image_url becomes the group icon; its name is set on the group and on
            // each emoticon.
            group.setIconPath(bean.getImage_url());
            group.setType(EaseEmojicon.Type.BIG_EXPRESSION);
            groups.add(group);
        }
        return groups;
    }
}
