// Stand-in for Samsung In-App Purchase v4's com.samsung.android.sdk.iap.lib.vo.ItemVo (an item of
// the seller's list). With no Samsung IAP service here, the stand-in helper lists none.
package com.samsung.android.sdk.iap.lib.vo;

public class ItemVo {

    private String mItemId;
    private Double mItemPrice;
    private String mItemPriceString;

    private ItemVo() {
    }

    public String getItemId() {
        return mItemId;
    }

    public Double getItemPrice() {
        return mItemPrice;
    }

    public String getItemPriceString() {
        return mItemPriceString;
    }
}
