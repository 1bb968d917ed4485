/*
 * Binds each system notice to an item row. The send time is formatted from epoch seconds, and the
 * title, message and team name are filled in. A version_update notice shows an icon in place of
 * the time text.
 */
package com.dorromex.lapu.ui.main.Mine.system;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorromex.lapu.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SystemInformsAdapter extends BaseQuickAdapter<SystemInformsBean, BaseViewHolder> {

    public SystemInformsAdapter(List<SystemInformsBean> data) {
        super(R.layout.item_system_informs_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SystemInformsBean item) {
        helper.setText(R.id.send_time, stampToDate(item.getSend_time(), "yyyy-MM-dd HH:mm:ss"));
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.content, item.getMessage());
        helper.setText(R.id.team_name, item.getTeam_name());
        // Rows are recycled, so both branches set the visibility of both time and type.
        // version_update hides the time text and shows the icon; any other type does the reverse
        // and fills the text with getTime.
        if (item.getType().equals("version_update")){
            TextView time = helper.getView(R.id.time);
            time.setVisibility(View.GONE);
            ImageView type = helper.getView(R.id.type);
            type.setVisibility(View.VISIBLE);
        }else{
            TextView time = helper.getView(R.id.time);
            time.setVisibility(View.VISIBLE);
            time.setText(""+ item.getTime());
            ImageView type = helper.getView(R.id.type);
            type.setVisibility(View.GONE);
        }
    }

    /**
     * Formats an epoch value given in seconds, using the given pattern and the default time zone
     * and locale. For example, s = 90 becomes 90000 ms before formatting.
     */
    public static String stampToDate(long s, String format) {
        //传入秒值，Date需要毫秒值
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date(s * 1000);
        String sd = sdf.format(date);
        return sd;
    }


}
