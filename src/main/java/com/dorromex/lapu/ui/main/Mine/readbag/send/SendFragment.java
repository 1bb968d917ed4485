/*
 * Shows a paged list of gift records from the gift_records endpoint with type "2", optionally
 * limited to a yyyy-MM month. processLogic builds the list with its adapter and divider, makes the
 * first request, registers refresh and load-more, then computes a three-year span for a year-month
 * picker. Pull-to-refresh, load-more and a picker choice all call getDataFromServer, which keeps
 * the chosen month in years so later pages use the same filter. The page counter and the lists
 * buffer are shared between these paths: a first page resets the buffer, later pages add to it,
 * and each successful reply gives the adapter the full buffer.
 */
package com.dorromex.lapu.ui.main.Mine.readbag.send;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.TimePickerView;
import com.dravidex.base_dependies_resources.ToastUtil;
import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseFragment;
import com.dorromex.lapu.net.OkGoRequest;
import com.dorromex.lapu.net.UrlUtils;
import com.dorromex.lapu.ui.main.Mine.readbag.fargment.ChargeBean;
import com.dorromex.lapu.util.AccountUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * describe:花掉的礼包
 */
public class SendFragment extends BaseFragment implements OnRefreshListener, OnLoadmoreListener {

    /**
     * Assigned in getLayout and used in onDestroy to clear the bound views.
     */
    Unbinder unbinder;
    SendAdapter adapter;
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.charge_recycle_view)
    RecyclerView recycleView;

    /**
     * Month sent as the month parameter; when empty, the request goes without it.
     */
    String years = "";
    /**
     * Current page; onSuccess checks this field, not its argument, to decide whether to clear the
     * buffer.
     */
    int page = 1;
    /**
     * All records gathered for the active filter over every page loaded.
     */
    List<ChargeBean.DataBean.GiftBean> lists = new ArrayList<>();
    private int currentCount = 0;


    @Override
    public View getLayout(LayoutInflater inflater) {

        View view = inflater.inflate(R.layout.fragment_charge, null);
        // Binding here makes recycleView and smartRefreshLayout usable in processLogic.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void processLogic() {
        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM", Locale.CHINA);
        Date date=new Date(System.currentTimeMillis());
        adapter = new SendAdapter(getContext(),simpleDateFormat.format(date));
        recycleView.setAdapter(adapter);
        // The adapter can open the picker through this reference; pvTime is created only by
        // initTimePicker below.
        adapter.setShowTimePicker(this::showTimePicker);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        // DividerItemDecoration sizes the line by the drawable's intrinsic height, which a
        // ColorDrawable does not have, so the line is given a height of 1 px.
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(Color.parseColor("#EEEEEE"));
        divider.setSize(0, 1);
        dividerItemDecoration.setDrawable(divider);
        recycleView.addItemDecoration(dividerItemDecoration);
        // years is still empty, so this first load has no month filter.
        getDataFromServer(page, years);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadmoreListener(this);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        SimpleDateFormat df2 = new SimpleDateFormat("yyyy");
        long time = System.currentTimeMillis();
        // dates[0] is this year, dates[1] last year and dates[2] the year before that.
        dates[0]=df2.format(time);
        dates[0]=df2.format(time);
        Calendar cal2 = Calendar.getInstance();
        cal2.set(Calendar.YEAR, cal2.get(Calendar.YEAR) - 1);
        dates[1]=df2.format(cal2.getTime());


        Calendar cal3 = Calendar.getInstance();
        // cal2 was already moved back a year, so taking one more off gives Y-2 when the current
        // year is Y.
        cal3.set(Calendar.YEAR, cal2.get(Calendar.YEAR) - 1);
        dates[2]=df2.format(cal3.getTime());
        initTimePicker();
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void showTimePicker(){
        pvTime.show();
    }

    private TimePickerView pvTime;
    String[] dates=new String[3];

    private void initTimePicker() {
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Months count from 0, so the allowed span runs from January 23 of dates[2] to December 28
        // of dates[0], that is January 23 of Y-2 to December 28 of Y.
        startDate.set(Integer.parseInt(dates[2]), 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(Integer.parseInt(dates[0]), 11, 28);

        // Only the year and month wheels are shown, and the picker starts at the present time.
        pvTime = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Picking a month sets the header, moves page back to 1 and fetches the first page
                // for it; that month then stays the filter for refresh and load-more.
                setTimeText(getTime(date));
                setPage(1);
                getDataFromServer(1,getTime(date));

            }
        })
                .setType(new boolean[]{true, true, false, false, false, false})
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setSubmitColor(Color.parseColor("#19BE61"))
                .setCancelColor(Color.parseColor("#19BE61"))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0xFFFFFF) //设置外部遮罩颜色
                .setDecorView(null)  //设置外部布局
                .isDialog(false)//是否显示为对话框样式
                .build();
    }


    public void getDataFromServer(int p, String years) {

        // Saved first so that refresh and load-more keep this month.
        this.years = years;

        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        // ChargeFragment uses the same endpoint with type "1".
        httpParams.put("type", "2");
        httpParams.put("p", p);
        if (!TextUtils.isEmpty(years)){
            httpParams.put("month",years);
        }
        OkGoRequest.post(UrlUtils.gift_records, getActivity(), httpParams, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Views may already be null if the reply comes after onDestroy; finishing before
                // parsing stops the indicators even when parsing fails.
                if (smartRefreshLayout!=null){
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                }

                try {
                    JSONObject object = new JSONObject(response.body());
                    // With no status key optInt returns 0, so such a reply shows the info toast.
                    int status = object.optInt("status");
                    String info = object.optString("info");
                    if (status == 1) {
                        ChargeBean beans = JSON.parseObject(response.body(),ChargeBean.class);
                        ChargeBean.DataBean databean = beans.getData();
                        // Because the page field is checked, a first-page request clears the
                        // buffer and replaces the header data only if page was set to 1
                        // beforehand.
                        if (page==1)
                        {  lists.clear();
                            adapter.addAllDataBean(databean);
                        }
                        // Missing data or a missing list adds nothing; the adapter still receives
                        // the buffer.
                        if (databean!=null&&databean.getGift_list()!=null){
                            lists.addAll(databean.getGift_list());
                        }
                        // The adapter gets every record gathered so far, not just this page.
                        adapter.addAllData(lists);
                        currentCount = adapter.getItemCount();
                    } else {
                        ToastUtil.showToast(info);

                    }
                } catch (JSONException e) {
                    // A body that is not JSON leaves the displayed records unchanged.
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastUtil.showToast("网络错误");
                // After a failed load-more, page drops back so the next try fetches the same page:
                // a failure at page 4 sets page to 3, and the next load-more asks for 4 again. If
                // page has moved on since, it is left alone.
                if (p > 1 && page == p) {
                    page--;
                }
                if (smartRefreshLayout!=null){
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadmore();
                }
            }
        });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // page goes up before the request, so onSuccess sees a value above 1 and appends.
        getDataFromServer(++page,years);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // With page at 1, onSuccess clears the buffer rather than appending.
        page = 1;
        getDataFromServer(1,years);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A second unbind throws IllegalStateException, so this must run only once per binding.
        unbinder.unbind();
    }

    public void setTimeText(String time) {
        adapter.setHederText(time);
    }

    /**
     * Default-locale format; a date in November of year Y becomes "Y-11".
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        String format="yyyy-MM";
        SimpleDateFormat sd=new SimpleDateFormat(format);
        return sd.format(date);
    }


}
