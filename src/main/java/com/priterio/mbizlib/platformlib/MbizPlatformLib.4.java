package com.priterio.mbizlib.platformlib;
import com.priterio.mbizlib.MbizLib;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.data.GiftData;
import com.priterio.mbizlib.platformlib.data.PAPurchaseResultData;
import com.priterio.mbizlib.platformlib.data.UserAuthData;
import com.priterio.mbizlib.taskscheduler.Task;
import com.priterio.mbizlib.taskscheduler.TaskScheduler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps MbizLib requests in scheduler tasks and, when asked, shows the loading indicator through
 * uiController while a request is in flight.
 */
public class MbizPlatformLib
{
    /**
     * May be null; every use is guarded, so without it requests still run with no loading
     * indicator.
     */
    private MbizUIHandler uiController;

    /**
     * This is the only request here that passes bCanBeDuplicated through to the task. The others
     * always pass false.
     */
    private void getRequestedChallengeList(final MbizResponseHandler uiHandler, final boolean useCache, boolean bCanBeDuplicated
            , final boolean bShowProgress){
        Task task = new Task();
        task.setTag("Request challenge list");
        task.set(2, 1,
                new Runnable() {
                    @Override
                    public void run() {
                        // 201 shows the loading indicator, 202 hides it
                        if(bShowProgress && uiController != null){
                            uiController.onUpdateUI(201,null);
                        }
                        MbizLib.getRequestedChallengeList(new MbizResponseHandler() {
                            @Override
                            public void onCompleted(int resultCode, JSONObject result) {
                                // Here the result is handled before the indicator is hidden. The
                                // other requests hide it first.
                                checkResultCondition(task,resultCode,result);
                                if(bShowProgress && uiController != null){
                                    uiController.onUpdateUI(202,null);
                                }
                            }
                        },useCache,UserAuthData.getAppUserNo());
                    }
                }, uiHandler, false, false, bCanBeDuplicated);
        // With no scheduler instance the task is dropped, so the request is never sent.
        if(TaskScheduler.hasInstance())
            TaskScheduler.getInstance()
                .AddTask(task);
    }

    /**
     * notificationno is forwarded to MbizLib.setNotifyList unchanged, together with the current
     * app user number.
     */
    public void setNotification(final MbizResponseHandler uiHandler, final String notificationno,final boolean bShowProgress) {
        Task task = new Task();
        task.setTag("Notification list");
        task.set(2, 1,
                new Runnable() {
                    @Override
                    public void run() {
                        if(bShowProgress && uiController != null){
                            uiController.onUpdateUI(201,null);
                        }
                        MbizLib.setNotifyList(new MbizResponseHandler() {
                            @Override
                            public void onCompleted(int resultCode, JSONObject result) {
                                checkResultCondition(task, resultCode, result);
                                if(bShowProgress && uiController != null){
                                    uiController.onUpdateUI(202,null);
                                }
                            }
                        }  ,UserAuthData.getAppUserNo(), notificationno);
                    }
                }, uiHandler, false, false, false);
        if (TaskScheduler.hasInstance())
            TaskScheduler.getInstance()
                    .AddTask(task);
    }


