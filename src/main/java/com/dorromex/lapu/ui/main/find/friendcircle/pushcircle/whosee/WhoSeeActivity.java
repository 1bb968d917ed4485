/*
 * Lets the user pick one of two options by tapping a row and returns the choice to the calling
 * activity. loadViewLayout inflates and binds the views before processLogic wires the listeners,
 * so the bound fields are set by the time listeners are attached. chooseType is the only state
 * shared between the row listeners and the confirm button.
 */
package com.dorromex.lapu.ui.main.find.friendcircle.pushcircle.whosee;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorromex.lapu.R;
import com.dorromex.lapu.base.BaseActivity;

public class WhoSeeActivity extends BaseActivity {
    @BindView(R.id.layout_gongkai)
    LinearLayout layout_gongkai;
    @BindView(R.id.layout_simi)
    LinearLayout layout_simi;
    @BindView(R.id.tv_ok)
    TextView tv_ok;
    @BindView(R.id.radio_choose1)
    RadioButton radio_choose1;
    @BindView(R.id.radio_choose2)
    RadioButton radio_choose2;
    /**
     * Starts at 1, so confirming without tapping either row returns the first row's value.
     */
    int chooseType=1;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_whosee);
        ButterKnife.bind(this);
        setActivityTitle("谁可以看");
    }

    @Override
    protected void processLogic() {
        layout_gongkai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener sets both buttons explicitly, so exactly one stays checked
                // whatever grouping the layout uses.
                radio_choose1.setChecked(true);
                radio_choose2.setChecked(false);
                chooseType=1;
            }
        });
        layout_simi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio_choose2.setChecked(true);
                radio_choose1.setChecked(false);
                chooseType=0;
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                // The caller reads "chooseType": 1 for the first row, 0 for the second.
                intent.putExtra("chooseType",chooseType);

                // The result code is 4, not RESULT_OK, so the caller must test for 4 before
                // reading the extra.
                setResult(4, intent);
                finish();
            }
        });
    }
}
