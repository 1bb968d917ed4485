/*
 * Defines the two interfaces through which the complaint screen and its presenter call each other.
 */
package com.dorromex.lapu.ui.main.message.complain;

import com.dorromex.lapu.base.BaseView;

public class TouSuContract {

	interface View extends BaseView {

		void finishActivity();
	}

	interface Present {
		void addComplaint(String to_user_id, String content, String photo_path);

	}
}