    public void getPurchaseList(final MbizResponseHandler uiHandler, final boolean bShowProgress) {
        Task task = new Task();
        task.setTag("Purchase list");
        task.set(2, 1,
                new Runnable() {
                    @Override
                    public void run() {
                        if(bShowProgress && uiController != null){
                            uiController.onUpdateUI(201,null);
                        }

                        MbizLib.getPurchaseList(new MbizResponseHandler() {
                            @Override
                            public void onCompleted(int resultCode, JSONObject result) {
                                // Only resultCode 1 is parsed. Any other code skips straight to
                                // hiding the indicator and handling the result.
                                if (resultCode == 1) {

                                        // purchase data
                                        PAPurchaseResultData.PurchaseData tempPurchaseData;
                                        // Purchase and store sections are parsed in separate try
                                        // blocks, so a failure in one does not stop the other.
                                        try {
                                            if (result != null && result.has("purchase")) {

                                                JSONObject mObject = result.getJSONObject("purchase");
                                                // rowcount is stored before the array is read. If
                                                // the array or any entry then fails, the new
                                                // rowcount stays while the purchase list is not
                                                // replaced.
                                                PAPurchaseResultData.getInstance().setP_rowcount(mObject.getString("rowcount"));
                                                JSONArray dataArray = mObject.getJSONArray("purchasedata");

                                                if (dataArray != null) {

                                                    ArrayList<PAPurchaseResultData.PurchaseData> mPurchaseDataAr = new ArrayList<PAPurchaseResultData.PurchaseData>();
                                                    // getString throws on any missing key. One
                                                    // incomplete entry abandons the whole list, because
                                                    // rows are only handed over after the loop.
                                                    for (int i = 0; i < dataArray.length(); i++) {
                                                        tempPurchaseData = new PAPurchaseResultData.PurchaseData();
                                                        // The response key "purchaseno" is stored through
                                                        // setP_notificationno, and "amount" below goes
                                                        // through setP_heartcount.
                                                        tempPurchaseData.setP_notificationno(dataArray.getJSONObject(i).getString("purchaseno"));
                                                        tempPurchaseData.setP_currency(dataArray.getJSONObject(i).getString("currency"));
                                                        tempPurchaseData.setP_price(dataArray.getJSONObject(i).getString("price"));
                                                        tempPurchaseData.setP_price_num(dataArray.getJSONObject(i).getString("price_num"));
                                                        tempPurchaseData.setP_heartcount(dataArray.getJSONObject(i).getString("amount"));
                                                        tempPurchaseData.setP_registdate(dataArray.getJSONObject(i).getString("registdate"));
                                                        tempPurchaseData.setP_newnoti(dataArray.getJSONObject(i).getString("newnoti"));
                                                        tempPurchaseData.setP_purchasetype(dataArray.getJSONObject(i).getString("purchasetype"));
                                                        mPurchaseDataAr.add(tempPurchaseData);
                                                    }
                                                    PAPurchaseResultData.getInstance().addPurchaseDatas(mPurchaseDataAr);
                                                } else {
                                                    PAPurchaseResultData.getInstance().addPurchaseDatas(null);
                                                }
                                            }
                                        } catch (Exception ex) {
                                            // A parse failure hides the indicator even when
                                            // bShowProgress is false.
                                            if(uiController != null){
                                                uiController.onUpdateUI(202,null);
                                            }
                                        }

                                        // store data
                                        PAPurchaseResultData.StoreData tempData;
                                        // Runs even if purchase parsing failed above.
                                        try {
                                            if (result != null && result.has("store")) {
                                                JSONObject sObject = result.getJSONObject("store");
                                                // As with the purchase section, rowcount is updated
                                                // before the entries are validated.
                                                PAPurchaseResultData.getInstance().setS_rowcount(sObject.getString("rowcount"));
                                                JSONArray dArray = sObject.getJSONArray("storedata");

                                                if (dArray != null) {
                                                    ArrayList<PAPurchaseResultData.StoreData> mStoreDataAr = new ArrayList<PAPurchaseResultData.StoreData>();
                                                    // Every field is required here too. A missing key in
                                                    // any entry drops all store rows from this response.
                                                    for (int i = 0; i < dArray.length(); i++) {
                                                        tempData = new PAPurchaseResultData.StoreData();
                                                        tempData.setS_storehistoryno(dArray.getJSONObject(i).getString("storehistoryno"));
                                                        tempData.setS_downloadcount(dArray.getJSONObject(i).getString("downloadcount"));
                                                        tempData.setS_downloadable(dArray.getJSONObject(i).getString("downloadable"));
                                                        tempData.setS_title(dArray.getJSONObject(i).getString("title"));
                                                        tempData.setS_description(dArray.getJSONObject(i).getString("description"));
                                                        tempData.setS_price(dArray.getJSONObject(i).getString("price"));
                                                        tempData.setS_registdate(dArray.getJSONObject(i).getString("registdate"));
                                                        tempData.setS_expiredate(dArray.getJSONObject(i).getString("expiredate"));
                                                        tempData.setS_newnoti(dArray.getJSONObject(i).getString("newnoti"));
                                                        tempData.setS_rewardtype(dArray.getJSONObject(i).getString("rewardtype"));
                                                        tempData.setS_specificdisclaimer(dArray.getJSONObject(i).getString("specificdisclaimer"));
                                                        tempData.setS_registtime(dArray.getJSONObject(i).getString("register_time"));
                                                        mStoreDataAr.add(tempData);
                                                    }
                                                    PAPurchaseResultData.getInstance().addStoreDatas(mStoreDataAr);
                                                } else {
                                                    PAPurchaseResultData.getInstance().addStoreDatas(null);
                                                }
                                            }
                                        } catch (Exception ex) {
                                            // The indicator is hidden on failure regardless of
                                            // bShowProgress.
                                            if(uiController != null){
                                                uiController.onUpdateUI(202,null);
                                            }

                                        }
                                }

                                if(bShowProgress && uiController != null){
                                    uiController.onUpdateUI(202,null);
                                }

                                // Called last, after PAPurchaseResultData holds the parsed lists
                                // and the indicator is hidden.
                                checkResultCondition(task, resultCode, result);

                            }
                        }, UserAuthData.getAppUserNo());
                    }
                }, uiHandler, false, false, false);
        if (TaskScheduler.hasInstance())
            TaskScheduler.getInstance()
                    .AddTask(task);
    }


