// Stand-in for Samsung In-App Purchase v4 (com.samsung.android.sdk.iap.lib.helper.SamsungIapHelper).
// No Samsung IAP service exists here, so it answers unpaid: an item list or payment request
// reports an initialization error to its listener, never an item or a purchase.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.iap.lib.listener.OnGetItemListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.ItemVo;

import java.util.ArrayList;

public class SamsungIapHelper {

    private static final int IAP_ERROR_INITIALIZATION = -1000;
    private static final String IAP_SERVICE_UNAVAILABLE = "Samsung IAP service is not available on this device.";

    private static SamsungIapHelper sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private SamsungIapHelper() {
    }

    public static synchronized SamsungIapHelper getInstance(Context context, int mode) {
        if (sInstance == null) {
            sInstance = new SamsungIapHelper();
        }
        return sInstance;
    }

    public void getItemList(int startNum, int endNum, String itemType, int mode, final OnGetItemListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetItem(new ErrorVo(IAP_ERROR_INITIALIZATION, IAP_SERVICE_UNAVAILABLE), new ArrayList<ItemVo>());
            }
        });
    }

    public void startPayment(String itemId, boolean showSuccessDialog, final OnPaymentListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPayment(new ErrorVo(IAP_ERROR_INITIALIZATION, IAP_SERVICE_UNAVAILABLE), null);
            }
        });
    }
}
