/*
 * Binds a friend-circle feed to a RecyclerView: slot 0 is a header with the profile background,
 * avatar and nickname, and each later slot shows one post from the inherited datas list, shifted
 * by HEADVIEW_SIZE. getItemViewType maps each post's community_type to an image or video layout,
 * onCreateViewHolder picks the matching holder class, and onBindViewHolder fills text, likes,
 * comments, the delete button and the action popup, then the image grid or video thumbnail.
 * Delete, like, comment and reply actions go to the CirclePresenter set through
 * setCirclePresenter. Tapping the header background calls the UploadBgBackgroundCallback. Each
 * popup listener keeps its post's list index, so presenter calls address the same row.
 */
package com.dorromex.lapu.ui.main.find.friendcircle.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.dorromex.lapu.R;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.find.friendcircle.CircleBean;
import com.dorromex.lapu.ui.main.find.friendcircle.CirclePresenter;
import com.dorromex.lapu.ui.main.find.friendcircle.GSYVideoPlayerActivity;
import com.dorromex.lapu.ui.main.find.friendcircle.adapter.viewholder.CircleViewHolder;
import com.dorromex.lapu.ui.main.find.friendcircle.adapter.viewholder.ImageViewHolder;
import com.dorromex.lapu.ui.main.find.friendcircle.adapter.viewholder.VideoViewHolder;
import com.dorromex.lapu.ui.main.find.friendcircle.bean.ActionItem;
import com.dorromex.lapu.ui.main.find.friendcircle.dialog.CollectionDialog;
import com.dorromex.lapu.ui.main.find.friendcircle.dialog.CommentDialog;
import com.dorromex.lapu.ui.main.find.friendcircle.newmsg.NewMessActivity;
import com.dorromex.lapu.ui.main.message.UserInfoActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.GlideUtils;
import com.dorromex.lapu.util.ScreenUtil;
import com.dorromex.lapu.widget.CommentListView;
import com.dorromex.lapu.widget.SnsPopupWindow;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.mylhyl.circledialog.CircleDialog;

import java.util.ArrayList;
import java.util.List;

public class CircleAdapter extends BaseRecycleViewAdapter{
    public static final int TYPE_HEAD = 0;
    /**
     * Number of rows placed before the posts; adapter positions minus this give indexes into
     * datas, and getItemCount adds it back.
     */
    public static final int HEADVIEW_SIZE = 1;
    /**
     * Used for inflating dialogs and starting activities; the delete dialog casts it to
     * FragmentActivity, so that path needs an activity context.
     */
    private Context context;
    /**
     * May stay null; every presenter call in this adapter except the CommentDialog constructor
     * checks it first.
     */
    private CirclePresenter presenter;
    /**
     * Owner of the circle being shown; compared with the logged-in user id to decide whether to
     * fetch new-message notices, and passed to the profile screen from the header avatar.
     */
    private String userId;
    /**
     * Optional; a header background tap does nothing while it is null.
     */
    private UploadBgBackgroundCallback mCall;

    public void setCall(UploadBgBackgroundCallback mCall) {
        this.mCall = mCall;
    }

    public void setCirclePresenter(CirclePresenter presenter) {
        this.presenter = presenter;
    }

    public CircleAdapter(Context context, String userId) {
        this.context = context;
        this.userId = userId;
    }