    /**
     * listcount and page are only forwarded to the request. Clearing and the stored page number
     * follow the "page" value in the response instead.
     */
    public void getGiftList(final MbizResponseHandler uiHandler,final boolean useCache,final boolean bShowProgress,final int listcount,final int page) {
        Task task = new Task();
        task.setTag("Gift list");
        task.set(2, 1,
                new Runnable() {
                    @Override
                    public void run() {
                        if(bShowProgress && uiController != null){
                            uiController.onUpdateUI(201,null);
                        }
                        MbizLib.getGiftList(new MbizResponseHandler() {
                            @Override
                            public void onCompleted(int resultCode, JSONObject result) {
                                // The indicator is hidden before parsing starts.
                                if(bShowProgress && uiController != null){
                                    uiController.onUpdateUI(202,null);
                                }
                                if (resultCode == 1) {

                                        GiftData.GiftInfo info;
                                        try {
                                            if (result != null && result.has("page")) {
                                                // A response for page "1" discards previously
                                                // collected gifts. Any other page appends to them,
                                                // so pages must arrive in order to avoid duplicates
                                                // or gaps.
                                                if (result.optString("page").equals("1")) {
                                                    GiftData.getInstance().clear();
                                                }
                                                // optInt yields 0 when "page" is not numeric.
                                                GiftData.getInstance().setCurrentPage(result.optInt("page"));
                                            }
                                            // Set on every successful response. hasnext counts
                                            // only when its string value is exactly "1"; missing
                                            // or any other value means no next page.
                                            GiftData.getInstance().setHasNext(result.has("hasnext") && result.optString("hasnext").equals("1"));
                                            if (result != null && result.has("gift")) {
                                                JSONObject jo = result.getJSONObject("gift");
                                                JSONArray arr = jo.getJSONArray("giftdata");

                                                if (arr != null) {
                                                    // Entries are added one at a time. If an entry
                                                    // fails, earlier entries from this page stay in
                                                    // GiftData and later ones are skipped.
                                                    for (int i=0; i < arr.length(); i++) {
                                                        info = new GiftData.GiftInfo();
                                                        // optString yields an empty string for absent
                                                        // fields, so a gift with missing fields is still
                                                        // added.
                                                        info.setNotificationno(arr.getJSONObject(i).optString("notificationno"));
                                                        info.setDownloadcount(arr.getJSONObject(i).optString("downloadcount"));
                                                        info.setDownloadable(arr.getJSONObject(i).optString("downloadable"));
                                                        info.setGifttitle(arr.getJSONObject(i).optString("gifttitle"));
                                                        info.setGiftimage(arr.getJSONObject(i).optString("giftimage"));
                                                        info.setGiftdescription(arr.getJSONObject(i).optString("giftdescription"));
                                                        info.setRegistdate(arr.getJSONObject(i).optString("registdate"));
                                                        info.setExpiredate(arr.getJSONObject(i).optString("expiredate"));
                                                        info.setNewnoti(arr.getJSONObject(i).optString("newnoti"));

                                                        info.setG_rewardtype(arr.getJSONObject(i).optString("rewardtype"));
                                                        info.setG_specificdisclaimer(arr.getJSONObject(i).optString("specificdisclaimer"));
                                                        info.setG_registtime(arr.getJSONObject(i).optString("register_time"));
                                                        GiftData.getInstance().addGiftInfo(info);
                                                    }

                                                }
                                            }
                                        } catch (Exception e) {
                                            // Parse errors are only printed. The result is still
                                            // passed on below as if parsing succeeded.
                                            e.printStackTrace();
                                        }
                                }

                                checkResultCondition(task,resultCode,result);
                                if(bShowProgress && uiController != null){
                                    uiController.onUpdateUI(202,null);
                                }
                            }
                        }, useCache,UserAuthData.getAppUserNo(),listcount,page);
                    }
                }, uiHandler, false, false, false);
        if (TaskScheduler.hasInstance())
            TaskScheduler.getInstance()
                    .AddTask(task);
    }


}
