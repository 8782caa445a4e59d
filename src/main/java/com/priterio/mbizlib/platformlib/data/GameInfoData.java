/*
 * Caches campaign data for the platform library in one shared instance: the current main game
 * campaign, three lists of other campaign kinds, and a flat set of share, notice, invite, event
 * and point strings filled through setters. loadData asks MbizPlatformLib for campaign info and,
 * when the result is 1, notifies each registered GameDataChangedListener; it reads nothing from
 * the response itself. addGame replaces the single main campaign and rebuilds campaignImgs from
 * its image URLs, and the main-campaign getters read entry 0 of that list. The HMG list carries a
 * per-item selection flag that setSelectedCampaign manages before notifying the single group
 * listener.
 */
package com.priterio.mbizlib.platformlib.data;

import android.text.TextUtils;

import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.Consts;
import com.priterio.mbizlib.platformlib.DataChangedListener;
import com.priterio.mbizlib.platformlib.GameDataChangedListener;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class GameInfoData {

	/**
	 * Created on the first getInstance call and then reused; Clear empties the lists but keeps
	 * this same object.
	 */
	private static GameInfoData instance = null;
	
	/**
	 * Holds zero or one entry, because addGame clears it before adding. getMainCampaignUrl,
	 * getMainCampaignTitle, getCampaignNo and getRewardYN read index 0 and fall back to "" when it
	 * is empty.
	 */
	private ArrayList<GameInfo> gameInfos = new ArrayList<GameInfoData.GameInfo>();
	private ArrayList<ExtraCampaign> extraCampaigns = new ArrayList<GameInfoData.ExtraCampaign>();
	private ArrayList<GroupCampaign> groupCampaigns = new ArrayList<GameInfoData.GroupCampaign>();
	private ArrayList<HmgCampaign> hmgCampaigns = new ArrayList<GameInfoData.HmgCampaign>();
	
	/**
	 * Called in registration order by notifyListeners. ArrayList allows duplicates, so a listener
	 * registered twice is called twice per notification.
	 */
	private ArrayList<GameDataChangedListener> gameDataListeners = new ArrayList<GameDataChangedListener>();
	/**
	 * Only one group listener is kept; setGroupListener replaces any earlier one. Only
	 * setSelectedCampaign calls it.
	 */
	private DataChangedListener groupListener = null;
	
	/**
	 * Share strings are stored as given, except share_msg, which getShareMsg uses as a format
	 * template.
	 */
	private String share_title = "";
    private String share_msg = "";
    private String share_url = "";
    private String share_img = "";
    private String share_img_facebook = "";
	private String share_img_googleplus = "";
	private String share_img_kakaotalk = "";
    
    private String notice_no = "";
    private String notice_title = "";
	private String notice_url = "";

    private String lasteventtitle = "";
	private String lasteventurl = "";
	private String lasteventimageurl = "";
	
    private String pointstation_img_x = "";
    private String pointstation_img_xx = "";
    
    private String invite_img_x = "";
    private String invite_img_xx = "";
    private String invite_detail = "";
    private String invite_group = "";
    private String storeyn = "";
    private String compete_no = "";
    /**
     * Derived from the main game's image URLs by addGame, one Normal-type row per URL; Clear does
     * not empty it.
     */
    private ArrayList<ListViewObj> campaignImgs = new ArrayList<GameInfoData.ListViewObj>();
    private String freechargeimage = "";
    /**
     * Six point values, three plain and three with the group_ prefix, are stored and returned as
     * strings with no parsing.
     */
    private String ifwinhellopoint="";
    private String ifdrawhellopoint="";
    private String iflosehellopoint="";
    private String group_ifwinhellopoint="";
    private String group_ifdrawhellopoint="";
    private String group_iflosehellopoint="";
	
	private GameInfoData()
	{
		
	}
	
	/**
	 * Returns the shared instance, creating it through getNewInstance when none exists yet.
	 */
	public static GameInfoData getInstance()
	{
		if(instance != null)
			return instance;
		
		return getNewInstance();
	}
	
	/**
	 * Empties the four campaign lists, then notifies listeners so they can redraw with empty data.
	 * campaignImgs and all string fields keep their values.
	 */
	public void Clear()
	{
		gameInfos.clear();
		extraCampaigns.clear();
		groupCampaigns.clear();
		hmgCampaigns.clear();
		
		notifyListeners();
	}
	
	private static GameInfoData getNewInstance()
	{
		instance = new GameInfoData();
		return instance;
	}
	
	/**
	 * Result 1 is the only case that notifies game-data listeners; any other result does nothing
	 * here. bProgressDialog is passed straight to getCampaignInfo. Listeners run on whatever
	 * thread the handler is invoked on.
	 */
	public void loadData(boolean bProgressDialog)
	{
		MbizPlatformLib.getInstance().getCampaignInfo(new MbizResponseHandler() {
			@Override
			public void onCompleted(int result, JSONObject response) {
				if(result == 1)
				{
					GameInfoData.this.notifyListeners();
				}
			}
		}, bProgressDialog);
	}
	
	/**
	 * Adds without checking for duplicates. This object keeps the reference until removeListener
	 * is called with the same listener.
	 */
	public void setListener(GameDataChangedListener _gameDataNotify)
	{
		this.gameDataListeners.add(_gameDataNotify);
	}
	
	/**
	 * ArrayList.remove drops only the first equal entry, so a listener added twice needs two
	 * calls.
	 */
	public void removeListener(GameDataChangedListener _gameDataNotify)
	{
		this.gameDataListeners.remove(_gameDataNotify);
	}
	
	public void setGroupListener(DataChangedListener _groupNotify)
	{
		this.groupListener = _groupNotify;
	}
	
	public ArrayList<GameInfo> getCampaigns()
	{
		return gameInfos;
	}
	
	/**
	 * Replaces the main campaign instead of appending to it, and does not notify listeners. game
	 * must be non-null, because its image list is read below. Example: a game with two image URLs
	 * leaves gameInfos holding just that game and campaignImgs holding two Normal rows in the same
	 * order.
	 */
	public void addGame(GameInfo game)
	{
		if(gameInfos != null)
		{
			// The lock is the list object itself, so it only excludes other blocks that lock the
			// same list.
			synchronized(gameInfos)
			{
				gameInfos.clear();
				gameInfos.add(game);
			}
		}
		
		if(campaignImgs != null)
		{
			synchronized(campaignImgs)
			{
				campaignImgs.clear();
				ListViewObj obj;
				// An empty image list leaves campaignImgs empty after the clear above.
				for(String imgUrl : game.getImgUrl())
				{
					obj = new ListViewObj();
					obj.setImgUrl(imgUrl);
					obj.setViewType(VIEW_TYPES.Normal);
					campaignImgs.add(obj);
				}
			}
		}
	}
	
	/**
	 * Iterates the live list, so a listener must not add or remove listeners from inside
	 * onGameDataChanged. Doing so would change the ArrayList mid-iteration and raise
	 * ConcurrentModificationException.
	 */
	public void notifyListeners()
	{
		for(GameDataChangedListener Listener : gameDataListeners)
		{
			Listener.onGameDataChanged();
		}
	}
	
	public ArrayList<ListViewObj> getCampaignImgs()
	{
		return campaignImgs;
	}

	public String getMainCampaignUrl()
	{
		return getCampaigns().size() > 0 ? getCampaigns().get(0).getCampaignUrl() : "";
	}
	
	public String getMainCampaignTitle()
	{
		return getCampaigns().size() > 0 ? getCampaigns().get(0).getTitle() : "";
	}
	
	public String getShareTitle()
	{
		return this.share_title;
	}
	
	public void setShareTitle(String _share_title)
	{
		this.share_title = _share_title;
	}

    /**
     * share_msg is a String.format template, and the user's nick plus a trailing space fills its
     * first %s. Example: template "%sinvited you" with nick "abc" gives "abc invited you". A
     * template with no specifier comes back unchanged, because extra format arguments are ignored.
     */
    public String getShareMsg()
    {
        return String.format(this.share_msg, UserInfoData.getInstance().getUserNick() + " ");
    }

    public void setShareMsg(String _share_msg)
    {
        this.share_msg = _share_msg;
    }

	public String getShareUrl()
	{
		return this.share_url;
	}
	
	public void setShareUrl(String _share_url)
	{
		this.share_url = _share_url;
	}
	
	public String getShareImg()
	{
		return this.share_img;
	}
	
	public void setShareImg(String _share_img)
	{
		this.share_img = _share_img;
	}
	
	public String getShareImgFacebook()
	{
		return this.share_img_facebook;
	}
	
	public void setShareImgFacebook(String _share_img_facebook)
	{
		this.share_img_facebook = _share_img_facebook;
	}
	
	public String getShareImgGoogleplus()
	{
		return this.share_img_googleplus;
	}
	
	public void setShareImgGoogleplus(String _share_img_googleplus)
	{
		this.share_img_googleplus = _share_img_googleplus;
	}
	
	public String getShareImgKakaotalk()
	{
		return this.share_img_kakaotalk;
	}
	
	public void setShareImgKakaotalk(String _share_img_kakaotalk)
	{
		this.share_img_kakaotalk = _share_img_kakaotalk;
	}
	
    public String getNoticeNo()
	{
		return this.notice_no;
	}
	
	public void setNoticeNo(String _notice_no)
	{
		this.notice_no = _notice_no;
	}
	
	public String getNoticeTitle()
	{
		return this.notice_title;
	}
	
	public void setNoticeTitle(String _notice_title)
	{
		this.notice_title = _notice_title;
	}
	
	public String getNoticeUrl()
	{
		return this.notice_url;
	}
	
	public void setNoticeUrl(String _notice_url)
	{
		this.notice_url = _notice_url;
	}

	public String getPointstation_img_x()
	{
		return this.pointstation_img_x;
	}
	
	public void setPointstation_img_x(String _pointstation_img_x)
	{
		this.pointstation_img_x = _pointstation_img_x;
	}
	
	public String getPointstation_img_xx()
	{
		return this.pointstation_img_xx;
	}
	
	public void setPointstation_img_xx(String _pointstation_img_xx)
	{
		this.pointstation_img_xx = _pointstation_img_xx;
	}
	
	public String getInvite_img_x()
	{
		return this.invite_img_x;
	}
	
	public void setInvite_img_x(String _invite_img_x)
	{
		this.invite_img_x = _invite_img_x;
	}
	
	public String getInvite_img_xx()
	{
		return this.invite_img_xx;
	}
	
	public void setInvite_img_xx(String _invite_img_xx)
	{
		this.invite_img_xx = _invite_img_xx;
	}
	
	public String getInvite_group()
	{
		return this.invite_group;
	}
	
	public void setInvite_group(String _invite_group)
	{
		this.invite_group = _invite_group;
	}
	
	public String getInvite_detail()
	{
		return this.invite_detail;
	}
	
	public void setInvite_detail(String _invite_detail)
	{
		this.invite_detail = _invite_detail;
	}
	
	public String getHelloStoreYN()
	{
		return this.storeyn;
	}
	
	public void setHelloStoreYN(String _storeyn)
	{
		this.storeyn = _storeyn;
	}
    
    public String getIfWinHelloPoint()
	{
		return this.ifwinhellopoint;
	}
	
	public void setIfWinHelloPoint(String _ifwinhellopoint)
	{
		this.ifwinhellopoint = _ifwinhellopoint;
	}
	
    public String getIfDrawHelloPoint()
	{
		return this.ifdrawhellopoint;
	}
	
	public void setIfDrawHelloPoint(String _ifdrawhellopoint)
	{
		this.ifdrawhellopoint = _ifdrawhellopoint;
	}
	
    public String getIfLoseHelloPoint()
	{
		return this.iflosehellopoint;
	}
	
	public void setIfLoseHelloPoint(String _iflosehellopoint)
	{
		this.iflosehellopoint = _iflosehellopoint;
	}
	
    public String getGroupIfWinHelloPoint()
	{
		return this.group_ifwinhellopoint;
	}
	
	public void setGroupIfWinHelloPoint(String _group_ifwinhellopoint)
	{
		this.group_ifwinhellopoint = _group_ifwinhellopoint;
	}
	
    public String getGroupIfDrawHelloPoint()
	{
		return this.group_ifdrawhellopoint;
	}
	
	public void setGroupIfDrawHelloPoint(String _group_ifdrawhellopoint)
	{
		this.group_ifdrawhellopoint = _group_ifdrawhellopoint;
	}
	
    public String getGroupIfLoseHelloPoint()
	{
		return this.group_iflosehellopoint;
	}
	
	public void setGroupIfLoseHelloPoint(String _group_iflosehellopoint)
	{
		this.group_iflosehellopoint = _group_iflosehellopoint;
	}
    
    /**
     * Dispatches the notice popup only while MbizPlatformLib's showedNotice flag is false. The
     * current notice number must also be non-empty and differ, ignoring case, from the number
     * stored under the "showagain" preference. Example: stored "12" with notice "13" shows it, and
     * stored "12" with notice "12" skips it. Arguments go in the order number, title, URL.
     */
    public void excuteNoticePopup()
	{
		String showagain_no = PreferenceUtil.getStringPreference("showagain");
		// A missing preference becomes "" so the equalsIgnoreCase call below has a non-null
		// receiver.
		if(showagain_no == null)
			showagain_no = "";
		
		if(!MbizPlatformLib.getInstance().showedNotice)
		{
			if(!showagain_no.equalsIgnoreCase(GameInfoData.getInstance().getNoticeNo()) && !TextUtils.isEmpty(GameInfoData.getInstance().getNoticeNo()))
			{
				ArrayList<String> args = new ArrayList<String>();
				args.add(GameInfoData.getInstance().getNoticeNo());
				args.add(GameInfoData.getInstance().getNoticeTitle());
				args.add(GameInfoData.getInstance().getNoticeUrl());
				// 504: show the notice popup
                MbizPlatformLib.getInstance().getUIController().startCommand(Consts.Action.HOME_SCREEN_EVENT_SHOW, args);
				
				// Set only after a dispatch, so a call that skips the notice leaves the flag false
				// and a later call can still show one.
				MbizPlatformLib.getInstance().showedNotice = true;
			}
		}
	}
	
	public String getLastEventTitle()
	{
		return this.lasteventtitle;
	}
	
	public void setLastEventTitle(String _lasteventtitle)
	{
		this.lasteventtitle = _lasteventtitle;
	}
	
	public String getLastEventImageUrl()
	{
		return this.lasteventimageurl;
	}
	
	public void setLastEventImageUrl(String _lasteventimageurl)
	{
		this.lasteventimageurl = _lasteventimageurl;
	}
	
	public String getLastEventUrl()
	{
		return this.lasteventurl;
	}
	
	public void setLastEventUrl(String _lasteventurlurl)
	{
		this.lasteventurl = _lasteventurlurl;
	}
	
	public String getCompeteNo()
	{
		return this.compete_no;
	}
	
	public void setCompeteNo(String _compete_no)
	{
		this.compete_no = _compete_no;
	}
	
	public String getFreeChargeImage()
	{
		return this.freechargeimage;
	}
	
	public void setFreeChargeImage(String _freechargeimage)
	{
		this.freechargeimage = _freechargeimage;
	}
	
	/**
	 * Reads the main campaign's number, or "" when no campaign has been added.
	 */
	public String getCampaignNo()
	{
		return getCampaigns().size() > 0 ? getCampaigns().get(0).getCampaignNo() : "";
	}
	
	public String getRewardYN()
	{
		return getCampaigns().size() > 0 ? getCampaigns().get(0).getRewardyn() : "";
	}
	
	/**
	 * One campaign record with every value held as a string. country_cd and period_start default
	 * to "0" and the rest to "". setImgUrl keeps the list it is given, and addGame reads that same
	 * list.
	 */
	public static class GameInfo
	{
		private String campaign_no = "";
		private String gametitle = "";
		private String title = "";
		private String rewardyn = "";
		private String reducecount = "";
		private String titleimg = "";
		private String country_cd = "0";
		private String period_start = "0";
		private String period_end = "";
		private String campaign_url = "";
		private ArrayList<String> img_url = new ArrayList<String>();
		
		public String getCampaignNo()
		{
			return campaign_no;
		}
		
		public void setCampaignNo(String _campaign_no)
		{
			campaign_no = _campaign_no;
		}
		
		public String getGameTitle()
		{
			return gametitle;
		}
		
		public void setGameTitle(String _gametitle)
		{
			gametitle = _gametitle;
		}
		
		public String getTitleimg()
		{
			return titleimg;
		}
		
		public void setTitleimg(String _titleimg)
		{
			titleimg = _titleimg;
		}
		
		public String getTitle()
		{
			return title;
		}
		
		public void setTitle(String _title)
		{
			title = _title;
		}
		
		public String getRewardyn()
		{
			return rewardyn;
		}
		
		public void setRewardyn(String _rewardyn)
		{
			rewardyn = _rewardyn;
		}
		
		public String getReduceCount()
		{
			return reducecount;
		}
		
		public void setReduceCount(String _reducecount)
		{
			reducecount = _reducecount;
		}
		
		public String getCountryCd()
		{
			return country_cd;
		}
		
		public void setCountryCd(String _country_cd)
		{
			country_cd = _country_cd;
		}
		
		public String getPeriodStart()
		{
			return period_start;
		}
		
		public void setPeriodStart(String _period_start)
		{
			period_start = _period_start;
		}
		
		public String getPeriodEnd()
		{
			return period_end;
		}
		
		public void setPeriodEnd(String _period_end)
		{
			period_end = _period_end;
		}
		
		public String getCampaignUrl()
		{
			return campaign_url;
		}
		
		public void setCampaignUrl(String _campaign_url)
		{
			campaign_url = _campaign_url;
		}
		
		public ArrayList<String> getImgUrl()
		{
			return img_url;
		}
		
		public void setImgUrl(ArrayList<String> _img_url)
		{
			img_url = _img_url;
		}
	}
	
	/**
	 * Row-type codes used by ListViewObj. The default viewType 0 matches none of them, so such a
	 * row is neither header nor footer.
	 */
	public class VIEW_TYPES
	{
		public static final int Header = 1;
        public static final int Normal = 2;
        public static final int Footer = 3;
	}
	
	/**
	 * One image row for the campaign image list. Its type decides isHeader and isFooter, and
	 * addGame always sets Normal.
	 */
	public static class ListViewObj
	{
		public int viewType = 0;
		public boolean isHeader()
		{
			return viewType == VIEW_TYPES.Header ? true : false;
		}
		public boolean isFooter()
		{
			return viewType == VIEW_TYPES.Footer ? true : false;
		}
		public void setViewType(int _viewType)
		{
			viewType = _viewType;
		}
		public String imgUrl = "";
		public String getImgUrl()
		{
			return imgUrl;
		}
		public void setImgUrl(String _imgUrl)
		{
			imgUrl = _imgUrl;
		}
	}
	
	/**
	 * Extra-campaign record whose isHeader and isFooter flags mark list rows of those kinds; both
	 * flags start false and all text fields start as "".
	 */
	public static class ExtraCampaign
	{
		public String extrano = "";
		public String title = "";
		public String description = "";
		public String thumbnail = "";
		public String enddate = "";
		public String campaignurl = "";
		public boolean isHeader = false;
		public boolean isFooter = false;

		public String getExtrano()
		{
			return extrano;
		}
		
		public void setExtrano(String _extrano)
		{
			extrano = _extrano;
		}
		
		public String getTitle()
		{
			return title;
		}
		
		public void setTitle(String _title)
		{
			title = _title;
		}
		
		public String getDescription()
		{
			return description;
		}
		
		public void setDescription(String _description)
		{
			description = _description;
		}
		public String getThumbnail()
		{
			return thumbnail;
		}
		
		public void setThumbnail(String _thumbnail)
		{
			thumbnail = _thumbnail;
		}
		
		public String getEnddate()
		{
			return enddate;
		}
		
		public void setEnddate(String _enddate)
		{
			enddate = _enddate;
		}
		
		public String getCampaignurl()
		{
			return campaignurl;
		}
		
		public void setCampaignurl(String _campaignurl)
		{
			campaignurl = _campaignurl;
		}
		
		public boolean isHeader()
		{
			return isHeader;
		}
		
		public void setIsHeader(boolean _isHeader)
		{
			isHeader = _isHeader;
		}
		
		public boolean isFooter()
		{
			return isFooter;
		}
		
		public void setIsFooter(boolean _isFooter)
		{
			isFooter = _isFooter;
		}
	}
	
	/**
	 * Group campaign record. groupno is the key getGroupCampaignUrl matches on, and isended and
	 * groupmembercount are kept as strings.
	 */
	public static class GroupCampaign
	{
		public String groupno = "";
		public String grouptitle = "";
		public String gametitle = "";
		public String ownernick = "";
		public String ownerimage = "";
		public String thumbnail = "";
		public String enddate = "";
		public String campaignurl = "";
		public String isended = "";
		public String groupmembercount = "";
		public boolean isHeader = false;
		public boolean isFooter = false;
		
		public String getGroupno()
		{
			return groupno;
		}
		
		public void setGroupno(String _groupno)
		{
			groupno = _groupno;
		}
		
		public String getGrouptitle()
		{
			return grouptitle;
		}
		
		public void setGrouptitle(String _grouptitle)
		{
			grouptitle = _grouptitle;
		}
		
		public String getGameTitle()
		{
			return gametitle;
		}
		
		public void setGameTitle(String _gametitle)
		{
			gametitle = _gametitle;
		}
		
		public String getOwnernick()
		{
			return ownernick;
		}
		
		public void setOwnernick(String _ownernick)
		{
			ownernick = _ownernick;
		}
		
		public String getOwnerimage()
		{
			return ownerimage;
		}
		
		public void setOwnerimage(String _ownerimage)
		{
			ownerimage = _ownerimage;
		}
		public String getThumbnail()
		{
			return thumbnail;
		}
		
		public void setThumbnail(String _thumbnail)
		{
			thumbnail = _thumbnail;
		}
		
		public String getEnddate()
		{
			return enddate;
		}
		
		public void setEnddate(String _enddate)
		{
			enddate = _enddate;
		}
		
		public String getCampaignurl()
		{
			return campaignurl;
		}
		
		public void setCampaignurl(String _campaignurl)
		{
			campaignurl = _campaignurl;
		}
		
		public boolean isHeader()
		{
			return isHeader;
		}
		
		public void setIsHeader(boolean _isHeader)
		{
			isHeader = _isHeader;
		}
		
		public boolean isFooter()
		{
			return isFooter;
		}
		
		public void setIsFooter(boolean _isFooter)
		{
			isFooter = _isFooter;
		}
		
		public String getIsended()
		{
			return isended;
		}
		
		public void setIsended(String _isended)
		{
			isended = _isended;
		}
		
		public String getGroupMemberCount()
		{
			return groupmembercount;
		}
		
		public void setGroupMemberCount(String _groupmembercount)
		{
			groupmembercount = _groupmembercount;
		}
	}
	
	/**
	 * HMG campaign record. isSelected is normally set through setSelectedCampaign so that at most
	 * one item is flagged.
	 */
	public static class HmgCampaign
	{
		public String gcampaignno = "";
		public String title = "";
		public String description = "";
		public String thumbnail = "";
		public String registdate = "";
		public String gameurl = "";
		public String gtype = "";
		public boolean isHeader = false;
		public boolean isFooter = false;
		public boolean isSelected = false;
		
		public String getGcampaignno()
		{
			return gcampaignno;
		}
		
		public void setGcampaignno(String _gcampaignno)
		{
			gcampaignno = _gcampaignno;
		}
		
		public String getTitle()
		{
			return title;
		}
		
		public void setTitle(String _title)
		{
			title = _title;
		}
		
		public String getDescription()
		{
			return description;
		}
		
		public void setDescription(String _description)
		{
			description = _description;
		}
		
		public String getThumbnail()
		{
			return thumbnail;
		}
		
		public void setThumbnail(String _thumbnail)
		{
			thumbnail = _thumbnail;
		}
		
		public String getRegistdate()
		{
			return registdate;
		}
		
		public void setRegistdate(String _registdate)
		{
			registdate = _registdate;
		}
		
		public String getGameurl()
		{
			return gameurl;
		}
		
		public void setGameurl(String _gameurl)
		{
			gameurl = _gameurl;
		}
		
		public boolean isHeader()
		{
			return isHeader;
		}
		
		public void setIsHeader(boolean _isHeader)
		{
			isHeader = _isHeader;
		}
		
		public boolean isFooter()
		{
			return isFooter;
		}
		
		public void setIsFooter(boolean _isFooter)
		{
			isFooter = _isFooter;
		}
		
		public boolean isSelected()
		{
			return isSelected;
		}
		
		public void setIsSelected(boolean _isSelected)
		{
			isSelected = _isSelected;
		}
		
		public String getGtype()
		{
			return gtype;
		}
		
		public void setGtype(String _gtype)
		{
			gtype = _gtype;
		}
	}
	
	public ArrayList<ExtraCampaign> getExtraCampaigns()
	{
		return extraCampaigns;
	}
	
	/**
	 * Copies the given items into the existing list rather than swapping the reference, so lists
	 * returned earlier by getExtraCampaigns see the new contents. A null argument throws in addAll
	 * after the clear, which leaves the list empty.
	 */
	public void setExtraCampaigns(ArrayList<ExtraCampaign> _extraCampaigns)
	{
		synchronized(this.extraCampaigns)
		{
			this.extraCampaigns.clear();
			this.extraCampaigns.addAll(_extraCampaigns);
		}
	}
	
	public ArrayList<GroupCampaign> getGroupCampaigns()
	{
		return groupCampaigns;
	}
	
	/**
	 * Takes the URL of the first group whose groupno matches exactly, case-sensitively, then
	 * appends a groupno parameter. Example: a stored URL U with groupno "7" gives U +
	 * "&groupno=7". When no group matches, the result is just "&groupno=7". The appended text
	 * begins with &, so it reads as a query parameter only when the stored URL already has one.
	 */
	public String getGroupCampaignUrl(String groupno)
	{
		String campaignurl = "";
		for(GroupCampaign group : groupCampaigns)
		{
			if(group.getGroupno().equals(groupno))
			{
				campaignurl = group.getCampaignurl();
				break;
			}
		}
		
		return campaignurl + "&groupno=" + groupno;
	}
	
	/**
	 * Same copy-into-existing-list behaviour as setExtraCampaigns, under a lock on the group list.
	 */
	public void setGroupCampaigns(ArrayList<GroupCampaign> _groupCampaigns)
	{
		synchronized(this.groupCampaigns)
		{
			this.groupCampaigns.clear();
			this.groupCampaigns.addAll(_groupCampaigns);
		}
	}
	
	public ArrayList<HmgCampaign> getHmgCampaigns()
	{
		return hmgCampaigns;
	}
	
	public void setHmgCampaigns(ArrayList<HmgCampaign> _hmgCampaigns)
	{
		synchronized(this.hmgCampaigns)
		{
			this.hmgCampaigns.clear();
			this.hmgCampaigns.addAll(_hmgCampaigns);
		}
	}
	
	/**
	 * Returns the first item flagged selected, or null when none is, so callers must check for
	 * null.
	 */
	public HmgCampaign getSelectedCampaign()
	{
		Iterator<HmgCampaign> iterator = hmgCampaigns.iterator();
		while(iterator.hasNext())
		{
			HmgCampaign campaign = iterator.next();
			if(campaign.isSelected())
			{
				return campaign;
			}
		}
		
		return null;
	}
	
	/**
	 * Flags exactly the item at selectedPosition and clears every other flag. Example: with three
	 * items and position 1, the flags become false, true, false. A negative or out-of-range
	 * position clears all of them. Only the group listener is told; game-data listeners are not.
	 */
	public void setSelectedCampaign(int selectedPosition)
	{
		for(int i=0; i<hmgCampaigns.size(); i++)
		{
			if(i == selectedPosition)
			{
				hmgCampaigns.get(i).setIsSelected(true);
			}
			else
			{
				hmgCampaigns.get(i).setIsSelected(false);
			}
		}
		
		if(groupListener != null) {
			groupListener.onDataChanged();
		}
	}
}
