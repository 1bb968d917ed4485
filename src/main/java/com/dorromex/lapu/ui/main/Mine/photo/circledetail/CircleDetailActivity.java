/*
 * Shows one community post in detail: author, text, likes, comments and an image grid or video
 * thumbnail, with like, comment, reply and delete actions. processLogic creates the presenter and
 * asks it for the post named by the "community_id" extra. The presenter answers through
 * showCircleDetail, which rebinds the views and stores the post in circleItem. Each like, unlike,
 * add-comment and delete-comment callback requests the same post again, so the screen is redrawn
 * from a fresh load rather than patched. The comment bar and the send button share mCommentId:
 * null sends a comment on the post, a comment id sends a reply.
 */
package com.dorromex.lapu.ui.main.Mine.photo.circledetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.find.friendcircle.CircleBean;
import com.dorromex.lapu.ui.main.find.friendcircle.GSYVideoPlayerActivity;
import com.dorromex.lapu.ui.main.find.friendcircle.adapter.NineGridViewClickAdapter;
import com.dorromex.lapu.ui.main.find.friendcircle.bean.ActionItem;
import com.dorromex.lapu.ui.main.find.friendcircle.dialog.DetailCommentDialog;
import com.dorromex.lapu.ui.main.message.UserInfoActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.GlideUtils;
import com.dorromex.lapu.widget.CommentListView;
import com.dorromex.lapu.widget.ExpandTextView;
import com.dorromex.lapu.widget.PraiseListView;
import com.dorromex.lapu.widget.SnsPopupWindow;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CircleDetailActivity extends BaseActivity implements CircleDetailContract.View {

    @BindView(R.id.headIv)
    RoundedImageView headIv;
    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.timeTv)
    TextView timeTv;
    @BindView(R.id.contentTv)
    ExpandTextView contentTv;
    @BindView(R.id.praiseListView)
    PraiseListView praiseListView;
    @BindView(R.id.commentList)
    CommentListView commentList;
    @BindView(R.id.digCommentBody)
    LinearLayout digCommentBody;
    @BindView(R.id.lin_dig)
    View lin_dig;
    @BindView(R.id.snsBtn)
    ImageView snsBtn;
    @BindView(R.id.deleteBtn)
    TextView deleteBtn;
    @BindView(R.id.viewStub)
    ViewStub viewStub;
    @BindView(R.id.viewStub1)
    ViewStub viewStub1;
    @BindView(R.id.layout_comment)
    LinearLayout layout_comment;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.tv_send)
    TextView tv_send;


    CircleDetailContract.Presenter presenter;
    String userId;
    String nickname;
    SnsPopupWindow snsPopupWindow;
    CircleBean.CommunityBean circleItem;

    /**
     * Set by the stubs' inflate listeners. A ViewStub can be inflated only once, and
     * showCircleDetail runs again after every refresh, so these flags stop a second inflate; the
     * media body therefore keeps what the first load showed.
     */
    boolean isInflate1 = false, isInflate2 = false;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_circledetail);
        ButterKnife.bind(this);
        setActivityTitle("详情");
        userId = AccountUtils.getUserId();
        nickname = AccountUtils.getUser().getNickname();

    }

    @Override
    protected void processLogic() {
        presenter = new CircleDetailPresenter(context);
        presenter.attachView(this);
        presenter.articleDetail(getIntent().getStringExtra("community_id"));

        // An empty or whitespace-only comment shows a toast and returns before the bar is hidden,
        // so the bar stays open for editing. Otherwise the bar is hidden whether or not the
        // presenter exists.
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    // 发布评论
                    String content = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {//评论内容不为空
                        ToastUtil.showToast("评论内容不能为空...");
                        return;
                    }
                    // mCommentId is null for a comment on the post, and holds a comment id when
                    // the user is replying, as set by the comment-list click handler.
                    presenter.addComment(circleItem.getCommunity_id(), content, mCommentId);
                }
                layout_comment.setVisibility(View.GONE);
            }
        });
        viewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                isInflate1 = true;
            }
        });
        viewStub1.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                isInflate2 = true;
            }
        });
    }

    @Override
    public void showCircleDetail(final CircleBean.CommunityBean circleItem) {
        this.circleItem = circleItem;

        String name = circleItem.getNickname();
        String headImg = circleItem.getUser_logo();
        String content = circleItem.getCommunity_content();
        String createTime = circleItem.getCreate_time();// 创建时间
        // These two flags decide the layout. With neither, the whole like/comment body is hidden.
        // With one, only its own list shows. The divider appears only when both are present.
        boolean hasFavort = false,
                hasComment = false;
        if (circleItem.getLike().size() > 0) {
            hasFavort = true;
        }
        if (circleItem.getComment().size() > 0) {
            hasComment = true;
        }
        GlideUtils.headImage(headIv, headImg);
        nameTv.setText(name);
        timeTv.setText(createTime);
        // Tapping the avatar opens the author's profile, passing the author's user id.
        headIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra("userId", circleItem.getUser_id());
                context.startActivity(intent);
            }
        });
        //内容
        if (!TextUtils.isEmpty(content)) {
            contentTv.setText(UrlUtils.formatUrlString(content));
        }
        contentTv.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        //操作数（点赞/评论）和管理器（点赞/评论/删除）的显示
        if (!hasFavort && !hasComment) {
            digCommentBody.setVisibility(View.GONE);
        } else {
            //点赞列表
            if (hasFavort) {
                praiseListView.setOnItemClickListener(new PraiseListView.OnItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        // Opens the profile of the liker at the tapped position.
                        String userId = circleItem.getLike().get(position).getUser_id();
                        Intent intent = new Intent(context, UserInfoActivity.class);
                        intent.putExtra("userId", userId);
                        startActivity(intent);
                    }
                });
                praiseListView.setDatas(circleItem.getLike());
                praiseListView.setVisibility(View.VISIBLE);
            } else {
                praiseListView.setVisibility(View.GONE);
            }

            //评论列表
            if (hasComment) {
                commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int commentPosition) {
                        // Tapping one's own comment opens the comment dialog; tapping anyone
                        // else's opens the reply bar. The id must be assigned after
                        // updateEditTextBodyVisible, because that method clears mCommentId to
                        // null.
                        CircleBean.CommunityBean.Comment1 commentItem = circleItem.getComment().get(commentPosition);
                        // 是否是自己的评论
                        if (AccountUtils.getUserId().equals(commentItem.getUser_id())) {
                            DetailCommentDialog dialog = new DetailCommentDialog(context, (CircleDetailPresenter) presenter, commentItem);
                            dialog.show();
                        } else {
                            // 更新id，只是为了传数据
                            updateEditTextBodyVisible();
                            mCommentId = commentItem.getCommunity_comment_id();
                        }
                    }
                });

                // A long press opens the comment dialog for any comment, not only one's own.
                commentList.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(int commentPosition) {
                        CircleBean.CommunityBean.Comment1 commentItem = circleItem.getComment().get(commentPosition);
                        DetailCommentDialog dialog = new DetailCommentDialog(context, (CircleDetailPresenter) presenter, commentItem);
                        dialog.show();
                    }
                });
                commentList.setDatas(circleItem.getComment());
                commentList.setVisibility(View.VISIBLE);
            } else {
                commentList.setVisibility(View.GONE);
            }
            digCommentBody.setVisibility(View.VISIBLE);
        }

        //分隔线是否显示，点赞与评论同时存在时显示
        lin_dig.setVisibility(hasFavort && hasComment ? View.VISIBLE : View.GONE);
        //初始化popupWindow
        snsPopupWindow = new SnsPopupWindow(this);
        // The first popup action's title carries the like state: sign "1" labels it 取消, anything
        // else 赞. PopupItemClickListener reads that title back to choose unlike or like. A new
        // popup and a new listener are built on each load, so the label follows the latest data.
        if (circleItem.getSign().equals("1")) {
            snsPopupWindow.getmActionItems().get(0).mTitle = "取消";
        } else {
            snsPopupWindow.getmActionItems().get(0).mTitle = "赞";
        }
        snsPopupWindow.update();
        snsPopupWindow.setmItemClickListener(new PopupItemClickListener(circleItem));
        //popWindow的点击事件
        snsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snsPopupWindow.showPopupWindow(view);
            }
        });

        // Community type 1 builds the image grid and type 2 the video thumbnail. Any other type
        // shows neither.
        switch (circleItem.getCommunity_type()) {
            case 1://图片
                if (!isInflate1) {
                    viewStub.setLayoutResource(R.layout.viewstub_imgbody1);
                    View subView = viewStub.inflate();
                    ArrayList<ImageInfo> imageInfo = new ArrayList<>();
                    NineGridView nineGridView = subView.findViewById(R.id.custom_gridview);
                    nineGridView.setVisibility(View.VISIBLE);// 图片
                    for (String photo : circleItem.getImages()) {
                        ImageInfo info = new ImageInfo();
                        info.setThumbnailUrl(photo);
                        info.setBigImageUrl(photo);
                        imageInfo.add(info);
                    }
                    NineGridViewClickAdapter mAdapter = new NineGridViewClickAdapter(context, imageInfo);
                    nineGridView.setAdapter(mAdapter);
                    //单张图片的宽高比
                    nineGridView.setSingleImageRatio(0.5f);
                    if (circleItem.getImages() != null && circleItem.getImages().size() == 1) {
                        nineGridView.setSingleImageRatio(Integer.parseInt(circleItem.getImages_width()) * 1.0f / Integer.parseInt(circleItem.getImages_height()));
                        // 设置图片高宽
                    }
                    // The loader is set on NineGridView as a class, so it applies to every grid.
                    // getCacheImage returning null offers no cached bitmap.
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
                }
                break;
            case 2://视频
                if (!isInflate2) {
                    viewStub1.setLayoutResource(R.layout.viewstub_videobody);
                    View subView = viewStub1.inflate();
                    ImageView iv_photo = subView.findViewById(R.id.iv_photo);
                    // The Glide signature is the user token, so the cached thumbnail is keyed by
                    // token as well as by URL.
                    Glide.with(context).load(circleItem.getCommunity_video_thumb()).signature(new ObjectKey(AccountUtils.getUserToken())).into(iv_photo);
                    iv_photo.setOnClickListener(v -> {
                        Intent intent = new Intent(context, GSYVideoPlayerActivity.class);
                        intent.putExtra("video_url", circleItem.getCommunity_video_url());
                        intent.putExtra("video_thumb", circleItem.getCommunity_video_thumb());
                        context.startActivity(intent);
                    });
                }
                break;
        }

        // 动态是否属于自己的
        if (AccountUtils.getUserId().equals(circleItem.getUser_id())) {
            deleteBtn.setVisibility(View.VISIBLE);
        } else {
            deleteBtn.setVisibility(View.GONE);
        }

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    // After the user confirms, the post is deleted by sending the token and post
                    // id. On success the server's info text is toasted and the screen closes. Only
                    // the success callback is handled here.
                    new EaseAlertDialog(context, null, "确定要删除该动态？", null, new EaseAlertDialog.AlertDialogUser() {
                                @Override
                                public void onResult(boolean confirmed, Bundle bundle) {
                                    if (confirmed) {
                                        HttpParams httpParams = new HttpParams();
                                        httpParams.put("token", AccountUtils.getUserToken());
                                        httpParams.put("community_id", circleItem.getCommunity_id());
                                        OkGo.<LazyResponse<List<Void>>>post(UrlUtils.post_delete_dongtai)
                                                .params(httpParams)
                                                .execute(new JsonCallback<LazyResponse<List<Void>>>() {
                                                    @Override
                                                    public void onSuccess(Response<LazyResponse<List<Void>>> response) {
                                                        ToastUtil.showToast("" + response.body().info);
                                                        finish();
                                                    }
                                                });
                                    }
                                }
                            }
                            , true).show();
                }
            }
        });
    }

    /**
     * PopupWindow的PopupItemAction点击事件处理类
     */
    class PopupItemClickListener implements SnsPopupWindow.OnItemClickListener {
        //上次点赞点击的时间，用于防止重复点击
        private long mLasttime = 0;
        private CircleBean.CommunityBean mCircleItem;

        public PopupItemClickListener(CircleBean.CommunityBean circleItem) {
            this.mCircleItem = circleItem;
        }

        /**
         * Position 0 toggles the like and position 1 opens the comment bar. A like tap is dropped
         * if it comes within 700 ms of the last accepted one: taps at 0 ms and 500 ms send one
         * request, and a third at 800 ms sends another. mLasttime belongs to this listener, which
         * showCircleDetail replaces on every load, so the window starts over after each refresh.
         */
        @Override
        public void onItemClick(ActionItem actionitem, int position) {
            switch (position) {
                case 0://点赞/取消
                    if (System.currentTimeMillis() - mLasttime < 700) return;
                    mLasttime = System.currentTimeMillis();
                    if (presenter != null) {
                        // The label set in showCircleDetail decides the call: 赞 means not yet
                        // liked, so it likes; any other title unlikes.
                        if ("赞".equals(actionitem.mTitle.toString())) {
                            presenter.addFavort(mCircleItem.getCommunity_id());
                        } else {//取消
                            presenter.deleteFavort(mCircleItem.getCommunity_id());
                        }
                    }
                    break;
                case 1://评论
                    if (presenter != null) {
                        updateEditTextBodyVisible();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each update callback reloads the post, and showCircleDetail redraws both lists from the
     * result.
     */
    @Override
    public void update2AddFavorite() {
        presenter.articleDetail(getIntent().getStringExtra("community_id"));
    }

    @Override
    public void update2DeleteFavort() {
        presenter.articleDetail(getIntent().getStringExtra("community_id"));
    }

    /**
     * The comment has been sent, so the keyboard is hidden before the reload.
     */
    @Override
    public void update2AddComment(CircleBean.CommunityBean.Comment1 addItem) {
        hideSoftKeyboard(editText);
        presenter.articleDetail(getIntent().getStringExtra("community_id"));
    }

    @Override
    public void update2DeleteComment(String commentId) {
        presenter.articleDetail(getIntent().getStringExtra("community_id"));
    }

    /**
     * Errors and empty results leave the current views as they are.
     */
    @Override
    public void onError() {

    }

    @Override
    public void onEmpty() {

    }

    /**
     * 要评论的一级评论id
     */
    String mCommentId;

    /**
     * Opens the comment bar for a comment on the post: it clears mCommentId and the text and
     * focuses the field. Callers replying to a comment set mCommentId after this returns.
     */
    public void updateEditTextBodyVisible() {
        mCommentId = null;
        layout_comment.setVisibility(View.VISIBLE);
        editText.requestFocus();
        editText.setText("");

        // The keyboard is shown on the UI thread 100 ms later, after the bar is visible and
        // focused. Each call creates a new Timer, which cancels itself once it has fired.
        Timer timer = new Timer();
        final EditText field = editText;
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                field.post(() -> {
                    InputMethodManager inputManager =
                            (InputMethodManager) field.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(field, 0);
                });
            }
        }, 100);

        editText.requestFocus();
    }
}
