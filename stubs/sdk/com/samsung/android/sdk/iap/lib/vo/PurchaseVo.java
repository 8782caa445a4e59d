// Stand-in for Samsung In-App Purchase v4's com.samsung.android.sdk.iap.lib.vo.PurchaseVo (a
// completed purchase). The stand-in helper answers unpaid, so it never makes one.
package com.samsung.android.sdk.iap.lib.vo;

public class PurchaseVo {

    private String mItemId;
    private String mPurchaseId;

    private PurchaseVo() {
    }

    public String dump() {
        return "ItemId       : " + mItemId + "\n" + "PurchaseId   : " + mPurchaseId;
    }
}
