/*
 * A multi-type list adapter for QBZSResult items that also enables the list library's up-fetch
 * module. convert reads each row's view type, which comes from the item's getItemType, and for
 * type 1 (every) it binds nothing.
 */
package com.dorromex.lapu.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.module.UpFetchModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorromex.lapu.bean.QBZSResult;

import java.util.List;

public class QBZSAdapter extends BaseMultiItemQuickAdapter<QBZSResult, BaseViewHolder> implements UpFetchModule {
    public static final int every = 1;

    public QBZSAdapter(List<QBZSResult> data) {
        super(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QBZSResult item) {
        // The holder's view type equals the item's type field, so it selects the switch branch.
        int itemType = helper.getItemViewType();

        switch (itemType){
            case every:
                break;
        }
    }
}
