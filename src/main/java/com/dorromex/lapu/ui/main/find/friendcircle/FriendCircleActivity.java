/*
 * Shows a paged feed of posts, either everyone's (when the "isfind" extra is "true") or one user's
 * (the "userId" extra), and lets the viewer like, comment on and publish posts. CirclePresenter
 * does the loading and the post actions, then calls back the update2* methods and onError. Those
 * callbacks edit the shared `list` and hand it to CircleAdapter. The fields `p` and `loadType`
 * decide whether a loaded page replaces the list or is appended to it. The comment bar stores its
 * reply target in fields that the send button and update2AddComment read later. EventBus is
 * registered in loadViewLayout and unregistered in onDestroy.
 */
package com.dorromex.lapu.ui.main.find.friendcircle;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.hyphenate.chatuidemo.ui.GroupSimpleDetailActivity;
import com.hyphenate.easeui.model.EventBusMessage;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.find.friendcircle.adapter.CircleAdapter;
import com.dorromex.lapu.ui.main.find.friendcircle.newmsg.NewMessActivity;
import com.dorromex.lapu.ui.main.find.friendcircle.pushcircle.CameraActivity;
import com.dorromex.lapu.ui.main.find.friendcircle.pushcircle.CustomAlertDialog;
import com.dorromex.lapu.ui.main.find.friendcircle.pushcircle.PushCircleActivity;
import com.dorromex.lapu.ui.main.message.UserInfoActivity;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.ossoperator.OSSOperUtils;
import com.dorromex.lapu.util.utilcode.SizeUtils;
import com.dorromex.lapu.widget.DivItemDecoration;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the view side of CircleContract, so CirclePresenter calls these methods with its
 * results.
 */
