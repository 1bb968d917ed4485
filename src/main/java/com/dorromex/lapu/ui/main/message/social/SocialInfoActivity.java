/*
 * Shows another user's social profile from intent extras (signature, source and the number of
 * common groups) and opens CommentGroupActivity for that user when the common-group row is tapped.
 * Nothing is fetched here; every value comes from the launching intent.
 */
package com.dorromex.lapu.ui.main.message.social;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;

/**
 * 社交资料
 */
public class SocialInfoActivity extends BaseActivity {


    @BindView(R.id.tv_sign)
    TextView tv_sign;
    @BindView(R.id.tv_resouse)
    TextView tv_resouse;
    @BindView(R.id.layout_comment_group)
    LinearLayout layoutCommentGroup;
    @BindView(R.id.tv_num)
    TextView tv_num;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_socailinfo);
        ButterKnife.bind(this);
        setActivityTitle("社交资料");
    }

    @Override
    protected void processLogic() {
        tv_sign.setText(getIntent().getStringExtra("sign"));
        tv_resouse.setText(getIntent().getStringExtra("source"));
        // A missing count defaults to 0 and is shown as "0个".
        tv_num.setText(getIntent().getIntExtra("common_group_count", 0) + "个");
        layoutCommentGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The row does nothing when the count is 0 or absent, so the group list opens only
                // when at least one group is shared.
                if (getIntent().getIntExtra("common_group_count", 0) > 0) {
                    Intent intent = new Intent(SocialInfoActivity.this, CommentGroupActivity.class);
                    intent.putExtra("userId", getIntent().getStringExtra("userId"));
                    startActivity(intent);
                }

            }
        });

    }

}
