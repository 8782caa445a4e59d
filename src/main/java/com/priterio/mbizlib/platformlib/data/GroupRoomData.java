/*
 * Keeps the shared list of group rooms, with a header row first, behind a lazily created
 * singleton. Clear, setItems, addItem and updateItem each call the single DataChangedListener
 * after they run, so a view can redraw. GroupRoomItem carries a view type so one list can hold
 * header, normal and footer rows. addItem relies on index 0 being the header and puts new rooms
 * directly below it.
 */
package com.priterio.mbizlib.platformlib.data;

import com.priterio.mbizlib.platformlib.DataChangedListener;

import java.util.ArrayList;

public class GroupRoomData {

    /**
     * The same list object lives as long as the instance, and getItems hands out this live
     * reference.
     */
    ArrayList<GroupRoomItem> group_rooms = new ArrayList<GroupRoomItem>();
    DataChangedListener mListener;

    /**
     * Row kind codes stored in GroupRoomItem.viewType; an item left at its default of 0 matches
     * none of them.
     */
    public class VIEW_TYPES {
        public static final int Header = 1;
        public static final int Normal = 2;
        public static final int Footer = 3;
    }

    private static GroupRoomData instance = null;

    private GroupRoomData(){
    }

    /**
     * Creates the object on the first call and returns that same object afterwards.
     */
    public static GroupRoomData getInstance() {
        if (instance == null)
            instance = new GroupRoomData();
        return instance;
    }

    /**
     * Empties the list, header included, then notifies; the next addItem rebuilds a header.
     */
    public void Clear() {
        group_rooms.clear();
        if(mListener != null)
            mListener.onDataChanged();
    }

    public void setListener(DataChangedListener listener){
        mListener = listener;
    }

    public ArrayList<GroupRoomItem> getItems(){
        return group_rooms;
    }

    /**
     * Replaces the contents in place under the lock and then notifies; no header is added, so one
     * must already be in items if the view expects it.
     */
    public void setItems(ArrayList<GroupRoomItem> items) {
        synchronized (group_rooms) {
            group_rooms.clear();
            group_rooms.addAll(items);
        }
        if(mListener != null)
            mListener.onDataChanged();
    }

    // Inserts right after the first entry (the header)
    public void addItem(GroupRoomItem item) {

        // Example: [Header, A, B] plus C becomes [Header, C, A, B]; from empty it becomes [Header,
        // C]. If the list has entries but none is a header, the item still goes to index 1, after
        // whatever entry is first.
        synchronized (group_rooms) {
            // A list that was never loaded, or was cleared, gets its header first.
            if (group_rooms.isEmpty()) {
                GroupRoomItem header = new GroupRoomItem();
                header.setViewType(VIEW_TYPES.Header);
                group_rooms.add(header);
            }
            group_rooms.add(1,item);
        }
        if(mListener != null)
            mListener.onDataChanged();
    }

    /**
     * Changes nothing itself; call it after editing an item from getItems in place so the listener
     * can redraw.
     */
    public void updateItem() {

        if(mListener != null)
            mListener.onDataChanged();
    }

    public static class GroupRoomItem {

        private String groupno = "";
        private String grouptitle = "";
        private String groupcomment = "";
        private String isended = "";
        private String mainimg = "";
        private String isOwner = "";
        private String ownernick = "";
        private String ownerimage = "";
        private String membercount = "";
        private String ranking = "";
        private String startdate = "";
        private String enddate = "";
        /**
         * Stays 0 until setViewType is called; isHeader and isFooter compare it with VIEW_TYPES,
         * and any other value reads as neither.
         */
        private int viewType = 0;

        public String getGroupno() {
            return groupno;
        }

        public void setGroupno(String groupno) {
            this.groupno = groupno;
        }

        public String getGroupTitle() {
            return grouptitle;
        }

        public void setGroupTitle(String grouptitle) {
            this.grouptitle = grouptitle;
        }

        public String getGroupComment() {
            return groupcomment;
        }

        public void setGroupComment(String groupcomment) {
            this.groupcomment = groupcomment;
        }

        public String getIsended() {
            return isended;
        }

        public void setIsended(String isended) {
            this.isended = isended;
        }

        public String getMainImg() {
            return mainimg;
        }

        public void setMainImg(String mainimg) {
            this.mainimg = mainimg;
        }

        public String getIsOwner() {
            return isOwner;
        }

        public void setIsOwner(String isOwner) {
            this.isOwner = isOwner;
        }

        public String getOwnerNick() {
            return ownernick;
        }

        public void setOwnerNick(String ownernick) {
            this.ownernick = ownernick;
        }

        public String getOwnerImage() {
            return ownerimage;
        }

        public void setOwnerImage(String ownerimage) {
            this.ownerimage = ownerimage;
        }

        public String getMemberCount() {
            return membercount;
        }

        public void setMemberCount(String membercount) {
            this.membercount = membercount;
        }

        public String getRanking() {
            return ranking;
        }

        public void setRanking(String ranking) {
            this.ranking = ranking;
        }

        public String getStartDate() {
            return startdate;
        }

        public void setStartDate(String startdate) {
            this.startdate = startdate;
        }

        public String getEndate() {
            return enddate;
        }

        public void setEndDate(String enddate) {
            this.enddate = enddate;
        }

        public void setViewType( int vType )
        {
            viewType = vType;
        }

        public boolean isHeader()
        {
            return viewType == VIEW_TYPES.Header;
        }

        public boolean isFooter()
        {
            return viewType == VIEW_TYPES.Footer;
        }
    }

}
