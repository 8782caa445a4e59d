package com.priterio.mbizlib.platformlib;

import android.text.TextUtils;

import com.priterio.mbizlib.MbizLib;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.data.MessageData;
import com.priterio.mbizlib.platformlib.data.PANotifyResultData;
import com.priterio.mbizlib.platformlib.data.UserAuthData;
import com.priterio.mbizlib.platformlib.util.PreferenceUtil;
import com.priterio.mbizlib.taskscheduler.Task;
import com.priterio.mbizlib.taskscheduler.TaskScheduler;

import org.json.JSONArray;
import org.json.JSONObject;

public class MbizPlatformLib {

    private static MbizPlatformLib instance;

    private MbizUIHandler uiController;

	/**
	 * Queues a task that fetches one page of notifications and rebuilds the shared MessageData
	 * list from it. A page of "1" starts the list over, and any other page adds to what is already
	 * there.
	 */
	public void getMessageList(final MbizResponseHandler uiHandler, final boolean useCache, final boolean bShowProgress, final int listcount, final int page) {
		Task task = new Task();
		task.setTag("Notification list");
		task.set(2, 1,
				new Runnable() {
					
					@Override
					public void run() {
						// UI code 201 is sent before the request and 202 after a result, both only
						// when bShowProgress is set. Every UI call checks uiController, because it
						// may be null.
						if(bShowProgress && MbizPlatformLib.this.uiController != null) MbizPlatformLib.this.uiController.onUpdateUI(201, null);
						
						// The request carries the current app user number along with the caller's
						// cache flag, page size and page number.
						MbizLib.getNotifyList(new MbizResponseHandler() {							
							@Override
							public void onCompleted(int resultCode, final JSONObject result) {

								// A result code of 2 from the server goes straight to the UI as
								// code 102 and does not reach checkResultCondition. A result code
								// other than 1 or 2 gets no UI update from this handler.
								if (resultCode == 2) {
									if(bShowProgress && MbizPlatformLib.this.uiController != null) MbizPlatformLib.this.uiController.onUpdateUI(202, null);
									if(MbizPlatformLib.this.uiController != null) {
										MbizPlatformLib.this.uiController.onUpdateUI(102, result);
									}
								} else if (resultCode == 1) {
									// This is the number of entries to mark as new, read from the
									// "hmg_message" preference. It is 0 when the preference is
									// unset, so nothing is marked new.
									int getNotiCnt = PreferenceUtil.getIntPreference("hmg_message",0);
									if(result != null){
										if(result.has("page")){
											// The page value is compared as the string "1", so a
											// page sent as a number still matches through
											// optString. Only page 1 clears the list, and later
											// pages add to it.
											if(result.optString("page").equals("1")){
												MessageData.getInstance().clear();
											}

											MessageData.getInstance().setCurrentPage(result.optInt("page"));
										}
									}

									// hasNext is true only when "hasnext" is exactly the string
									// "1". A missing key or any other value ends paging.
									MessageData.getInstance().setHasNext(
											result.has("hasnext") && result.optString("hasnext").equals("1"));

									// Any exception thrown in this block turns the result into
									// code 2. Entries added before the failure stay in
									// MessageData.
									try {
										if(result != null){
											if(result.has("notification")){
												JSONObject jsonObject =  result.getJSONObject("notification");
												JSONArray notificationdata = jsonObject.getJSONArray("notificationdata");

												if(notificationdata != null){
													// The index i also counts entries that are skipped,
													// so the new-entry flags below follow the raw array
													// position and not the number of entries kept.
													for(int i = 0; i < notificationdata.length(); i++){
														if(!notificationdata.getJSONObject(i).has("notificationtype")
																|| TextUtils.isEmpty(notificationdata.getJSONObject(i).optString("notificationtype"))){
															continue;
														}
														String messageType = notificationdata.getJSONObject(i).optString("notificationtype");
														String mNoti = messageType;

														// Types 1 and 14 and type 6 are built as compete
														// data, 2 and 17 as purchase data, 4 and 19 as
														// advert data, 5 as invite data, and 7 to 13, 15, 16
														// and 18 as common data. Any other type is dropped
														// without an error.
														if (!mNoti.equals("1") && !mNoti.equals("14")) {
															if (!mNoti.equals("2") && !mNoti.equals("17")) {
																if (!mNoti.equals("4") && !mNoti.equals("19")) {
																	if (mNoti.equals("5")) {

																		PANotifyResultData.InviteData data_invite = new PANotifyResultData.InviteData();

																		data_invite.setI_notificationno(notificationdata.getJSONObject(i).optString("notificationno"));
																		data_invite.setI_inviteimage(notificationdata.getJSONObject(i).optString("inviteimage"));
																		data_invite.setI_invitedescription(notificationdata.getJSONObject(i).optString("invitedescription"));
																		data_invite.setI_registdate(notificationdata.getJSONObject(i).optString("registdate"));
																		// An entry is flagged "1" when its index is below
																		// getNotiCnt and "2" otherwise. For example, with
																		// getNotiCnt = 3, indices 0 to 2 get "1" and index 3
																		// onward get "2". The index restarts at 0 on every
																		// page.
																		data_invite.setI_newnoti(getNotiCnt > i ? "1" : "2");
																		data_invite.setI_invitetitle(notificationdata.getJSONObject(i).optString("invitetitle"));
																		data_invite.setI_register_time(notificationdata.getJSONObject(i).optString("register_time"));
																		MessageData.getInstance().addMessageInfo(
																				new MessageData.MessageInfo().addData(data_invite));

																	} else if (mNoti.equals("6")) {

																		PANotifyResultData.CompeteData data_compete = new PANotifyResultData.CompeteData();

																		data_compete.setC_notificationno(notificationdata.getJSONObject(i).optString("notificationno"));
																		data_compete.setC_campaignno(notificationdata.getJSONObject(i).optString("campaignno"));
																		data_compete.setC_campaigntitle(notificationdata.getJSONObject(i).optString("campaigntitle"));
																		data_compete.setC_gameresult(notificationdata.getJSONObject(i).optString("gameresult"));
																		// Nicknames pass through convertHtmlToString before
																		// they are stored, in every branch that reads them.
																		data_compete.setC_mynickname(MbizPlatformLib.convertHtmlToString(notificationdata.getJSONObject(i).optString("mynickname")));
																		data_compete.setC_userimg(notificationdata.getJSONObject(i).optString("userimg"));
																		data_compete.setC_mytotalscore(notificationdata.getJSONObject(i).optString("mytotalscore"));
																		data_compete.setC_mylevel(notificationdata.getJSONObject(i).optString("mylevel"));
																		data_compete.setC_myleveltitle(notificationdata.getJSONObject(i).optString("myleveltitle"));
																		data_compete.setC_mylevelimage(notificationdata.getJSONObject(i).optString("mylevelimage"));
																		data_compete.setC_myscore(notificationdata.getJSONObject(i).optString("myscore"));
																		data_compete.setC_mybonus(notificationdata.getJSONObject(i).optString("mybonus"));
																		data_compete.setC_myhscore(notificationdata.getJSONObject(i).optString("myhscore"));
																		data_compete.setC_opponickname(MbizPlatformLib.convertHtmlToString(notificationdata.getJSONObject(i).optString("opponickname")));
																		data_compete.setC_oppoimg(notificationdata.getJSONObject(i).optString("oppoimg"));
																		data_compete.setC_oppototalscore(notificationdata.getJSONObject(i).optString("oppototalscore"));
																		data_compete.setC_oppolevel(notificationdata.getJSONObject(i).optString("oppolevel"));
																		data_compete.setC_oppoleveltitle(notificationdata.getJSONObject(i).optString("oppoleveltitle"));
																		data_compete.setC_oppolevelimage(notificationdata.getJSONObject(i).optString("oppolevelimage"));
																		data_compete.setC_opposcore(notificationdata.getJSONObject(i).optString("opposcore"));
																		data_compete.setC_oppobonus(notificationdata.getJSONObject(i).optString("oppobonus"));
																		data_compete.setC_oppohscore(notificationdata.getJSONObject(i).optString("oppohscore"));
																		data_compete.setC_registdate(notificationdata.getJSONObject(i).optString("registdate"));
																		data_compete.setC_newnoti(getNotiCnt > i ? "1" : "2");
																		data_compete.setC_register_time(notificationdata.getJSONObject(i).optString("register_time"));
																		MessageData.getInstance().addMessageInfo(
																				new MessageData.MessageInfo().addData(data_compete));

																	} else if (mNoti.matches("7|8|9|10|11|12|13|15|16|18")) {
																		// String.matches must match the whole string, so "1"
																		// or "100" does not match here even though "10" and
																		// "18" appear in the pattern.
																		PANotifyResultData.MessageCommonData data_common = new PANotifyResultData.MessageCommonData();

																		data_common.setNotificationNo(notificationdata.getJSONObject(i).optString("notificationno"));
																		data_common.setNotificationType(notificationdata.getJSONObject(i).optString("notificationtype"));
																		data_common.setCampaignNo(notificationdata.getJSONObject(i).optString("campaignno"));
																		data_common.setCampaignTitle(notificationdata.getJSONObject(i).optString("campaigntitle"));
																		data_common.setCompeteNo(notificationdata.getJSONObject(i).optString("competeno"));
																		data_common.setGameResult(notificationdata.getJSONObject(i).optString("gameresult"));
																		data_common.setMyNickname(MbizPlatformLib.convertHtmlToString(notificationdata.getJSONObject(i).optString("mynickname")));
																		data_common.setUserImg(notificationdata.getJSONObject(i).optString("userimg"));
																		data_common.setMyTotalScore(notificationdata.getJSONObject(i).optString("mytotalscore"));
																		data_common.setMyLevel(notificationdata.getJSONObject(i).optString("mylevel"));
																		data_common.setMyLevelTitle(notificationdata.getJSONObject(i).optString("myleveltitle"));
																		data_common.setMyLevelImage(notificationdata.getJSONObject(i).optString("mylevelimage"));
																		data_common.setMyScore(notificationdata.getJSONObject(i).optString("myscore"));
																		data_common.setMyBonus(notificationdata.getJSONObject(i).optString("mybonus"));
																		data_common.setMyHscore(notificationdata.getJSONObject(i).optString("myhscore"));
																		data_common.setOppoAppUserNo(notificationdata.getJSONObject(i).optString("oppoappuserno"));
																		data_common.setOppoNickname(MbizPlatformLib.convertHtmlToString(notificationdata.getJSONObject(i).optString("opponickname")));
																		data_common.setOppoImg(notificationdata.getJSONObject(i).optString("oppoimg"));
																		data_common.setOppoTotalScore(notificationdata.getJSONObject(i).optString("oppototalscore"));
																		data_common.setOppoLevel(notificationdata.getJSONObject(i).optString("oppolevel"));
																		data_common.setOppoLevelTitle(notificationdata.getJSONObject(i).optString("oppoleveltitle"));
																		data_common.setOppoLevelImage(notificationdata.getJSONObject(i).optString("oppolevelimage"));
																		data_common.setOppoScore(notificationdata.getJSONObject(i).optString("opposcore"));
																		data_common.setOppoBonus(notificationdata.getJSONObject(i).optString("oppobonus"));
																		data_common.setOppoHscore(notificationdata.getJSONObject(i).optString("oppohscore"));

																		data_common.setTicketAmount(notificationdata.getJSONObject(i).optString("ticketamount"));
																		data_common.setTicketPrice(notificationdata.getJSONObject(i).optString("ticketprice"));

																		data_common.setAdsAmount(notificationdata.getJSONObject(i).optString("adsamount"));
																		data_common.setAdsImage(notificationdata.getJSONObject(i).optString("adsimage"));

																		data_common.setInviteTitle(notificationdata.getJSONObject(i).optString("invitetitle"));
																		data_common.setInviteImage(notificationdata.getJSONObject(i).optString("inviteimage"));
																		data_common.setInviteDescription(notificationdata.getJSONObject(i).optString("invitedescription"));
																		data_common.setRegistDate(notificationdata.getJSONObject(i).optString("registdate"));
																		data_common.setNewNoti(getNotiCnt > i ? "1" : "2");
																		data_common.setGroupno(notificationdata.getJSONObject(i).optString("groupno"));
																		data_common.setRegisterTime(notificationdata.getJSONObject(i).optString("register_time"));
																		MessageData.getInstance().addMessageInfo(
																				new MessageData.MessageInfo().addData(data_common));
																	}

																} else {

																	// For advert types, "adsamount" is stored as the
																	// heart count. The raw type is kept so that 4 and 19
																	// can still be told apart.
																	PANotifyResultData.AdvertData data_advert = new PANotifyResultData.AdvertData();

																	data_advert.setA_notificationno(notificationdata.getJSONObject(i).optString("notificationno"));
																	data_advert.setA_heartcount(notificationdata.getJSONObject(i).optString("adsamount"));
																	data_advert.setAdvertImg(notificationdata.getJSONObject(i).optString("adsimage"));
																	data_advert.setA_registdate(notificationdata.getJSONObject(i).optString("registdate"));
																	data_advert.setA_register_time(notificationdata.getJSONObject(i).optString("register_time"));
																	data_advert.setA_newnoti(getNotiCnt > i ? "1" : "2");
																	data_advert.setA_notificationtype(mNoti);

																	MessageData.getInstance().addMessageInfo(
																			new MessageData.MessageInfo().addData(data_advert));

																}

															} else {

																// For purchase types, "ticketprice" is stored as the
																// price, "ticketamount" as the heart count and
																// "invitedescription" as the description. The raw
																// type is kept so that 2 and 17 can be told apart.
																PANotifyResultData.PurchaseData data_purchase = new PANotifyResultData.PurchaseData();

																data_purchase.setP_notificationno(notificationdata.getJSONObject(i).optString("notificationno"));
																data_purchase.setP_price(notificationdata.getJSONObject(i).optString("ticketprice"));
																data_purchase.setP_heartcount(notificationdata.getJSONObject(i).optString("ticketamount"));
																data_purchase.setP_registdate(notificationdata.getJSONObject(i).optString("registdate"));
																data_purchase.setP_description(notificationdata.getJSONObject(i).optString("invitedescription"));
																data_purchase.setP_register_time(notificationdata.getJSONObject(i).optString("register_time"));
																data_purchase.setP_newnoti(getNotiCnt > i ? "1" : "2");
																data_purchase.setP_notificationtype(mNoti);
																MessageData.getInstance().addMessageInfo(
																		new MessageData.MessageInfo().addData(data_purchase));

															}

														} else {
															// Types 1 and 14 read more fields than type 6 does.
															// These are group title, friend flag, opponent user
															// number and "pointamount" as hello point, and only
															// these types store their notification type.
															PANotifyResultData.CompeteData data_compete = new PANotifyResultData.CompeteData();

															data_compete.setC_notificationno(notificationdata.getJSONObject(i).optString("notificationno"));
															data_compete.setC_campaignno(notificationdata.getJSONObject(i).optString("campaignno"));
															data_compete.setC_campaigntitle(notificationdata.getJSONObject(i).optString("campaigntitle"));
															data_compete.setC_gameresult(notificationdata.getJSONObject(i).optString("gameresult"));
															data_compete.setC_mynickname(MbizPlatformLib.convertHtmlToString(notificationdata.getJSONObject(i).optString("mynickname")));
															data_compete.setC_userimg(notificationdata.getJSONObject(i).optString("userimg"));
															data_compete.setC_mytotalscore(notificationdata.getJSONObject(i).optString("mytotalscore"));
															data_compete.setC_mylevel(notificationdata.getJSONObject(i).optString("mylevel"));
															data_compete.setC_myleveltitle(notificationdata.getJSONObject(i).optString("myleveltitle"));
															data_compete.setC_mylevelimage(notificationdata.getJSONObject(i).optString("mylevelimage"));
															data_compete.setC_myscore(notificationdata.getJSONObject(i).optString("myscore"));
															data_compete.setC_mybonus(notificationdata.getJSONObject(i).optString("mybonus"));
															data_compete.setC_myhscore(notificationdata.getJSONObject(i).optString("myhscore"));
															data_compete.setC_opponickname(MbizPlatformLib.convertHtmlToString(notificationdata.getJSONObject(i).optString("opponickname")));
															data_compete.setC_oppoimg(notificationdata.getJSONObject(i).optString("oppoimg"));
															data_compete.setC_oppototalscore(notificationdata.getJSONObject(i).optString("oppototalscore"));
															data_compete.setC_oppolevel(notificationdata.getJSONObject(i).optString("oppolevel"));
															data_compete.setC_oppoleveltitle(notificationdata.getJSONObject(i).optString("oppoleveltitle"));
															data_compete.setC_oppolevelimage(notificationdata.getJSONObject(i).optString("oppolevelimage"));
															data_compete.setC_opposcore(notificationdata.getJSONObject(i).optString("opposcore"));
															data_compete.setC_oppobonus(notificationdata.getJSONObject(i).optString("oppobonus"));
															data_compete.setC_oppohscore(notificationdata.getJSONObject(i).optString("oppohscore"));
															data_compete.setC_registdate(notificationdata.getJSONObject(i).optString("registdate"));
															data_compete.setC_register_time(notificationdata.getJSONObject(i).optString("register_time"));
															data_compete.setC_group_title(notificationdata.getJSONObject(i).optString("grouptitle"));
															data_compete.setC_isfriend(notificationdata.getJSONObject(i).optString("isfriend"));
															data_compete.setC_oppappuserno(notificationdata.getJSONObject(i).optString("oppoappuserno"));
															data_compete.setC_hellopoint(notificationdata.getJSONObject(i).optString("pointamount"));
															data_compete.setNotificationType(messageType);
															data_compete.setC_newnoti(getNotiCnt > i ? "1" : "2");

															MessageData.getInstance().addMessageInfo(
																	new MessageData.MessageInfo().addData(data_compete));

														}
													}
												}

												// On the first page, add the general entry (if enabled) and the fixed entry of type 100
												if (result.optString("page").equals("1")) {

													// On page 1, a general entry with type "0" and
													// number "0" follows the server entries, but only
													// when the "hmg_general" preference is on.
													if(PreferenceUtil.getBooleanPreference("hmg_general")){
														PANotifyResultData.MessageCommonData data_common = new PANotifyResultData.MessageCommonData();

														data_common.setNotificationNo("0");
														data_common.setNotificationType("0");
														data_common.setCampaignNo("");
														data_common.setCampaignTitle("");
														data_common.setCompeteNo("");
														data_common.setGameResult("");
														data_common.setMyNickname("");
														data_common.setUserImg("");
														data_common.setMyTotalScore("");
														data_common.setMyLevel("");
														data_common.setMyLevelTitle("");
														data_common.setMyLevelImage("");
														data_common.setMyScore("");
														data_common.setMyBonus("");
														data_common.setMyHscore("");
														data_common.setOppoAppUserNo("");
														data_common.setOppoNickname("");
														data_common.setOppoImg("");
														data_common.setOppoTotalScore("");
														data_common.setOppoLevel("");
														data_common.setOppoLevelTitle("");
														data_common.setOppoLevelImage("");
														data_common.setOppoScore("");
														data_common.setOppoBonus("");
														data_common.setOppoHscore("");
														data_common.setTicketAmount("");
														data_common.setTicketPrice("");
														data_common.setAdsAmount("");
														data_common.setAdsImage("");
														data_common.setInviteTitle("");
														data_common.setInviteImage("");
														data_common.setInviteDescription("");
														data_common.setRegistDate("");
														// A synthetic entry is flagged "1" only when
														// getNotiCnt is positive and the list is empty at
														// this moment. In practice that means the page
														// brought no kept server entries.
														data_common.setNewNoti(getNotiCnt > 0 && MessageData.getInstance().getMessageInfos().size() == 0 ? "1" : "2");
														data_common.setGroupno("");
														data_common.setRegisterTime("");

														MessageData.getInstance().addMessageInfo(
																new MessageData.MessageInfo().addData(data_common));
													}

													// The type "100" entry with number "1" is added on
													// every page 1 that has a "notification" object,
													// even when "notificationdata" is empty. It always
													// comes after the general entry.
													PANotifyResultData.MessageCommonData data_common = new PANotifyResultData.MessageCommonData();

													data_common.setNotificationNo("1");
													data_common.setNotificationType("100");
													data_common.setCampaignNo("");
													data_common.setCampaignTitle("");
													data_common.setCompeteNo("");
													data_common.setGameResult("");
													data_common.setMyNickname("");
													data_common.setUserImg("");
													data_common.setMyTotalScore("");
													data_common.setMyLevel("");
													data_common.setMyLevelTitle("");
													data_common.setMyLevelImage("");
													data_common.setMyScore("");
													data_common.setMyBonus("");
													data_common.setMyHscore("");
													data_common.setOppoAppUserNo("");
													data_common.setOppoNickname("");
													data_common.setOppoImg("");
													data_common.setOppoTotalScore("");
													data_common.setOppoLevel("");
													data_common.setOppoLevelTitle("");
													data_common.setOppoLevelImage("");
													data_common.setOppoScore("");
													data_common.setOppoBonus("");
													data_common.setOppoHscore("");
													data_common.setTicketAmount("");
													data_common.setTicketPrice("");
													data_common.setAdsAmount("");
													data_common.setAdsImage("");
													data_common.setInviteTitle("");
													data_common.setInviteImage("");
													data_common.setInviteDescription("");
													data_common.setRegistDate("");
													// This check runs after the general entry's
													// addMessageInfo call, so it sees the list as that
													// call left it.
													data_common.setNewNoti(getNotiCnt > 0 && MessageData.getInstance().getMessageInfos().size() == 0 ? "1" : "2");
													data_common.setGroupno("");
													data_common.setRegisterTime("");

													MessageData.getInstance().addMessageInfo(
															new MessageData.MessageInfo().addData(data_common));
												}
											}
										}
									} catch (Exception e) {
										// A parse failure takes the checkResultCondition path with
										// code 2, unlike a code 2 from the server, which goes to
										// the UI as 102.
										resultCode = 2;
									}

									if(bShowProgress && MbizPlatformLib.this.uiController != null) MbizPlatformLib.this.uiController.onUpdateUI(202, null);
									// The task is passed along with the result, so the outcome can
									// be tied to the task that made the request.
									MbizPlatformLib.this.checkResultCondition(task, resultCode, result);
								}

							}
						}, useCache, UserAuthData.getAppUserNo(), listcount, page);

					}
				}, uiHandler, false, false, false);

		// When no TaskScheduler instance exists, the task is never queued. No request is made and
		// no UI update follows.
		if(TaskScheduler.hasInstance())	TaskScheduler.getInstance().AddTask(task);
	}
	
}
