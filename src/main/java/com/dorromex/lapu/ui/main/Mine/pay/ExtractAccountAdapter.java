/*
 * Fills each account row with a bank image loaded through Glide, a masked account number and a
 * label, which shows the card type or, when the image string is empty, the bank name.
 */
package com.dorromex.lapu.ui.main.Mine.pay;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorromex.lapu.R;
import com.dorromex.lapu.util.AccountUtils;

import java.util.List;

public class ExtractAccountAdapter extends BaseQuickAdapter<ExtractAccountBean, BaseViewHolder> {


    public ExtractAccountAdapter(List<ExtractAccountBean> data) {
        super(R.layout.item_extract_account_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExtractAccountBean item) {
        ImageView accountIcon = helper.getView(R.id.iv_drawout_icon);
        // The union pay icon appears while the image loads and whenever loading fails; the
        // signature puts the user token into Glide's cache key, so a new token loads the images
        // again.
        Glide.with(helper.itemView.getContext())
                .load(item.getBankimage())
                .error(R.mipmap.payment_unionpay)
                .placeholder(R.mipmap.payment_unionpay)
                .fitCenter()
                .signature(new ObjectKey(AccountUtils.getUserToken()))
                .into(accountIcon);
        // Show only the last four digits of the account number
        String accountNumber = item.getAccount();
        // For example, "6222021234567890" gives "7890" and the text "**** **** ****7890", with no
        // space before the last group.
        String lastFour = accountNumber.substring(accountNumber.length() - 4, accountNumber.length());
        final String maskedAccount = "**** **** ****" + lastFour;
        helper.setText(R.id.tv_account_name, maskedAccount);
        helper.setText(R.id.tv_drawout_account, item.getCardtype());
        // An empty image string means only the placeholder can appear, so the label is replaced by
        // the bank name.
        if (item.getBankimage().equals("")) {
            helper.setText(R.id.tv_drawout_account, item.getBankname());
        }
    }
}
