// Stand-in for the ChinaPay mobile payment SDK's payment screen (vendor jar, not served; payment
// service). No payment can be made here: it records the answer "unpaid" (RESP_CODE) for the order
// it was given (Intent extra "orderInfo") and closes, so the caller reads that result when it comes
// back. Only tests may set RESP_CODE to "0000" (paid).
package com.chinapay.mobilepayment.activity;

import android.app.Activity;
import android.os.Bundle;

import com.chinapay.mobilepayment.global.ResultInfo;
import com.chinapay.mobilepayment.utils.Utils;

public class MainActivity extends Activity {

    /** The answer of the next payments; tests only may set it to "0000". */
    public static volatile String RESP_CODE = "0001";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = RESP_CODE;
        Utils.setResultInfo(new ResultInfo(code, "0000".equals(code) ? "交易成功" : "未支付",
                getIntent().getStringExtra("orderInfo")));
        finish();
    }
}
