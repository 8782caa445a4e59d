package com.priterio.mbizlib.platformlib;

import android.app.Activity;
import android.content.Intent;
import com.priterio.mbizlib.JsonUtil;
import com.priterio.mbizlib.LogUtil;
import com.priterio.mbizlib.MbizLib;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.notificationscheduler.AppManager;
import com.priterio.mbizlib.platformlib.data.GameInfoData;
import com.priterio.mbizlib.platformlib.data.UserAuthData;
import com.priterio.mbizlib.platformlib.data.UserInfoData;
import com.priterio.mbizlib.taskscheduler.Task;
import com.priterio.mbizlib.taskscheduler.TaskScheduler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facade that wraps each MbizLib server call in a TaskScheduler Task, so the call runs through the
 * scheduler and its result goes to the caller's handler via checkResultCondition. Most calls also
 * send paired UI updates to uiController.
 */
public class MbizPlatformLib {
	/**
	 * Static, so every instance shares it. startChallengeRandomBeforeSignin and the failure
	 * message in requestChallenge both read it.
	 */
	public static Activity currentActivity;
	/**
	 * May be null. Every onUpdateUI call is guarded, so a null controller silently skips UI
	 * updates and requests still run.
	 */
	private MbizUIHandler uiController;

	/**
	 * 초대 현황 리스트를 요청
	 * 
	 * @param uiHandler
	 *            요청 결과를 처리하는 핸들러
	 * @param useCache
	 *            캐시 데이타를 사용할 것인지의 여부
	 */
	public void getNotificationsList(MbizResponseHandler uiHandler,
			boolean useCache) {
		// Final because the response callback inside the Runnable passes this same task to
		// checkResultCondition.
		final Task task = new Task();
		task.setTag("Notification list");
		task.set(2, 1, new Runnable() {
			public void run() {
			}
		}, uiHandler, false, false, false);

		// With no scheduler instance the task is never queued, so uiHandler gets no result from
		// this method.
		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	/**
	 * mbiz 플랫폼에 가입자가 있는 친구 리스트 요청
	 * 
	 * @param uiHandler
	 *            요청 결과를 처리하는 핸들러
	 * @param useCache
	 *            캐시 데이타를 사용할 것인지의 여부
	 * @param bShowProgress
	 *            TaskScheduler에서 프로그레스를 표시해주는 타입으로 동작하는지 여부
	 */
	private void getMyFriendList(MbizResponseHandler uiHandler,
			final boolean useCache, final boolean bShowProgress) {
		final Task task = new Task();
		task.setTag("My friend list");
		task.set(2, 1, new Runnable() {
			public void run() {
				// The 201 and 202 updates are sent as a pair, and only when bShowProgress is true.
				// They go before the request and after its response, ahead of
				// checkResultCondition.
				if (bShowProgress && uiController != null) {
					uiController.onUpdateUI(201, null);
				}
				MbizLib.getMyFriendList(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);
						if (bShowProgress && uiController != null) {
							uiController.onUpdateUI(202,
									null);
						}
					}
				}, useCache, UserAuthData.getAppUserNo());
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	/**
	 * 친구 신청중인 사람들의 리스트 요청
	 * 
	 * @param uiHandler
	 *            요청 결과를 처리하는 핸들러
	 * @param useCache
	 *            캐시 데이타를 사용할 것인지의 여부
	 * @param bShowProgress
	 *            TaskScheduler에서 프로그레스를 표시해주는 타입으로 동작하는지 여부
	 */
	private void getMyFriendRequest(MbizResponseHandler uiHandler,
			final boolean useCache, final boolean bShowProgress) {
		final Task task = new Task();
		task.setTag("My friend request");
		task.set(2, 1, new Runnable() {
			public void run() {
				if (bShowProgress && uiController != null) {
					uiController.onUpdateUI(201, null);
				}
				MbizLib.getMyFriendRequest(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);
						if (bShowProgress && uiController != null) {
							uiController.onUpdateUI(202,
									null);
						}
					}
				}, useCache, UserAuthData.getAppUserNo());
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	/**
	 * 로그인전 무작위 대전 신청
	 */
	public void startChallengeRandomBeforeSignin() {
		// When offline, this shows an error and leaves the activity open without changing
		// currentGameStatus.
		if (!isInternetConnected()) {
			displayErrorUnavailableToConnectInternet();
		} else {
			// Set before finish() so the status is in place when the calling activity handles the
			// result.
			AppManager.currentGameStatus = 1;
			Intent intent = new Intent();
			intent.putExtra("Challengetype", 4);
			// currentActivity must have been set beforehand, or this throws a
			// NullPointerException.
			currentActivity.setResult(Activity.RESULT_OK, intent);
			currentActivity.finish();
		}
	}

	/**
	 * Adds a "friendcount" field to randomeResult in place, then sends that same object to the UI
	 * with update 113. The caller's object is changed, not copied.
	 */
	private void getMyFriendCount(final JSONObject randomeResult) {
		MbizResponseHandler frienList = new MbizResponseHandler() {
			@Override
			public void onCompleted(int resultCode, JSONObject result) {
				int count = 0;
				try {
					// A null result, a missing "friend" key or any parse exception leaves count at
					// 0. The catch swallows the exception, including the NullPointerException from
					// a null result.
					if (result.has("friend")) {
						JSONArray jFriend = result.getJSONArray("friend");
						if (jFriend != null) {
							count = jFriend.length();
						}
					}
				} catch (Exception e) {
				}
				// The 113 update below is still sent if this put fails, but without "friendcount".
				try {
					randomeResult.put("friendcount", count);
				} catch (JSONException e) {
					LogUtil.e(e.getMessage(), e);
				}

				if (uiController != null)
					uiController.onUpdateUI(113,
							randomeResult);
			}
		};
		// Always asks for cached friend data and always pairs the 201/202 updates around the
		// request.
		getMyFriendList(frienList, true, true);
	}

	/**
	 * 도전신청 받기
	 * 
	 * @param uiHandler
	 */
	public void getChallengeRecommendList2(MbizResponseHandler uiHandler) {
		final Task task = new Task();
		task.setTag("Accept challenge");
		task.set(2, 1, new Runnable() {
			public void run() {
				if (uiController != null) {
					uiController.onUpdateUI(201, null);
				}

				MbizLib.challengeRecommendList(new MbizResponseHandler() {

					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						// Here 202 is sent before checkResultCondition, the reverse of the
						// friend-list callbacks.
						if (uiController != null) {
							uiController
									.onUpdateUI(202,
											null);
						}
						checkResultCondition(task, resultCode, result);
						if (result != null && resultCode == 1) {

						} else {
							// Any resultCode other than 1, or a null result, also sends update
							// 101. Its message is the server's "message" field, or "" if the
							// result is null or the field is absent (optString default).
							if (uiController != null)
								uiController
										.onUpdateUI(
												101,
												JsonUtil.createResultJSON(
														resultCode,
														result != null ? result
																.optString("message") : ""));
						}
					}
				}, GameInfoData.getInstance().getCampaignNo(),
						UserAuthData.getAppUserNo());
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	/**
	 * 경쟁푸쉬 발송
	 * 
	 * @param uiHandler
	 * @param campaignno
	 *            캠페인 번호
	 * @param appuserno
	 *            도전 수락시 적용(신청하는 appuserno), 도전 신청시 적용(수락하는 appuserno)
	 * @param competeno
	 *            도전 수락시 적용(도전번호)
	 * @param queueno
	 *            해당 캠페인 번호와 캠페인 호출경로를 정의함(관리자에서 등록된 일련번호)
	 */
	public void requestChallenge(MbizResponseHandler uiHandler,
			final String campaignno, final String appuserno,
			final String competeno, final String queueno) {
		final Task task = new Task();
		task.setTag("Request challenge");
		task.set(2, 1, new Runnable() {
			public void run() {
				if (uiController != null) {
					uiController.onUpdateUI(201, null);
				}
				MbizLib.requestChallenge(new MbizResponseHandler() {

					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						if (uiController != null) {
							uiController
									.onUpdateUI(202,
											null);
						}
						checkResultCondition(task, resultCode, result);
						// Three outcomes. Code 1 with a result sends 111 with the server JSON.
						// Another code with a result sends 103 with the server JSON. A null result
						// sends 103 with a locally built failure message.
						if (result != null) {
							if (resultCode == 1) {
								if (uiController != null)
									uiController.onUpdateUI(
											111,
											result);
							} else {
								// On failure the challenge-in-progress flag is cleared so a new
								// challenge can be started. Success leaves it as it was.
								AppManager.isInChallengeProcess = false;

								if (uiController != null)
									uiController.onUpdateUI(
											103, result);
							}
						} else {
							AppManager.isInChallengeProcess = false;

							// The fallback message is read from the "msg_request_fail" string
							// resource of the current activity's package, with result code 2. With
							// no activity or controller, no 103 update is sent, but the flag above
							// is still cleared.
							if (uiController != null && currentActivity != null)
								uiController.onUpdateUI(
										103,
										JsonUtil
												.createResultJSON(
														2,
														currentActivity
																.getString(getResourceId(
																		currentActivity,
																		"msg_request_fail",
																		"string",
																		currentActivity
																				.getPackageName()))));
						}
					}
				}, campaignno, UserAuthData.getAppUserNo(), competeno, queueno);
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	/**
	 * 도전 수락처리만 가능
	 * 
	 * @param uiHandler
	 * @param competeno
	 *            도전번호
	 * @param notificationno
	 *            초대 번호
	 */
	public void acceptChallenge(MbizResponseHandler uiHandler,
			final String competeno, final String notificationno) {
		final Task task = new Task();
		task.setTag("Accept challenge");
		task.set(2, 1, new Runnable() {
			public void run() {
				if (uiController != null) {
					uiController.onUpdateUI(201, null);
				}

				MbizLib.acceptChallenge(new MbizResponseHandler() {

					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						if (uiController != null) {
							uiController
									.onUpdateUI(202,
											null);
						}
						checkResultCondition(task, resultCode, result);
					}
				}, UserAuthData.getAppUserNo(), competeno, notificationno);
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	/**
	 * 친구에게 도전신청
	 * 
	 * @param uiHandler
	 * @param oppoappuserno
	 *            상대방 appuserno
	 * @param campaignno
	 *            캠페인번호
	 */
	public void requestChallengeToFriend(MbizResponseHandler uiHandler,
			final String oppoappuserno, final String campaignno) {
		final Task task = new Task();
		task.setTag("Challenge Result");
		task.set(2, 1, new Runnable() {
			public void run() {
				if (uiController != null) {
					uiController.onUpdateUI(201, null);
				}

				MbizLib.requestChallengeToFriend(new MbizResponseHandler() {

					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						if (uiController != null) {
							uiController
									.onUpdateUI(202,
											null);
						}
						checkResultCondition(task, resultCode, result);
					}
				}, UserAuthData.getAppUserNo(), oppoappuserno, campaignno);
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	/**
	 * 도전결과 전송
	 * 
	 * @param uiHandler
	 * @param competeno
	 *            도전번호
	 * @param gamescore
	 *            게임스코어
	 */
	public void challengeResult(MbizResponseHandler uiHandler,
			final String competeno, final String gamescore) {
		final Task task = new Task();
		task.setTag("Challenge Result");
		task.set(2, 1, new Runnable() {
			public void run() {
				if (uiController != null) {
					uiController.onUpdateUI(201, null);
				}

				MbizLib.challengeResult(new MbizResponseHandler() {

					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						if (uiController != null) {
							uiController
									.onUpdateUI(202,
											null);
						}
						checkResultCondition(task, resultCode, result);
					}
				}, UserAuthData.getAppUserNo(), competeno, gamescore);
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	public void groupChallengeResult(MbizResponseHandler uiHandler,
			final String competeno, final String groupno, final String gamescore) {
		final Task task = new Task();
		task.setTag("Challenge Result");
		task.set(2, 1, new Runnable() {
			public void run() {
				if (uiController != null) {
					uiController.onUpdateUI(201, null);
				}

				MbizLib.groupChallengeResult(new MbizResponseHandler() {

					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						if (uiController != null) {
							uiController
									.onUpdateUI(202,
											null);
						}
						checkResultCondition(task, resultCode, result);
					}
				}, UserAuthData.getAppUserNo(), competeno, groupno, gamescore);
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	/**
	 * 노티피케이션(푸쉬) 수신 거부/허용 설정
	 * 
	 * @param mode
	 *            ON or OFF
	 * @param noticeno
	 *            FRIEND(친구신청), GIFT(아이템선물), CHALLENGE(도전신청), FREEGAME(자유대전),
	 *            NOTICE(운영자공지), ACTIVATE(이벤트알림)
	 * @param noticetype
	 *            노티피케이션 유형
	 */
	private void setNotify(final MbizResponseHandler handler, final String mode,
			final String noticeno, final String noticetype) {
		// Unlike the other requests, this is not queued on TaskScheduler. It starts immediately on
		// the calling thread, and the 201 update is sent right away.
		if (uiController != null) {
			uiController.onUpdateUI(201, null);
		}

		MbizLib.setNotify(new MbizResponseHandler() {
			@Override
			public void onCompleted(int resultCode, JSONObject result) {
				if (uiController != null) {
					uiController.onUpdateUI(202, null);
				}

				// handler is called directly with no null check, so it must not be null. It runs
				// after the 202 update.
				handler.onCompleted(resultCode, result);
			}
		}, UserAuthData.getAppUserNo(), mode, noticeno, noticetype);
	}

	/**
	 * 내 설정정보
	 * 
	 * @param uiHandler
	 * @param useCache
	 *            캐시 데이타를 사용할 것인지의 여부
	 */
	private void getMySetting(MbizResponseHandler uiHandler, final boolean useCache) {
		final Task task = new Task();
		task.setTag("Get my setting");
		task.set(2, 1, new Runnable() {
			public void run() {
				// No 201/202 updates are sent for this request or for the settings, nickname,
				// password and opponent-profile requests below.
				MbizLib.getMySetting(new MbizResponseHandler() {

					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);
					}
				}, useCache, UserAuthData.getAppUserNo());
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	/**
	 * 설정에서 친구 자동맺기 허용 / 비허용
	 * 
	 * @param uiHandler
	 * @param autosync
	 */
	public void SettingAutoSyncFriend(MbizResponseHandler uiHandler,
			final String autosync) {
		final Task task = new Task();
		task.setTag("Set auto sync friend in setting");
		task.set(2, 1, new Runnable() {
			public void run() {
				MbizLib.settingAutoSyncFriend(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);
					}
				}, UserAuthData.getAppUserNo(), autosync);
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	/**
	 * 닉네임 중복확인
	 * 
	 * @param uiHandler
	 * @param nickname
	 */
	public void checkDuplicatedNickname(MbizResponseHandler uiHandler,
			final String nickname) {
		final Task task = new Task();
		task.setTag("Check duplicated nickname.");
		task.set(2, 1, new Runnable() {
			public void run() {
				MbizLib.checkDuplicatedNickname(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);
					}
				}, nickname);
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	/**
	 * 아이디 패스워드 연동시 비밀번호 설정
	 * 
	 * @param uiHandler
	 * @param passwd
	 */
	public void setPassword(MbizResponseHandler uiHandler,
			final String passwd, final String email) {
		final Task task = new Task();
		task.setTag("Check duplicated nickname.");
		task.set(2, 1, new Runnable() {
			public void run() {
				MbizLib.setPassword(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);
					}
				}, UserAuthData.getAppUserNo(), passwd, email);
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	/**
	 * 나의 프로필 정보(회원가입 시점 포함하여 연령별 랭킹, 총회원수, 게임누적수,경쟁누적수,경쟁 승률 등)
	 * 
	 * @param uiHandler
	 */
	public void getMyProfile(MbizResponseHandler uiHandler) {
		final Task task = new Task();
		task.setTag("Get my profile");
		task.set(2, 1, new Runnable() {
			public void run() {
				MbizLib.getMyProfile(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						// UserInfoData is only updated when resultCode is 1 and the response has a
						// "myprofile" key. Otherwise the stored profile keeps its previous values.
						try {
							if (resultCode == 1 && result != null
									&& result.has("myprofile")) {
								// getJSONObject throws JSONException when "myprofile" is not an
								// object. That is caught below, the copy is abandoned part-way,
								// and checkResultCondition still runs.
								JSONObject myprofile = result
										.getJSONObject("myprofile");
								if (myprofile == null) {
									if (uiController != null) {
										uiController.onUpdateUI(
												202,
												null);
									}
									return;
								}

								// 사용자의 계정 유형(1 : 암호없이, 2 : 암호계정)
								UserInfoData
										.getInstance()
										.setAccounttype(
												myprofile
														.optString("accounttype"));

								// 사용자의 계정(게스트일경우 Guest 로 입력됨.)
								UserInfoData
										.getInstance()
										.setUserAccount(
												myprofile
														.optString("uniqueid"));

								// 사용자 닉네임
								UserInfoData
										.getInstance()
										.setUserNick(
												convertHtmlToString(myprofile
														.optString("nickname")));

								// 친구 신청여부
								UserInfoData.getInstance();
								// Every field below uses optString, so a key missing from the
								// response overwrites the stored value with "" rather than keeping
								// the old value.
								UserInfoData
										.setUserFriendRequestYN(
												myprofile
														.optString("friendrequestyn"));

								// 성별
								UserInfoData
										.getInstance()
										.setUserSex(
												myprofile
														.optString("gender"));

								// 생년월일
								UserInfoData
										.getInstance()
										.setUserBirth(
												myprofile
														.optString("birthday"));

								// 나의 프로필 사진
								UserInfoData
										.getInstance()
										.setUserImg(
												myprofile
														.optString("userimg"));

								// 적립티켓량
								UserInfoData
										.getInstance()
										.setTicketAmt(
												myprofile
														.optString("ticketamt"));

								// 승
								UserInfoData
										.getInstance()
										.setUserWins(
												myprofile.optString("wins"));

								// 연승
								UserInfoData
										.getInstance()
										.setUserLWins(
												myprofile.optString("lwins"));

								// 패
								UserInfoData
										.getInstance()
										.setUserLoses(
												myprofile.optString("loses"));

								// 무
								UserInfoData
										.getInstance()
										.setUserDraws(
												myprofile.optString("draws"));

								// 누적 대전 플레이 수
								UserInfoData
										.getInstance()
										.setUserPlays(
												myprofile.optString("plays"));

								// 헬로점수
								UserInfoData
										.getInstance()
										.setUserHelloScore(
												myprofile.optString("hscore"));

								// 경쟁 누적 스코어
								UserInfoData
										.getInstance()
										.setUserLScore(
												myprofile.optString("gscore"));

								// 랭킹
								UserInfoData
										.getInstance()
										.setUserRanking(
												myprofile.optString("ranking"));

								// 레벨
								UserInfoData
										.getInstance()
										.setUserLevels(
												myprofile.optString("levels"));

								// 레벨 명호
								UserInfoData
										.getInstance()
										.setUserLevelName(
												myprofile
														.optString("leveltitle"));

								// 레벨 이미지 URL
								UserInfoData
										.getInstance()
										.setUserLevelImage(
												myprofile
														.optString("levelimage"));

								// 다음 레벨
								UserInfoData
										.getInstance()
										.setUserNextLevels(
												myprofile
														.optString("nextlevels"));

								// 다음 레벨 명호
								UserInfoData
										.getInstance()
										.setUserNextLevelTitle(
												myprofile
														.optString("nextleveltitle"));

								// 다음 레벨 이미지 URL
								UserInfoData
										.getInstance()
										.setUserNextLevelImage(
												myprofile
														.optString("nextlevelimage"));

								// 다음 레벨까지 필요한 헬로점수
								UserInfoData
										.getInstance()
										.setUserNeedScore(
												myprofile
														.optString("needhscore"));

								// 접근한 날짜
								UserInfoData
										.getInstance()
										.setUserAccessDate(
												myprofile
														.optString("accessdate"));

								// 버전명
								UserInfoData
										.getInstance()
										.setVersion(
												myprofile.optString("version"));

								// 추천플레이어 여부
								UserInfoData
										.getInstance()
										.setRecommYN(
												myprofile.optString("recommyn"));

								// The "versioncode" key feeds setVersionType, while "version"
								// above feeds setVersion.
								UserInfoData
										.getInstance()
										.setVersionType(
												myprofile
														.optString("versioncode"));

								// Helllo 포인트
								UserInfoData
										.getInstance()
										.setUserHelloPoint(
												myprofile.optString("hpoint"));

								// Helllo 최고점수
								UserInfoData
										.getInstance()
										.setUserHighScore(
												myprofile
														.optString("htopscore"));

								// Helllo 계정 이메일
								UserInfoData
										.getInstance()
										.setUserEmail(
												myprofile.optString("email"));

								// Helllo 국기 URL
								UserInfoData
										.getInstance()
										.setCountryImg(
												myprofile
														.optString("countryimg"));
							}
						} catch (JSONException e) {
							// Only JSONException is caught here. Fields set before the failing
							// read stay updated.
							LogUtil.e(e.getMessage(), e);
						}

						// Runs for every response, successful or not, once the copy is done. The
						// exception is the early return above.
						checkResultCondition(task, resultCode, result);
					}
				}, false, UserAuthData.getAppUserNo());
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	/**
	 * 상대방 프로필 정보
	 * 
	 * @param uiHandler
	 * @param appuserno
	 * @param oppoappuserno
	 */
	public void getOpponentProfile(MbizResponseHandler uiHandler,
			final String appuserno, final String oppoappuserno) {
		final Task task = new Task();
		task.setTag("Get a opponent profile");
		task.set(2, 1, new Runnable() {
			public void run() {
				MbizLib.getPlayerProfile(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						checkResultCondition(task, resultCode, result);
					}
				}, appuserno, oppoappuserno);
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	/**
	 * 상대편에게 티켓 전송
	 * 
	 * @param uiHandler
	 * @param oppoappuserno
	 *            티켓 받을 상대번호
	 */
	public void sendTicket(MbizResponseHandler uiHandler,
			final String oppoappuserno) {
		final Task task = new Task();
		task.setTag("Send a ticket");
		task.set(2, 1, new Runnable() {
			public void run() {
				if (uiController != null) {
					uiController.onUpdateUI(201, null);
				}

				MbizLib.sendTicket(new MbizResponseHandler() {

					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						if (uiController != null) {
							uiController
									.onUpdateUI(202,
											null);
						}
						checkResultCondition(task, resultCode, result);
					}
				}, UserAuthData.getAppUserNo(), oppoappuserno);
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	/**
	 * 진행 가능한 미션 리스트 가져오기 (미션 bean string 참조)
	 * 
	 * @param uiHandler
	 * @param bShowProgress
	 *            TaskScheduler에서 프로그레스를 표시해주는 타입으로 동작하는지 여부
	 * @param useCache
	 *            캐시 데이타를 사용할 것인지의 여부
	 */
	public void getMissions(MbizResponseHandler uiHandler,
			final boolean bShowProgress, final boolean useCache) {
		final Task task = new Task();
		task.setTag("Get mission data");
		task.set(2, 1, new Runnable() {
			public void run() {
				// Same 201/202 pairing as the friend list: both updates are skipped when
				// bShowProgress is false.
				if (bShowProgress && uiController != null) {
					uiController.onUpdateUI(201, null);
				}
				MbizLib.getMissions(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						if (bShowProgress && uiController != null) {
							uiController.onUpdateUI(202,
									null);
						}
						checkResultCondition(task, resultCode, result);
					}
				}, useCache, UserAuthData.getAppUserNo());
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}

	/**
	 * 미션 달성후 보상물 요청
	 * 
	 * @param uiHandler
	 * @param bShowProgress
	 *            TaskScheduler에서 프로그레스를 표시해주는 타입으로 동작하는지 여부
	 * @param missionno
	 *            진행가능한 리스트 중 미션 번호
	 */
	public void getRewardFromMission(MbizResponseHandler uiHandler,
			final boolean bShowProgress, final String missionno) {
		final Task task = new Task();
		task.setTag("Get reward from mission");
		task.set(2, 1, new Runnable() {
			public void run() {
				if (bShowProgress && uiController != null) {
					uiController.onUpdateUI(201, null);
				}
				MbizLib.getRewardFromMission(new MbizResponseHandler() {
					@Override
					public void onCompleted(int resultCode, JSONObject result) {
						if (bShowProgress && uiController != null) {
							uiController.onUpdateUI(202,
									null);
						}
						checkResultCondition(task, resultCode, result);
					}
				}, UserAuthData.getAppUserNo(), missionno);
			}
		}, uiHandler, false, false, false);

		if (TaskScheduler.hasInstance())
			TaskScheduler.getInstance().AddTask(task);
	}
}
