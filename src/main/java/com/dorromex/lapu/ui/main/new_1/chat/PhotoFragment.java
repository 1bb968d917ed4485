/*
 * Shows the image messages of one chat as a four-column grid and opens a full preview when one is
 * tapped. processLogic reads the conversation id and kind from the host activity's intent.
 * getDataFromLocal then collects one image address per image message, preferring the remote
 * thumbnail URL and falling back to the local file path. The tap handler turns the adapter's whole
 * list into ImageInfo entries and starts ImagePreviewActivity at the tapped position.
 */
package com.dorromex.lapu.ui.main.new_1.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.dorromex.lapu.R;
import com.dorromex.lapu.adapter.PhotoAdapter;
import com.dorromex.lapu.base.BaseFragment;
import com.dorromex.lapu.ui.main.find.friendcircle.ImagePreviewActivity;
import com.lzy.ninegrid.ImageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoFragment extends BaseFragment {

    PhotoAdapter adapter1;
    @BindView(R.id.rv)
    RecyclerView rv;

    String groupId;
    String user_id;
    /**
     * Only "single" selects the one-to-one conversation keyed by user_id; other values select the
     * group keyed by groupId, and a null value cannot be compared.
     */
    String type;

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
        adapter1 = new PhotoAdapter();
        rv.setAdapter(adapter1);
        getDataFromLocal();
        adapter1.setOnItemClickListener((adapter, view, position) -> {
            List<ImageInfo> infolist = new ArrayList<>();
            // Every image in the grid is passed so the preview can move through all of them, with
            // the same string used as both the thumbnail and the full-size address.
            for (int i = 0; i < adapter.getData().size(); i++) {

                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl((String) adapter1.getData().get(i));
                info.setBigImageUrl((String) adapter1.getData().get(i));
                infolist.add(info);
            }
            Intent intent = new Intent(context, ImagePreviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("IMAGE_INFO", (Serializable) infolist);
            // The tapped position matches the index in IMAGE_INFO, because both come from the same
            // adapter list in the same order.
            bundle.putInt("CURRENT_ITEM", position);
            intent.putExtras(bundle);
            context.startActivity(intent);
        });
    }

    public void getDataFromLocal() {
        List<String> new_messages = new ArrayList<>();
        EMConversation conversation;
        if (type.equals("single")) {
            conversation = EMClient.getInstance().chatManager().getConversation(user_id, EMConversation.EMConversationType.Chat);

        } else {

            conversation = EMClient.getInstance().chatManager().getConversation(groupId, EMConversation.EMConversationType.GroupChat);

        }
        if (conversation != null) {
            List<EMMessage> messages = conversation.getAllMessages();
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getType() == EMMessage.Type.IMAGE) {
                    EMImageMessageBody imageMessageBody = (EMImageMessageBody) messages.get(i).getBody();
                    // An image without a thumbnail URL is shown from its local path instead, so
                    // each image message adds exactly one entry.
                    if (!TextUtils.isEmpty(imageMessageBody.getThumbnailUrl())) {
                        new_messages.add(imageMessageBody.getThumbnailUrl());
                    } else {
                        new_messages.add(imageMessageBody.getLocalUrl());

                    }
                }

            }
            // The adapter is refilled only when a conversation exists; otherwise it keeps its
            // earlier contents and only gets the empty view below.
            adapter1.setNewInstance(new_messages);
            adapter1.notifyDataSetChanged();
        }
        if (new_messages.size() == 0) {

            View emptyView = View.inflate(getActivity(), R.layout.empty_layout, null);

            adapter1.setEmptyView(emptyView);

        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
