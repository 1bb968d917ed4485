/*
 * Shows one of four fragments at a time, switched by the tab views. Each fragment is added once
 * and then hidden or shown, so it keeps its state across switches. The message tab's badge reads
 * the unread count from EMClient on resume and whenever a message arrives, and the listener is
 * registered only between onResume and onPause. showRed and hideRed let callers control the circle
 * tab's badge.
 */
package com.dorromex.lapu.ui.main;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;
import com.dorromex.lapu.ui.main.Mine.MineFragment2;
import com.dorromex.lapu.ui.main.contact.MyContactListFragment;
import com.dorromex.lapu.ui.main.friendcircle.FriendCircleFragment;
import com.dorromex.lapu.ui.main.message.ConversationListFragment;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * 功能：主页面，底部四个标签：消息、通讯录、朋友圈、我的
 */
public class MainActivity extends BaseActivity {

    private Fragment[] fragments;
    private TextView[] tabs;
    private TextView unreadLabel;
    private TextView circleRed;
    /**
     * -1 means nothing is shown yet, so the first setFragmentShow hides nothing.
     */
    private int currentIndex = -1;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_main);
        // The tab order must match the fragments array; index i in each array belongs together.
        tabs = new TextView[]{findViewById(R.id.tab_message), findViewById(R.id.tab_contact),
                findViewById(R.id.tab_circle), findViewById(R.id.tab_mine)};
        unreadLabel = findViewById(R.id.unread_msg_number);
        circleRed = findViewById(R.id.circle_red);
        fragments = new Fragment[]{new ConversationListFragment(), new MyContactListFragment(),
                new FriendCircleFragment(), new MineFragment2()};
        for (int i = 0; i < tabs.length; i++) {
            // Copied to a final local so each listener keeps its own index.
            final int index = i;
            tabs[i].setOnClickListener(v -> setFragmentShow(index));
        }
        setFragmentShow(0);
    }

    @Override
    protected void processLogic() {
    }

    /** New messages while the main screen shows: the unread badge follows them. */
    private final EMMessageListener messageListener = new EMMessageListener() {
        // Posts to the UI thread so the badge is updated on the main thread, whatever thread
        // delivers the messages.
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            runOnUiThread(() -> refreshUIWithMessage());
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here counts messages that arrived while the activity was paused and no
        // listener was set.
        refreshUIWithMessage();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    /**
     * 显示第 index 个标签页
     */
    public void setFragmentShow(int index) {
        // Repeated taps on the current tab do nothing.
        if (index == currentIndex) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentIndex >= 0) {
            transaction.hide(fragments[currentIndex]);
            tabs[currentIndex].setSelected(false);
        }
        // Added only on its first showing; later switches just hide and show it.
        if (!fragments[index].isAdded()) {
            transaction.add(R.id.main_container, fragments[index]);
        }
        // commitAllowingStateLoss lets a switch go through even after state is saved, at the cost
        // of that change not being restored.
        transaction.show(fragments[index]).commitAllowingStateLoss();
        tabs[index].setSelected(true);
        currentIndex = index;
    }

    /**
     * 朋友圈标签上的未读数，"0" 隐藏
     */
    public void showRed(String count) {
        if ("0".equals(count)) {
            hideRed();
            return;
        }
        circleRed.setText(count);
        circleRed.setVisibility(View.VISIBLE);
    }

    public void hideRed() {
        circleRed.setVisibility(View.GONE);
    }

    /**
     * 刷新消息标签上的未读消息数
     */
    public void refreshUIWithMessage() {
        int count = EMClient.getInstance().chatManager().getUnreadMessageCount();
        if (count > 0) {
            // Example: 150 unread shows "99+", and 7 shows "7".
            unreadLabel.setText(count > 99 ? "99+" : String.valueOf(count));
            unreadLabel.setVisibility(View.VISIBLE);
        } else {
            unreadLabel.setVisibility(View.GONE);
        }
    }
}
