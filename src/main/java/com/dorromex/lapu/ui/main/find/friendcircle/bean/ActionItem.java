/*
 * Wraps the title of one popup menu entry as a public CharSequence.
 */
package com.dorromex.lapu.ui.main.find.friendcircle.bean;

/** 朋友圈弹出菜单的一项（赞/取消、评论） */
public class ActionItem {
    public CharSequence mTitle;
    
    public ActionItem(CharSequence title) {
        this.mTitle = title;
    }
}
