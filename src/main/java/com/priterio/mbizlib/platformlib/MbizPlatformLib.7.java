package com.priterio.mbizlib.platformlib;

import android.text.TextUtils;

import com.priterio.mbizlib.LogUtil;
import com.priterio.mbizlib.MbizLib;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.data.GroupFriendsData;
import com.priterio.mbizlib.platformlib.data.GroupGameData;
import com.priterio.mbizlib.platformlib.data.GroupLeaderBoardData;
import com.priterio.mbizlib.platformlib.data.UserAuthData;
import com.priterio.mbizlib.taskscheduler.Task;
import com.priterio.mbizlib.taskscheduler.TaskScheduler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps MbizLib server calls in Tasks queued on the TaskScheduler. Each task calls uiController
 * with 201 before the request and 202 once the response arrives, and passes the response to
 * checkResultCondition. The list and leaderboard calls also refresh their data singletons from the
 * response.
 */
public class MbizPlatformLib {

    /**
     * Checked for null before each use. When it is null the requests still run; only the 201 and
     * 202 notifications are skipped.
     */
    private MbizUIHandler uiController;

    /**
     * 사용자 정보 수정  (닉네임, 성별, 생일, 이메일, 패스워드 변경)
     *
     * @param modifiednickname 변경할 닉네임
     * @param modifiedgender   변경할 성멸
     * @param modifiedbirthday 변경할 생년월일
     * @param modifiedemail    변경할 이멜
     * @param currentpasswd    현재 패스워드
     * @param newpasswd        새 패스워드
     */
    public void updateUserInfo(final MbizResponseHandler uiHandler, final String modifiednickname, final String currentpasswd, final String newpasswd, final String modifiedgender, final String modifiedbirthday, final String modifiedemail, final boolean isChangePassword) {
        // Final so the response callback can hand this same task to checkResultCondition.
        final Task task = new Task();
        task.setTag("Update user info");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if (uiController != null) {
                    uiController.onUpdateUI(201, null);
                }
                // getAppUserNo is read inside run(). The user number sent is the one current when
                // the scheduler runs the task, not when it was queued.
                MbizLib.updateUserInfo(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(final int statusCode, final JSONObject result) {

                        // Called before the 202 update and before initializePA, for every
                        // statusCode.
                        checkResultCondition(task, statusCode, result);
                        if (uiController != null) {
                            uiController.onUpdateUI(202, null);
                        }
                        // Runs after every response, whatever statusCode is. Only a true
                        // isChangePassword skips it.
                        if (!isChangePassword) {
                            initializePA();
                        }
                    }
                }, UserAuthData.getAppUserNo(), modifiednickname, currentpasswd, newpasswd, modifiedgender, modifiedbirthday, modifiedemail);
            }
        }, uiHandler, false, false, false);

        // Without a scheduler instance the task is dropped. The request is never sent and
        // uiHandler is never called.
        if (TaskScheduler.hasInstance() == true) {
            TaskScheduler.getInstance().AddTask(task);
        }
    }


    /**
     * 사용자 비밀번호 변경
     *
     * @param modifiednickname 변경할 닉네임
     * @param modifiedgender   변경할 성멸
     * @param modifiedbirthday 변경할 생년월일
     * @param modifiedemail    변경할 이멜
     * @param currentpasswd    현재 패스워드
     * @param newpasswd        새 패스워드
     */
    public void updateUserPassword(final MbizResponseHandler uiHandler, final String modifiednickname, final String currentpasswd, final String newpasswd, final String modifiedgender, final String modifiedbirthday, final String modifiedemail, final boolean isChangePassword) {
        final Task task = new Task();
        task.setTag("Update user info");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if (uiController != null) {
                    uiController.onUpdateUI(201, null);
                }
                // Same flow as updateUserInfo, but the request goes through
                // MbizLib.updateUserPassword.
                MbizLib.updateUserPassword(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(final int statusCode, final JSONObject result) {

                        checkResultCondition(task, statusCode, result);
                        if (uiController != null) {
                            uiController.onUpdateUI(202, null);
                        }
                        // Skipped only when isChangePassword is true; statusCode does not gate it.
                        if (!isChangePassword) {
                            initializePA();
                        }
                    }
                }, UserAuthData.getAppUserNo(), modifiednickname, currentpasswd, newpasswd, modifiedgender, modifiedbirthday, modifiedemail);
            }
        }, uiHandler, false, false, false);

        if (TaskScheduler.hasInstance() == true) {
            TaskScheduler.getInstance().AddTask(task);
        }
    }

    /**
     * 그룹게임 친구 데이터 확인
     */
    public void getFriendList(final MbizResponseHandler uiHandler, final boolean bUseCache, final boolean bProgress) {
        final Task task = new Task();
        task.setTag("Group Friend List");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                // bProgress gates both this 201 call and the 202 call after the response.
                if (uiController != null && bProgress) {
                    uiController.onUpdateUI(201, null);
                }
                // bUseCache is passed through to MbizLib.getFriendList unchanged.
                MbizLib.getFriendList(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(final int statusCode, final JSONObject result) {
                        // Built fresh for each response; it reaches GroupFriendsData only after
                        // the whole array has been read.
                        ArrayList<GroupFriendsData.GroupFrinedItem> group_friend_items = new ArrayList<>();
                        JSONArray frienditems = null;
                        JSONObject friendlist;

                        if (result != null) {
                            try {
                                // When result lacks this key, or the parse throws part way
                                // through, setItems is never reached and GroupFriendsData keeps
                                // its previous items. An empty array does reach setItems, with an
                                // empty list.
                                if (result.has("frienddata")) {
                                    friendlist = result.getJSONObject("frienddata");

                                    // The array sits one level down under the same key, as
                                    // result.frienddata.frienddata. If the inner key is missing,
                                    // the cached list is left untouched rather than cleared.
                                    if (friendlist.has("frienddata")) {
                                        frienditems = friendlist.getJSONArray("frienddata");
                                    }

                                    if (group_friend_items != null && frienditems != null) {
                                        for (int i = 0; i < frienditems.length(); i++) {
                                            JSONObject obj = frienditems.getJSONObject(i);

                                            GroupFriendsData.GroupFrinedItem groupfriend = new GroupFriendsData.GroupFrinedItem();
                                            // optString yields an empty string for a missing key,
                                            // so no stored field is null. Only nickname goes
                                            // through convertHtmlToString; the rest are stored as
                                            // received.
                                            groupfriend.setUserno(obj.optString("userno"));
                                            groupfriend.setAppuserno(obj.optString("appuserno"));
                                            groupfriend.setNickname(convertHtmlToString(obj.optString("nickname")));
                                            groupfriend.setUserimg(obj.optString("userimg"));
                                            groupfriend.setWins(obj.optString("wins"));
                                            groupfriend.setLoses(obj.optString("loses"));
                                            groupfriend.setDraws(obj.optString("draws"));
                                            groupfriend.setPlays(obj.optString("plays"));
                                            groupfriend.setLevels(obj.optString("level"));
                                            groupfriend.setLeveltitle(obj.optString("leveltitle"));
                                            groupfriend.setLevelimage(obj.optString("levelimage"));
                                            groupfriend.setHscore(obj.optString("hscore"));
                                            groupfriend.setRanking(obj.optString("ranking"));
                                            groupfriend.setTicketSendYN(obj.optString("ticketsendyn"));
                                            groupfriend.setRegistDate(obj.optString("registdate"));
                                            groupfriend.setCountryImg(obj.optString("countryimg"));
                                            groupfriend.setViewType(2);

                                            String regDate = obj.optString("registdate");
                                            if (!TextUtils.isEmpty(regDate)) {
                                                String[] regS = regDate.split(" ");
                                                // split drops trailing empty strings, so a
                                                // registdate made only of spaces yields an empty
                                                // array and the raw value is kept. Any other value
                                                // keeps only its text before the first space, so "A
                                                // B" becomes "A".
                                                if (regS.length > 0) {
                                                    groupfriend.setRegistDate(regS[0]);
                                                } else {
                                                    groupfriend.setRegistDate(obj.optString("registdate"));
                                                }
                                            }

                                            group_friend_items.add(groupfriend);
                                        }
                                        GroupFriendsData.getInstance().setItems(group_friend_items);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (uiController != null && bProgress) {
                            uiController.onUpdateUI(202, null);
                        }

                        // Parsing runs before this call, so GroupFriendsData already holds the new
                        // items by then. Unlike the update methods, this call comes after the 202
                        // update.
                        checkResultCondition(task, statusCode, result);
                    }
                }, bUseCache, UserAuthData.getAppUserNo());
            }
        }, uiHandler, false, false, false);

        if (TaskScheduler.hasInstance() == true) {
            TaskScheduler.getInstance().AddTask(task);
        }

    }


    /**
     * 그룹게임 친구 삭제
     */
    public void friendDelete(final MbizResponseHandler uiHandler, final String friend_appuserno) {
        final Task task = new Task();
        task.setTag("Group Friend List");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if (uiController != null) {
                    uiController.onUpdateUI(201, null);
                }
                MbizLib.friendDelete(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(final int statusCode, final JSONObject result) {

                        // Called before the 202 update; no data singleton is touched by this
                        // response.
                        checkResultCondition(task, statusCode, result);
                        if (uiController != null) {
                            uiController.onUpdateUI(202, null);
                        }
                    }
                }, true, UserAuthData.getAppUserNo(), friend_appuserno);
            }
        }, uiHandler, false, false, false);

        if (TaskScheduler.hasInstance() == true) {
            TaskScheduler.getInstance().AddTask(task);
        }

    }


    /**
     * 그룹게임 친구 수락
     */
    public void friendAccept(final MbizResponseHandler uiHandler, final String friend_appuserno) {
        final Task task = new Task();
        task.setTag("Group Friend List");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if (uiController != null) {
                    uiController.onUpdateUI(201, null);
                }
                MbizLib.friendAccept(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(final int statusCode, final JSONObject result) {

                        // Called before the 202 update; no data singleton is touched by this
                        // response.
                        checkResultCondition(task, statusCode, result);
                        if (uiController != null) {
                            uiController.onUpdateUI(202, null);
                        }
                    }
                }, true, UserAuthData.getAppUserNo(), friend_appuserno);
            }
        }, uiHandler, false, false, false);

        if (TaskScheduler.hasInstance() == true) {
            TaskScheduler.getInstance().AddTask(task);
        }

    }


    /**
     * 그룹게임 가능한 case 리스트 가져옴
     */
    public void getGroupGame(final MbizResponseHandler uiHandler) {
        final Task task = new Task();
        task.setTag("get Group Game");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if (uiController != null) {
                    uiController.onUpdateUI(201, null);
                }
                MbizLib.getGroupGame(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(final int statusCode, final JSONObject result) {
                        // Built fresh for each response, so entries from an earlier call never mix
                        // into this list.
                        ArrayList<GroupGameData.HmgData> group_hmg_items = new ArrayList<>();
                        JSONArray hmgitems = null;
                        JSONObject hmglist;

                        if (result != null) {
                            try {
                                // Same nesting as the friend data: result.hmgdata.hmgdata holds
                                // the array. GroupGameData keeps its old hmg items unless that
                                // array is present and every element parses.
                                if (result.has("hmgdata")) {
                                    hmglist = result.getJSONObject("hmgdata");
                                    if (hmglist.has("hmgdata")) {
                                        hmgitems = hmglist.getJSONArray("hmgdata");
                                    }

                                    if (group_hmg_items != null && hmgitems != null) {
                                        for (int i = 0; i < hmgitems.length(); i++) {
                                            JSONObject obj = hmgitems.getJSONObject(i);
                                            GroupGameData.HmgData hmg_item = new GroupGameData.HmgData();
                                            hmg_item.setGroupCampaignno(obj.optString("gcampaignno"));
                                            hmg_item.setTitle(obj.optString("title"));
                                            hmg_item.setDescription(obj.optString("description"));
                                            hmg_item.setThumbnail(obj.optString("thumbnail"));
                                            hmg_item.setRegistDate(obj.optString("registdate"));
                                            hmg_item.setGameUrl(obj.optString("gameurl"));
                                            group_hmg_items.add(hmg_item);
                                        }
                                        // Replaced only when the nested hmgdata array is present
                                        // and fully parsed.
                                        GroupGameData.getInstance().set_hmg_Items(group_hmg_items);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // A separate list from the hmg items, filled from the frienddata section
                        // of the same response.
                        ArrayList<GroupGameData.FriendData> group_friend_items = new ArrayList<>();
                        JSONArray frienditems = null;
                        JSONObject friendlist;

                        // Friend data is parsed in its own try block, so a malformed hmgdata
                        // section does not stop the friend list from being updated, and the
                        // reverse.
                        if (result != null) {
                            try {
                                if (result.has("frienddata")) {
                                    friendlist = result.getJSONObject("frienddata");
                                    if (friendlist.has("frienddata")) {
                                        frienditems = friendlist.getJSONArray("frienddata");
                                    }

                                    if (group_friend_items != null && frienditems != null) {
                                        for (int i = 0; i < frienditems.length(); i++) {
                                            JSONObject obj = frienditems.getJSONObject(i);
                                            GroupGameData.FriendData friend = new GroupGameData.FriendData();
                                            friend.setUserno(obj.optString("userno"));
                                            friend.setAppuserno(obj.optString("appuserno"));

                                            // Only nickname is passed through convertHtmlToString;
                                            // the other fields are stored as received.
                                            friend.setNickname(convertHtmlToString(obj.optString("nickname")));
                                            friend.setUserimg(obj.optString("userimg"));
                                            friend.setWins(obj.optString("wins"));
                                            friend.setLoses(obj.optString("loses"));
                                            friend.setDraws(obj.optString("draws"));
                                            friend.setPlays(obj.optString("plays"));
                                            friend.setLevels(obj.optString("level"));
                                            friend.setLeveltitle(obj.optString("leveltitle"));
                                            friend.setLevelimage(obj.optString("levelimage"));
                                            friend.setHscore(obj.optString("hscore"));
                                            friend.setRegistDate(obj.optString("registdate"));
                                            friend.setCountryimg(obj.optString("countryimg"));


                                            String regDate = obj.optString("registdate");
                                            if (!TextUtils.isEmpty(regDate)) {
                                                String[] regS = regDate.split(" ");
                                                // Same rule as the friend list: "A B" becomes "A". A
                                                // value of only spaces splits to an empty array, so
                                                // the raw value stays.
                                                if (regS.length > 0) {
                                                    friend.setRegistDate(regS[0]);
                                                } else {
                                                    friend.setRegistDate(obj.optString("registdate"));
                                                }
                                            }
                                            group_friend_items.add(friend);

                                        }
                                        // Replaced only when the nested array is present and every
                                        // element parses; otherwise the previous friend items
                                        // stay.
                                        GroupGameData.getInstance().set_friend_Items(group_friend_items);
                                    }
                                }
                            } catch (JSONException e) {
                                LogUtil.e(e.getMessage(), e);
                            }
                        }

                        // Both sections are parsed before this call, and the 202 update follows
                        // it.
                        checkResultCondition(task, statusCode, result);

                        if (uiController != null) {
                            uiController.onUpdateUI(202, null);
                        }
                    }
                }, false, UserAuthData.getAppUserNo());
            }
        }, uiHandler, false, false, false);

        if (TaskScheduler.hasInstance() == true) {
            TaskScheduler.getInstance().AddTask(task);
        }

    }

    /**
     * 그룹 게임 생성
     */
    public void CreateGroup(final MbizResponseHandler uiHandler, final String group_campaignno, final String campaign_img_url, final String title, final String comment, final String startdate, final String enddate, final int inviteyn, final int membercount, final String friendappuserno) {

        final Task task = new Task();
        task.setTag("Create Group Room List");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if (uiController != null) {
                    uiController.onUpdateUI(201, null);
                }
                MbizLib.createGroup(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(final int statusCode, final JSONObject result) {
                        // Here 202 is sent before checkResultCondition, the reverse of the order
                        // in the update calls.
                        if (uiController != null) {
                            uiController.onUpdateUI(202, null);
                        }
                        checkResultCondition(task, statusCode, result);
                    }
                }, false, UserAuthData.getAppUserNo(), group_campaignno, title, comment, enddate, inviteyn, friendappuserno);
            }
        }, uiHandler, false, false, false);

        if (TaskScheduler.hasInstance() == true) {
            TaskScheduler.getInstance().AddTask(task);
        }
    }


    /**
     * 그룹 게임 수정
     */
    public void updateGroup(final MbizResponseHandler uiHandler, final String groupno, final String group_campaignno, final String campaign_img_url, final String title, final String comment, final String startdate, final String enddate, final int inviteyn, final int membercount, final String friendappuserno, final String my_ranking) {

        final Task task = new Task();
        task.setTag("Update Group Info");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if (uiController != null) {
                    uiController.onUpdateUI(201, null);
                }
                MbizLib.updateGroup(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(final int statusCode, final JSONObject result) {
                        // Called before the 202 update; no data singleton is touched by this
                        // response.
                        checkResultCondition(task, statusCode, result);
                        if (uiController != null) {
                            uiController.onUpdateUI(202, null);
                        }
                    }
                }, false, UserAuthData.getAppUserNo(), groupno, group_campaignno, title, comment, enddate, inviteyn, friendappuserno);
            }
        }, uiHandler, false, false, false);

        if (TaskScheduler.hasInstance() == true) {
            TaskScheduler.getInstance().AddTask(task);
        }
    }

    /**
     * 그룹게임 정보 수신
     */
    public void getGroupLeaderBoard(final MbizResponseHandler uiHandler, final String groupno) {
        final Task task = new Task();
        task.setTag("Create Group Room List");
        task.set(2, 1, new Runnable() {
            @Override
            public void run() {
                if (uiController != null) {
                    uiController.onUpdateUI(201, null);
                }
                MbizLib.getGroupLeaderBoard(new MbizResponseHandler() {
                    @Override
                    public void onCompleted(final int statusCode, final JSONObject result) {
                        // The singleton is updated in place field by field, so its header can
                        // change even when its item list does not.
                        GroupLeaderBoardData leaderboarddata = GroupLeaderBoardData.getInstance();
                        // Built fresh for each response; it reaches the singleton only through
                        // setItems after the loop.
                        ArrayList<GroupLeaderBoardData.GLeaderBoardItem> group_leaderboard_items = new ArrayList<>();
                        JSONArray leaderboarditems = null;
                        JSONObject leaderboardlist;

                        if (result != null) {
                            try {
                                if (result.has("leaderdata")) {

                                    leaderboardlist = result.getJSONObject("leaderdata");
                                    if (leaderboardlist.has("leaderdata")) {
                                        leaderboarditems = leaderboardlist.getJSONArray("leaderdata");
                                    }

                                    // Header fields come from the top level of result, not from
                                    // leaderdata, but they are written only when leaderdata is
                                    // present. They are set before the item loop, so a
                                    // JSONException in the loop leaves a new header next to the
                                    // old items.
                                    leaderboarddata.setGCampaignno(result.optString("gcampaignno"));
                                    leaderboarddata.setGameTitle(result.optString("gametitle"));
                                    leaderboarddata.setGroupno(result.optString("groupno"));
                                    // Title and comment pass through convertHtmlToString; the
                                    // other header fields are stored as received.
                                    leaderboarddata.setGroupTitle(convertHtmlToString(result.optString("grouptitle")));
                                    leaderboarddata.setGroupComment(convertHtmlToString(result.optString("groupcomment")));
                                    leaderboarddata.setMainImg(result.optString("mainimg"));
                                    leaderboarddata.setStartDate(result.optString("startdate"));
                                    leaderboarddata.setEndDate(result.optString("enddate"));
                                    leaderboarddata.setInviteYN(result.optString("inviteyn"));
                                    leaderboarddata.setCanBePlay(result.optString("canbeplay"));
                                    leaderboarddata.setIsOwner(result.optString("isowner"));
                                    leaderboarddata.setIsEnded(result.optString("isended"));

                                    if (group_leaderboard_items != null && leaderboarditems != null) {
                                        for (int i = 0; i < leaderboarditems.length(); i++) {
                                            JSONObject obj = leaderboarditems.getJSONObject(i);
                                            GroupLeaderBoardData.GLeaderBoardItem leaderboard = new GroupLeaderBoardData.GLeaderBoardItem();

                                            leaderboard.setOppoAppUserno(obj.optString("oppoappuserno"));
                                            leaderboard.setOppoAppUserno(obj.optString("oppoappuserno"));
                                            // As with the header, only nickname is passed through
                                            // convertHtmlToString.
                                            leaderboard.setNickName(convertHtmlToString(obj.optString("nickname")));
                                            leaderboard.setUserImg(obj.optString("userimg"));
                                            leaderboard.setWins(obj.optString("wins"));
                                            leaderboard.setLoses(obj.optString("loses"));
                                            leaderboard.setDraws(obj.optString("draws"));
                                            leaderboard.setWinHscore(obj.optString("winhscore"));
                                            leaderboard.setTopScore(obj.optString("topscore"));
                                            leaderboard.setRanking(obj.optString("ranking"));
                                            leaderboard.setTicketSendYN(obj.optString("ticketsendyn"));
                                            leaderboard.setIsFriend(obj.optString("isfriend"));
                                            leaderboard.setCountryImg(obj.optString("countryimg"));
                                            group_leaderboard_items.add(leaderboard);
                                        }
                                        leaderboarddata.setItems(group_leaderboard_items);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The header and items are written before this call, and the 202 update
                        // follows it.
                        checkResultCondition(task, statusCode, result);
                        if (uiController != null) {
                            uiController.onUpdateUI(202, null);
                        }
                    }
                }, false, UserAuthData.getAppUserNo(), groupno);
            }
        }, uiHandler, false, false, false);

        if (TaskScheduler.hasInstance() == true) {
            TaskScheduler.getInstance().AddTask(task);
        }
    }
}
