/*
 * Declares the view and presenter roles for loading system notices: the presenter fetches one
 * page, and the view receives it.
 */
package com.dorromex.lapu.ui.main.Mine.system;

import com.dorromex.lapu.base.BaseView;

import java.util.List;

public class SystemInformsContract {
    public interface View extends BaseView {
        void showGroupData(List<SystemInformsBean> data);
    }

    public interface Presenter {
        void getGroupList(int type, int page, int limit);
    }
}
