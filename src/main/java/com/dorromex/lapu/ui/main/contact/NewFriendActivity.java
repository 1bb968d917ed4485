/*
 * Shows incoming friend requests in a list. The user can accept one with a button, delete one
 * after a long-press confirmation, or tap a row to open the sender's profile. Requests and actions
 * go through a ContectContract.Presenter: processLogic asks it for the request list and the
 * group-join applications, and results come back through showNewfriendData, showApplyData,
 * operateSuccess or aggreeSuccess. After a successful operation both lists are requested again and
 * EventBus messages with numeric codes are posted. The right title text and two rows open the
 * add-contact, user search and address book screens.
 */
package com.dorromex.lapu.ui.main.contact;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.ui.AddContactActivity;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.exceptions.HyphenateException;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.ui.main.Mine.addressbook.AddressBookActivity;
import com.dorromex.lapu.ui.main.contact.adapter.NewfriendAdapter;
import com.dorromex.lapu.ui.main.contact.bean.ContactFriendBean;
import com.dorromex.lapu.ui.main.contact.bean.GroupApplyInfoBean;
import com.dorromex.lapu.ui.main.contact.bean.NewfriendBean;
import com.dorromex.lapu.ui.main.message.SearchUserActivity;
import com.dorromex.lapu.ui.main.message.UserInfoActivity;
import com.dorromex.lapu.util.EventBusUtils;

import java.util.ArrayList;
import java.util.List;

public class NewFriendActivity extends BaseActivity implements ContectContract.View {

    @BindView(R.id.tv_right)
    TextView tvRight;

    @BindView(R.id.ll_to_search)
    TextView llToSearch;

    @BindView(R.id.ll_phone_cotact)
    TextView llPhoneCotact;

    @BindView(R.id.newfriend_recycle)
    RecyclerView newfriendRecycle;

    /**
     * The adapter is constructed with this list, and every click handler indexes into it by
     * adapter position, so its entries must match what the adapter shows.
     */
    List<NewfriendBean> newfriendBeanList = new ArrayList<>();
    private NewfriendAdapter newfriendAdapter;

    ContectContract.Presenter presenter;

    /**
     * Group-join applications from the presenter; aggreeSuccess reads the entry at
     * agreePersonPosition from this list.
     */
    private List<GroupApplyInfoBean> newApplyBeanList = new ArrayList<>();

    /**
     * aggreeSuccess uses these two fields: isagree decides whether an applicant is added as a
     * local contact, and this index picks which entry of newApplyBeanList.
     */
    private int agreePersonPosition;
    private boolean isagree = false;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_new_friend);
        ButterKnife.bind(this);
    }

    @Override
    protected void processLogic() {
        setActivityTitle("新的朋友");

        tvRight.setText("添加朋友");
        tvRight.setVisibility(View.VISIBLE);

        newfriendRecycle.setLayoutManager(new LinearLayoutManager(this));
        newfriendRecycle.setNestedScrollingEnabled(false);

        newfriendAdapter = new NewfriendAdapter(newfriendBeanList);
        newfriendRecycle.setAdapter(newfriendAdapter);
        // The presenter is created only after newfriendAdapter exists, because showNewfriendData
        // writes into the adapter.
        presenter = new ContectPresenter(this, this);

        presenter.getNewfriendList();
        presenter.getIntoGroupApply();

        // Child clicks are reported only for ids registered here, so the agree button must be
        // added for the listener below to see it.
        newfriendAdapter.addChildClickViewIds(R.id.btn_agree_add);
        newfriendAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.btn_agree_add) {
                // The first argument selects the action: 1 to agree here, 2 in the delete dialog
                // below. Both also pass the request's record id, user id and chat name from the
                // same position.
                presenter.operateApply(1, newfriendBeanList.get(position).getId(),
                        newfriendBeanList.get(position).getUser_id(), newfriendBeanList.get(position).getUser_emchat_name());
            }
        });
        newfriendAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(this, UserInfoActivity.class);
            intent.putExtra("user_emchat_name", newfriendBeanList.get(position).getUser_emchat_name());
            startActivity(intent);
        });

        newfriendAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            new AlertDialog.Builder(this).setTitle("提示").setMessage("确定删除好友申请吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            presenter.operateApply(2, newfriendBeanList.get(position).getId(),
                                    newfriendBeanList.get(position).getUser_id(), newfriendBeanList.get(position).getUser_emchat_name());
                        }
                    }).setNegativeButton("取消", null).show();
            // Returning true marks the long press as handled.
            return true;
        });
    }

    @Override
    public void showFriendData(List<ContactFriendBean> contactFriendBeans) {

    }

    @Override
    public void showNewfriendData(List<NewfriendBean> newfriendBeans) {
        // The backing list is cleared and refilled before the adapter gets the new data, so the
        // position-based handlers read the same entries the rows show.
        newfriendBeanList.clear();
        newfriendBeanList.addAll(newfriendBeans);
        newfriendAdapter.setNewInstance(newfriendBeans);
    }

    @Override
    public void operateSuccess() {
        // One event code is posted before both lists are requested again and another after, so
        // subscribers receive them in that order.
        EventBusUtils.post(new EventBusUtils.EventMessage(1000008));
        presenter.getNewfriendList();
        presenter.getIntoGroupApply();
        EventBusUtils.post(new EventBusUtils.EventMessage(1000006));
    }

    @Override
    public void showApplyData(List<GroupApplyInfoBean> applyInfoBeans) {
        newApplyBeanList.clear();
        newApplyBeanList.addAll(applyInfoBeans);
    }

    @Override
    public void aggreeSuccess() {
        // When isagree is set, the applicant at agreePersonPosition is saved as a local EaseUser
        // with avatar, nickname and mobile. It is then added as a contact through the chat SDK
        // with an empty reason; an exception from that call is only printed, and event code 1 is
        // posted either way.
        if (isagree) {
            EaseUser easeUser = new EaseUser(newApplyBeanList.get(agreePersonPosition)
                    .getUser_emchat_name());
            easeUser.avatar = newApplyBeanList.get(agreePersonPosition).getUser_logo_thumb();
            easeUser.setNickname(newApplyBeanList.get(agreePersonPosition).getNickname());
            easeUser.mobile = newApplyBeanList.get(agreePersonPosition).getMobile();
            DemoHelper.getInstance().saveContact(easeUser);
            try {
                EMClient.getInstance().contactManager().addContact(easeUser
                        .getUser_emchat_name(), "");
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
            EventBusUtils.post(new EventBusUtils.EventMessage(1));
        }
        // Both lists are requested again and code 1000006 is posted whether or not isagree is set.
        presenter.getNewfriendList();
        presenter.getIntoGroupApply();
        EventBusUtils.post(new EventBusUtils.EventMessage(1000006));
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onError() {

    }

    @OnClick({R.id.tv_right, R.id.ll_to_search, R.id.ll_phone_cotact})
    public void onViewClicekd(View view) {
        // Chooses the target screen by the clicked view's id; only the three ids named in the
        // annotation are bound to this method.
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_right:
                startActivity(new Intent(this, AddContactActivity.class));
                break;
            case R.id.ll_to_search:
                startActivity(new Intent(this, SearchUserActivity.class));
                break;
            case R.id.ll_phone_cotact:
                startActivity(new Intent(this, AddressBookActivity.class));
                break;
        }
    }

    @OnClick
    public void onViewClicked(View view) {
    }
}
