/*
 * Holds the shared views of one feed row and lets a subclass fill the row's media slot. The
 * constructor first passes the row's ViewStub to initSubView, then looks up the common views by
 * id, and finally creates one SnsPopupWindow for the holder.
 */
package com.dorromex.lapu.ui.main.find.friendcircle.adapter.viewholder;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorromex.lapu.R;
import com.dorromex.lapu.widget.CommentListView;
import com.dorromex.lapu.widget.ExpandTextView;
import com.dorromex.lapu.widget.PraiseListView;
import com.dorromex.lapu.widget.SnsPopupWindow;

/**
 * 功能：一条动态（R.layout.adapter_circle_item）的控件。图片或视频部分由子类把 viewStub 换成自己的布局。
 * viewType：2 图片，3 视频。
 */
public abstract class CircleViewHolder extends RecyclerView.ViewHolder {

    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 3;

    public int viewType;
    public ImageView headIv;
    public TextView nameTv;
    public TextView urlTipTv;
    public ExpandTextView contentTv;
    public TextView timeTv;
    public TextView deleteBtn;
    public ImageView snsBtn;
    public TextView tvAddress;
    public PraiseListView praiseListView;
    public CommentListView commentList;
    public LinearLayout digCommentBody;
    public View digLine;
    public SnsPopupWindow snsPopupWindow;

    public CircleViewHolder(@NonNull View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        // A ViewStub can be inflated only once, so initSubView must inflate it exactly once for
        // each holder.
        ViewStub viewStub = itemView.findViewById(R.id.viewStub);
        // Runs inside this constructor, before a subclass's own field initializers. A subclass
        // field declared with an initializer, such as = null, would overwrite what initSubView
        // set, so media fields must be declared without one.
        initSubView(viewType, viewStub);
        headIv = itemView.findViewById(R.id.headIv);
        nameTv = itemView.findViewById(R.id.nameTv);
        urlTipTv = itemView.findViewById(R.id.urlTipTv);
        contentTv = itemView.findViewById(R.id.contentTv);
        timeTv = itemView.findViewById(R.id.timeTv);
        deleteBtn = itemView.findViewById(R.id.deleteBtn);
        snsBtn = itemView.findViewById(R.id.snsBtn);
        tvAddress = itemView.findViewById(R.id.tvAddress);
        praiseListView = itemView.findViewById(R.id.praiseListView);
        commentList = itemView.findViewById(R.id.commentList);
        digCommentBody = itemView.findViewById(R.id.digCommentBody);
        digLine = itemView.findViewById(R.id.lin_dig);
        // Created once for each holder, not on each bind.
        snsPopupWindow = new SnsPopupWindow(itemView.getContext());
    }

    /** 子类在这里把 viewStub 填成图片或视频的布局 */
    public abstract void initSubView(int viewType, ViewStub viewStub);
}
