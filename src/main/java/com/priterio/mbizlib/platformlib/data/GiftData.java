/*
 * Holds one process-wide, paged list of gift entries and a single change listener, all in static
 * fields, so every GiftData object, whether from getInstance or the public constructor, reads and
 * writes the same data. loadGifts asks MbizPlatformLib for a page of getListCount entries,
 * choosing page 1 when the recorded page is 0 and the next page otherwise. Its completion callback
 * only notifies the listener; entries reach the list through addGiftInfo or addGiftInfos.
 * GiftInfo.setShowDetail walks the same shared list so that expanding one entry collapses the
 * others.
 */
package com.priterio.mbizlib.platformlib.data;

import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.GiftChangedListener;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;

import java.util.ArrayList;

import org.json.JSONObject;

public class GiftData {
    /**
     * Page size passed to getGiftList on every load.
     */
    private static final int mListCount = 20;
    /**
     * Last page recorded through setCurrentPage; 0 means nothing loaded yet, which loadGifts turns
     * into a request for page 1. Only clear and setCurrentPage change it.
     */
    private static int mCurrentPage = 0;
    /**
     * Gate for later loads: loadGifts with loadFirst false does nothing unless this is true. It
     * starts false and changes only through setHasNext.
     */
    private static boolean mHasNext = false;

    private static GiftData instance = null;
    /**
     * Shared list; clear, addGiftInfo and addGiftInfos lock on this object, while Clear and
     * setShowDetail read or change it without that lock.
     */
    private static ArrayList<GiftInfo> giftInfos = new ArrayList<>();
    private static GiftChangedListener giftDataListener = null;
    public static boolean isLoadingGift = false;

    public static GiftData getInstance(){
        if (instance == null) {
            return getNewInstance();
        } else {
            return instance;
        }
    }

    /**
     * Empties the list and notifies the listener, but unlike clear it leaves mCurrentPage
     * unchanged and takes no lock.
     */
    public void Clear() {
        giftInfos.clear();
        if (giftDataListener != null)
            giftDataListener.onDataChanged();
    }

    private static GiftData getNewInstance() {
        instance = new GiftData();
        return instance;
    }