    /**
     * Position 0 is always the header; any other position reads the post at position - 1, so
     * position 3 reads datas index 2. community_type 0 or 1 gives 2 (image layout), 2 gives 3
     * (video layout), and any other value leaves 0, the same value as TYPE_HEAD.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return TYPE_HEAD;
        }
        int itemType = 0;
        CircleBean.CommunityBean item = (CircleBean.CommunityBean) datas.get(position - HEADVIEW_SIZE);
        if (item.getCommunity_type() == 0 || item.getCommunity_type() == 1)itemType = 2;
        if (item.getCommunity_type() == 2)itemType = 3;
        return itemType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_HEAD){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.head_circle, parent, false);
            viewHolder = new HeaderViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_circle_item, parent, false);
            if (viewType == 2){
                viewHolder = new ImageViewHolder(view);
            }else if (viewType == 3){
                viewHolder = new VideoViewHolder(view);
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The Glide signature ties the cached images to the current user token, so a new token
        // makes Glide reload them instead of reusing the cache.
        if (getItemViewType(position) == TYPE_HEAD){
            HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
            Glide.with(context).load(userInfoBean.getBackground_picture())
                    .signature(new ObjectKey(AccountUtils.getUserToken()))
                    .fitCenter().into(holder.iv_headbg);
            Glide.with(context).load(userInfoBean.getUser_logo())
                    .signature(new ObjectKey(AccountUtils.getUserToken()))
                    .centerCrop().into(holder.iv_header);
            holder.tv_nick.setText(userInfoBean.getNickname());
            // The notice request is sent only when the circle belongs to the logged-in user, and
            // it repeats on every bind of the header.
            if (AccountUtils.getUserId().equals(userId)){
                //查看是否有新消息
                HttpParams httpParams=new HttpParams();
                httpParams.put("token",AccountUtils.getUserToken(),
                        new boolean[0]);
                OkGo.<LazyResponse<NoticeBean>>post(UrlUtils.notice)
                        .params(httpParams).execute(new JsonCallback<LazyResponse<NoticeBean>>() {

                    @Override
                    public void onSuccess(Response<LazyResponse<NoticeBean>> response) {
                        NoticeBean noticeBean = response.body().data;
                        // TextUtils.isEmpty is true for null or "", so a missing count hides the
                        // banner; otherwise the count text and the notifier's avatar are shown.
                        if (TextUtils.isEmpty(noticeBean.getNotice_count())){
                            holder.layout_newmsg.setVisibility(View.GONE);
                        }else {
                            holder.layout_newmsg.setVisibility(View.VISIBLE);
                            holder.tv_msg.setText(noticeBean.getNotice_count());
                            GlideUtils.headImage(holder.iv_head,noticeBean.getUser_logo());
                        }
                    }
                });
            }
            //布局查看最新消息
            holder.layout_newmsg.setOnClickListener(v -> {
                //查看最新消息
                Intent intent=new Intent(context,NewMessActivity.class);
                context.startActivity(intent);
                // The banner is hidden locally right away, since the next notice fetch happens
                // only on a later header bind.
                holder.layout_newmsg.setVisibility(View.GONE);
            });
            //上传背景
            holder.iv_headbg.setOnClickListener(v -> {
                if (mCall!=null){
                    mCall.call();
                }
            });
            //进入个人详情
            holder.iv_header.setOnClickListener(v -> {
                Intent intent=new Intent(context, UserInfoActivity.class);
                intent.putExtra("userId",userId);
                context.startActivity(intent);
            });
        }else {
            // Converts the adapter position back to a datas index; this index, not the adapter
            // position, is what the presenter and dialogs receive.
            final int circlePosition = position - HEADVIEW_SIZE;
            final CircleViewHolder holder = (CircleViewHolder) viewHolder;
            final CircleBean.CommunityBean circleItem = (CircleBean.CommunityBean) datas.get(circlePosition);
            String name = circleItem.getNickname();
            String headImg = circleItem.getUser_logo();
            String content = circleItem.getCommunity_content();
            String createTime = circleItem.getCreate_time();
            boolean hasFavort;
            // Both flags drive visibility below: the like list, the comment list, their shared
            // container, and the divider that appears only when both are shown.
            if (circleItem.getLike().size()>0){
                hasFavort=true;
            }else {
                hasFavort=false;
            }
            boolean hasComment;
            if (circleItem.getComment().size()>0){
                hasComment=true;
            }else {
                hasComment=false;
            }

            Glide.with(context).load(headImg).signature(new ObjectKey(AccountUtils.getUserToken())).centerCrop().into(holder.headIv);
            holder.nameTv.setText(name);
            holder.timeTv.setText(createTime);
            holder.headIv.setOnClickListener(v -> {
                Intent intent=new Intent(context, UserInfoActivity.class);
                intent.putExtra("userId",circleItem.getUser_id());
                context.startActivity(intent);
            });

            //解析内容
            if (!TextUtils.isEmpty(content))holder.contentTv.setText(UrlUtils.formatUrlString(content));
            holder.contentTv.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            holder.contentTv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CollectionDialog collectionDialog=new CollectionDialog(context,
                            1,
                            holder.contentTv.getText().toString().trim(),
                            "",
                            "");
                    collectionDialog.canceable(true);
                    collectionDialog.show();
                    // Returning false leaves the long press unconsumed, unlike the video long
                    // press below, which returns true.
                    return false;
                }
            });

            //判断删除按钮是否显示
            if (AccountUtils.getUserId().equals(circleItem.getUser_id())){
                holder.deleteBtn.setVisibility(View.VISIBLE);
            }else {
                holder.deleteBtn.setVisibility(View.GONE);
            }
            //删除按钮点击
            holder.deleteBtn.setOnClickListener(v -> {
                if (presenter != null) {
                    // The confirm dialog cannot be dismissed by touching outside or by back; only
                    // the positive button reaches presenter.deleteCircle.
                    new CircleDialog.Builder((FragmentActivity) context)
                            .setCanceledOnTouchOutside(false)
                            .setCancelable(false)
                            .setText("确定要删除该动态？")
                            .setNegative("取消", null)
                            .setPositive("确定", v1 -> presenter.deleteCircle(circleItem.getCommunity_id()))
                            .show();
                }
            });

            // Like and comment listeners are set again on each bind, so they always close over the
            // post now in this holder.
            if (hasFavort || hasComment) {
                if (hasFavort) {
                    //显示点赞列表
                    holder.praiseListView.setOnItemClickListener(likePosition -> {
                        //进入点赞用户的个人详情
                        String userId = circleItem.getLike().get(likePosition).getUser_id();
                        Intent intent=new Intent(context,UserInfoActivity.class);
                        intent.putExtra("userId",userId);
                        context.startActivity(intent);
                    });
                    holder.praiseListView.setDatas(circleItem.getLike());
                    holder.praiseListView.setVisibility(View.VISIBLE);
                } else {
                    holder.praiseListView.setVisibility(View.GONE);
                }
                if (hasComment) {
                    holder.commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {

                        @Override
                        public void onItemClick(int position) {
                            //删除评论回调

                            CircleBean.CommunityBean.Comment1 comment = circleItem.getComment().get(position);

                            // Tapping one's own comment opens CommentDialog; tapping someone
                            // else's asks the presenter to open a reply box carrying the comment
                            // id and the nickname being answered. Here position is the index
                            // within the comment list, not the feed.
                            if (AccountUtils.getUserId().equals(comment.getUser_id())) {
                                CommentDialog dialog = new CommentDialog(context, presenter, comment, circlePosition);
                                dialog.show();
                            } else if (presenter != null) {
                                //回复某人的评论回调

                                presenter.showEditTextBody(circleItem.getCommunity_id(),comment.getCommunity_comment_id(),
                                        circlePosition,comment.getNickname());
                            }
                        }
                    });
                    holder.commentList.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
                        @Override
                        public void onItemLongClick(int position) {
                            // A long press opens CommentDialog for any comment, whoever wrote it.
                            CircleBean.CommunityBean.Comment1 comment = circleItem.getComment().get(position);
                            CommentDialog dialog = new CommentDialog(context, presenter, comment, circlePosition);
                            dialog.show();
                        }
                    });
                    holder.commentList.setDatas(circleItem.getComment());
                    holder.commentList.setVisibility(View.VISIBLE);
                } else {
                    holder.commentList.setVisibility(View.GONE);
                }
                holder.digCommentBody.setVisibility(View.VISIBLE);
            } else {
                holder.digCommentBody.setVisibility(View.GONE);
            }

            holder.digLine.setVisibility(hasFavort && hasComment ? View.VISIBLE : View.GONE);

            //操作按钮
            SnsPopupWindow snsPopupWindow = holder.snsPopupWindow;
            // sign "1" marks a post the user has already liked, so the first action reads as
            // cancel. PopupItemClickListener compares this title with "赞" to choose between adding
            // and removing the like.
            if (circleItem.getSign().equals("1")){
                snsPopupWindow.getmActionItems().get(0).mTitle="取消";
            }else {
                snsPopupWindow.getmActionItems().get(0).mTitle="赞";
            }

            // A new listener is created on each bind, so its debounce time starts again at zero
            // for the rebound post.
            snsPopupWindow.update();
            snsPopupWindow.setmItemClickListener(new PopupItemClickListener(circlePosition, circleItem,circleItem.getCommunity_id()));
            holder.snsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    snsPopupWindow.showPopupWindow(view);
                }
            });
            holder.urlTipTv.setVisibility(View.GONE);
            if (TextUtils.isEmpty(circleItem.getCommunity_address())) {
                holder.tvAddress.setVisibility(View.GONE);
            } else {
                holder.tvAddress.setText(circleItem.getCommunity_address());
                holder.tvAddress.setVisibility(View.VISIBLE);
            }
            switch (holder.viewType) {
                case 2:

                    // Each image URL serves as both thumbnail and full-size image. Without images
                    // the grid is hidden so a recycled holder does not show the previous post's
                    // pictures.
                    if (holder instanceof ImageViewHolder) {
                        if (circleItem.getImages() != null && circleItem.getImages().size() > 0) {
                            //图片类型
                            List<ImageInfo> imageInfo = new ArrayList<>();

                            NineGridView nineGridView = ((ImageViewHolder) holder).multiImageView;
                            //多张图片展示
                            nineGridView.setVisibility(View.VISIBLE);

                            for (String string : circleItem.getImages()) {
                                ImageInfo info = new ImageInfo();
                                info.setThumbnailUrl(string);
                                info.setBigImageUrl(string);
                                imageInfo.add(info);
                            }
                            NineGridViewClickAdapter adapter = new NineGridViewClickAdapter(context, imageInfo);
                            nineGridView.setAdapter(adapter);
                            // 0.5 is the default for multi-image posts. A single image uses width
                            // / height when both are given, e.g. "1080" and "720" give 1.5, and
                            // 1.0 otherwise.
                            nineGridView.setSingleImageRatio(0.5f);
                            //一张图片
                            if (circleItem.getImages() != null &&
                                    circleItem.getImages().size() == 1) {
                                if (!TextUtils.isEmpty(circleItem.getImages_width())
                                        && !TextUtils.isEmpty(circleItem.getImages_height())) {
                                    nineGridView.setSingleImageRatio(1.0f *
                                            Integer.parseInt(circleItem.getImages_width())
                                            / Integer.parseInt(circleItem.getImages_height()));
                                }else {
                                    nineGridView.setSingleImageRatio(1.0f);
                                }
                            }

                            // setImageLoader is static, so the loader is replaced on every image
                            // bind and applies to every NineGridView. getCacheImage returns null,
                            // so no cached bitmap is supplied.
                            NineGridView.setImageLoader(new NineGridView.ImageLoader() {
                                @Override
                                public void onDisplayImage(Context context, ImageView imageView, String url) {
                                    GlideUtils.loadImage(imageView, url);
                                }

                                @Override
                                public Bitmap getCacheImage(String url) {
                                    return null;
                                }
                            });
                        } else {
                            ((ImageViewHolder) holder).multiImageView.setVisibility(View.GONE);
                        }
                    }
                    break;
                //视频
                case 3:
                    if (holder instanceof VideoViewHolder) {
                        final ImageView imageView = ((VideoViewHolder) holder).iv_photo;
                        try {
                            // The thumbnail is a third of the screen wide and keeps the video's
                            // aspect ratio in integer arithmetic: a 1080 px screen gives 360, and
                            // a 720 x 1280 video gives 360 * 1280 / 720 = 640. A zero or
                            // non-numeric size throws, which is caught here, so the view keeps its
                            // previous layout params.
                            int imgWidth = ScreenUtil.getDisplayWidth() / 3;
                            int imgHeight = imgWidth * Integer.valueOf(circleItem.getVideo_height())
                                    / Integer.valueOf(circleItem.getVideo_width());

                            RelativeLayout.LayoutParams imgvwDimens =new RelativeLayout.LayoutParams(imgWidth,imgHeight);
                            imageView.setLayoutParams(imgvwDimens);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        // Video URL and thumbnail go to the player as extras, and a long press
                        // offers to save the video URL.
                        GlideUtils.loadImage(imageView, circleItem.getCommunity_video_thumb());

                        //播放视频
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent it = new Intent(context, GSYVideoPlayerActivity.class);
                                it.putExtra("video_url", circleItem.getCommunity_video_url());
                                it.putExtra("video_thumb", circleItem.getCommunity_video_thumb());
                                context.startActivity(it);
                            }
                        });
                        //视频长按保存
                        ((VideoViewHolder) holder).iv_photo.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                CollectionDialog collectionDialog=new CollectionDialog(context,
                                        3,
                                        "",
                                        "",
                                        circleItem.getCommunity_video_url());
                                collectionDialog.canceable(true);
                                collectionDialog.show();
                                return true;
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public int getItemCount() {
        // The header row is counted even when datas is empty, so the list always shows at least
        // the header.
        return datas.size() + HEADVIEW_SIZE;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Handles the two post actions from the popup: index 0 likes or unlikes, and index 1 opens an
     * empty comment box.
     */
    public class PopupItemClickListener implements SnsPopupWindow.OnItemClickListener {
        /**
         * Time of the last accepted like tap; taps within 700 ms of it are dropped, so a double
         * tap sends one request.
         */
        private long mLasttime = 0;
        private int mCirclePosition;
        private CircleBean.CommunityBean mCircleItem;
        private String community_id;
        public PopupItemClickListener(int circlePosition, CircleBean.CommunityBean circleItem,String community_id) {
            this.community_id = community_id;
            this.mCirclePosition = circlePosition;
            this.mCircleItem = circleItem;
        }

