/*
 * Shares one call screen among subclasses, which supply makeCall and recordFlag. onCreate reads
 * the extras, shows the other side's nickname and avatar, registers the state listener and, for an
 * outgoing call, places the call. The DISCONNECTED case and the hang-up button both end in
 * saveCallRecord and finish, and the recorded flag lets only the first of them write the record.
 * onDestroy unregisters the listener.
 */
package com.hyphenate.chatuidemo.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorromex.lapu.R;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;

/**
 * A call screen: extras "username" (the other side) and "isComingCall". An outgoing call is
 * placed on start; the screen shows its state and closes when it ends or is hung up.
 */
public abstract class CallActivity extends AppCompatActivity {
    protected String username;
    protected boolean isInComingCall;
    protected TextView callStateTextView;

    /**
     * Acts only on CONNECTING and DISCONNECTED; other states leave the screen unchanged. A
     * disconnect with an error shows and records "unavailable", and a clean disconnect records
     * "cancelled".
     */
    private final EMCallStateChangeListener callStateListener = (callState, error) -> {
        switch (callState) {
            case CONNECTING:
                callStateTextView.setText(R.string.em_calling);
                break;
            case DISCONNECTED:
                if (error != EMCallStateChangeListener.CallError.ERROR_NONE) {
                    callStateTextView.setText(R.string.em_call_unavailable);
                }
                saveCallRecord(error != EMCallStateChangeListener.CallError.ERROR_NONE ? R.string.em_call_unavailable : R.string.em_call_cancelled);
                finish();
                break;
            default:
                break;
        }
    };

    /**
     * Set by the first saveCallRecord. Hang-up followed by the disconnect callback reaches that
     * method twice, and this flag keeps the record single.
     */
    private boolean recorded;

    /** places the call of this kind */
    protected abstract void makeCall(String username) throws Exception;

    /** the flag of this kind's call record in the chat: "is_voice_call" or "is_video_call" */
    protected abstract String recordFlag();

    /** Puts the call's record (a text flagged as a call) into the chat with the other side, once. */
    private void saveCallRecord(int textRes) {
        if (recorded) return;
        recorded = true;
        // Built as a sent text to the other side. For an incoming call the direction and both ends
        // are flipped, so the record reads as received from the caller.
        EMMessage record = EMMessage.createTxtSendMessage(getString(textRes), username);
        if (isInComingCall) {
            record.setDirection(EMMessage.Direct.RECEIVE);
            record.setFrom(username);
            record.setTo(EMClient.getInstance().getCurrentUser());
        }
        record.setAttribute(recordFlag(), true);
        // Marked successful and read, so the record shows as a finished message and adds no unread
        // count.
        record.setStatus(EMMessage.Status.SUCCESS);
        record.setUnread(false);
        EMClient.getInstance().chatManager().saveMessage(record);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_call);
        username = getIntent().getStringExtra("username");
        isInComingCall = getIntent().getBooleanExtra("isComingCall", false);
        callStateTextView = findViewById(R.id.tv_call_state);
        EaseUser user = DemoHelper.getInstance().getUserInfo(username);
        ((TextView) findViewById(R.id.tv_nick)).setText(user.getNickname());
        EaseUserUtils.setUserAvatar(this, username, (ImageView) findViewById(R.id.swing_card));
        findViewById(R.id.btn_hangup_call).setOnClickListener(v -> {
            try {
                EMClient.getInstance().callManager().endCall();
            } catch (Exception e) {
                e.printStackTrace();
            }
            saveCallRecord(R.string.em_call_cancelled);
            finish();
        });
        // Registered before the call is placed, so states the outgoing call reports right away
        // reach the listener.
        EMClient.getInstance().callManager().addCallStateChangeListener(callStateListener);
        // Only an outgoing call is placed here; for an incoming call the screen just follows the
        // call's states.
        if (!isInComingCall) {
            try {
                makeCall(username);
            } catch (Exception e) {
                e.printStackTrace();
                // A call that could not be placed shows "unavailable", but the screen stays open
                // until the user hangs up.
                callStateTextView.setText(R.string.em_call_unavailable);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the listener stops callbacks into a destroyed screen.
        EMClient.getInstance().callManager().removeCallStateChangeListener(callStateListener);
        super.onDestroy();
    }
}
