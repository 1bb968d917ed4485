// Stand-in for the ChinaPay mobile payment SDK's CPGlobalInfo (vendor jar, not served).
package com.chinapay.mobilepayment.global;

import com.chinapay.mobilepayment.utils.Utils;

public class CPGlobalInfo {

    /** Clears the result of the last payment, ready for the next one. */
    public static void init() {
        Utils.setResultInfo(null);
    }
}
