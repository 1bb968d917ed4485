/*
 * Pairs a view that shows a balance and a describing text with a presenter that loads them.
 */
package com.dorromex.lapu.ui.main.Mine.pay;

import com.dorromex.lapu.base.BaseView;

public class BurseContract {
    public interface View extends BaseView {
        void refreshData(String money,String discroden);

    }

    public interface Presenter {
        public void getMineData();
    }
}
