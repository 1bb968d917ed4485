/*
 * Pairs the mine screen's view, which receives loaded profile data, with a presenter that loads
 * it.
 */
package com.dorromex.lapu.ui.main.Mine;

import com.dorromex.lapu.base.BaseView;

public class MineContract {

    interface View extends BaseView{
        void refreshData(MineBean mineBean);
    }

    interface Presenter{
        void getMineData();
    }

}
