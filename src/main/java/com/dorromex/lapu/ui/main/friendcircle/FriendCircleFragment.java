/*
 * Shows a paged feed of community posts with likes and comments, and lets the user publish posts,
 * comment on them and change the feed's background picture. The fragment is the view side of a
 * presenter: it asks for pages through get_community_list_1_1, and the presenter answers through
 * the update2 methods, onEmpty and onError, which edit the shared list and redraw the adapter.
 * loadType and p record whether the request in flight is a pull-to-refresh of page 1 or a
 * load-more of a later page, and each list callback reads them to decide whether to replace,
 * append or step back. Picked media opens the publish screen, while a picked background image is
 * uploaded to object storage and then saved to the user's profile. On resume it reloads the first
 * page and refreshes the unread notice badge on MainActivity.
 */
package com.dorromex.lapu.ui.main.friendcircle;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseFragment;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.MainActivity;
import com.dorromex.lapu.ui.main.find.friendcircle.CircleBean;
import com.dorromex.lapu.ui.main.find.friendcircle.CircleContract;
import com.dorromex.lapu.ui.main.find.friendcircle.CirclePresenter;
import com.dorromex.lapu.ui.main.find.friendcircle.adapter.CircleAdapter;
import com.dorromex.lapu.ui.main.find.friendcircle.adapter.NoticeBean;
import com.dorromex.lapu.ui.main.find.friendcircle.dialog.UpLoadDialog;
import com.dorromex.lapu.ui.main.find.friendcircle.pushcircle.CameraActivity;
import com.dorromex.lapu.ui.main.find.friendcircle.pushcircle.CustomAlertDialog;
import com.dorromex.lapu.ui.main.find.friendcircle.pushcircle.PushCircleActivity;
import com.dorromex.lapu.ui.main.login.LoginBean;
import com.dorromex.lapu.util.AccountUtils;
import com.dorromex.lapu.util.BarUtils;
import com.dorromex.lapu.util.EventBusUtils;
import com.dorromex.lapu.util.ossoperator.OSSOperUtils;
import com.dorromex.lapu.util.utilcode.KeyboardUtils;
import com.dorromex.lapu.util.utilcode.LogUtils;
import com.dorromex.lapu.util.utilcode.SizeUtils;
import com.dorromex.lapu.util.utilcode.ToastUtils;
import com.dorromex.lapu.widget.DivItemDecoration;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The CircleContract.View methods below are how the presenter reaches back into this screen; each
 * one edits list or the comment panel and then tells the adapter to redraw.
 */
