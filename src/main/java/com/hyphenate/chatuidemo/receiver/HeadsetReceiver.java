package com.hyphenate.chatuidemo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hyphenate.util.EMLog;

public class HeadsetReceiver extends BroadcastReceiver {

	/**
	 * Only logs the headset state. A missing "state" or "microphone" extra defaults to 0, which
	 * reads as unplugged or no microphone. Any nonzero value counts as true.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		boolean hasEarphone;
		int state = intent.getIntExtra("state", 0); // 先判断耳机插入与否
		if (state == 0) {
			hasEarphone = false;
		} else {
			hasEarphone = true;
		}
		
		intent.getStringExtra("name");
		boolean hasMicrophone;
		int microphone = intent.getIntExtra("microphone", 0); // 判断是否有麦克风
		if (microphone == 0) {
			hasMicrophone = false;
		} else {
			hasMicrophone = true;
		}
		String headsetChange = String.format("耳机插入: %b, 有麦克风: %b", hasEarphone, hasMicrophone);
		EMLog.d("HeadsetReceiver", headsetChange);
		
	}

}
