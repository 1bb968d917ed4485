/*
 * Rebuilds the user's saved favourite-emoticon group from the JSON stored under MMKV key
 * "MyCollectEmojiconCach". It returns null when nothing is stored or parsing yields null.
 * Otherwise it returns one big-expression group whose tab icon is image_url.
 */
package com.dorromex.lapu.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;
import com.dorromex.lapu.ui.main.CollectEmoticonBean;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

public class CollectEmojiconUtil{


    /**
     * Overwritten by each createData call that finds stored data; kept unchanged when the cache is
     * empty.
     */
    public  static CollectEmoticonBean collecEmoticon;
    public static EaseEmojiconGroupEntity createData(){
        String CollectEmojiconCachStr = MMKV.defaultMMKV().decodeString("MyCollectEmojiconCach");
        if (TextUtils.isEmpty(CollectEmojiconCachStr))
        {
            return  null;
        }

        collecEmoticon = JSON.parseObject(CollectEmojiconCachStr, CollectEmoticonBean.class);
        if (collecEmoticon == null) {
            return  null;
        }

        EaseEmojiconGroupEntity emojiconGroupEntity = new EaseEmojiconGroupEntity();
        List<EaseEmojicon> datas = new ArrayList<>();
        // Each URL becomes one emoji used as big icon, small icon and identity code, with a fixed
        // name. For example, three URLs give three emojis in the same order.
        for(int j = 0; j < collecEmoticon.getEmoticon_url().size(); j++) {
            EaseEmojicon easeEmojicon = new EaseEmojicon(0, null, EaseEmojicon.Type.BIG_EXPRESSION);
            easeEmojicon.setBigIconPath(collecEmoticon.getEmoticon_url().get(j));
            easeEmojicon.setName("动画表情");
            easeEmojicon.setIconPath(collecEmoticon.getEmoticon_url().get(j));
            easeEmojicon.setIdentityCode(collecEmoticon.getEmoticon_url().get(j));
            datas.add(easeEmojicon);
        }
        emojiconGroupEntity.setEmojiconList(datas);
        emojiconGroupEntity.setIconPath(collecEmoticon.getImage_url());
        emojiconGroupEntity.setType(EaseEmojicon.Type.BIG_EXPRESSION);
        return emojiconGroupEntity;
    }

}
