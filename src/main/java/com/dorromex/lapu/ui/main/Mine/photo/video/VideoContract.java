/*
 * Declares the paging album request for videos and the callback that delivers one page of
 * VideoBean items to the view.
 */
package com.dorromex.lapu.ui.main.Mine.photo.video;

import com.dorromex.lapu.base.BasePresenter;
import com.dorromex.lapu.base.BaseView;

import java.util.List;

public class VideoContract {

    interface Presenter extends BasePresenter<View> {
        void photoAlbum(int type, int p);



    }

    interface View extends BaseView {
        void showVideo(List<VideoBean> data);
    }
}
