/*
 * Reuses ChargeAdapter's header-plus-rows list for sent red packets and changes only the summary
 * wording, through describe.
 */
package com.dorromex.lapu.ui.main.Mine.readbag.send;

import android.content.Context;

import com.dorromex.lapu.ui.main.Mine.readbag.fargment.ChargeAdapter;

/**
 * 功能：发出的红包记录，与收到的记录同样的列表，汇总说明为“共发出”。
 */
public class SendAdapter extends ChargeAdapter {

    public SendAdapter(Context context, String month) {
        super(context, month);
    }

    @Override
    protected String describe(String count) {
        // For example, count "3" gives "共发出 3 个红包".
        return "共发出 " + count + " 个红包";
    }
}
