/*
 * Lists the video messages of one chat as a four-column grid and plays a tapped video in an
 * external player. processLogic reads the conversation id and kind from the host activity's
 * intent. getDataFromLocal keeps each video message itself, so a tap can reach its body. A tap
 * plays the file at the body's local path when it exists. Otherwise downloadVideo fetches the
 * attachment through the chat SDK; its success callback opens that same path on the UI thread, and
 * its error callback deletes any file left there.
 */
package com.dorromex.lapu.ui.main.new_1.chat;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.easeui.model.EaseCompat;
import com.hyphenate.util.EMLog;
import com.dorromex.lapu.R;
import com.dorromex.lapu.adapter.VideoAdapter;
import com.dorromex.lapu.base.BaseFragment;
import com.lzy.okgo.utils.HttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseFragment {

    VideoAdapter adapter1;
    @BindView(R.id.rv)
    RecyclerView rv;

    String groupId;
    String user_id;
    /**
     * Only "single" selects the one-to-one conversation keyed by user_id; any other value selects
     * the group keyed by groupId.
     */
    String type;
    String localFilePath;

    @Override
    public View getLayout(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fargment_group_photo, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void processLogic() {
        groupId = getActivity().getIntent().getStringExtra("groupId");
        user_id = getActivity().getIntent().getStringExtra("user_id");
        type = getActivity().getIntent().getStringExtra("type");

        rv.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        adapter1 = new VideoAdapter();
        rv.setAdapter(adapter1);
        getDataFromLocal();
        adapter1.setOnItemClickListener((adapter, view, position) -> {
            // localFilePath is a field that always holds the path of the most recently tapped
            // video. The download callbacks keep the path of their own message.
            EMVideoMessageBody messageBody = (EMVideoMessageBody) adapter1.getData().get(position).getBody();
            localFilePath = messageBody.getLocalUrl();
            // A null path and a file not yet on disk both lead to a download instead of playback.
            if(localFilePath != null && new File(localFilePath).exists()){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The file is shared through a content URI from EaseCompat, and the
                // read-permission flag lets the receiving player open it.
                Uri uri = EaseCompat.getUriForFile(getActivity(), new File(localFilePath));
                intent.setDataAndType(uri, "video/mp4");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }else{
                EMLog.d(TAG, "download remote video file");
                downloadVideo(adapter1.getData().get(position));
            }
        });
    }

    public void getDataFromLocal() {
        List<EMMessage> new_messages = new ArrayList<>();
        EMConversation conversation;
        if (type.equals("single")) {
            conversation = EMClient.getInstance().chatManager().getConversation(user_id, EMConversation.EMConversationType.Chat);
        } else {
            conversation = EMClient.getInstance().chatManager().getConversation(groupId, EMConversation.EMConversationType.GroupChat);
        }
        if (conversation != null) {
            List<EMMessage> messages = conversation.getAllMessages();
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getType() == EMMessage.Type.VIDEO) {
                    // The whole message is kept rather than a URL, because the tap handler needs
                    // its video body for the local path and passes the message itself to the
                    // download.
                    EMMessage imageMessageBody = messages.get(i);
                        new_messages.add(imageMessageBody);
                }

            }
            // The adapter is refilled only when a conversation exists; otherwise it keeps its
            // earlier contents.
            adapter1.setNewInstance(new_messages);
            adapter1.notifyDataSetChanged();
        }
        if (new_messages.size() == 0) {

            View emptyView = View.inflate(getActivity(), R.layout.empty_layout, null);

            adapter1.setEmptyView(emptyView);

        }
    }

    /**
     * download video
     */

    private void downloadVideo(EMMessage message) {
        // The target path is read before the download starts and captured by the callback, which
        // later opens or deletes the file at that same path.
        final String videoPath = ((EMVideoMessageBody) message.getBody()).getLocalUrl();
        EMCallBack callback = new EMCallBack() {

            @Override
            public void onSuccess() {
                // Playback is posted through HttpUtils.runOnUiThread, so starting the player
                // activity does not depend on which thread reports success.
                HttpUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                            showLocalVideo(videoPath);
                    }
                });
            }

            @Override
            public void onProgress(final int progress, final String status) {
                Log.d("ease", "video progress:" + progress);
                HttpUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onError(int error, String msg) {
                Log.e("###", "offline file transfer error:" + msg);
                File file = new File(videoPath);
                // A failed download removes whatever file exists at the target path, so the next
                // tap finds no file and starts a fresh download instead of playing a partial one.
                if (file.exists()) {
                    file.delete();
                }
            }
        };

        // The callback is attached to the message before the download is requested, so it is in
        // place to receive that download's results.
        message.setMessageStatusCallback(callback);
        EMClient.getInstance().chatManager().downloadAttachment(message);
    }

    private void showLocalVideo(String localPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opened the same way as a file already on disk: a content URI, the video/mp4 type and a
        // read grant for the player.
        intent.setDataAndType(EaseCompat.getUriForFile(getActivity(),new File(localPath)), "video/mp4");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
