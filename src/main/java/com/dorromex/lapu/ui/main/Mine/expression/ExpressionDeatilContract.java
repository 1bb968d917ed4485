/*
 * Pairs the emoticon detail screen's view, which receives a list of strings, with a presenter that
 * requests that list by pack id.
 */
package com.dorromex.lapu.ui.main.Mine.expression;

import com.dorromex.lapu.base.BasePresenter;
import com.dorromex.lapu.base.BaseView;

import java.util.List;

public class ExpressionDeatilContract {

    interface View extends BaseView {
        void emoticonDetail(List<String> data);
    }

    interface Presenter extends BasePresenter<View> {
        void emoticonDetail(String id);
    }
}
