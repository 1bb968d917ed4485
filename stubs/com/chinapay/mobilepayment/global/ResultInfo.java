// Stand-in for the ChinaPay mobile payment SDK's ResultInfo (vendor jar, not served): the answer of
// the last payment screen.
package com.chinapay.mobilepayment.global;

public class ResultInfo {

    private static String orderInfo;

    private final String respCode;
    private final String respDesc;

    public ResultInfo(String respCode, String respDesc, String orderInfo) {
        this.respCode = respCode;
        this.respDesc = respDesc;
        ResultInfo.orderInfo = orderInfo;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getRespDesc() {
        return respDesc;
    }

    public static String getOrderInfo() {
        return orderInfo;
    }
}
