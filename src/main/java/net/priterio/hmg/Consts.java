/*
 * Holds app-wide constants plus three mutable static flags. Activity codes 100–109 go with
 * ACTIVITY_KEY, and popup button IDs 1000–1005 go with BUTTON_KEY. String codes cover friend type,
 * store update mode and leaderboard completion. Handler message codes sit in HandlerDefine and
 * notification and game-result codes in NotifyDefine. Several groups reuse the same small numbers,
 * so a value only has meaning in the context where it is read.
 */
package net.priterio.hmg;

public class Consts {
    /**
     * These flags start false and nothing in this class assigns them, so any change happens at run
     * time elsewhere.
     */
    public static boolean isOverICS = false;
    public static boolean isARMv6 = false;
    public static boolean isUsingCrosswalk = false;

    /*	デバッグ設定	*/
    public static final boolean DEBUG 					= false;

    public static final boolean SHOW_HELLOSTORE_FORCE 	= false;

    public static final int MAX_LEVEL 					= 8;

    //Activity Key
    public static final String ACTIVITY_KEY 			= "ACTIVITY_KEY";
    /**
     * The codes are distinct within 100–109; a new screen needs an unused value in this group.
     */
    public static final int ACTIVITY_MAIN_ACTIVITY 				= 100;
    public static final int ACTIVITY_PROFILE_ACTIVITY			= 101;
    public static final int ACTIVITY_SET_PROFILE_ACTIVITY 		= 102;

    public static final int ACTIVITY_SETTTING_ACTIVITY 			= 103;
    public static final int ACTIVITY_LOGIN_ACTIVITY 			= 104;

    public static final int ACTIVITY_GROUP_ACTIVITY 			= 105;
    public static final int ACTIVITY_EDIT_GROUP_ACTIVITY 		= 106;
    public static final int ACTIVITY_GROUP_LEADERBOARD_ACTIVITY = 107;
    public static final int ACTIVITY_NEW_GROUP_ACTIVITY 		= 108;
    public static final int ACTIVITY_CAMPAIGN_GUIDE				= 109;

    //Friend code
    public static final String FRIENDTYPE_FRIEND 	 	= "1";			//"相互フレンド(ゲーム配信に登録済みのユーザ　かつ　お互いにフレンド)"
    public static final String FRIENDTYPE_NOT_FRIEND 	= "2";			// "非フレンド(ゲーム配信に登録済みのユーザ　かつ　フレンドでない)"
    public static final String FRIENDTYPE_ME 			= "3";			//"自分自身"

    //Market Force code
    public static final String MARKET_FORCE_UPDATE 		= "2";			//"強制アップデート"
    public static final String MARKET_NO_FORCE_UPDATE 	= "1";			// "強制アップデートでない"
    public static final String NONE_DIALOG 				= "0";			// "ダイアログ表示しない"

    //PopupID
    public static final int BUTTON_ID_GIFT 				= 1000;
    public static final int BUTTON_ID_BUY_LIST 			= 1001;
    public static final int BUTTON_ID_CHANGED_LOCALE 	= 1002;
    public static final int BUTTON_ID_EDIT_GROUP_SAVE 	= 1003;
    public static final int BUTTON_ID_EDIT_GROUP_DELETE = 1004;
    public static final int BUTTON_ID_WITHDRAWAL 		= 1005;

    //Button key
    public static final String BUTTON_KEY = "BUTTON_KEY";


    //My Profile Image File name
    public static final String MY_PROFILE_IMAGE = "my_profile.png";


    //Group Setting Activity Type
    public static final int GROUP_CREATE = 0;
    public static final int GROUP_EDIT = 1;
    public static final int GROUP_RESTART = 2;
    public static final int GROUP_LEADERBOARD = 3;

    //Group leaderboad 完走有無
    public static final String GROUP_LEADERBOARD_FINISHED = "1";			// "完走"
    public static final String GROUP_LEADERBOARD_NOT_FINISHED = "2";			// "まだ"

    //Home Activity GroupRecordList View max number.
    public static final int HOME_MAX_GROUPLIST_VIEW_NUM = 3;

    //Resized image size
    public static final int RESIZE_IMAGE_WIDTH = 500;
    public static final int RESIZE_IMAGE_HEIGHT = 500;

    /**
     * The codes run consecutively from 0 to 6, and each must stay unique within this class for a
     * handler switch to tell them apart.
     */
    public static class HandlerDefine{
        //ハンドラの定義
        public static final int DISPLAY_LOADING_POPUPWINDOW = 0;		// ローディング画面を起動
        public static final int DISMISS_LOADING_POPUPWINDOW = 1;		// ローディング画面を非表示

        public static final int RECV_PROFILE_IMAGE = 2;
        public static final int SET_PROFILE_DATAS = 3;							//保存したプロフィール情報をsetする。

        public static final int MESSAGE_RECV_COMPETE_MESSAGE_LIST = 4;	//受信した対戦記録メッセージリスト
        public static final int MESSAGE_RECV_GIFT_MESSAGE_LIST = 5;		//受信したギフトメッセージリスト
        public static final int MESSAGE_SET_COMPETE_DATAS = 6;			//保存した対戦記録をsetする。
    }

    //Notification 定義
    public static class NotifyDefine{
        //Message 受信リスト最大取得値
        public static final int MAX_LIST_COUNT = 10;				// 受信リスト最大取得値

        //受信タイプ
        public  static final int NOTI_NEW 			= 1;				// 新規掲示
        public  static final int NOTI_OLD 			= 2;				// 既存展示

        //ゲームのリザルト
        public  static final int GAMERESULT_PENDING = 1;				// 評価待ち
        public  static final int GAMERESULT_WIN 	= 2;				//  		勝ち
        public  static final int GAMERESULT_LOSE 	= 3;				// 		負け
        public  static final int GAMERESULT_DRAW 	= 4;				//  		引き分け

    }
}
