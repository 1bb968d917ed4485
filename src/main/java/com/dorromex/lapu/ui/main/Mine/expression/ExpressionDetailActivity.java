/*
 * Shows the items of one emoticon pack in a four-column grid. The pack id arrives as the intent
 * extra "id", which ExpressionActivity sets, and processLogic asks the presenter for that pack.
 * emoticonDetail then builds an adapter from the returned strings.
 */
package com.dorromex.lapu.ui.main.Mine.expression;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;

import java.util.List;

public class ExpressionDetailActivity extends BaseActivity implements ExpressionDeatilContract.View {
    @BindView(R.id.rv)
    RecyclerView rv;
    ExpressionDeatilContract.Presenter presenter;
    ExpressionDetailAdapter adapter;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_expressiondetail);
        ButterKnife.bind(this);
        setActivityTitle("表情详情");
        presenter = new ExpressionDeatilPresenter(context);
        presenter.attachView(this);
    }

    @Override
    protected void processLogic() {
        presenter.emoticonDetail(getIntent().getStringExtra("id"));
    }

    @Override
    public void onError() {

    }

    @Override
    public void emoticonDetail(List<String> list) {
        // A new adapter and a new grid layout are created on every result, replacing whatever the
        // list showed before.
        adapter = new ExpressionDetailAdapter(list);
        rv.setAdapter(adapter);
        rv.setLayoutManager(new GridLayoutManager(context, 4));
    }

    @Override
    public void onEmpty() {

    }
}