public class FriendCircleFragment extends BaseFragment implements CircleContract.View{
    @BindView(R.id.recyclerView)
    SuperRecyclerView recyclerView;
    @BindView(R.id.bodyLayout)
    RelativeLayout bodyLayout;
    @BindView(R.id.editTextBodyLl)
    LinearLayout editTextBodyLl;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.layout_push)
    RelativeLayout layout_push;
    @BindView(R.id.ll_top_view)
    LinearLayout llTopView;
    /**
     * Set by ButterKnife.bind in getLayout and released in onDestroy; the bound views can only be
     * used between those two calls.
     */
    Unbinder unbinder;
    String userId;
    String token;
    /**
     * Kind of list request in flight, TYPE_PULLREFRESH or TYPE_UPLOADREFRESH; it is set just
     * before each request and read by update2loadData, onEmpty and onError.
     */
    int loadType=1;
    /**
     * Number of the last requested page, starting at 1; load-more raises it before the request and
     * onError lowers it again.
     */
    int p=1;
    //下拉刷新
    private static final int  TYPE_PULLREFRESH=1;
    //上拉刷新
    private static final int  TYPE_UPLOADREFRESH=2;
    /**
     * Backing list of posts handed to the adapter with setDatas; every update method changes it in
     * place and then notifies the adapter.
     */
    List<CircleBean.CommunityBean> list=new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private CircleAdapter circleAdapter;
    private CirclePresenter presenter;
    /**
     * Target of the comment being typed: the post id, the comment being replied to, the current
     * user's nickname used for new likes, and the nickname shown in the reply hint.
     */
    String mCircleId,mCommentId,nickname,reply_nickname;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * Position in list of the post the open comment panel belongs to; update2AddComment appends to
     * this post.
     */
    int circlePosition;
    Intent intent=null;
    @BindView(R.id.video_progress)
    CircularProgressBar videoProgress;
    @BindView(R.id.iv_push)
    ImageView iv_push;
    @BindView(R.id.tv_circle_title)
    TextView titleView;
    /**
     * Adapter item count after the last successful load, read by the load-more check.
     */
    private int currentCount = 0;

    /**
     * Total vertical scroll in pixels, summed from each onScrolled delta and used to switch the
     * top bar's look.
     */
    private int scrollY = 0;
    /**
     * Opens a chooser with three ways to start a post; the two gallery branches come back through
     * onActivityResult under request codes 188 and 8.
     */
    @OnClick({R.id.iv_push})
    public  void onClick(View view){
        switch (view.getId()) {
            case R.id.iv_push:
                CustomAlertDialog alertDialog = new CustomAlertDialog(getContext());
                alertDialog.setTitle("选项");
                alertDialog.addItem("拍照或视频", new CustomAlertDialog.onItemClickListener() {
                    @Override
                    public void onClick() {
                        // Camera use needs storage, camera and microphone access; RxPermissions
                        // emits true only when every requested permission is granted, otherwise a
                        // toast is shown and nothing opens.
                        String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
                        RxPermissions rxPermissions = new RxPermissions(getActivity());
                        rxPermissions.request(perms)
                                .subscribe(aBoolean -> {
                                    if (aBoolean) {
                                        Intent intent = new Intent(getContext(), CameraActivity.class);
                                        startActivity(intent);
                                    } else {
                                        ToastUtils.showShort("权限被禁止，无法使用");
                                    }
                                });

                    }
                });
                alertDialog.addItem("从相册选择照片", new CustomAlertDialog.onSeparateItemClickListener() {
                    @Override
                    public void onClick() {
                        // Up to nine images, compressed and not cropped, with no camera tile in
                        // the picker; the result returns with code 188.
                        PictureSelector.create(FriendCircleFragment.this)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(9)
                                .enableCrop(false)
                                .compress(true)
                                .isCamera(false)
                                .cropCompressQuality(60)
                                .minimumCompressSize(200)
                                .forResult(188);
                    }
                });
                alertDialog.addItem("从相册选择视频", new CustomAlertDialog.onSeparateItemClickListener() {
                    @Override
                    public void onClick() {
                        // One video of at most 15 seconds; the result returns with code 8.
                        PictureSelector.create(FriendCircleFragment.this)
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
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers return another result code and are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 图片选择
                case 188:
                    // The compressed paths, not the originals, go to the publish screen as a
                    // Serializable list together with type 3.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    List<String> paths = new ArrayList<>();
                    for(LocalMedia localMedia : selectList) {
                        paths.add(localMedia.getCompressPath());
                        System.out.println(localMedia.getCompressPath());
                        System.out.println(localMedia.getPath());
                    }
                    intent = new Intent(getContext(), PushCircleActivity.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("photo", (Serializable) paths);
                    startActivity(intent);
                    break;
                // 视频选择
                case 8:
                    // Only the first selection is read because the picker allowed one video; its
                    // original path is sent with type 2.
                    List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
                    intent = new Intent(getContext(), PushCircleActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("path", localMedia.get(0).getPath());
                    startActivity(intent);

                    break;
                case 2:
                    // For a new background picture, only the first compressed image is uploaded.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    paths = new ArrayList<>();
                    for(LocalMedia item : selectList) {
                        paths.add(item.getCompressPath());
                    }
                    // The key is built once, from the time plus a random UUID so that no two uploads
                    // share it, and the stored object name and the background_picture field sent to
                    // the server below are the same string.
                    final String currentTime = System.currentTimeMillis() + "_" + java.util.UUID.randomUUID().toString(); //当前时间


                    // Upload first, then record: the profile is updated only from inside
                    // onSuccess, so a failed upload leaves background_picture unchanged.
                    OSSOperUtils.newInstance(getContext()).putObjectMethod("photo/" + currentTime
                            + ".jpg", paths.get(0), new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                            StringBuffer sb = new StringBuffer();
                            sb.append("photo/" + currentTime + ".jpg");


                            HttpParams httpParams=new HttpParams();
                            httpParams.put("token",AccountUtils.getUserToken());
                            httpParams.put("background_picture","photo/" + currentTime+ ".jpg");
                            OkGo.<String>post(UrlUtils.editUserInfo)
                                    .params(httpParams)
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                                            JSONObject jsonObject= null;
                                            try {
                                                jsonObject = new JSONObject(response.body());
                                                // On status 1 the feed is reloaded from page 1 so
                                                // the header gets the new user info; the server's
                                                // info message is shown whatever the status.
                                                if(jsonObject.getInt("status")==1){
                                                    recyclerView.setRefreshing(true);
                                                    loadType=TYPE_PULLREFRESH;
                                                    p=1;
                                                    presenter.get_community_list_1_1("",token,p);
                                                }
                                                ToastUtil.showToast(jsonObject.getString("info"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                            ToastUtil.showToast("上传失败");
                        }
                    });

                    break;
            }
        }
    }
    @Override
    public View getLayout(LayoutInflater inflater) {
        // The views are bound here, so every @BindView field is null until this has run.
        View view = inflater.inflate(R.layout.fragment_friend_circle, null);
        unbinder = ButterKnife.bind(this, view);
        // Adds a top margin equal to the status bar height so the top bar sits below the status
        // bar.
        BarUtils.addMarginTopEqualStatusBarHeight(llTopView);
        return view;
    }
    LoginBean loginBean=null;
    @Override
    public void processLogic() {
        // The presenter gets this fragment as its view; the adapter is given the same presenter
        // further down so item views can reach it.
        presenter = new CirclePresenter(this);
        presenter.attachView(this);
        EventBusUtils.register(this);
        // Account data is read once here; userId later serves as the author of new likes and is
        // compared with the current id before the upload dialog opens.
        userId= AccountUtils.getUserId();
        token=AccountUtils.getUserToken();
        loginBean = AccountUtils.getUser();
        if (loginBean!=null) {
            nickname = loginBean.getNickname();
        }
        layoutManager=new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(2,true));
        recyclerView.getMoreProgressView().getLayoutParams().width= ViewGroup.LayoutParams.MATCH_PARENT;
        circleAdapter=new CircleAdapter(getContext(),userId);
        circleAdapter.setCirclePresenter(presenter);
        // The header callback opens the background upload dialog only while the logged-in account
        // is still the one read when this screen was set up.
        circleAdapter.setCall(() -> {
            if (AccountUtils.getUserId().equals(userId)) {
                UpLoadDialog upLoadDialog = new UpLoadDialog(context);
                upLoadDialog.bindFragment(FriendCircleFragment.this);
                upLoadDialog.canceable(true);
                upLoadDialog.show();
            }
        });

        recyclerView.setAdapter(circleAdapter);
        // While the comment panel is open, a touch on the list closes it and is consumed, so that
        // touch neither scrolls nor clicks the list.
        recyclerView.setOnTouchListener((v, event) -> {
            if (editTextBodyLl.getVisibility() == View.VISIBLE) {
                updateEditTextBodyVisible(View.GONE, "", "", 0, "");
                return true;
            }
            return false;
        });
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // Page size is taken as 10: fewer than p*10 loaded items means the last page was
                // short and nothing more is asked. With p=2 and 17 items the spinner is hidden;
                // with 20 items p becomes 3 before page 3 is requested.
                int childCount = currentCount;
                if (childCount<p*10) {
                    recyclerView.hideMoreProgress();
                    return;
                }
                    loadType = TYPE_UPLOADREFRESH;
                    presenter.get_community_list_1_1("",token, ++p);
            }
        },1);
        recyclerView.setRefreshListener(() -> {
            loadType=TYPE_PULLREFRESH;
            p=1;
            presenter.get_community_list_1_1("",token,p);
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // RecyclerView滚动的总高度

                    scrollY += dy;
                Log.e("+++++++++",SizeUtils.px2dp(scrollY)+"");

                // Past 271 dp of scroll the top bar turns grey, shows the title and swaps the
                // publish icon; at a density of 3 that threshold is 813 pixels.
                if (scrollY > SizeUtils.dp2px(271)) {
                    llTopView.setBackgroundColor(Color.parseColor("#EDEDED"));
                    titleView.setVisibility(View.VISIBLE);
                    iv_push.setImageResource(R.mipmap.pengyouquan_fabu_n);

                } else {
                    llTopView.setBackgroundColor(getResources().getColor(R.color.transparent));
                    titleView.setVisibility(View.GONE);
                    iv_push.setImageResource(R.mipmap.pengyouquan_fabu);

                }
            }
        });
        // Blank text only shows a toast and returns, leaving the panel open; otherwise the comment
        // goes out with the target saved when the panel opened, and the panel closes.
        tvSend.setOnClickListener(v -> {
            if (presenter != null) {
                //评论内容
                String mCommentContent = editText.getText().toString().trim();
                if (TextUtils.isEmpty(mCommentContent)) {
                    Toast.makeText(getContext(), "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                    return;
                }
                presenter.addComment(mCommentContent, mCircleId, mCommentId,reply_nickname);
            }
            updateEditTextBodyVisible(View.GONE, "", "", circlePosition, "");
        });

        // Long-press opens the publish screen with type 0 and no media.
        iv_push.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent intent = new Intent(getContext(), PushCircleActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                return true;
            }
        });

        // First load of page 1, handled as a pull refresh because loadType starts at
        // TYPE_PULLREFRESH.
        presenter.get_community_list_1_1("",token,p);
        // The keyboard height listener only logs the new height.
        KeyboardUtils.registerSoftInputChangedListener(getActivity(), height -> {
            LogUtils.eTag(TAG, "height:" + height);
        });
    }

    /**
     * Event code 20 asks for a fresh first page; unlike the other list requests, it passes userId
     * as the first argument.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusUtils.EventMessage message) {
        switch (message.getCode()) {
            //更新朋友圈
            case 20:

                loadType=TYPE_PULLREFRESH;
                p=1;
                presenter.get_community_list_1_1(userId,token,p);
                break;
            default:
                break;
        }
    }

    @Override
    public void update2DeleteCircle(String circleId) {
        // Removes only the first post whose id matches; if none matches, the list is unchanged but
        // still redrawn.
        List<CircleBean.CommunityBean> circleItems = list;
        for (int i=0;i<circleItems.size();i++) {
            if (circleId.equals(circleItems.get(i).getCommunity_id())) {
                circleItems.remove(i);
                break;
            }
        }
        circleAdapter.setDatas(circleItems);
        circleAdapter.notifyDataSetChanged();
    }


    @Override
    public void update2DeleteComment(int circlePosition, String commentId) {
        // Uses the position passed in, not the stored circlePosition, and removes the first
        // comment with the given id; the adapter is redrawn only when one was found.
        CircleBean.CommunityBean circleItem=list.get(circlePosition);
        List<CircleBean.CommunityBean.Comment1> comment1s=circleItem.getComment();
        for (int i=0;i<comment1s.size();i++) {
            if (commentId.equals(comment1s.get(i).getCommunity_comment_id())) {
                comment1s.remove(i);
                circleAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void updateEditTextBodyVisible(int visibility, String mCircleId, String mCommentId, int circlePosition, String nickname) {
        // Showing the panel saves the target post and reply; hiding it keeps the previous values,
        // which the next show overwrites.
        editTextBodyLl.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            this.mCircleId = mCircleId;
            this.mCommentId = mCommentId;
            this.circlePosition = circlePosition;
            this.reply_nickname=nickname;
            // An empty nickname means a comment on the post itself rather than a reply, so the
            // plain hint is used.
            if (!TextUtils.isEmpty(nickname)) {
                editText.setHint("回复："+reply_nickname);
            }else{
                editText.setHint("评论");
            }
            editText.setText("");
            //弹出键盘
            final Timer timer = new Timer();
            final EditText field = editText;
            // The keyboard is requested 100 ms later on the UI thread, after the focus request
            // below has already been made on the now-visible field.
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // The one-shot timer cancels itself, then hands the work to the view's thread
                    // with post, because TimerTask runs on a background thread.
                    timer.cancel();
                    field.post(() -> {
                        InputMethodManager inputManager = (InputMethodManager) field.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(field, 0);
                    });
                }

            }, 100);
            //获取焦点
            editText.requestFocus();
        } else if (View.GONE == visibility) {
            //隐藏键盘
            KeyboardUtils.hideSoftInput(editText);
        }
    }

    @Override
    public void update2AddFavorite(int circlePosition) {
        List<CircleBean.CommunityBean> ds = list;
        // Adds a like by the current user and marks the post as liked with sign "1".
        List<CircleBean.CommunityBean.Like1> lm=ds.get(circlePosition).getLike();

        lm.add(new CircleBean.CommunityBean.Like1(userId,nickname));
        ds.get(circlePosition).setSign("1");

        circleAdapter.setDatas(ds);
        circleAdapter.notifyDataSetChanged();
    }

    @Override
    public void update2DeleteFavort(int circlePosition) {
        List<CircleBean.CommunityBean> ds = list;
        List<CircleBean.CommunityBean.Like1> lm=ds.get(circlePosition).getLike();

        // Removes only the current user's first like, then marks the post unliked with sign "0"
        // whether or not a like was found.
        for (int i=0;i<lm.size();i++) {
            if (AccountUtils.getUserId().equals(lm.get(i).getUser_id())) {
                lm.remove(i);
                break;
            }
        }
        ds.get(circlePosition).setSign("0");

        circleAdapter.setDatas(ds);
        circleAdapter.notifyDataSetChanged();
    }

    @Override
    public void update2AddComment(CircleBean.CommunityBean.Comment1 addItem) {
        List<CircleBean.CommunityBean> ds = list;
        // Appends to the post at the stored circlePosition, so the panel must have been opened for
        // that post before the presenter reports the new comment.
        List<CircleBean.CommunityBean.Comment1> cs=ds.get(circlePosition).getComment();

        cs.add(addItem);

        ds.get(circlePosition).setComment(cs);

        circleAdapter.setDatas(ds);
        circleAdapter.notifyDataSetChanged();
    }

    @Override
    public void update2loadData(CircleBean cd) {
       // A pull refresh with p at 1 replaces the list and a load-more appends the new page; with p
       // other than 1, a pull refresh keeps the list as it is. currentCount is then updated so
       // onMoreAsked can judge whether the loaded page was full.
       if(loadType==TYPE_PULLREFRESH){
           recyclerView.setRefreshing(false);
           if(p==1){
               list.clear();
               list.addAll(cd.getCommunity());
           }
           circleAdapter.setDatas(list);
       }else if(loadType==TYPE_UPLOADREFRESH){
           list.addAll(cd.getCommunity());
           circleAdapter.setDatas(list);
       }
        currentCount = circleAdapter.getItemCount();
        circleAdapter.setHead(cd.getUser_info());
       circleAdapter.notifyDataSetChanged();
        ((RecyclerView.Adapter) recyclerView.getRecyclerView().getAdapter()).notifyDataSetChanged();

    }

    @Override
    public void onEmpty() {
        // An empty load-more hides the more spinner and leaves p already advanced, so no further
        // pages are asked for.
        if(loadType==TYPE_PULLREFRESH){
            recyclerView.setRefreshing(false);
        }else if(loadType==TYPE_UPLOADREFRESH){
            recyclerView.hideMoreProgress();
        }
    }

    @Override
    public void onError() {
        // A failed load-more lowers p again, so the next scroll to the end asks for the same page.
        if(loadType==TYPE_PULLREFRESH){
            recyclerView.setRefreshing(false);
        }else if(loadType==TYPE_UPLOADREFRESH){
            recyclerView.hideMoreProgress();
            p--;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter, the view bindings and the EventBus registration made in
        // processLogic and getLayout.
        if (presenter != null) {
            presenter.recycle();
        }
        unbinder.unbind();
        EventBusUtils.unregister(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen reloads page 1 and the notice badge.
        getFindUnReadCount();
    }
    public void getFindUnReadCount() {
        loadType=TYPE_PULLREFRESH;
        p=1;
        // Any exception from the list request is printed and swallowed so that the badge request
        // below still runs.
        try {
            presenter.get_community_list_1_1("",token,1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpParams httpParams=new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        OkGo.<LazyResponse<NoticeBean>>post(UrlUtils.notice)
                .params(httpParams)
                .execute(new JsonCallback<LazyResponse<NoticeBean>>() {

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<LazyResponse<NoticeBean>> response) {
                        super.onSuccess(response);
                        if (response.body().status == 1) {
                            String findCount = response.body().data.getCount();

                            // The response can arrive after the fragment has left its activity, in
                            // which case the badge update is skipped.
                            if (getActivity() == null) {
                                return;
                            }

                            // A count of "0" hides the red dot; any other value is shown as the
                            // badge text.
                            if ("0".equals(findCount)) {
                                ((MainActivity) getActivity()).hideRed();
                            } else {
                                ((MainActivity) getActivity()).showRed(findCount);
                            }
                        }
                    }
                });
    }

}
