/*
 * Pairs a view that shows a list of groups with a presenter that requests that list by paging
 * arguments and a keyword.
 */
package com.dorromex.lapu.ui.main.contact.contract;

import com.dorromex.lapu.base.BaseView;
import com.dorromex.lapu.ui.main.contact.bean.MyGroupBean;

import java.util.List;

public class GroupContract {
    public interface View extends BaseView {
        public void showGroupData(List<MyGroupBean> myGroupBeans);
    }
    public interface Presenter {
        public void getGroupList(int p,int size,String keyword );
    }
}
