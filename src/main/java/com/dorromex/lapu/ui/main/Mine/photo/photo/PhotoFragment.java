/*
 * Shows the user's album as a vertical paged list. Each load asks the presenter for album type 0
 * at page p, and the presenter calls showPhoto or onError when the request ends. p is the shared
 * paging state: resume and pull-to-refresh reset it to 1, load-more increments it, and a failure
 * steps it back. Page 1 replaces lists, and later pages append to it.
 */
package com.dorromex.lapu.ui.main.Mine.photo.photo;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class PhotoFragment extends BaseFragment implements PhotoContract.View {
    @BindView(R.id.rv)
    RecyclerView rv;
    Unbinder unbinder;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    PhotoContract.Presenter presenter;
    /**
     * Page of the latest request, starting at 1; showPhoto treats 1 as a fresh list.
     */
    int p = 1;
    PhotoAdapter adapter;
    List<PhotoBean> lists = new ArrayList<>();

    @Override
    public View getLayout(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fargment_photo,
                null);
        unbinder = ButterKnife.bind(this, view);
        adapter = new PhotoAdapter(lists);
        rv.setAdapter(adapter);
        rv.setLayoutManager(new LinearLayoutManager(context));
        return view;
    }

    @Override
    protected void processLogic() {
        presenter = new PhotoPresenter(getActivity());

        presenter.attachView(this);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                p = 1;
                presenter.photoAlbum(0, p);
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                p++;
                presenter.photoAlbum(0, p);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        p = 1;
        // Every resume reloads from page 1, so returning to the fragment drops any later pages
        // already shown.
        presenter.photoAlbum(0, p);
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onError() {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
        // Undoes the increment from a failed load-more. If page 3 fails, p falls back to 2 and the
        // next load-more asks for 3 again; page 1 stays at 1.
        if (p > 1) p--;
    }

    @Override
    public void showPhoto(List<PhotoBean> list) {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
        // Clearing only on page 1 makes refresh replace the list while load-more appends: with 10
        // items shown and page 2 returning 10 more, lists holds 20.
        if (p == 1) lists.clear();
        lists.addAll(list);
        // The adapter is given the same list object the fragment keeps appending to.
        adapter.setNewInstance(lists);
        adapter.notifyDataSetChanged();
    }
}
