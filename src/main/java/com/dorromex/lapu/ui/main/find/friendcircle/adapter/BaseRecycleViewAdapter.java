/*
 * Holds the data shared by feed adapters: a raw list of rows and the header's user info, both of
 * which start non-null.
 */
package com.dorromex.lapu.ui.main.find.friendcircle.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.dorromex.lapu.ui.main.find.friendcircle.CircleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：朋友圈列表适配器的基类：动态列表 datas 与头部的用户信息 userInfoBean。
 */
public abstract class BaseRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List datas = new ArrayList();
    protected CircleBean.UserInfoBean userInfoBean = new CircleBean.UserInfoBean();

    public List getDatas() {
        return datas;
    }

    public void setDatas(List datas) {
        // A null list is replaced with an empty one, so item counts never see null.
        this.datas = datas == null ? new ArrayList() : datas;
    }

    /** 头部的背景、头像和昵称 */
    public void setHead(CircleBean.UserInfoBean userInfoBean) {
        // Null is ignored, which keeps the previous header or the empty default.
        if (userInfoBean != null) {
            this.userInfoBean = userInfoBean;
        }
    }
}
