/*
 * Runs friend and blacklist actions for one user against the server through OkGo, each posting the
 * session token and a target user id. Deleting a friend also cleans up local chat state: on status
 * 1 it removes the contact, its conversation and its stored invite messages on an IO thread, and
 * sends a command message to that user. The view gets one callback per action.
 */
package com.dorromex.lapu.ui.main.message.presenter;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.db.InviteMessgeDao;
import com.hyphenate.exceptions.HyphenateException;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.net.JsonCallback;
import com.dorromex.lapu.net.LazyResponse;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.message.bean.FriendInfobean;
import com.dorromex.lapu.ui.main.message.contract.SetUserContract;
import com.dorromex.lapu.util.AccountUtils;
import com.luck.picture.lib.rxbus2.RxUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.List;

/**
 * Friend and blacklist actions. Each one shows the server info toast whatever the status, and
 * calls the view's success method only when status is 1. A failed blacklist or moments request
 * calls the view's onError.
 */
public class SetUserPresenter implements SetUserContract.Presenter {
    Context context;
    SetUserContract.View mView;

    public SetUserPresenter(Context context, SetUserContract.View mView) {
        this.context = context;
        this.mView = mView;
    }


    @Override
    public void addBlack(String black_user_id) {
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken(), new boolean[0]);
        // black_user_id names the user to block; removeBlack sends the same key to a different
        // endpoint.
        params.put("black_user_id",black_user_id,new boolean[0]);
        OkGo.<LazyResponse<List<Void>>>post(UrlUtils.addBlackList).params(params).execute(new JsonCallback<LazyResponse<List<Void>>>(context, false) {
            @Override
            public void onSuccess(Response<LazyResponse<List<Void>>> response) {
                super.onSuccess(response);
                if (response.body().status == 1) {
                    mView.addSuccess();
                }
                ToastUtil.showToast(response.body().info);
            }

            @Override
            public void onError(Response<LazyResponse<List<Void>>> response) {
                super.onError(response);
                mView.onError();
            }
        });

    }

    @Override
    public void setCircleQulity(int type, String need_user_id) {
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken(), new boolean[0]);
        params.put("type", type, new boolean[0]);
        // The target id is sent under the key user_id, although the parameter is named
        // need_user_id.
        params.put("user_id",need_user_id,new boolean[0]);
        OkGo.<LazyResponse<List<Void>>>post(UrlUtils.setCircleQulity).params(params).execute(new JsonCallback<LazyResponse<List<Void>>>(context, false) {
            @Override
            public void onSuccess(Response<LazyResponse<List<Void>>> response) {
                super.onSuccess(response);
                if (response.body().status == 1) {
                    mView.setSuccess();
                }
                ToastUtil.showToast(response.body().info);
            }

            @Override
            public void onError(Response<LazyResponse<List<Void>>> response) {
                super.onError(response);
                mView.onError();
            }

        });
    }

    @Override
    public void removeBlack(String black_user_id) {

        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken(), new boolean[0]);
        params.put("black_user_id",black_user_id,new boolean[0]);
        OkGo.<LazyResponse<List<Void>>>post(UrlUtils.removeBlackList).params(params).execute(new JsonCallback<LazyResponse<List<Void>>>(context, false) {
            @Override
            public void onSuccess(Response<LazyResponse<List<Void>>> response) {
                super.onSuccess(response);
                if (response.body().status == 1) {
                    mView.removeBlackSuccess();
                }
                ToastUtil.showToast(response.body().info);
            }

            @Override
            public void onError(Response<LazyResponse<List<Void>>> response) {
                super.onError(response);
                mView.onError();
            }
        });
    }

    @Override
    public void deleteFriend(FriendInfobean friendInfobean) {
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken(), new boolean[0]);
        // The server call uses the bean's user id while the chat cleanup below uses its chat name,
        // so both must be filled in.
        params.put("user_id",friendInfobean.getUser_id(),new boolean[0]);
        OkGo.<LazyResponse<List<Void>>>post(UrlUtils.delFriend).params(params).execute(new JsonCallback<LazyResponse<List<Void>>>(context, false) {
            @Override
            public void onSuccess(Response<LazyResponse<List<Void>>> response) {
                super.onSuccess(response);
                if (response.body().status == 1) {
                    // The chat SDK deletions run synchronously, so they are moved to an IO thread
                    // via RxUtils; the command message and deleteSuccess below run at once without
                    // waiting for them.
                    RxUtils.io(new RxUtils.RxSimpleTask() {
                        @Override
                        public Object doSth(Object... objects) {
                            // deleteContact throws HyphenateException on failure, which is only
                            // printed; the conversation and invite messages are then left in place
                            // because they follow it in the same try.
                            try {
                                EMClient.getInstance().contactManager().deleteContact(friendInfobean.getUser_emchat_name());
                                // true also removes the conversation's stored messages.
                                EMClient.getInstance().chatManager().deleteConversation(friendInfobean.getUser_emchat_name(), true);
                                InviteMessgeDao dao = new InviteMessgeDao(context);
                                dao.deleteMessage(friendInfobean.getUser_emchat_name());
                            } catch (HyphenateException e) {
                                e.printStackTrace();
                            }
                            // Hands back whatever RxSimpleTask's own doSth returns.
                            return super.doSth(objects);
                        }
                    });
                    // Tells the removed friend's client about the deletion by command message; it
                    // is sent even if the local cleanup above has not finished.
                    sendFriendDelCmd(friendInfobean.getUser_emchat_name());
                    mView.deleteSuccess();
                }
                // The toast shows for any status, after the local cleanup has only been started.
                ToastUtil.showToast(response.body().info);


            }
        });
    }

    /**
     * Builds a CMD-type message addressed to username, whose body holds only an action string, and
     * sends it through the chat manager; CMD messages carry no visible text and are for the
     * receiving app to act on.
     */
    private void sendFriendDelCmd(String username) {
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        String action = "删除好友";
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
        cmdMsg.setTo(username);
        cmdMsg.addBody(cmdBody);
        EMClient.getInstance().chatManager().sendMessage(cmdMsg);

    }
}