        @Override
        public void onItemClick(ActionItem actionitem, int position) {

            switch (position) {
                case 0://点赞/取消

                    if (System.currentTimeMillis() - mLasttime < 700) {
                        return;
                    }
                    mLasttime = System.currentTimeMillis();

                    if (presenter != null) {
                        // The like request reads the post again from datas at the stored index,
                        // while the unlike request uses the community id captured at bind time.
                        CircleBean.CommunityBean dynamicItem = (CircleBean.CommunityBean) datas.get(mCirclePosition);
                        if ("赞".equals(actionitem.mTitle.toString())) {
                            presenter.addFavort(dynamicItem.getCommunity_id(), mCirclePosition);
                        } else {
                            presenter.deleteFavort(mCirclePosition, community_id);
                        }
                    }
                    break;
                case 1://评论
                    if (presenter != null) {
                        // Empty comment id and nickname mark a top-level comment rather than a
                        // reply.
                        presenter.showEditTextBody(mCircleItem.getCommunity_id(),"",mCirclePosition,"");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //动态头部
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_headbg;//动态背景
        ImageView iv_header;//头像
        TextView tv_nick;//名称
        ImageView iv_head;//新消息头像
        TextView tv_msg;//最新消息
        RelativeLayout layout_newmsg;//布局查看最新消息
        /**
         * Looks up the views of the head_circle layout; onCreateViewHolder inflates only that
         * layout for this holder.
         */
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_headbg = itemView.findViewById(R.id.iv_headbg);
            iv_header = itemView.findViewById(R.id.iv_header);
            tv_nick = (TextView)itemView.findViewById(R.id.tv_nick);
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
            tv_msg = (TextView)itemView.findViewById(R.id.tv_msg);
            layout_newmsg = (RelativeLayout)itemView.findViewById(R.id.layout_newmsg);
        }
    }

    /**
     * Lets the host react to a tap on the header background, such as to upload a new background
     * image.
     */
    public interface UploadBgBackgroundCallback{
        void call();
    }
}
