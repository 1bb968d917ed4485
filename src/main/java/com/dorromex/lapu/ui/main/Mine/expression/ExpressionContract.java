/*
 * Pairs the emoticon list screen's view callbacks with its presenter requests: fetching a page by
 * number and adding a pack by id.
 */
package com.dorromex.lapu.ui.main.Mine.expression;

import com.dorromex.lapu.base.BasePresenter;
import com.dorromex.lapu.base.BaseView;
import com.dorromex.lapu.ui.main.EmoticonBean;

import java.util.List;

public class ExpressionContract {

    interface View extends BaseView {
        void emoticonList(List<ExpressionBean> bean);

        void addSuccess(EmoticonBean emoticonBean);
    }

    interface Presenter extends BasePresenter<View> {
        void emoticonList(int p);

        void addEmojion(String id);
    }
}