public class FriendCircleActivity extends BaseActivity implements CircleContract.View {
    protected static final String TAG = FriendCircleActivity.class.getSimpleName();
    private CircleAdapter circleAdapter;
    private SuperRecyclerView recyclerView;
    @BindView(R.id.layout_push)
    LinearLayout layout_push;
    @BindView(R.id.iv_push)
    ImageView iv_push;
    @BindView(R.id.ll_top_bar)
    LinearLayout topBarView;
    @BindView(R.id.iv_back_img)
    ImageView ivBackImg;
    /**
     * Created in loadViewLayout and handed to the adapter in processLogic, so item actions in the
     * list reach this presenter.
     */
    private CirclePresenter presenter;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private LinearLayout edittextbody;
    private EditText editText;
    private TextView sendIv;
    /**
     * Set only when the comment bar is opened with VISIBLE; update2AddComment reads it to find the
     * post that gets the new comment.
     */
    int circlePosition;//评论所在item
    /**
     * This is the page number, starting at 1. Every refresh resets it to 1, and onMoreAsked
     * increments it before each request.
     */
    int p = 1;
    /**
     * Values of loadType: 1 makes a loaded page replace the list, 2 makes it append.
     */
    private static final int TYPE_PULLREFRESH = 1;
    private static final int TYPE_UPLOADREFRESH = 2;
    int loadType;//是否是下拉刷新
    /**
     * Reply target (post id, comment id, nickname) stored when the comment bar opens and passed to
     * presenter.addComment on send.
     */
    String mCircleId;
    String mCommentId;
    String token,reply_nickname;
    String userId,nickname;
    int countItem = 0;
    /**
     * The one list that all update2* methods edit; the adapter receives this same reference
     * through setDatas.
     */
    List<CircleBean.CommunityBean> list = new ArrayList<>();
    /**
     * Running total of the vertical scroll distance in pixels, used to switch the top bar style.
     */
    private int scrollY = 0;
    Intent intent = null;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_friendcircle);
        // When the feed is not the "isfind" feed, this id limits the query to one user.
        // update2AddFavorite also uses it for the new like entry.
        userId = getIntent().getStringExtra("userId");
        presenter = new CirclePresenter(this);
        ButterKnife.bind(this);
        // Registration lets onGetMessage and onEvent receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        initView();

        //进来自动刷新
        recyclerView.getSwipeToRefresh().post(new Runnable() {

            @Override
            public void run() {
                recyclerView.setRefreshing(true);
                refreshListener.onRefresh();
                p = 1;
                loadType = TYPE_PULLREFRESH;
            }
        });
        // The push icon shows only on the viewer's own feed. If the "userId" extra is missing,
        // equals returns false and the icon stays invisible. "isfind" picks the publish icon or
        // the new-message icon.
        if (AccountUtils.getUserId().equals(getIntent().getStringExtra("userId"))) {
            if ("true".equals(getIntent().getStringExtra("isfind"))){
                iv_push.setImageDrawable(getResources().getDrawable(R.mipmap.pengyouquan_fabu));
            }else {
                iv_push.setImageDrawable(getResources().getDrawable(R.mipmap.icon_newmessage));
            }
            iv_push.setVisibility(View.VISIBLE);
        } else {
            iv_push.setVisibility(View.INVISIBLE);
        }

        token = AccountUtils.getUserToken();
        nickname = AccountUtils.getUser().getNickname();
        // A long press opens the publish screen with type 0. Image and video posts instead go
        // through onActivityResult with types 3 and 2.
        layout_push.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(FriendCircleActivity.this, PushCircleActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                // Returning true consumes the long press, so the regular click handler does not
                // also run on release.
                return true;
            }
        });
    }

    //初始化view
    private void initView() {
        recyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DivItemDecoration decoration = new DivItemDecoration(2, true);
        recyclerView.addItemDecoration(decoration);
        // Stretches the load-more progress view to the full list width.
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @OnClick({R.id.layout_push})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_push:
                // On the "isfind" feed, a click opens a three-option publishing dialog; otherwise
                // it opens the new-message list.
                if ("true".equals(getIntent().getStringExtra("isfind")))
                {
                    final CustomAlertDialog alertDialog = new CustomAlertDialog(this);
                    alertDialog.setTitle("选项");
                    String title = "拍照或视频";
                    alertDialog.addItem(title, new CustomAlertDialog.onSeparateItemClickListener() {

                        @Override
                        public void onClick() {
                            // RxPermissions emits a single true only when all four permissions are
                            // granted. Refusing any one of them shows the toast instead of opening
                            // the camera.
                            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

                            RxPermissions rxPermissions = new RxPermissions(FriendCircleActivity.this);
                            rxPermissions.request(perms)
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean aBoolean) throws Exception {
                                            if (aBoolean) {
                                                Intent intent = new Intent(FriendCircleActivity.this, CameraActivity.class);
                                                startActivity(intent);
                                            } else {
                                                ToastUtil.showToast("权限被禁止，无法使用");
                                            }
                                        }
                                    });
                        }
                    });
                    title = "从相册选择照片";
                    alertDialog.addItem(title, new CustomAlertDialog.onSeparateItemClickListener() {

                        @Override
                        public void onClick() {
                            // Request code 188 is handled in onActivityResult. It allows up to 9
                            // images, compressed, with no crop and no in-picker camera.
                            PictureSelector.create(FriendCircleActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .maxSelectNum(9)
                                    .enableCrop(false)
                                    .compress(true)
                                    .isCamera(false)
                                    .cropCompressQuality(60)// 裁剪压缩质量
                                    .minimumCompressSize(200)// 小于200kb的图片不压缩
                                    .forResult(188);
                        }
                    });
                    title = "从相册选择视频";
                    alertDialog.addItem(title, new CustomAlertDialog.onSeparateItemClickListener() {

                        @Override
                        public void onClick() {
                            // Request code 8 allows a single video of at most 15 seconds.
                            PictureSelector.create(FriendCircleActivity.this)
                                    .openGallery(PictureMimeType.ofVideo())
                                    .videoMaxSecond(15)
                                    .recordVideoSecond(15)
                                    .maxSelectNum(1)
                                    .enableCrop(false)
                                    .isCamera(false)
                                    .withAspectRatio(1, 1)
                                    .forResult(8);
                        }
                    });
                    alertDialog.show();
                }
                else
                {
                    Intent intent = new Intent(context, NewMessActivity.class);
                    startActivity(intent);
                }
                break;
            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picker results are ignored.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 8:
                    // 视频选择
                    List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                    intent = new Intent(this, PushCircleActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("path",list.get(0).getPath());
                    startActivity(intent);
                    break;
                case 2:
                    // 图片选择
                    final List<LocalMedia> selectList1 = PictureSelector.obtainMultipleResult(data);
                    List<String> tempList1 = new ArrayList<>();
                    for (LocalMedia localMedia : selectList1) {
                        tempList1.add(localMedia.getCompressPath());
                    }
                    // Milliseconds plus a random UUID, so each upload gets its own object key.
                    final String currentTime = System.currentTimeMillis() + "_" + java.util.UUID.randomUUID().toString();
                    OSSOperUtils.newInstance(this).putObjectMethod("photo/" + currentTime + ".jpg", tempList1.get(0), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            StringBuffer sb = new StringBuffer();
                            sb.append("photo/" + currentTime + ".jpg");
                            HttpParams httpParams = new HttpParams();
                            httpParams.put("token", AccountUtils.getUserToken());
                            httpParams.put("background_picture", "photo/" + currentTime + ".jpg");
                            OkGo.<String>post(UrlUtils.editUserInfo).params(httpParams).execute(new StringCallback() {
                                @Override
                                public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                                    try {
                                        JSONObject object = new JSONObject(response.body());
                                        // Status 1 means the background changed, so the feed
                                        // reloads from page 1 to show the new header. The "info"
                                        // toast appears whatever the status is.
                                        if (object.getInt("status") == 1) {
                                            recyclerView.setRefreshing(true);
                                            refreshListener.onRefresh();
                                            loadType = TYPE_PULLREFRESH;
                                        }
                                        ToastUtil.showToast(object.getString("info"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {

                        }
                    });
                    break;
                case 188:
                    // 图片选择
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    List<String> tempList = new ArrayList<>();
                    for (LocalMedia localMedia : selectList) {
                        tempList.add(localMedia.getCompressPath());
                    }
                    intent = new Intent(this, PushCircleActivity.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("photo", (Serializable) tempList);
                    startActivity(intent);
                    break;
            }
        }
    }

    @Override
    protected void processLogic() {
        // While the comment bar is open, a touch on the list only closes the bar and is consumed,
        // so it does not also scroll or tap an item.
        recyclerView.setOnTouchListener((v, event) -> {
            if (edittextbody.getVisibility() == View.VISIBLE) {
                updateEditTextBodyVisible(View.GONE,"","",0,"");
                return true;
            }
            return false;
        });
        // Every refresh restarts at page 1 as a pull refresh. An empty user id asks for all posts;
        // otherwise only userId's posts are asked for.
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                p = 1;
                loadType = TYPE_PULLREFRESH;
                if ("true".equals(getIntent().getStringExtra("isfind")))
                    presenter.get_community_list_1_1("",token, p);
                else
                    presenter.get_community_list_1_1(userId,token, p);
            }
        };
        recyclerView.setRefreshListener(refreshListener);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loads pause while the list moves and resume once it is idle, which keeps
                // scrolling from triggering many loads.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 开启图片加载
                    Glide.with(FriendCircleActivity.this).resumeRequests();
                } else {
                    // 暂停加载图片
                    Glide.with(FriendCircleActivity.this).pauseRequests();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Summing dy gives the offset from the top. For example, scrolling 300dp down
                // passes the 271dp threshold and gives the bar the primary colour and the back
                // icon; scrolling back above 271dp makes it transparent again.
                scrollY = scrollY + dy;
                Log.e( "+++++++++",""+SizeUtils.px2dp(scrollY));
                if (scrollY > SizeUtils.dp2px(271)){
                    ivBackImg.setImageResource(R.mipmap.icon_back);
                    iv_push.setImageResource("true".equals(getIntent().getStringExtra("isfind")) ? R.mipmap.pengyouquan_fabu : R.mipmap.icon_newmessage);
                    topBarView.setBackgroundResource(R.color.colorPrimary);
                }else{
                    topBarView.setBackgroundResource(R.color.transparent);
                    ivBackImg.setImageResource(R.mipmap.navbar_back);
                    iv_push.setImageResource("true".equals(getIntent().getStringExtra("isfind")) ? R.mipmap.pengyouquan_fabu : R.mipmap.icon_newmessage);
                }
            }
        });
        // The adapter holds userId and the presenter, so its item actions go straight to presenter
        // calls.
        circleAdapter = new CircleAdapter(this,userId);
        circleAdapter.setCirclePresenter(presenter);
        recyclerView.setAdapter(circleAdapter);
        edittextbody = (LinearLayout) findViewById(R.id.editTextBodyLl);
        editText = (EditText) findViewById(R.id.editText);
        sendIv = (TextView) findViewById(R.id.tv_send);
        // Empty or whitespace-only text shows a toast and returns with the bar still open.
        // Otherwise the comment is sent to the stored target, and the bar closes. Closing with
        // GONE leaves circlePosition unchanged for update2AddComment.
        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    String content = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.showToast("评论内容不能为空...");
                        return;
                    }
                    presenter.addComment(content, mCircleId, mCommentId,reply_nickname);
                }
                updateEditTextBodyVisible(View.GONE, "","",circlePosition,"");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back event with the comment bar open only closes the bar. Later back events
        // fall through to the normal handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (edittextbody != null && edittextbody.getVisibility() == View.VISIBLE) {
                updateEditTextBodyVisible(View.GONE,"","",0,"");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Removes every post whose id matches from the shared list, then hands the list back to the
     * adapter and redraws.
     */
    @Override
    public void update2DeleteCircle(String circleId) {
        List<CircleBean.CommunityBean> circleItems = list;
        for (int i = 0; i < circleItems.size(); i++) {
            if (circleId.equals(circleItems.get(i).getCommunity_id())) {
                //要刪除的删除
                circleItems.remove(i);
            }
        }
        circleAdapter.setDatas(circleItems);
        circleAdapter.notifyDataSetChanged();
    }

    /**
     * Removes only the first comment with a matching id in the post at circlePosition. If no
     * comment matches, nothing is removed and the list is not redrawn.
     */
    @Override
    public void update2DeleteComment(int circlePosition, String commentId) {
        CircleBean.CommunityBean item = list.get(circlePosition);
        List<CircleBean.CommunityBean.Comment1> comment1s = item.getComment();
        for (int i = 0; i < comment1s.size(); i++) {
            if (commentId.equals(comment1s.get(i).getCommunity_comment_id())) {
                comment1s.remove(i);
                circleAdapter.notifyDataSetChanged();
                return;
            }

        }

    }

    /**
     * VISIBLE stores the reply target and shows the keyboard; GONE hides the keyboard. Any other
     * value only changes the bar's visibility.
     */
    @Override
    public void updateEditTextBodyVisible(int visibility, String circleId, String commentId,int position, String nickname) {
        edittextbody.setVisibility(visibility);
        if (View.VISIBLE == visibility) {
            mCircleId = circleId;
            mCommentId = commentId;
            circlePosition = position;
            reply_nickname = nickname;
            //弹出键盘
            editText.setText("");
            // The keyboard is requested 100 ms later on the UI thread, after requestFocus below
            // has run; the Timer cancels itself once it has fired.
            final Timer timer = new Timer();
            final EditText field = editText;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    field.post(() -> {
                        InputMethodManager inputManager = (InputMethodManager) field.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(field, 0);
                    });
                }
            }, 100L);
            // Runs at once, so the field already has focus when the timer's showSoftInput call
            // arrives about 100 ms later.
            editText.requestFocus();

        } else if (View.GONE == visibility) {
            //隐藏键盘
            hideSoftKeyboard(editText);
        }

    }

    /**
     * Adds a like entry for userId and nickname and sets sign to "1", which marks the post as
     * liked.
     */
    @Override
    public void update2AddFavorite(int circlePosition) {
        List<CircleBean.CommunityBean> circleItems = list;
            List<CircleBean.CommunityBean.Like1> like1 = circleItems.get(circlePosition).getLike();
            like1.add(new CircleBean.CommunityBean.Like1(userId,nickname));
            circleItems.get(circlePosition).setSign("1");
            circleAdapter.setDatas(circleItems);
            circleAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the like entries whose user id matches the logged-in account, then sets sign to "0".
     */
    @Override
    public void update2DeleteFavort(int circlePosition) {
        List<CircleBean.CommunityBean> circleItems = list;
        List<CircleBean.CommunityBean.Like1> like1 = circleItems.get(circlePosition).getLike();
        for (int i = 0; i < like1.size() ; i++) {
            if (AccountUtils.getUserId().equals(like1.get(i).getUser_id())) {
                like1.remove(i);
            }
        }

        circleItems.get(circlePosition).setSign("0");
        circleAdapter.setDatas(circleItems);
        circleAdapter.notifyDataSetChanged();
    }

    /**
     * Appends the new comment to the post at circlePosition, which was recorded when the comment
     * bar was opened.
     */
    @Override
    public void update2AddComment(CircleBean.CommunityBean.Comment1 addItem) {
        List<CircleBean.CommunityBean> circleItems = list;
        List<CircleBean.CommunityBean.Comment1> comment1s = circleItems.get(circlePosition).getComment();
        comment1s.add(addItem);
        circleItems.get(circlePosition).setComment(comment1s);
        circleAdapter.setDatas(circleItems);
        circleAdapter.notifyDataSetChanged();
    }

    /**
     * A failed pull refresh only stops the spinner. A failed load-more hides its progress and
     * steps p back, so the next onMoreAsked asks for the same page again. For example, if page 3
     * fails, p goes back to 2 and the next request asks for 3 again.
     */
    @Override
    public void onError() {
        if (loadType == TYPE_PULLREFRESH) {
            recyclerView.setRefreshing(false);
        } else if (loadType == TYPE_UPLOADREFRESH) {
            recyclerView.hideMoreProgress();
            p--;
        }
    }

    @Override
    public void onEmpty() {

    }

    /**
     * A pull refresh at page 1 replaces the list; a load-more appends to it. The more-listener is
     * registered again after each load with a threshold of 1. For example, reaching the end after
     * page 1 sets p to 2 and appends page 2.
     */
    @Override
    public void update2loadData(CircleBean circleBean) {
        if (loadType == TYPE_PULLREFRESH) {
            recyclerView.setRefreshing(false);
            if (p == 1) {
                list.clear();
                list.addAll(circleBean.getCommunity());
            }
            circleAdapter.setDatas(list);
        } else if (loadType == TYPE_UPLOADREFRESH) {
            list.addAll(circleBean.getCommunity());
            circleAdapter.setDatas(list);
        }
        circleAdapter.setHead(circleBean.getUser_info());
        circleAdapter.notifyDataSetChanged();
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                loadType = TYPE_UPLOADREFRESH;
                p++;
                if ("true".equals(getIntent().getStringExtra("isfind")))
                    presenter.get_community_list_1_1("",token, p);
                else
                    presenter.get_community_list_1_1(userId,token, p);
            }
        }, 1);

    }

    @Override
    protected void onDestroy() {
        // Releases the presenter before the activity is torn down.
        if (presenter != null) {
            presenter.recycle();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any Event reloads the feed from page 1 with the spinner showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(Event message) {
        p = 1;
        recyclerView.setRefreshing(true);
        refreshListener.onRefresh();
        loadType = TYPE_PULLREFRESH;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusMessage message) {
        // Code 1314816 carries a user id to open that user's profile. Code 1314817 carries
        // "groupId|value2". The pipe is escaped because split takes a regular expression.
        switch (message.getCode()) {
            case 1314816:
                String value = (String) message.getData();
                Intent intent = new Intent(FriendCircleActivity.this, UserInfoActivity.class);
                intent.putExtra("userId", value);
                startActivity(intent);
                break;
            case 1314817:
                // 数据格式为 "groupId|value2"
                String[] strs = ((String) message.getData()).split("\\|");
                String value1 = strs[0];
                String value2 = strs[1];
                Intent intent1 = new Intent(FriendCircleActivity.this, GroupSimpleDetailActivity.class);
                intent1.putExtra("groupId", value1);
                intent1.putExtra("value2", value2);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }



}
