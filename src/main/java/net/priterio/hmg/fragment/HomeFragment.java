/*
 * Hosts the app's four-tab pager and its header, and keeps the ticket count and its refill
 * countdown current. onResume fetches the ticket state from the platform library, starts a
 * background ticker thread and registers profile and push listeners; onPause unregisters them and
 * stops the ticker by clearing the shared `initialized` flag. The server reply sets the static
 * `idleTime`, which the ticker decrements once per second. Each tick is forwarded through
 * `setIdleTime` to the main thread to show or hide the mm:ss countdown. The header views used by
 * the ticker are static, so they are shared across instances and nulled when the view is
 * destroyed.
 */
package net.priterio.hmg.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.GCMReceivedListener;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.ProfileChangedListener;
import com.priterio.mbizlib.platformlib.data.UserInfoData;
import com.priterio.mbizlib.platformlib.util.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.priterio.hmg.MainActivity;
import net.priterio.hmg.R;
import net.priterio.hmg.ui.MbizViewPager;
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.utils.MbizFunc;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment{

	RelativeLayout layout_heart;
	TextView txt_ticketamt;
	/**
	 * Static so the ticker thread and `setIdleTime` reach the current instance's views; null
	 * between onDestroyView and the next onCreateView.
	 */
	private static  RelativeLayout heart_time;
	private static TypefaceTextView txt_time_bar;
	/**
	 * Only one ticker runs at a time; `runHeartThread` starts a new one only when this one is null
	 * or has ended.
	 */
	private static Thread threadUpdateIdleTime = null;
	RelativeLayout cover_notification;
	ImageButton btn_notification;
	TextView txt_notification_cnt;
	
	/**
	 * Created on the thread that constructs the fragment, so posted runnables run there;
	 * `setIdleTime` relies on this to leave the ticker thread.
	 */
	Handler handler = new Handler();
	/**
	 * Formats a countdown in seconds as a date from the epoch; onCreate sets it to UTC so the
	 * minutes are not shifted by a zone offset that isn't a whole hour.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");

	public static HomeFragment newInstance() {
		HomeFragment f = new HomeFragment();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new instance starts with no countdown; the lock matches the one the ticker uses when
		// changing `idleTime`.
		synchronized (HomeFragment.class) {
			idleTime = -1;
		}
		TimeZone tz = TimeZone.getTimeZone("UTC");
		sdf.setTimeZone(tz);

	}

	FragmentPagerAdapter mSectionsPagerAdapter;
	MbizViewPager mViewPager;
	
	LinearLayout tab_home, tab_gropuroom, tab_pointstation, tab_mission;
	ImageView tab_img_home, tab_img_grouproom, tab_img_pointstation, tab_img_mission;
	TypefaceTextView tab_txt_home, tab_txt_grouproom, tab_txt_pointstation, tab_txt_mission;
	
	LinearLayout layout_drawer_handler;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		layout_drawer_handler = (LinearLayout) view.findViewById(R.id.layout_drawer_handler);
		layout_drawer_handler.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).openDrawer();
			}
		});

		cover_notification = (RelativeLayout) view.findViewById(R.id.cover_notification);
		// The cover area forwards taps to the button, so both follow the same signed-in check.
		cover_notification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_notification.performClick();
			}
		});

		btn_notification = (ImageButton) view.findViewById(R.id.btn_notification);
		btn_notification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MbizPlatformLib.isLoggedOn()) {
					((MainActivity)getActivity()).goMessage();
				}else{
					((MainActivity)getActivity()).UserSignin();
				}
			}
		});

		layout_heart = (RelativeLayout) view.findViewById(R.id.layout_heart);
		layout_heart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 티켓샵열기.
				MainActivity.isClickingHeart = true;
				// Switches to the third page, then waits 500 ms for it to be created or attached
				// before looking it up.
				mViewPager.setCurrentItem(2);
				navigationHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// FragmentPagerAdapter tags its pages "android:switcher:<pager
						// id>:<position>", so this finds the live page without keeping a
						// reference; it is null if the page hasn't been added yet.
						Fragment f = getChildFragmentManager().findFragmentByTag("android:switcher:"+R.id.pager+":"+mViewPager.getCurrentItem());
						if(f != null && f instanceof PointStationFragment){
							PointStationFragment ps = (PointStationFragment)f;
							ps.showTicketShop();
						}
					}
				}, 500);
			}
		});

		txt_notification_cnt = (TextView) view.findViewById(R.id.txt_notification_cnt);
		txt_ticketamt = (TextView) view.findViewById(R.id.txt_ticketamt);
		heart_time = (RelativeLayout) view.findViewById(R.id.heart_time);
		txt_time_bar = (TypefaceTextView) view.findViewById(R.id.txt_time_bar);

		tab_home = (LinearLayout) view.findViewById(R.id.tabmenu_btn_home);
		tab_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While signed out, the home tab does nothing, unlike the other tabs, which open
				// sign-in.
				if(MbizPlatformLib.isLoggedOn()) {
					MainActivity.isClickedMission = false;
					mViewPager.setCurrentItem(0);
				}
			}
		});
		tab_img_home = (ImageView) view.findViewById(R.id.tabmenu_img_home);
		tab_txt_home = (TypefaceTextView) view.findViewById(R.id.tabmenu_txt_home);

		tab_gropuroom = (LinearLayout) view.findViewById(R.id.tabmenu_btn_grouproom);
		tab_gropuroom .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MbizPlatformLib.isLoggedOn()) {
					MainActivity.isClickedMission = false;
					mViewPager.setCurrentItem(1);
				}else{
					((MainActivity) getActivity()).UserSignin();
				}
			}
		});
		tab_img_grouproom = (ImageView) view.findViewById(R.id.tabmenu_img_grouproom);
		tab_txt_grouproom = (TypefaceTextView) view.findViewById(R.id.tabmenu_txt_grouproom);

		tab_pointstation = (LinearLayout) view.findViewById(R.id.tabmenu_btn_pointstation);
		tab_pointstation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MbizPlatformLib.isLoggedOn()) {
					MainActivity.isClickedMission = false;
					mViewPager.setCurrentItem(2);
				}else{
					((MainActivity) getActivity()).UserSignin();
				}
			}
		});
		tab_img_pointstation = (ImageView) view.findViewById(R.id.tabmenu_img_pointstation);
		tab_txt_pointstation = (TypefaceTextView) view.findViewById(R.id.tabmenu_txt_pointstation);

		tab_mission = (LinearLayout) view.findViewById(R.id.tabmenu_btn_mission);
		tab_mission.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MbizPlatformLib.isLoggedOn()) {
					MainActivity.isClickedMission = true;
					mViewPager.setCurrentItem(3);
				}else{
					((MainActivity) getActivity()).UserSignin();
				}
			}
		});
		tab_img_mission = (ImageView) view.findViewById(R.id.tabmenu_img_mission);
		tab_txt_mission = (TypefaceTextView) view.findViewById(R.id.tabmenu_txt_mission);

		// A long press on the logo shows the app name with the installed versionName.
		view.findViewById(R.id.logo).setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				try {
					String versionName = getActivity().getApplicationContext().getPackageManager().getPackageInfo(getActivity().getApplicationContext().getPackageName(), 0).versionName;
					Toast.makeText(getActivity().getApplicationContext(), getString(R.string.app_name) + " R " + versionName,  Toast.LENGTH_SHORT).show();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		// Child fragment manager, because the pages are nested inside this fragment.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
		mViewPager = (MbizViewPager) view.findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Leaving the fourth page clears the mission flag. Selecting it resets the
				// "hmg_mission" preference to 0 and asks the library to refresh its notification
				// state.
				if(position != 3) {
					MainActivity.isClickedMission = false;
				}
				if(position == 3) {
					PreferenceUtil.setIntPreference("hmg_mission", 0);
					MbizPlatformLib.getInstance().notifyGcmNotification();
				}
				selectedTabMenu(position);
			}
		});
		// No page-change callback fires for the starting page, so the first tab is highlighted by
		// hand.
		selectedTabMenu(0);
		final String referrer = PreferenceUtil.getStringPreference("referrer");
		if(!TextUtils.isEmpty(referrer)){
			// The stored referrer is handed to the library 5 seconds later; onDestroyView cancels
			// it if the view goes first.
			navigationHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					MbizPlatformLib.getInstance().setReferrer(referrer);
				}
			},5000);
		}
		return view;
	}

	/**
	 * Page positions 0 to 3 match the tab indices used by the click handlers and
	 * `selectedTabMenu`.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
				case 0:
					fragment = new MainActivityFragment();
					break;
				case 1:
					fragment = new GroupFragment();
					break;
				case 2:
					fragment = new PointStationFragment();
					break;
				case 3:
					fragment = new MissionFragment();
					break;
				default:
					fragment = new MainActivityFragment();
					break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Must equal the number of cases in `getItem` and the tabs wired in onCreateView.
			return 4;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Locale l = Locale.getDefault();
			switch (position) {
				case 0:
					return getString(R.string.tapmenu1).toUpperCase(l);
				case 1:
					return getString(R.string.tapmenu2).toUpperCase(l);
				case 2:
					return getString(R.string.tapmenu3).toUpperCase(l);
				case 3:
					return getString(R.string.tapmenu4).toUpperCase(l);
			}
			return null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		initialized = true;
	}

	/**
	 * Seconds left until the next ticket; -1 means no countdown. Written by the ticker thread,
	 * `setTicketTime` and the lifecycle methods under the class lock.
	 */
	private static volatile int idleTime = -1;
	/**
	 * Counts ticks seen while the time bar is null; the ticker stops after more than 10 of them.
	 */
	private static int idleLoopCnt = 0;
	/**
	 * Shared with the ticker loop and the ticket callbacks; false makes the loop exit and makes
	 * server replies be ignored.
	 */
	private static volatile boolean initialized = false;
	private static int defaultTicketCnt = 0;
	/**
	 * Carries the delayed UI work; onDestroyView clears it, so none of that work runs against a
	 * destroyed view.
	 */
	Handler navigationHandler = new Handler();
	/**
	 * Scheduled by `setTicketTime` to re-fetch the count when the countdown ends; skipped while
	 * the fragment is paused.
	 */
	Runnable runGetHeartCnt = new Runnable() {
		@Override
		public void run() {
			if(initialized) {
				getTicketCount();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		initialized = true;
		// The 200 ms delay lets the view settle. It then reloads the profile and drops any pending
		// scheduled refresh, because a fresh fetch replaces it.
		navigationHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				UserInfoData.getInstance().updateProfile();
				synchronized (runGetHeartCnt){
					handler.removeCallbacks(runGetHeartCnt);
				}
				if(MbizPlatformLib.isLoggedOn()) {
					getTicketCount();
				}
			}
		},200);
		// Must come after `initialized` is set true above, or the new thread's loop would exit at
		// once.
		runHeartThread();
		UserInfoData.getInstance().setOnChangedProfileListener(profileChangedListener);
		MbizPlatformLib.getInstance().setGcmReceivedListener(gcmReceivedListener);
		((MainActivity)getActivity()).updateNotificationCount();
		updateNotiCount();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Undoes the registrations from onResume so callbacks stop while the fragment is not
		// visible.
		UserInfoData.getInstance().removeOnChangedProfileListener(profileChangedListener);
		MbizPlatformLib.getInstance().setGcmReceivedListener(null);
		initialized = false;
		// Clearing the countdown and pushing -1 hides the timer; with `initialized` false the
		// ticker ends within about a second.
		synchronized (HomeFragment.class) {
			idleTime = -1;
			setIdleTime(idleTime);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops pending page switches, ticket-shop opens, referrer posts and UI updates that would
		// touch the destroyed views.
		navigationHandler.removeCallbacksAndMessages(null);
		// Nulling the static views makes later `setIdleTime` posts count idle ticks instead of
		// drawing.
		heart_time = null;
		txt_time_bar = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public int getCurrentPageIndex(){
		return mViewPager.getCurrentItem();
	}

	public void setCurrentPagetIndex(int idx){
		mViewPager.setCurrentItem(idx);
	}

	public void runHeartThread(){
		// Checking `isAlive` avoids a second ticker when onResume runs again while the old loop is
		// still sleeping.
		if (threadUpdateIdleTime == null || !threadUpdateIdleTime.isAlive()){
			idleLoopCnt = 0;
			threadUpdateIdleTime = new Thread(new Runnable() {
				@Override
				public void run() {
					while (initialized) {
						synchronized (HomeFragment.class) {
							// Counts down to 0, then once more to -1, which hides the bar. From 2:
							// shows "00:01", "00:00", then hides; at -1 it stays put.
							if(idleTime >= 0) {
								idleTime--;
							}
							setIdleTime(idleTime);
						}
						try {
							// One-second ticks; drift from the lock and the post is not corrected.
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});
			threadUpdateIdleTime.start();
		}
	}

	public void goMenuItem(int menuitem) {
		mViewPager.setCurrentItem(menuitem);
		if(mViewPager==null)
			Log.d("viPager", "mViewPagerNull!!");
	}

	/**
	 * Highlights the icon and label of the selected position and resets the other three; a value
	 * outside 0 to 3 leaves all four unselected.
	 */
	private void selectedTabMenu(int position)
	{
		tab_img_home.setImageResource(position == 0 ? R.drawable.icon_home_p : R.drawable.selector_tabmenu_home);
		tab_img_grouproom.setImageResource(position == 1 ? R.drawable.icon_grouproom_p : R.drawable.selector_tabmenu_grouproom);
		tab_img_pointstation.setImageResource(position == 2 ? R.drawable.icon_charg_p : R.drawable.selector_tabmenu_pointstation);
		tab_img_mission.setImageResource(position == 3 ? R.drawable.icon_mission_p : R.drawable.selector_tabmenu_mission);

		tab_txt_home.setTextColor(position == 0 ? Color.parseColor("#00FFF8") : Color.parseColor("#FFFFFF"));
		tab_txt_grouproom.setTextColor(position == 1 ? Color.parseColor("#00FFF8") : Color.parseColor("#FFFFFF"));
		tab_txt_pointstation.setTextColor(position == 2 ? Color.parseColor("#00FFF8") : Color.parseColor("#FFFFFF"));
		tab_txt_mission.setTextColor(position == 3 ? Color.parseColor("#00FFF8") : Color.parseColor("#FFFFFF"));
}

	/**
	 * Keeps the header in step with the shared profile; registered only between onResume and
	 * onPause.
	 */
	ProfileChangedListener profileChangedListener = new ProfileChangedListener() {
		@Override
		public void onChangedProfile(String nickname, String userimg, String rank, String level, String levelimg, String levelname, String wincount, String score, String ticketamt, String hpoint) {
			if(MbizPlatformLib.isLoggedOn()) {
				try {
					((MainActivity) getActivity()).setUserImageInDrawer(userimg, levelimg, hpoint);
					// A negative balance shows as 0. A non-numeric amount throws here and is
					// swallowed, leaving the label and heart as they were.
					if (Integer.valueOf(ticketamt) < 0) {
						ticketamt = "0";
					}
					txt_ticketamt.setText(MbizFunc.getNumberFormat(ticketamt));
					txt_ticketamt.requestLayout(); // set while Home measures its pages (a page's onResume), the text would keep the label's first width
					layout_heart.setVisibility(View.VISIBLE);
				}catch (Exception e){

				}
			}else {
				layout_heart.setVisibility(View.GONE);
				// After sign-out, a page other than home is sent back to home after 500 ms.
				if (mViewPager.getCurrentItem() != 0) {
					navigationHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mViewPager.setCurrentItem(0);
						}
					}, 500);
				}
			}
			// Swiping between pages is allowed only while signed in.
			if(mViewPager != null && MbizPlatformLib.isLoggedOn()) {
				mViewPager.setEnabledSwipe(true);
			}else{
				mViewPager.setEnabledSwipe(false);
			}
		}

		@Override
		public void onSetMarketVersion(String version, String versioncode) {
			// The server reported a store version; compare it with the installed one.
			MarketUpdateCheck();
		}
	};

	public void getTicketCount(){
		MbizPlatformLib.getInstance().getTicketCount(new MbizResponseHandler() {
			@Override
			public void onCompleted(int resultCode, JSONObject result) {
				// A result code of 1 is taken as success; other codes are ignored.
				if(resultCode == 1) {
					// Drops replies that arrive after onPause.
					if(initialized) {
						try {
							if (result.has("myticketcount")) {
								JSONObject myticket = result.getJSONObject("myticketcount");
								if (myticket != null) {
									String sidle = myticket.optString("pasttime"); // 시작 시간부터 흐른 초
									String defaulttime = myticket.optString("defaulttime"); // 한 카드 충전받는 총 시간(초)
									String defaultticketcount = myticket.optString("defaultticketcount"); // 충전받길 원하는 카드갯수
									String ticketcnt = myticket.optString("ticketamt"); // 현재 내가 갖고 있는 티켓 갯수
									if (!TextUtils.isEmpty(defaulttime) && !TextUtils.isEmpty(sidle)) {
										// Seconds left for the next ticket, e.g. defaulttime 600
										// and pasttime 150 give 450, shown as "07:30".
										int idle = Integer.valueOf(defaulttime) - Integer.valueOf(sidle);
										try {
											setTicketTime(Integer.valueOf(defaultticketcount), Integer.valueOf(ticketcnt), idle);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	/**
	 * May be called from the network callback's thread; the countdown state is changed under the
	 * class lock, and the label is updated through `handler`.
	 */
	public void setTicketTime(final int defaultticketcount, final int ticketcnt, int idlet){
		try {
			synchronized (HomeFragment.class) {
				// Below the target count a ticket is still refilling, so a countdown is set; at or
				// above it the countdown is cleared and the timer hides.
				if (ticketcnt < defaultticketcount) {
					defaultTicketCnt = defaultticketcount;
					// An overdue refill (negative idlet) is treated as 1 second left, so the timer
					// stays shown until the ticker clears it.
					idleTime = idlet < 0 ? 1 : idlet;
					if (idleTime > 0) {
						handler.removeCallbacks(runGetHeartCnt);
						// Re-fetches once the countdown should end, e.g. idlet 450 schedules the
						// refresh 450 000 ms later; a negative idlet gives a negative delay, which
						// runs at once.
						handler.postDelayed(runGetHeartCnt, idlet * 1000);
					}
				} else {
					idleTime = -1;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The shared profile amount and the label both clamp a negative count to 0.
				if(ticketcnt < 0){
					UserInfoData.getInstance().setTicketAmt("0");
					txt_ticketamt.setText(MbizFunc.getNumberFormat("0"));
				}else{
					UserInfoData.getInstance().setTicketAmt(String.valueOf(ticketcnt));
					txt_ticketamt.setText(MbizFunc.getNumberFormat(String.valueOf(ticketcnt)));
				}
			}
		});
	}

	/**
	 * Safe to call from the ticker thread: each call is posted through `handler` and then
	 * `navigationHandler` before any view is touched.
	 */
	public void setIdleTime(final int second){
		handler.post(new Runnable() {
			@Override
			public void run() {
				// With the views gone, each call counts as an idle tick; the eleventh clears
				// `initialized`, which ends the ticker loop.
				if(txt_time_bar == null){
					idleLoopCnt++;
					if(idleLoopCnt > 10){
						initialized = false;
					}
				}else {
					// A negative value clears and hides the timer; zero or more shows it as mm:ss.
					if (second < 0) {
						navigationHandler.post(new Runnable() {
							@Override
							public void run() {
								txt_time_bar.setText("");
								txt_time_bar.requestLayout();
								txt_time_bar.invalidate();
								if (heart_time.getVisibility() == View.VISIBLE) {
									heart_time.setVisibility(View.GONE);
									heart_time.requestLayout();
									heart_time.invalidate();
								}
							}
						});
					} else {
						navigationHandler.post(new Runnable() {
							@Override
							public void run() {
								// `second * 1000` is milliseconds since the epoch in UTC, so 75
								// gives "01:15". Only minutes and seconds are shown, so 3700 gives
								// "01:40".
								txt_time_bar.setText(sdf.format(new Date(second * 1000)));
								txt_time_bar.requestLayout();
								txt_time_bar.invalidate();
								if (heart_time.getVisibility() != View.VISIBLE) {
									heart_time.setVisibility(View.VISIBLE);
									heart_time.requestLayout();
									heart_time.invalidate();
								}
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Compares the installed versionCode with the version in the shared profile. A version that
	 * fails to parse stays 0, so no dialog is shown.
	 */
	public void MarketUpdateCheck() {
		try {
			String package_name = getActivity().getApplicationContext().getPackageName();
			int curVersion = getActivity().getApplicationContext().getPackageManager().getPackageInfo(package_name, 0).versionCode;
			int newVersion = 0;
			try{
				newVersion = Integer.parseInt(UserInfoData.getInstance().getVersion());
			} catch (Exception e1){
				e1.printStackTrace();
			}
			final String checkMarket = UserInfoData.getInstance().getVersionType();
			if (curVersion < newVersion) {
				showMarketDialog(checkMarket);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void showMarketDialog(final String marketCheck){
		// A version type of "0" shows no dialog. For "2", either button finishes the activity
		// after handling the choice.
		if (!marketCheck.equals("0")) {
			UIUtils.showConfirmDialogForBMG(getActivity(),
					getString(R.string.str_market_update_title),
					getString(R.string.str_market_update_message),
					getString(R.string.pa_text_yes),
					getString(R.string.pa_text_no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 구글인지 삼성인지 패키지명으로 체크함
							if (getActivity().getPackageName().equals("net.priterio.hmg.samsung")) {
								// This store-specific build opens its own store's product page
								// through a custom URI scheme; the flags start it in a new task.
								Intent intent = new Intent();
								intent.setData(Uri.parse("samsungapps://ProductDetail/" + getActivity().getApplicationContext().getPackageName()));
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
								startActivity(intent);
							} else {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse("market://details?id=" + getActivity().getApplicationContext().getPackageName()));
								startActivity(intent);
							}
							if (marketCheck.equals("2")) {
								getActivity().finish();
							}
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (marketCheck.equals("2")) {
								getActivity().finish();
							}
						}
					});
		}
	}

	/**
	 * Registered only while resumed. A push can ask for a ticket refresh, a notification-count
	 * refresh, or both.
	 */
	GCMReceivedListener gcmReceivedListener = new GCMReceivedListener() {
		@Override
		public void onPushReceived(boolean bUpdateHeart, boolean bUpdateNotiCnt) {
			if(bUpdateHeart) {
				try {
					synchronized (runGetHeartCnt) {
						handler.removeCallbacks(runGetHeartCnt);
					}
					// Runs the ticket refresh now in place of any pending scheduled one; the
					// runnable still checks `initialized`.
					handler.post(runGetHeartCnt);
				}catch (Exception ex){}
			}
			if(bUpdateNotiCnt) {
				if(getActivity() != null) {
					((MainActivity) getActivity()).updateNotificationCount();
				}
				updateNotiCount();
			}
		}
	};

	/**
	 * Posted to `navigationHandler`, so it is dropped once the view is destroyed; it also skips
	 * the work when the badge view is null.
	 */
	public void updateNotiCount() {
		navigationHandler.post(new Runnable() {
			@Override
			public void run() {
				if(txt_notification_cnt != null) {
					// The unread count comes from the "hmg_message" preference. A positive count
					// shifts the button down 6 dp and shows the number on the badge.
					if (PreferenceUtil.getIntPreference("hmg_message", 0) > 0) {
						btn_notification.setTranslationY(UIUtils.convertDpToPixel(6.0F, getActivity()));
						txt_notification_cnt.setText(String.valueOf(PreferenceUtil.getIntPreference("hmg_message", 0)));
						txt_notification_cnt.setVisibility(View.VISIBLE);
					} else {
						btn_notification.setTranslationY(0);
						// INVISIBLE rather than GONE keeps the badge's space in the layout.
						txt_notification_cnt.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
	}

}
