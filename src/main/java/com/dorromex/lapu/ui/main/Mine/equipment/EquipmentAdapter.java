/*
 * Binds one row per device with its name, IP, address and update time, and shapes the row from the
 * stored device config and the row's position. The first row is labelled as this device when the
 * config is "1" or "2". Every other case gets the other-devices title and a visible logout
 * control, whose clicks are handled by the screen that owns the adapter.
 */
package com.dorromex.lapu.ui.main.Mine.equipment;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hyphenate.util.DensityUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.bean.ManyDevLoginBean;
import com.dorromex.lapu.ui.main.Mine.verifyCode.VerifyCodeActivity;
import com.dorromex.lapu.util.AccountUtils;

import java.util.List;

public class EquipmentAdapter extends BaseQuickAdapter<ManyDevLoginBean.CurrentDevBean, BaseViewHolder> {
    public EquipmentAdapter(List<ManyDevLoginBean.CurrentDevBean> data) {
        super(R.layout.item_equipment_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ManyDevLoginBean.CurrentDevBean item) {
        helper.setText(R.id.name, item.getDev_name());
        // rl_unbundling is hidden in each of the three branches below.
        RelativeLayout rl_unbundling = (RelativeLayout) helper.getView(R.id.rl_unbundling);
        ImageView iv_into = (ImageView) helper.itemView.findViewById(R.id.iv_into);
        TextView unbundling = (TextView) helper.getView(R.id.unbundling);
        LinearLayout ll_login_out = (LinearLayout) helper.getView(R.id.ll_login_out);
        TextView login_out = (TextView) helper.getView(R.id.login_out);
        helper.setText(R.id.name, item.getDev_name());
        helper.setText(R.id.tv_ip, item.getIp());
        helper.setText(R.id.tv_place, item.getAddress());
        helper.setText(R.id.tv_time, item.getUpdate_time());

        // Row 0 is the current device because the loading screen puts it first; config "1" also
        // hides iv_into, while config "2" leaves iv_into's visibility as it is.
        if (AccountUtils.getDevConfig().equals("1") && helper.getLayoutPosition() == 0) {
            helper.setText(R.id.title, "本机");
            ll_login_out.setVisibility(View.GONE);
            rl_unbundling.setVisibility(View.GONE);
            iv_into.setVisibility(View.GONE);
        } else {
            if (AccountUtils.getDevConfig().equals("2") && helper.getLayoutPosition() == 0) {
                helper.setText(R.id.title, "本机");
                ll_login_out.setVisibility(View.GONE);
                rl_unbundling.setVisibility(View.GONE);
            } else {
                helper.setText(R.id.title, "其它在线设备");
                rl_unbundling.setVisibility(View.GONE);
                iv_into.setVisibility(View.GONE);

                // The values 10 and 22 are passed through sp2px and applied as the vertical and
                // horizontal padding of the logout control.
                int ht = DensityUtil.sp2px(getContext(), 10);
                int  wt = DensityUtil.sp2px(getContext(), 22);

                ll_login_out.setPadding(wt,ht,wt,ht);
                login_out.setText("登出");
                login_out.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
               ll_login_out.setVisibility(View.VISIBLE);
            }
        }

        // Both branches open the same verification screen with the same two numeric arguments;
        // only the title differs, chosen by whether the stored device id is "0".
        unbundling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountUtils.getDev_Id().equals("0")) {                  //未绑定
                    VerifyCodeActivity.enter(getContext(), "绑定主设备", 8, 3);  //进入验证码页面
                } else {
                    VerifyCodeActivity.enter(getContext(), "解绑主设备", 8, 3);    //解绑进入验证码页面
                }

            }
        });
    }
}
