/*
 * Declares the paging album request and the callback that delivers one page of PhotoBean items to
 * the view.
 */
package com.dorromex.lapu.ui.main.Mine.photo.photo;

import com.dorromex.lapu.base.BasePresenter;
import com.dorromex.lapu.base.BaseView;

import java.util.List;

public class PhotoContract {

    interface Presenter extends BasePresenter<PhotoContract.View> {
        void photoAlbum(int type, int p);



    }

    interface View extends BaseView {
        void showPhoto(List<PhotoBean> data);
    }
}
