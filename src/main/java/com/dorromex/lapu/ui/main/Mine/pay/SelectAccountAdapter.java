/*
 * Fills each row of the account picker from an ExtractAccountBean, showing the bank name and the
 * account reduced to its last four characters behind a fixed mask.
 */
package com.dorromex.lapu.ui.main.Mine.pay;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorromex.lapu.R;

public class SelectAccountAdapter extends BaseQuickAdapter<ExtractAccountBean, BaseViewHolder> {
	public SelectAccountAdapter() {
		super(R.layout.item_choose_count_layout);
	}

	@Override
	protected void convert(BaseViewHolder helper, ExtractAccountBean item) {
		//只显示账号后四位
		String accountSub = item.getAccount();
		// The account must have at least four characters; e.g. "6222021234567890" keeps "7890",
		// which is then displayed as "************7890" with twelve asterisks whatever the real
		// length.
		String account = accountSub.substring(accountSub.length() - 4, accountSub.length());
		account = "************" + account;
		helper.setText(R.id.tv_1, item.getBankname())
				.setText(R.id.tv_2, account);
	}
}