    public int getListCount() {
        return mListCount;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public boolean getHasNext() {
        return mHasNext;
    }

    public void setHasNext(boolean hasnext) {
        mHasNext = hasnext;
    }

    public void setCurrentPage(int page) {
        mCurrentPage = page;
    }

    /**
     * Computes without storing, e.g. 3 when mCurrentPage is 2.
     */
    public int getNextPage() {
        return mCurrentPage + 1;
    }

    /**
     * Only one listener is kept, and because the field is static a new call replaces it for every
     * GiftData object.
     */
    public void setListener(GiftChangedListener _giftDataListener)
    {
        giftDataListener = _giftDataListener;
    }

    public GiftData(){

    }

    /**
     * Returns the live shared list rather than a copy, so callers see later loads and changes.
     */
    public ArrayList<GiftInfo> getGiftInfos(){
        return GiftData.giftInfos;
    }

    /**
     * Resets list and page together under the list lock, so the next load asks for page 1; no
     * listener call is made here.
     */
    public void clear() {
        synchronized (giftInfos) {
            giftInfos.clear();
            mCurrentPage = 0;
        } //synchronized
    }
    public void addGiftInfo(GiftInfo data)
    {
        synchronized (giftInfos) {
            giftInfos.add(data);
        } //synchronized
    }

    public void addGiftInfos(ArrayList<GiftInfo> data) {
        synchronized (giftInfos) {
            GiftData.giftInfos.clear();
            if (giftDataListener != null)
                giftDataListener.onDataChanged();
            GiftData.giftInfos.addAll(data);
        } //synchronized
    }

    /**
     * Starts an asynchronous request when loadFirst is set or another page is flagged. With
     * loadFirst the list and page are reset first, so the request is for page 1; otherwise, with
     * mCurrentPage at 2 for example, it asks for page 3. This method never advances mCurrentPage
     * itself.
     */
    public void loadGifts(boolean useCache, boolean bShowProgress, boolean loadFirst) {
        if (loadFirst || getInstance().getHasNext()) {
            if (loadFirst) {
                clear();
            }
            isLoadingGift = true;

            MbizPlatformLib.getInstance().getGiftList(new MbizResponseHandler() {
                @Override
                public void onCompleted(int resultCode, JSONObject object) {
                    // Runs on completion whatever resultCode is, so the listener is told to
                    // refresh after every finished request.
                    if (giftDataListener != null)
                        giftDataListener.onDataChanged();
                }
            }, useCache, false, getInstance().getListCount(), getCurrentPage() == 0 ? 1 : getInstance().getNextPage());
        }
    }

    /**
     * One gift row; every text field starts empty rather than null, and showDetail records whether
     * its detail is expanded.
     */
    public static class GiftInfo{
        private String g_notificationno = "";
        private String g_gifttype = "";
        private String g_downloadcount = "";
        private String g_downloadable = "";
        private String g_gifttitle = "";
        private String g_giftimage = "";
        private String g_giftdescription = "";
        private String g_registdate = "";
        private String g_expiredate = "";
        private String g_newnoti = "";
        private String g_rewardtype = "";
        private String g_specificdisclaimer = "";
        private String g_registtime = "";

        private boolean showDetail = false;

        public GiftInfo(){}
        public GiftInfo getGiftInfo(){
            return this;
        }

        public String getNotificationno() {
            return g_notificationno;
        }

        public void setNotificationno(String notificationno) {
            this.g_notificationno = notificationno;
        }

        public String getGifttype() {
            return g_gifttype;
        }

        public void setGifttype(String gifttype) {
            this.g_gifttype = gifttype;
        }

        public String getDownloadcount() {
            return g_downloadcount;
        }

        public void setDownloadcount(String downloadcount) {
            this.g_downloadcount = downloadcount;
        }

        public String getDownloadable() {
            return g_downloadable;
        }

        public void setDownloadable(String downloadable) {
            this.g_downloadable = downloadable;
        }

        public String getGifttitle() {
            return g_gifttitle;
        }

        public void setGifttitle(String gifttitle) {
            this.g_gifttitle = gifttitle;
        }

        public String getGiftimage() {
            return g_giftimage;
        }

        public void setGiftimage(String giftimage) {
            this.g_giftimage = giftimage;
        }

        public String getGiftdescription() {
            return g_giftdescription;
        }

        public void setGiftdescription(String giftdescription) {
            this.g_giftdescription = giftdescription;
        }

        public String getRegistdate() {
            return g_registdate;
        }

        public void setRegistdate(String registdate) {
            this.g_registdate = registdate;
        }

        public String getExpiredate() {
            return g_expiredate;
        }

        public void setExpiredate(String expiredate) {
            this.g_expiredate = expiredate;
        }
        public String getNewnoti() {
            return g_newnoti;
        }

        public void setNewnoti(String newnoti) {
            this.g_newnoti = newnoti;
        }

        public boolean isShowDetail() {
            return showDetail;
        }

        /**
         * Sets only this item's flag, touching no other item and notifying no one; setShowDetail
         * uses it to collapse the rest.
         */
        public void setShowDetailOthers(boolean bShow) {
            this.showDetail = bShow;
        }

        // Showing one item's detail collapses the details of all other items
        public void setShowDetail(boolean bShow) {
            // Only expanding sweeps the list; collapsing just clears this item's flag. Items
            // sharing this item's notification number are left alone, so they can stay expanded
            // together. Each item in the list needs a non-null notification number, or the equals
            // call throws.
            if (bShow) {
                for (GiftInfo item: giftInfos) {
                    if (!item.getGiftInfo().getNotificationno().equals(this.getNotificationno())) {
                        item.getGiftInfo().setShowDetailOthers(false);
                    }
                }
            }

            if (giftDataListener != null)
                giftDataListener.onDataChanged();
            this.showDetail = bShow;
        }

        public String getG_rewardtype() {
            return g_rewardtype;
        }

        public void setG_rewardtype(String g_rewardtype) {
            this.g_rewardtype = g_rewardtype;
        }

        public String getG_specificdisclaimer() {
            return g_specificdisclaimer;
        }

        public void setG_specificdisclaimer(String g_specificdisclaimer) {
            this.g_specificdisclaimer = g_specificdisclaimer;
        }

        public String getG_registtime() {
            return g_registtime;
        }

        public void setG_registtime(String g_registtime) {
            this.g_registtime = g_registtime;
        }

    }
}
