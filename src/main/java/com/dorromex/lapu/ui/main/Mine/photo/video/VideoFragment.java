/*
 * Shows the user's videos in a three-column grid, paged through the presenter with album type 1
 * and page p. Tapping a thumbnail opens the post detail screen. Resume and pull-to-refresh reset p
 * to 1, load-more increments it, and onError steps it back. showVideo replaces the list on page 1
 * and appends on later pages.
 */
package com.dorromex.lapu.ui.main.Mine.photo.video;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseFragment;
import com.dorromex.lapu.ui.main.Mine.photo.circledetail.CircleDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseFragment implements VideoContract.View {
    @BindView(R.id.rv)
    RecyclerView rv;
    Unbinder unbinder;
    VideoContract.Presenter presenter;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    VideoAdapter adapter;
    int p = 1;
    List<VideoBean> lists = new ArrayList<>();

    @Override
    public View getLayout(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_video,
                null);
        unbinder = ButterKnife.bind(this, view);
        adapter = new VideoAdapter(lists);
        // Registers the thumbnail as a child click target so the item child click listener below
        // fires for it.
        adapter.addChildClickViewIds(R.id.iv_photo);
        rv.setAdapter(adapter);
        rv.setLayoutManager(new GridLayoutManager(context, 3));
        return view;
    }

    @Override
    protected void processLogic() {

        presenter = new VideoPresenter(getActivity());
        presenter.attachView(this);

        mRefreshLayout.setOnRefreshListener(refreshlayout -> {
            p = 1;
            // Passes 1 directly as the page, which equals the p just set.
            presenter.photoAlbum(1, 1);
        });
        mRefreshLayout.setOnLoadmoreListener(refreshlayout -> {
            p++;
            presenter.photoAlbum(1, p);
        });

        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.iv_photo) {
                Intent intent = new Intent(getActivity(), CircleDetailActivity.class);
                // position indexes lists, the same list the adapter shows, so the tapped cell's
                // community_id goes to the detail activity under the key community_id.
                intent.putExtra("community_id", lists.get(position).getCommunity_id());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        p = 1;
        presenter.photoAlbum(1, 1);
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onError() {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
        // Rolls back a failed load-more so the same page is asked for next time; page 1 is never
        // decremented.
        if (p > 1) p--;
    }

    @Override
    public void showVideo(List<VideoBean> list) {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadmore();
        // Page 1 clears before adding, so a refresh shows only the new results, while later pages
        // append.
        if (p == 1) lists.clear();
        lists.addAll(list);
        adapter.setNewInstance(lists);
        adapter.notifyDataSetChanged();
    }
}
