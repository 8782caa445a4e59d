package com.priterio.mbizlib.platformlib;
import com.priterio.mbizlib.MbizLib;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.data.GChallengeRecommendData;
import com.priterio.mbizlib.platformlib.data.GameItemValueData;
import com.priterio.mbizlib.platformlib.data.GroupEditData;
import com.priterio.mbizlib.platformlib.data.GroupRoomData;
import com.priterio.mbizlib.platformlib.data.UserAuthData;
import com.priterio.mbizlib.taskscheduler.Task;
import com.priterio.mbizlib.taskscheduler.TaskScheduler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps MbizLib calls in TaskScheduler tasks. When a UI controller is set, each request is
 * bracketed by onUpdateUI 201 before it and 202 after it. Some responses are also parsed into
 * shared data singletons.
 */
public class MbizPlatformLib {

    private MbizUIHandler uiController;

    /**
     * Fetches recommended challenge opponents for groupno. The item values and the opponent list
     * go into their singletons.
     */
    public void gChallengeRecommend(final MbizResponseHandler uiHandler, String groupno){
        // The task is final so the response callback can hand this same task to
        // checkResultCondition.
        final Task task = new Task();
        task.setTag("Group Challenge Recommend List");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                // 201 goes out before the request and 202 after the response. Both are skipped
                // while uiController is null.
                if(uiController != null)
                    uiController.onUpdateUI(201, null);

                // The app user number is read when the task runs, not when it is queued. A change
                // of user in between sends the newer number.
                MbizLib.gChallengeRecommend(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(int resultCode, JSONObject result) {
                        // The shared singletons are written only when resultCode is 1. On any
                        // other code they keep whatever an earlier response left in them, and the
                        // raw result still goes to checkResultCondition below.
                        if(resultCode == 1){
                            GameItemValueData itemvalue = GameItemValueData.getInstance();
                            if (result != null) {
                                // itemdata is parsed in its own try, so a failure there still lets
                                // the challenge list below be read.
                                try {
                                    if (result.has("itemdata")) {
                                        JSONObject jobj = result.getJSONObject("itemdata");
                                        new ArrayList<>();
                                        // optString gives an empty string for a missing key, so
                                        // absent fields are stored as empty strings rather than
                                        // null.
                                        itemvalue.setItemValue1(jobj.optString("itemvalue1"));
                                        itemvalue.setItemValue2(jobj.optString("itemvalue2"));
                                        itemvalue.setItemValue3(jobj.optString("itemvalue3"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            GChallengeRecommendData recommenddata = GChallengeRecommendData.getInstance();
                            ArrayList<GChallengeRecommendData.ChallengeUserInfo> recommend_items = new ArrayList<>();
                            JSONArray arr = null;
                            if (result != null) {
                                try {
                                    // canbeplay, grouptitle, membercount, hasnext and page are
                                    // top-level keys, but they are copied only when
                                    // challengeuserlist is present. Without it, none of the
                                    // recommend data is touched.
                                    if (result.has("challengeuserlist")) {
                                        JSONObject jsonObject = result.getJSONObject("challengeuserlist");
                                        if (jsonObject != null && jsonObject.has("challengedata")) {
                                            arr = jsonObject.getJSONArray("challengedata");
                                        }
                                        recommenddata.setCanBePlay(result.optString("canbeplay"));
                                        recommenddata.setGroupTitle(convertHtmlToString(result.optString("grouptitle")));
                                        recommenddata.setMemberCount(result.optString("membercount"));
                                        recommenddata.setHasNext(result.optString("hasnext"));
                                        recommenddata.setPage(result.optString("page"));
                                        // arr stays null when challengedata is absent, and the
                                        // null test in the loop condition covers that case.
                                        for (int i = 0; arr != null && i < arr.length(); i++) {
                                            JSONObject obj = arr.getJSONObject(i);
                                            GChallengeRecommendData.ChallengeUserInfo item = new GChallengeRecommendData.ChallengeUserInfo();
                                            item.setOppoAppUserNo(obj.optString("oppoappuserno"));
                                            item.setCampaignTitle(obj.optString("campaigntitle"));
                                            item.setNickName(convertHtmlToString(obj.optString("nickname")));
                                            item.setUserImg(obj.optString("userimg"));
                                            item.setWinCount(obj.optString("wins"));
                                            item.setLoseCount(obj.optString("loses"));
                                            item.setDrawCount(obj.optString("draws"));
                                            item.setWinHScore(obj.optString("winhscore"));
                                            item.setTopScore(obj.optString("topscore"));
                                            item.setRanking(obj.optString("ranking"));
                                            item.setTicketSendYN(obj.optString("ticketsendyn"));
                                            item.setCountryImg(obj.optString("countryimg"));
                                            item.setIsFriend(obj.optString("isfriend"));
                                            recommend_items.add(item);
                                        }
                                        // This runs only after the whole array has been read. A
                                        // JSONException partway through drops every row of this
                                        // response rather than storing a partial list. A missing
                                        // challengedata array still reaches this point and passes
                                        // an empty list.
                                        recommenddata.addChallengeUserInfo(recommend_items);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Here 202 is sent before checkResultCondition, as in gChallengeRandom.
                        // The other methods call checkResultCondition first. Keep the order the
                        // same if either side relies on it.
                        if(uiController != null)
                            uiController.onUpdateUI(202, null);
                        checkResultCondition(task, resultCode,result);
                    }
                }, false, UserAuthData.getAppUserNo(), groupno);

            }
        },uiHandler,false,false,false);

        // The task is queued only when a TaskScheduler instance already exists. Otherwise nothing
        // runs, no request goes out and uiHandler gets no callback. Every method here ends with
        // the same guard.
        if(TaskScheduler.hasInstance())
            TaskScheduler.getInstance().AddTask(task);
    }

    public void gChallengeUserRequest(final MbizResponseHandler uiHandler, String groupno,String oppoappuserno){
        final Task task = new Task();
        // This shares its tag with gChallengeAccept and gChallengeRandom, so the tag alone does
        // not tell these tasks apart.
        task.setTag("g Challenge Recommend List");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if(uiController != null)
                    uiController.onUpdateUI(201, null);

                MbizLib.gChallengeUserRequest(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(int resultCode, JSONObject result) {
                        // The response is not parsed here. Only the task and raw result are handed
                        // on.
                        checkResultCondition(task, resultCode,result);
                        if(uiController != null)
                            uiController.onUpdateUI(202, null);
                    }
                }, false, UserAuthData.getAppUserNo(), groupno, oppoappuserno);

            }
        },uiHandler,false,false,false);
        if(TaskScheduler.hasInstance())
            TaskScheduler.getInstance().AddTask(task);
    }

    public void gChallengeAccept(final MbizResponseHandler uiHandler, String groupno,String competeno, String notificationno){
        final Task task = new Task();
        task.setTag("g Challenge Recommend List");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if(uiController != null)
                    uiController.onUpdateUI(201, null);

                MbizLib.gChallengeAccept(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(int resultCode, JSONObject result) {
                        checkResultCondition(task, resultCode,result);
                        if(uiController != null)
                            uiController.onUpdateUI(202, null);
                    }
                }, false, UserAuthData.getAppUserNo(), groupno, competeno, notificationno);

            }
        },uiHandler,false,false,false);
        if(TaskScheduler.hasInstance())
            TaskScheduler.getInstance().AddTask(task);
    }

    public void gChallengeRandom(final MbizResponseHandler uiHandler, String groupno){
        final Task task = new Task();
        task.setTag("g Challenge Recommend List");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if(uiController != null)
                    uiController.onUpdateUI(201, null);

                MbizLib.gChallengeRandom(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(int resultCode, JSONObject result) {
                        if(uiController != null)
                            uiController.onUpdateUI(202, null);
                        checkResultCondition(task, resultCode,result);
                    }
                }, false, UserAuthData.getAppUserNo(), groupno);

            }
        },uiHandler,false,false,false);
        if(TaskScheduler.hasInstance())
            TaskScheduler.getInstance().AddTask(task);
    }
    //그룹 삭제하기
    public void deleteGroup(final MbizResponseHandler uiHandler, String groupno){
        final Task task = new Task();
        // This shares its tag with getGroupList.
        task.setTag("Create Group Room List");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if(uiController != null)
                    uiController.onUpdateUI(201, null);

                MbizLib.deleteGroup(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(int resultCode, JSONObject result) {
                        checkResultCondition(task, resultCode,result);
                        if(uiController != null)
                            uiController.onUpdateUI(202, null);
                    }
                }, false, UserAuthData.getAppUserNo(), groupno);

            }
        },uiHandler,false,false,false);
        if(TaskScheduler.hasInstance())
            TaskScheduler.getInstance().AddTask(task);
    }

    //그룹 정보
    public void getGroupInfo(final MbizResponseHandler uiHandler, String groupno){
        final Task task = new Task();
        task.setTag("Group Info");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if(uiController != null)
                    uiController.onUpdateUI(201, null);

                // Group info is fetched through MbizLib.editGroup, and the response fills
                // GroupEditData.
                MbizLib.editGroup(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(int resultCode, JSONObject result) {
                        if(resultCode == 1){
                            GroupEditData leaderboarddata = GroupEditData.getInstance();
                            ArrayList<GroupEditData.GLeaderBoardItem> group_leaderboard_items = new ArrayList<>();
                            ArrayList<GroupEditData.HmgData> group_hmg_items = new ArrayList<>();
                            JSONArray arr = null;
                            JSONObject jsonObject = null;
                            // The scalar fields are set first in this try, so they stay written
                            // even if member or hmg parsing throws later. A JSONException in
                            // memberdata also skips hmgdata, because both share this block.
                            // lastdata has its own try and is still read.
                            try {
                                leaderboarddata.setGroupno(result.optString("groupno"));
                                leaderboarddata.setGcampaignno(result.optString("gcampaignno"));
                                leaderboarddata.setGroupTitle(convertHtmlToString(result.optString("grouptitle")));
                                leaderboarddata.setGroupComment(convertHtmlToString(result.optString("groupcomment")));
                                leaderboarddata.setMainImg(result.optString("mainimg"));
                                leaderboarddata.setStartDate(result.optString("startdate"));
                                leaderboarddata.setEndDate(result.optString("enddate"));
                                leaderboarddata.setInviteYN(result.optString("inviteyn"));
                                leaderboarddata.setIsOwner(result.optString("isowner"));
                                leaderboarddata.setIsEnded(result.optString("isended"));

                                // The list sits under a key of the same name inside the outer
                                // object, as memberdata.memberdata. getJSONObject and getJSONArray
                                // throw JSONException when the key holds a different type.
                                if (result!=null && result.has("memberdata")) {
                                    jsonObject = result.getJSONObject("memberdata");
                                    if (jsonObject != null && jsonObject.has("memberdata")) {
                                        arr = jsonObject.getJSONArray("memberdata");
                                        if (group_leaderboard_items != null) {
                                            for (int i = 0; i < arr.length(); i++) {
                                                JSONObject obj = arr.getJSONObject(i);
                                                GroupEditData.GLeaderBoardItem item = new GroupEditData.GLeaderBoardItem();
                                                item.setOppoAppUserno(obj.optString("oppoappuserno"));
                                                item.setNickName(convertHtmlToString(obj.optString("nickname")));
                                                item.setUserImg(obj.optString("userimg"));
                                                item.setWins(obj.optString("wins"));
                                                item.setLoses(obj.optString("loses"));
                                                item.setDraws(obj.optString("draws"));
                                                item.setWinHscore(obj.optString("winhscore"));
                                                item.setTopScore(obj.optString("topscore"));
                                                item.setRanking(obj.optString("ranking"));
                                                item.setTicketSendYN(obj.optString("ticketsendyn"));
                                                item.setIsFriend(obj.optString("isfriend"));
                                                group_leaderboard_items.add(item);
                                            }
                                            // The list is set only after the loop, so a bad row
                                            // leaves the previous member list in place.
                                            leaderboarddata.setGroupMembers(group_leaderboard_items);
                                        }
                                    }
                                }
                                // This uses the same nesting as memberdata, as hmgdata.hmgdata.
                                if (result!=null && result.has("hmgdata")) {
                                    jsonObject = result.getJSONObject("hmgdata");
                                    if (jsonObject != null && jsonObject.has("hmgdata")) {
                                        arr = jsonObject.getJSONArray("hmgdata");
                                        for (int i = 0; i < arr.length(); i++) {
                                            JSONObject obj = arr.getJSONObject(i);
                                            GroupEditData.HmgData item = new GroupEditData.HmgData();
                                            item.setGroupCampaignno(obj.optString("gcampaignno"));
                                            item.setTitle(obj.optString("title"));
                                            item.setDescription(obj.optString("description"));
                                            item.setThumbnail(obj.optString("thumbnail"));
                                            item.setRegistDate(obj.optString("registdate"));
                                            item.setGameUrl(obj.optString("gameurl"));
                                            group_hmg_items.add(item);
                                        }
                                        // Like the member list, this is stored only once every row
                                        // has parsed.
                                        leaderboarddata.set_hmg_Items(group_hmg_items);
                                    }
                                }

                            }catch (JSONException e){
                                e.printStackTrace();
                            }

                            ArrayList<GroupEditData.LastData> group_last_items = new ArrayList<>();
                            try {
                                // lastdata keeps its rows under leaderdata, unlike the two
                                // sections above, which repeat their own name.
                                if (result!=null && result.has("lastdata") ) {
                                    jsonObject = result.getJSONObject("lastdata");
                                    if (jsonObject != null ) {
                                        if(jsonObject.has("leaderdata")) {
                                            arr = jsonObject.getJSONArray("leaderdata");
                                            if (group_last_items != null) {
                                                for (int i = 0; i < arr.length(); i++) {
                                                    JSONObject obj = arr.getJSONObject(i);
                                                    GroupEditData.LastData item = new GroupEditData.LastData();
                                                    item.setOppoAppUserno(obj.optString("oppoappuserno"));
                                                    item.setNickName(convertHtmlToString(obj.optString("nickname")));
                                                    item.setUserImg(obj.optString("userimg"));
                                                    item.setWins(obj.optString("wins"));
                                                    item.setLoses(obj.optString("loses"));
                                                    item.setDraws(obj.optString("draws"));
                                                    item.setWinHscore(obj.optString("winhscore"));
                                                    item.setTopScore(obj.optString("topscore"));
                                                    item.setRanking(obj.optString("ranking"));
                                                    item.setTicketSendYN(obj.optString("ticketsendyn"));
                                                    item.setLastStartDate(obj.optString("laststartdate"));
                                                    item.setLastEndDate(obj.optString("lastenddate"));
                                                    item.setIsFriend(obj.optString("isfriend"));
                                                    item.setCountryImg(obj.optString("countryimg"));
                                                    group_last_items.add(item);
                                                }
                                                // If lastdata or leaderdata is absent, the earlier
                                                // last-data list stays as it was.
                                                leaderboarddata.set_lastdata_Items(group_last_items);
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        checkResultCondition(task, resultCode,result);
                        if(uiController != null)
                            uiController.onUpdateUI(202, null);
                    }
                }, false, UserAuthData.getAppUserNo(), groupno);

            }
        },uiHandler,false,false,false);
        if(TaskScheduler.hasInstance())
            TaskScheduler.getInstance().AddTask(task);
    }

    /**
     * Loads the user's groups and stores them in GroupRoomData as a header row followed by one row
     * per group.
     */
    public void getGroupList(final MbizResponseHandler uiHandler, final boolean bUseCache, final boolean bProgress){
        final Task task = new Task();
        task.setTag("Create Group Room List");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                // bProgress gates both 201 and 202, so the two stay paired. With it false, the
                // controller sees neither.
                if(uiController != null && bProgress)
                    uiController.onUpdateUI(201, null);

                // bUseCache is passed straight through to MbizLib.getGroupList, and nothing here
                // reads it.
                MbizLib.getGroupList(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(int resultCode, JSONObject result) {
                        ArrayList<GroupRoomData.GroupRoomItem> group_room_items = new ArrayList<>();
                        // Unlike the recommend and group info calls, this parses whenever a result
                        // object arrived, whatever the resultCode.
                        if(result != null) {
                            try {
                                if (result != null && result.has("groupdata")) {
                                    JSONObject jsonObject = result.getJSONObject("groupdata");
                                    if (jsonObject != null && jsonObject.has("groupdata")) {
                                        JSONArray arr = jsonObject.getJSONArray("groupdata");
                                        // header row first, then one row per group
                                        GroupRoomData.GroupRoomItem item = new GroupRoomData.GroupRoomItem();
                                        // viewType 1 marks the header row and 2 marks group rows.
                                        // With three groups the list holds four items, and the
                                        // group at array index i sits at list index i + 1.
                                        item.setViewType(1);
                                        group_room_items.add(item);
                                        for (int i = 0; i < arr.length(); i++) {
                                            JSONObject obj = arr.getJSONObject(i);
                                            GroupRoomData.GroupRoomItem group_item = new GroupRoomData.GroupRoomItem();
                                            group_item.setGroupno(obj.optString("groupno"));
                                            group_item.setGroupTitle(convertHtmlToString(obj.optString("grouptitle")));
                                            group_item.setIsended(obj.optString("isended"));
                                            group_item.setMainImg(obj.optString("mainimg"));
                                            group_item.setIsOwner(obj.optString("isowner"));
                                            group_item.setOwnerNick(convertHtmlToString(obj.optString("ownernick")));
                                            group_item.setOwnerImage(obj.optString("ownerimage"));
                                            group_item.setMemberCount(obj.optString("membercount"));
                                            group_item.setRanking(obj.optString("ranking"));
                                            group_item.setStartDate(obj.optString("startdate"));
                                            group_item.setEndDate(obj.optString("enddate"));
                                            group_item.setViewType(2);
                                            group_room_items.add(group_item);
                                        }
                                        // Items are replaced only when groupdata.groupdata is
                                        // present, so a response without it leaves the previous
                                        // list. An empty array stores a list holding just the
                                        // header.
                                        GroupRoomData.getInstance().setItems(group_room_items);
                                    }
                                }
                            }catch(JSONException e){
                                e.printStackTrace();
                            }
                        }
                        checkResultCondition(task, resultCode, result);
                        if(uiController != null && bProgress)
                            uiController.onUpdateUI(202, null);

                    }
                }, bUseCache, UserAuthData.getAppUserNo());

            }
        },uiHandler,false,false,false);
        if(TaskScheduler.hasInstance())
            TaskScheduler.getInstance().AddTask(task);
    }

    public void unregisterGroup(final MbizResponseHandler uiHandler, String groupno){
        final Task task = new Task();
        // This shares its tag with searchFriend and setRecommendNick.
        task.setTag("searc Friend");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if(uiController != null)
                    uiController.onUpdateUI(201, null);

                MbizLib.unregisterGroup(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(int resultCode, JSONObject result) {
                        checkResultCondition(task, resultCode,result);
                        if(uiController != null)
                            uiController.onUpdateUI(202, null);
                    }
                }, false, UserAuthData.getAppUserNo(), groupno);

            }
        },uiHandler,false,false,false);
        if(TaskScheduler.hasInstance())
            TaskScheduler.getInstance().AddTask(task);
    }
    //닉네임으로 검색 하기
    public void searchFriend(final MbizResponseHandler uiHandler, String nickname){
        final Task task = new Task();
        task.setTag("searc Friend");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if(uiController != null)
                    uiController.onUpdateUI(201, null);

                MbizLib.searchFriend(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(int resultCode, JSONObject result) {
                        checkResultCondition(task, resultCode,result);
                        if(uiController != null)
                            uiController.onUpdateUI(202, null);
                    }
                }, false, UserAuthData.getAppUserNo(), nickname);

            }
        },uiHandler,false,false,false);
        if(TaskScheduler.hasInstance())
            TaskScheduler.getInstance().AddTask(task);
    }

    public void setRecommendNick(final MbizResponseHandler uiHandler, String nickname){
        final Task task = new Task();
        task.setTag("searc Friend");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if(uiController != null)
                    uiController.onUpdateUI(201, null);

                MbizLib.setRecommendNick(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(int resultCode, JSONObject result) {
                        checkResultCondition(task, resultCode,result);
                        if(uiController != null)
                            uiController.onUpdateUI(202, null);
                    }
                }, false, UserAuthData.getAppUserNo(), nickname);

            }
        },uiHandler,false,false,false);
        if(TaskScheduler.hasInstance())
            TaskScheduler.getInstance().AddTask(task);
    }
    //친구요청하기
    public void friendRequest(final MbizResponseHandler uiHandler, String friendappuserno){
        final Task task = new Task();
        task.setTag("friend Request");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if(uiController != null)
                    uiController.onUpdateUI(201, null);

                MbizLib.friendRequest(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(int resultCode, JSONObject result) {
                        checkResultCondition(task, resultCode,result);
                        if(uiController != null)
                            uiController.onUpdateUI(202, null);
                    }
                }, false, UserAuthData.getAppUserNo(), friendappuserno);

            }
        },uiHandler,false,false,false);
        if(TaskScheduler.hasInstance())
            TaskScheduler.getInstance().AddTask(task);
    }
    //친구요청취소
    public void friendCancel(final MbizResponseHandler uiHandler, String friendappuserno){
        final Task task = new Task();
        task.setTag("friend Request");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if(uiController != null)
                    uiController.onUpdateUI(201, null);

                MbizLib.friendCancel(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(int resultCode, JSONObject result) {
                        checkResultCondition(task, resultCode,result);
                        if(uiController != null)
                            uiController.onUpdateUI(202, null);
                    }
                }, false, UserAuthData.getAppUserNo(), friendappuserno);

            }
        },uiHandler,false,false,false);
        if(TaskScheduler.hasInstance())
            TaskScheduler.getInstance().AddTask(task);
    }
}
