// Stand-in for Samsung In-App Purchase v4's com.samsung.android.sdk.iap.lib.listener.OnGetItemListener.
package com.samsung.android.sdk.iap.lib.listener;

import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.ItemVo;

import java.util.ArrayList;

public interface OnGetItemListener {

    void onGetItem(ErrorVo errorVo, ArrayList<ItemVo> itemList);
}
