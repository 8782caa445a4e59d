/*
 * Holds the store item list and its change listener in static fields, so the singleton and every
 * HelloStoreItem share the same list and listener. getInstance creates the singleton on first use,
 * and setItems refills the list and notifies. HelloStoreItem.setShowDetail uses that shared list
 * to keep one item expanded: showing an item collapses every item with a different store number,
 * then notifies the listener so the list can redraw.
 */
package com.priterio.mbizlib.platformlib.data;

import com.priterio.mbizlib.platformlib.DataChangedListener;

import java.util.ArrayList;

public class HelloStoreData {

    private static HelloStoreData instance = null;

    /**
     * Static, so HelloStoreItem can reach the list from setShowDetail without a reference to an
     * outer instance.
     */
    private static ArrayList<HelloStoreItem> hellostore_items = new ArrayList<HelloStoreItem>();

    /**
     * Static and single-valued: setListener overwrites it, removeListener clears it, and setItems
     * and setShowDetail call it if it is set.
     */
    private static DataChangedListener dataChangedListener = null;

    private HelloStoreData()
    {
    }

    public static HelloStoreData getInstance() {
        if (instance == null)
            instance = new HelloStoreData();
        return instance;
    }

    public ArrayList<HelloStoreItem> getItems(){
        return hellostore_items;
    }

    /**
     * Clears the list and copies in items under the list's lock, then calls the listener outside
     * the lock.
     */
    public void setItems(ArrayList<HelloStoreItem> items){
        synchronized (hellostore_items){
            hellostore_items.clear();
            hellostore_items.addAll(items);
        }
        if (dataChangedListener != null)
            dataChangedListener.onDataChanged();
    }

    public void setListener(DataChangedListener dataListener){
        dataChangedListener = dataListener;
    }

    /**
     * Locks on the class, so calling this when no listener is set is safe.
     */
    public void removeListener(){
        synchronized(HelloStoreData.class){
            dataChangedListener = null;
        }
    }

    public static class HelloStoreItem {

        private String storeno = "";
        private String storeid = "";
        private String title = "";
        private String thumbnail = "";
        private String description = "";
        private String needcoin = "";
        private String buyavailable = "";
        private String rewardtype = "";
        private String specificdisclaimer = "";

        /**
         * Defaults to false, so an item starts collapsed.
         */
        private boolean showDetail;

        public String getStoreno() {
            return storeno;
        }

        public void setStoreno(String storeno) {
            this.storeno = storeno;
        }

        public String getStoreid() {
            return storeid;
        }

        public void setStoreid(String storeid) {
            this.storeid = storeid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getNeedcoin() {
            return needcoin;
        }

        public void setNeedcoin(String needcoin) {
            this.needcoin = needcoin;
        }

        public String getBuyavailable() {
            return buyavailable;
        }

        public void setBuyavailable(String buyavailable) {
            this.buyavailable = buyavailable;
        }

        public String getRewardtype() {
            return rewardtype;
        }

        public void setRewardtype(String rewardtype) {
            this.rewardtype = rewardtype;
        }

        public boolean isShowDetail()
        {
            return showDetail;
        }

        /**
         * Sets only the flag, with no collapsing and no notification; setShowDetail uses it on the
         * other items because calling setShowDetail on them would repeat the loop and notify once
         * per item.
         */
        public void setShowDetailOthers(boolean bShow)
        {
            showDetail = bShow;
        }

        // Showing one item's details collapses the details of all other items
        public void setShowDetail(boolean bShow) {
            // Hiding (bShow false) leaves the other items as they are. Matching is by storeno, so
            // this item and any item sharing its number keep their state, and each listed item
            // needs a non-null storeno for equals. Example: items 1, 2, 3 with 2 expanded;
            // setShowDetail(true) on 3 collapses 1 and 2, then expands 3.
            if( bShow ) {
                for( HelloStoreItem info : hellostore_items )
                {
                    if( !info.getStoreno().equals( getStoreno() ) )
                    {
                        info.setShowDetailOthers(false);
                    }
                }
            }
            // The flag is written before the listener runs. A listener that reads this item during
            // onDataChanged sees the new value.
            showDetail = bShow;

            // update list view
            if ( dataChangedListener != null )
                dataChangedListener.onDataChanged();
        }

        public String getSpecificdisclaimer() {
            return specificdisclaimer;
        }

        public void setSpecificdisclaimer(String specificdisclaimer) {
            this.specificdisclaimer = specificdisclaimer;
        }
    }
}
