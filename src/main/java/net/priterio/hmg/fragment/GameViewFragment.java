/*
 * Hosts a web game in either an XWalkView or a platform WebView, chosen by
 * Consts.isUsingCrosswalk, and exposes a JavaScript bridge named hmgloader to the page.
 * onCreateView builds the chosen view and posts loadGame, which appends competition, user, sound
 * and OS parameters to the URL passed in through newInstance. Page-start and page-finish callbacks
 * drive the splash animation and reloadGame, which hides the splash and, for URLs matching a fixed
 * list, reloads once behind a black cover. Both web views are held in static fields, and
 * GamePlayActivity.completeGame is cleared on each load and set when a result URL is seen.
 */
package net.priterio.hmg.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.priterio.mbizlib.EncodeUtil;
import com.priterio.mbizlib.LogUtil;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.GameItemValueData;
import com.priterio.mbizlib.platformlib.data.UserAuthData;
import com.priterio.mbizlib.platformlib.data.UserInfoData;
import com.priterio.mbizlib.platformlib.manager.SettingManagerPreference;

import net.priterio.hmg.Consts;
import net.priterio.hmg.GamePlayActivity;
import net.priterio.hmg.R;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class GameViewFragment extends Fragment {
	/**
	 * Static and shared with other classes; onCreateView assigns this field in the Crosswalk
	 * branch and browser in the other branch, and onDestroy tears down whichever is set unless
	 * GamePlayActivity.reCreated is true.
	 */
	public static XWalkView xWalkWebView;
	public static WebView browser;
	private LinearLayout splash;
	private ImageView splash_logo;
	/**
	 * Fade animation started on the splash logo when a page load begins and cancelled when the
	 * load finishes or fails.
	 */
	Animation animFadeinOut;
	private LinearLayout blackcover;

	/**
	 * bOldgame marks the current URL as one of the listed games and bReload records that its one
	 * extra reload has been scheduled; loadGame resets both before each load.
	 */
	private boolean bReload = false;
	private boolean bOldgame = false;

	/**
	 * Bound to the looper of the thread that constructs the fragment; the bridge methods, which
	 * the page may call on another thread, post through it so that activity and dialog calls run
	 * there.
	 */
	Handler handler = new Handler();
	/**
	 * Counts usedHpoint reports; only the first one per fragment instance is sent to the platform.
	 */
	private int call_used_point_count = 0;

	public GameViewFragment() {
	}

	/**
	 * Stores the URL and competeNo as fragment arguments so loadGame reads them back through
	 * getArguments, which also holds after the framework recreates the fragment.
	 */
	public static GameViewFragment newInstance(String gameUrl, String competeNo) {
		GameViewFragment f = new GameViewFragment();
		Bundle args = new Bundle();
		args.putString("gameUrl", gameUrl);
		args.putString("competeNo", competeNo);
		f.setArguments(args);
		return f;
	}

	@SuppressLint("JavascriptInterface")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		View mainView;
		animFadeinOut = AnimationUtils.loadAnimation(getActivity(),
				R.anim.fade_in_out);

		// Crosswalk branch: the XWalkView is created in code and added into the principal
		// container instead of being inflated from the layout.
		if (Consts.isUsingCrosswalk) {

			mainView = inflater.inflate(R.layout.fragment_gameview, container, false);

			splash = (LinearLayout) mainView.findViewById(R.id.splash);
			splash.setVisibility(View.VISIBLE);
			splash_logo = (ImageView) mainView.findViewById(R.id.splash_logo);

			LinearLayout commentsLayout = (LinearLayout) mainView
					.findViewById(R.id.principal);
			blackcover = (LinearLayout) mainView.findViewById(R.id.blackcover);

			xWalkWebView = new XWalkView(getActivity().getApplicationContext(),
					getActivity());

			// The resource client handles completion detection, the splash animation, reloadGame
			// and the error exit for this engine, like the WebViewClient set in the other branch.
			xWalkWebView.setResourceClient(new MyResourceClient(xWalkWebView));
			xWalkWebView.setDrawingCacheEnabled(true);
			xWalkWebView.addJavascriptInterface(
					new GameJavaScriptInterface(), "hmgloader");

			commentsLayout.addView(xWalkWebView);

	        // loadGame is posted rather than called so it runs after onCreateView has returned;
	        // blackcover is already assigned by then.
	        new android.os.Handler().post(
	                new Runnable() {
	                    public void run() {
	                        loadGame();
	                    }
	                });

		} else {

			// Fallback branch: a platform WebView from the layout, with JavaScript, DOM storage,
			// file access and the application cache turned on for the game page.
			mainView = inflater.inflate(
					R.layout.fragment_gameview_low, container,
					false);

			splash = (LinearLayout) mainView.findViewById(R.id.splash);
			splash.setVisibility(View.VISIBLE);
			splash_logo = (ImageView) mainView.findViewById(R.id.splash_logo);
			blackcover = (LinearLayout) mainView.findViewById(R.id.blackcover);

			browser = (WebView) mainView.findViewById(R.id.principal);

			WebSettings set = browser.getSettings();
			set.setJavaScriptEnabled(true); // javascript
			set.setUseWideViewPort(true); // viewport
			set.setDomStorageEnabled(true); // Local Storage
			String appCachePath = getActivity().getCacheDir().getAbsolutePath();
			set.setAppCachePath(appCachePath); // Application Cache
			set.setAllowFileAccess(true);
			set.setAppCacheEnabled(true);
			set.setCacheMode(WebSettings.LOAD_DEFAULT);

			// Same bridge name as the Crosswalk branch, but AndroidBridge carries the platform
			// @JavascriptInterface annotation that WebView requires on exposed methods.
			browser.addJavascriptInterface(new AndroidBridge(),
					"hmgloader");

	        new android.os.Handler().post(
	                new Runnable() {
	                    public void run() {
	                        loadGame();
	                    }
	                });

			browser.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int newProgress) {

				}
			});

			browser.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// A navigation to the game portal host whose URL contains php=result marks the
					// game completed; the super result is returned, so the navigation itself is
					// not blocked.
					if (!TextUtils.isEmpty(url)) {
						if (url.indexOf("gameportal.example") >= 0) {
							if (url.indexOf("php=result") >= 0) {
								GamePlayActivity.completeGame = true;
							}
						}
					}
					return super.shouldOverrideUrlLoading(view, url);
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					splash_logo.startAnimation(animFadeinOut);
				}

				@Override
				public void onPageFinished(final WebView view,
										   final String url) {
					// Every finished page comes back here, including the reload that reloadGame
					// schedules; that second pass is what removes the black cover.
					reloadGame(url);
					animFadeinOut.cancel();
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
											String description, String failingUrl) {
					// On a load error the bundled index page replaces the game and the activity
					// closes; an exception, for example when getActivity returns null after
					// detachment, is swallowed.
					try {
						animFadeinOut.cancel();
						resetScreen();
						getActivity().finish();
					} catch (Exception e) {
					}
				}

			});
		}
		return mainView;
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d("BMGCatalog", "GameView Start");
	}

	/**
	 * Loads the bundled asset page into whichever view exists, which also stops the game page;
	 * errors are ignored.
	 */
	public void resetScreen() {
		try {
			if (Consts.isUsingCrosswalk) {
				if (xWalkWebView != null) {
					xWalkWebView.load("file:///android_asset/index.html", null);
				}
			} else {
				if (browser != null) {
					browser.loadUrl("file:///android_asset/index.html");
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the final game URL and starts loading it. The stored URL must already carry a query
	 * string, since parameters are appended with & and never ?. For example, a stored URL ending
	 * in ?id=7 with an empty competeNo becomes ...?id=7&competeno=&app_user=<user
	 * no>&soundplay=<setting>&ostype=android.
	 */
	public void loadGame() {

		// The cover starts hidden and is shown again below only for a listed game.
		blackcover.setVisibility(View.GONE);
		Bundle bundle = getArguments();
		String gameUrl = bundle.getString("gameUrl");

		String competeNo = bundle.getString("competeNo");
		// A null competeNo would be concatenated as the text null, so null and empty both become
		// an empty competeno value.
		if (TextUtils.isEmpty(competeNo))
			competeNo = "";

		Log.d("itemprice", "1:" + GameItemValueData.getInstance().getItemValue1() + " 2:" + GameItemValueData.getInstance().getItemValue2() + " 3: " + GameItemValueData.getInstance().getItemValue3());

		GameItemValueData.getInstance().getItemValue1();
		GameItemValueData.getInstance().getItemValue2();
		GameItemValueData.getInstance().getItemValue3();

		gameUrl += "&competeno=" + competeNo + "&app_user=" + UserAuthData.getAppUserNo() + "&soundplay=" + SettingManagerPreference.getSettingGameSound()
				+ "&ostype=android";

		LogUtil.d("#################################### Load Game Url : " + gameUrl);
		// 이 게임들은 로딩 후 한번 리프레시하며, 그동안 검은 화면(blackcover)으로 가린다.
		String[] old_games_array = new String[] { "tutti",
				"wootbaby",
				"gamifive",
				"soda",
				"fox",
				"coin",
				"prize"
		};
		// Both flags are reset per load so a previous listed game leaves no pending or finished
		// reload state. The match is a lowercase substring test on the whole URL, appended
		// parameters included, so a hit anywhere counts; the first hit shows the cover and stops
		// the loop.
		bReload = false;
		bOldgame = false;
		for (String game : old_games_array) {
			if (gameUrl.toLowerCase().indexOf(game) >= 0) {
				bOldgame = true;
				blackcover.setVisibility(View.VISIBLE);
				break;
			}
		}
		try {
			if (Consts.isUsingCrosswalk) {
				if (xWalkWebView != null) {
					// completeGame is cleared before each load; the URL callbacks set it again
					// only when a result page is reached.
					GamePlayActivity.completeGame = false;
					xWalkWebView.load(gameUrl, null);
					// History is cleared here and again in onLoadFinished, so no earlier page
					// stays in the navigation history.
					xWalkWebView.getNavigationHistory().clear();
				}
			} else {
				if (browser != null) {
					GamePlayActivity.completeGame = false;
					browser.loadUrl(gameUrl);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Schedules the splash to be hidden 1.5 seconds later, only if it is visible now; two quick
	 * calls each post a hide that sets the same GONE state.
	 */
	public void hideSplash() {
		if (splash.getVisibility() == View.VISIBLE) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					splash.setVisibility(View.GONE);
				}
			}, 1500);
		}

	}

	/**
	 * Runs after every page finish. For a listed game the first finish schedules one reload 500 ms
	 * later and keeps the black cover up; the second finish, from that reload, sees bReload set
	 * and hides the cover, and any later finish hides it again. Unlisted games never touch the
	 * cover here.
	 */
	private void reloadGame(String url) {

		hideSplash(); // 로딩이 끝나면 무조건 한번 호출

		// The cast assumes the hosting activity is a GamePlayActivity.
		if (UIUtils.bLoading) {
			((GamePlayActivity) getActivity()).commitGame();

			hideSplash(); // 로딩 중이었으면 다시 한번 호출
		}

		if (bOldgame) // oldgame 에서만 한번만 Reload 실행
		{
			if (!bReload) {
				bReload = true;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							if (Consts.isUsingCrosswalk) {
								if (xWalkWebView != null) {
									xWalkWebView.reload(0);
								}
							} else {
								if (browser != null) {
									browser.reload();
								}
							}
						} catch (Exception e) {
						}
					}
				}, 500);
			} else {
				blackcover.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Resumes JavaScript timers and visibility of whichever view exists, and clears reCreated so a
	 * later onDestroy tears the views down.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			if (xWalkWebView != null) {
				xWalkWebView.resumeTimers();
				xWalkWebView.onShow();
			}

			if (browser != null) {
				browser.resumeTimers();
			}
			GamePlayActivity.reCreated = false;
		} catch (Exception e) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			if (xWalkWebView != null) {
				xWalkWebView.pauseTimers();
				xWalkWebView.onHide();
			}

			if (browser != null) {
				browser.pauseTimers();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Skipped while GamePlayActivity.reCreated is set, which leaves the static views alive;
	 * otherwise each view is detached from its parent before its cache is cleared and it is
	 * destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (!GamePlayActivity.reCreated) {
			Log.d("BMGCatalog", "Destroyed game view.");
			try {
				if (xWalkWebView != null) {
					ViewGroup parent = (ViewGroup) xWalkWebView.getParent();
					if (parent != null) {
						parent.removeView(xWalkWebView);
					}
					xWalkWebView.clearCache(true);
					xWalkWebView.removeAllViews();
					xWalkWebView.onDestroy();
				}
				if (browser != null) {
					ViewGroup parent = (ViewGroup) browser.getParent();
					if (parent != null) {
						parent.removeView(browser);
					}
					browser.clearCache(true);
					browser.removeAllViews();
					browser.destroy();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Bridge for the XWalkView, using the Crosswalk annotation; its methods match AndroidBridge
	 * one for one.
	 */
	private class GameJavaScriptInterface {

		// 앱을 종료 한다.
		@JavascriptInterface
		public void finished() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					getActivity().finish();
				}
			});
		}

		// 사용자 헬로포인트를 조회 한다.
		@JavascriptInterface
		public int getHpoint() {
			// The stored point text is parsed as a decimal int; null or empty gives 0, and
			// non-numeric text throws NumberFormatException back into the bridge call.
			return (TextUtils.isEmpty(UserInfoData.getInstance()
					.getUserHelloPoint()) ? 0 : Integer.valueOf(UserInfoData
					.getInstance().getUserHelloPoint()));
		}

		// 아이템 가격 1을 조회 한다.
		@JavascriptInterface
		public int getItemPrice1() {
			// A null or empty stored price falls back to 100, otherwise the text is parsed; the
			// same rule holds for the other two prices.
			return (TextUtils.isEmpty(GameItemValueData.getInstance()
					.getItemValue1()) ? 100 : Integer.valueOf(GameItemValueData
					.getInstance().getItemValue1()));
		}

		// 아이템 가격 2을 조회 한다.
		@JavascriptInterface
		public int getItemPrice2() {
			return (TextUtils.isEmpty(GameItemValueData.getInstance()
					.getItemValue2()) ? 100 : Integer.valueOf(GameItemValueData
					.getInstance().getItemValue2()));
		}

		// 아이템 가격 3을 조회 한다.
		@JavascriptInterface
		public int getItemPrice3() {
			return (TextUtils.isEmpty(GameItemValueData.getInstance()
					.getItemValue3()) ? 100 : Integer.valueOf(GameItemValueData
					.getInstance().getItemValue3()));
		}

		// 사용자 헬로포인트를 사용한다.
		@JavascriptInterface
		public void usedHpoint(final int used_hpoint) {
			// The report is posted to the handler because the page calls this on a bridge thread
			// and the response may show a dialog.
			handler.post(new Runnable() {
				@Override
				public void run() {
					reportUsedHpoint(used_hpoint);
				}
			});
		}

	}

	/**
	 * Platform WebView bridge, behaving like GameJavaScriptInterface and differing only in the
	 * annotation it uses.
	 */
	private class AndroidBridge {

		// 앱을 종료 한다.
		@android.webkit.JavascriptInterface
		public void finished() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					getActivity().finish();
				}
			});
		}

		// 사용자 헬로포인트를 조회 한다.
		@android.webkit.JavascriptInterface
		public int getHpoint() {
			return (TextUtils.isEmpty(UserInfoData.getInstance()
					.getUserHelloPoint()) ? 0 : Integer.valueOf(UserInfoData
					.getInstance().getUserHelloPoint()));
		}

		// 아이템 가격 1을 조회 한다.
		@android.webkit.JavascriptInterface
		public int getItemPrice1() {
			return (TextUtils.isEmpty(GameItemValueData.getInstance()
					.getItemValue1()) ? 100 : Integer.valueOf(GameItemValueData
					.getInstance().getItemValue1()));
		}

		// 아이템 가격 2을 조회 한다.
		@android.webkit.JavascriptInterface
		public int getItemPrice2() {
			return (TextUtils.isEmpty(GameItemValueData.getInstance()
					.getItemValue2()) ? 100 : Integer.valueOf(GameItemValueData
					.getInstance().getItemValue2()));
		}

		// 아이템 가격 3을 조회 한다.
		@android.webkit.JavascriptInterface
		public int getItemPrice3() {
			return (TextUtils.isEmpty(GameItemValueData.getInstance()
					.getItemValue3()) ? 100 : Integer.valueOf(GameItemValueData
					.getInstance().getItemValue3()));
		}

		// 사용자 헬로포인트를 사용한다.
		@android.webkit.JavascriptInterface
		public void usedHpoint(final int used_hpoint) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					reportUsedHpoint(used_hpoint);
				}
			});
		}

	}

	/**
	 * Sends the used amount as a decimal string to the platform with setMyPoint. Only the first
	 * call on this fragment is sent: the counter becomes 1 and passes, while 2 and above fail the
	 * check. On result code 1 the returned hpoint is decrypted and stored, so getHpoint reflects
	 * it; any other code shows the server message in a notice dialog.
	 */
	public void reportUsedHpoint(int used_hpoint) {
		call_used_point_count++;
		if (call_used_point_count <= 1) {
			MbizPlatformLib.getInstance().setMyPoint(new MbizResponseHandler() {
				@Override
				public void onCompleted(int resultCode, JSONObject result) {
					// optString gives an empty string when message is absent.
					String message = result.optString("message");
					try {
						if (resultCode == 1) {
							String userHelloPoint = EncodeUtil
									.httpEncodeDecrypt(result
											.optString("hpoint"));
							UserInfoData.getInstance().setUserHelloPoint(
									userHelloPoint);
						} else if (resultCode == 2) {
							UIUtils.showNoticeDialog(
									getActivity(),
									getActivity().getString(
											R.string.pa_title_notice), message);
						} else {
							UIUtils.showNoticeDialog(
									getActivity(),
									getActivity().getString(
											R.string.pa_title_notice), message);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, "" + used_hpoint);
		}
	}

	/**
	 * Crosswalk counterpart of the WebViewClient: it marks completion on result URLs and drives
	 * the splash, reloadGame and the error exit.
	 */
	public class MyResourceClient extends XWalkResourceClient {
		MyResourceClient(XWalkView view) {
			super(view);
		}

		@Override
		public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
			if (!TextUtils.isEmpty(url)) {
				if (url.indexOf("gameportal.example") >= 0) {
					if (url.indexOf("php=result") >= 0) {
						// 결과 페이지 진입
						GamePlayActivity.completeGame = true;
					}
				}
			}
			// Returning the super result lets the request load normally.
			return super.shouldInterceptLoadRequest(view, url);
		}

		@Override
		public void onReceivedLoadError(XWalkView view, int errorCode,
				String description, String failingUrl) {

			// Unlike the WebView error path, this also hides the splash and clears history before
			// finishing the activity.
			animFadeinOut.cancel();
			hideSplash();
			resetScreen();
			try {
				xWalkWebView.getNavigationHistory().clear();
				getActivity().finish();
			} catch (Exception e) {
			}

		}

		@Override
		public void onLoadStarted(XWalkView view, String url) {
			splash_logo.startAnimation(animFadeinOut);
		}

		@Override
		public void onLoadFinished(XWalkView view, String url) {
			reloadGame(url);
			animFadeinOut.cancel();

			// 로드가 끝나면 히스토리를 초기화 시킨다.
			try {
				xWalkWebView.getNavigationHistory().clear();
			} catch (Exception e) {

			}
		}

	}
}
