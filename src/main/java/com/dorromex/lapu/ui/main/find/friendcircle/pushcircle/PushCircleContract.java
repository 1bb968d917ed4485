/*
 * Pairs the post screen with its presenter: the presenter sends a post's fields to the server, and
 * the view is told when the post is accepted.
 */
package com.dorromex.lapu.ui.main.find.friendcircle.pushcircle;

import com.dorromex.lapu.base.BasePresenter;
import com.dorromex.lapu.base.BaseView;

public class PushCircleContract {

    public interface View extends BaseView{

        void upLoadSuccessful();

    }

    public interface Presenter extends BasePresenter<PushCircleContract.View>{

        void post_update(String token, String community_content, String photo, String community_address, String community_video_url, String community_video_thumb, int can_see);

    }

}
