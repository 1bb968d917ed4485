/*
 * Pairs a presenter that searches users by keyword and page with a view that receives the matching
 * results.
 */
package com.dorromex.lapu.ui.main.message.contract;

import com.dorromex.lapu.base.BaseView;
import com.dorromex.lapu.bean.SearchInfoBean;

import java.util.List;

public class SearchInfoContract {
    public interface View extends BaseView {
        void showUserInfo(List<SearchInfoBean> data);
    }

    public interface Presenter{

        void searchFriend(String keyword, int p);
    }
}
