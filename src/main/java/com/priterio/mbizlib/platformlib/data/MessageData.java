/*
 * Holds one shared list of notification entries and the paging state used to fetch them. All of it
 * sits in static fields, so every MessageData object sees the same data. MessageInfo.addData wraps
 * one notification result and copies out its number and type. setShowDetail keeps the
 * expanded-detail flag on one entry by collapsing the others. The list methods lock on the list
 * and report changes through the single MessageChangedListener. loadMessages asks MbizPlatformLib
 * for the first or next page and tells the listener on success.
 */
package com.priterio.mbizlib.platformlib.data;

import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.MessageChangedListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class MessageData {

    /**
     * One list entry: the wrapped notification object plus its number, its type and whether its
     * detail is open.
     */
    public static class MessageInfo {
        private String notifyNo = "";
        private String notify_type = "";

        private Object msgData = null;

        private boolean showDetail = false;

        /**
         * Tries the six PANotifyResultData subtypes in order and reads the number and type through
         * that subtype's getters. For example, a PurchaseData gives notifyNo from
         * getP_notificationno(). An object of any other type leaves notifyNo, notify_type and
         * msgData as they were. Returns this so a new entry can be built and added in one
         * expression.
         */
        public MessageInfo addData(Object data) {

            if (data instanceof PANotifyResultData.CompeteData) {
                notifyNo = ((PANotifyResultData.CompeteData) data).getC_notificationno();
                notify_type = ((PANotifyResultData.CompeteData) data).getNotificationType();
                msgData = data;

            } else if (data instanceof PANotifyResultData.PurchaseData) {
                notifyNo = ((PANotifyResultData.PurchaseData) data).getP_notificationno();
                notify_type = ((PANotifyResultData.PurchaseData) data).getNotificationType();
                msgData = data;

            } else if (data instanceof PANotifyResultData.AdvertData) {
                notifyNo = ((PANotifyResultData.AdvertData) data).getA_notificationno();
                notify_type = ((PANotifyResultData.AdvertData) data).getNotificationType();
                msgData = data;

            } else if (data instanceof PANotifyResultData.InviteData) {
                notifyNo = ((PANotifyResultData.InviteData) data).getI_notificationno();
                notify_type = ((PANotifyResultData.InviteData) data).getNotificationType();
                msgData = data;

            } else if (data instanceof PANotifyResultData.MessageCommonData) {
                notifyNo = ((PANotifyResultData.MessageCommonData) data).getNotificationNo();
                notify_type = ((PANotifyResultData.MessageCommonData) data).getNotificationType();
                msgData = data;

            } else if (data instanceof PANotifyResultData.FriendAcceptData){
                notifyNo = ((PANotifyResultData.FriendAcceptData) data).getF_notificationno();
                notify_type = ((PANotifyResultData.FriendAcceptData) data).getNotificationType();
                msgData = data;
            }
            // Runs whatever branch matched, even none, so a re-filled entry always starts
            // collapsed.
            showDetail = false;
            return this;
        }

        public String getNotifyType() {
            return notify_type;
        }

        public MessageInfo getMessageInfo() {
            return this;
        }

        public Object getMessageData() {
            return msgData;
        }

        public String getNotifyNo() {
            return notifyNo;
        }

        public boolean isShowDetail() {
            return showDetail;
        }

        /**
         * Sets only this entry's flag, with no sweep over the list and no listener call;
         * setShowDetail uses it on the other entries.
         */
        public void setShowDetailOthers(boolean bShow) {
            showDetail = bShow;
        }

        /**
         * When opening, first collapses every list entry whose notification number differs from
         * this one, holding the list lock. Entries with an equal number, including this one, keep
         * their flag. The listener is told in both the open and the close case.
         */
        public void setShowDetail(boolean bShow) {
            if (bShow) {
                synchronized (messageInfos) {
                    for (MessageInfo info : messageInfos) {
                        if (!info.getMessageInfo().getNotifyNo().equals(getNotifyNo())) {
                            info.getMessageInfo().setShowDetailOthers(false);
                        }
                    }
                }
            }
            showDetail = bShow;
            if (messageDataListener != null) {
                messageDataListener.onDataChanged(false);
            }
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private static final int mListCount = 20;
    private static int mCurrentPage = 0;
    private static boolean mHasNext = false;
    private static MessageData instance = null;

    /**
     * Static and shared; the synchronized blocks lock on this list, and getMessageInfos hands out
     * this same live object.
     */
    private static ArrayList<MessageInfo> messageInfos = new ArrayList<>();

    private static MessageChangedListener messageDataListener = null;

    /**
     * Set to true when a request starts in loadMessages.
     */
    public static boolean isLoadingMessage = false;

    public static MessageData getInstance() {
        return instance != null ? instance : getNewInstance();
    }

    /**
     * Empties the list and notifies the listener, but unlike clear() it leaves mCurrentPage
     * unchanged.
     */
    public void Clear(){
        messageInfos.clear();
        if (messageDataListener != null)
            messageDataListener.onDataChanged(false);
    }

    private static MessageData getNewInstance() {
        return instance = new MessageData();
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
     * For example, current page 3 gives 4.
     */
    public int getNextPage() {
        return (mCurrentPage + 1);
    }

    public void setListener(MessageChangedListener _messageDataListener) {
        messageDataListener = _messageDataListener;
    }

    public ArrayList<MessageInfo> getMessageInfos() {
        return messageInfos;
    }

    /**
     * Each setShowDetail(false) call fires the listener, so n entries cause n notifications.
     */
    public void collapseAll() {
        for (MessageInfo info : messageInfos) {
            info.setShowDetail(false);
        }
    }

    /**
     * Resets the page to 0 so a following load starts over; the listener is not told.
     */
    public void clear() {
        synchronized (messageInfos) {
            messageInfos.clear();
            mCurrentPage = 0;
        }
    }

    /**
     * The purge runs right after the append, so a new entry of type "17" can vanish at once. The
     * purge also fires the listener. Re-locking the same list inside is allowed because Java
     * monitors are reentrant.
     */
    public void addMessageInfo(MessageInfo info) {
        synchronized (messageInfos) {
            messageInfos.add(info);
            deleteInputInviterMessageInfo();
        }
    }

    /**
     * Removes every entry of type "17", but only when UserInfoData reports getRecommYN() as "1".
     * The i-- re-checks the index that just shifted down. For example, with types [17, 17, 5] both
     * 17s go. The listener fires whether or not anything was removed.
     */
    public void deleteInputInviterMessageInfo() {
        synchronized (messageInfos) {
            if (UserInfoData.getInstance().getRecommYN().equals("1")) { // 추천인 입력 가능할때
                for (int i = 0; i < messageInfos.size(); i++) {
                    if (messageInfos.get(i).getNotifyType().equals("17")) {
                        messageInfos.remove(i);
                        i--;
                    }
                }
            }
        }
        if (messageDataListener != null)
            messageDataListener.onDataChanged(false);
    }

    /**
     * Replaces the whole list. The listener is told after the clear but before addAll, so at that
     * moment it sees an empty list. No type "17" purge runs here.
     */
    public void addMessageInfos(ArrayList<MessageInfo> lbInfos) {
        synchronized (messageInfos) {
            messageInfos.clear();
            if (messageDataListener != null)
                messageDataListener.onDataChanged(false);
            messageInfos.addAll(lbInfos);
        }
    }

    /**
     * Does nothing unless loadFirst is set or a next page is known. A first load resets the list
     * and asks for page 1 of 20. Otherwise it asks for mCurrentPage + 1; for example, page 3 with
     * hasNext true asks for page 4. The callback only passes loadFirst on to the listener when
     * resultCode is 1.
     */
    public void loadMessages(boolean useCache, boolean bShowProgress, boolean loadFirst) {
        if (loadFirst || getHasNext()) {
            if (loadFirst) {
                clear();
            }
            isLoadingMessage = true;
            MbizPlatformLib.getInstance().getMessageList(new MbizResponseHandler() {
                                                             @Override
                                                             public void onCompleted(int resultCode, JSONObject result) {
                                                                 String message = result.optString("message");
                                                                  if (resultCode == 1) {
                                                                     if (messageDataListener != null)
                                                                         messageDataListener.onDataChanged(loadFirst);
                                                                 }
                                                             }
                                                         }, useCache, bShowProgress, MessageData.getInstance().getListCount(),
                    loadFirst == false ? MessageData.getInstance().getNextPage() : 1);
        }
    }
}
