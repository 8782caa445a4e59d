/*
 * Shared constants: the cache name and default cache time, the key string that EncodeUtil passes
 * to the cipher, numeric cache identifiers for each kind of request, cache update codes, and a
 * mutable DEBUG flag. LogUtil and MbizHttpHandler check the DEBUG flag.
 */
package com.priterio.mbizlib;

public class Consts {

    public static final int CACHETIME_DEFAULT = 0;

    public static final String CACHENAME = "MbizCache";

    /**
     * Read only through EncodeUtil.MyConsts.getSecurityKey and used as the AES key for every
     * encrypt and decrypt in EncodeUtil. Text encrypted under one value cannot be decrypted with
     * another, so changing it breaks round trips with existing encrypted data.
     */
    public static final String SECURITY_KEY = "PLACEHOLDER_SECURITY_KEY_32BYTES";

    /**
     * Cache identifiers run without gaps from 103 to 139. A new one should take 140 so that it
     * stays distinct from every existing value.
     */
    public static final int CACHE_SETTING = 103;                    // 설정
    public static final int CACHE_MYPROFILE = 104;                  // 프로필
    public static final int CACHE_LEADERBOARD_FRIEND = 105;         // 친구들간의 리더보드
    public static final int CACHE_LEADERBOARD_COUNTRY = 106;        // 국가별 리더보드
    public static final int CACHE_LEADERBOARD_GLOBAL = 107;         // 글로벌 리더보드
    public static final int CACHE_GAMEINFO = 108;                   // 게임 정보
    public static final int CACHE_MYFRIEND = 109;                   // 게임 친구 리스트
    public static final int CACHE_MYFRIENDREQUEST = 110;            // 게임 친구 요청 리스트
    public static final int CACHE_CHALLENGELIST = 111;              // 챌린지 리스트
    public static final int CACHE_MOVERTLIST = 112;

    public static final int CACHE_RECOMMEND_FRIEND = 113;

    public static final int CACHE_TICKET_SHOP_LIST = 114;
    public static final int CACHE_TICKET_PURCHASE = 115;
    public static final int CACHE_TICKET_PURCHASE_COMPLATE = 116;
    public static final int CACHE_SEND_COUPON = 117;

    public static final int CACHE_MESSAGE_NOTI = 118;
    public static final int CACHE_MESSAGE_GIFT = 119;

    public static final int CACHE_PLAYER_PROFILE = 120;
    public static final int CACHE_MISSIONS = 121;

    public static final int CACHE_GROUP_FRIEND_LIST = 122;
    public static final int CACHE_GROUP_CREATE_GROUP = 123;
    public static final int CACHE_GROUP_GROUP_GAME = 124;
    public static final int CACHE_GET_SEARCH_FRIEND = 125;
    public static final int CACHE_FRIEND_REQUEST = 126;

    public static final int CACHE_GROUP_GET_GROUP_LIST = 127;
    public static final int CACHE_GROUP_GET_GROUP_LEADERBOARD = 128;
    public static final int CACHE_GROUP_EDIT_GROUP = 129;
    public static final int CACHE_GROUP_UPDATE_GROUP = 130;
    public static final int CACHE_GROUP_DELETE_GROUP = 131;
    public static final int CACHE_G_CHALLENGE_RECOMMEND = 132;
    public static final int CACHE_G_CHALLENGE_USER_REQUEST = 133;
    public static final int CACHE_G_CHALLENGE_RANDOM = 134;

    public static final int CACHE_GROUP_FRIEND_DELETE = 135;
    public static final int CACHE_GROUP_FRIEND_ACCEPT = 136;
    public static final int CACHE_SET_RECOMMEND_NICK = 137;
    public static final int CACHE_FRIEND_CANCEL = 138;

    public static final int CACHE_SET_MY_POINT = 139;

    /**
     * Update codes form a separate range, 1 to 4, and do not overlap the cache identifiers above.
     */
    public static final int UPDATE_CACHE_REMOVE_ITEM = 1;
    public static final int UPDATE_CACHE_REQUESTED_FRIEND = 2;
    public static final int UPDATE_CACHE_GAMEINFO_ADD_TIMEPOINT = 3;
    public static final int UPDATE_CACHE_INVITED_APP = 4;

    /**
     * Not final, so it can be switched at runtime. Every LogUtil method reads it on each call, so
     * a change takes effect at once.
     */
    public static boolean DEBUG = false;

}
