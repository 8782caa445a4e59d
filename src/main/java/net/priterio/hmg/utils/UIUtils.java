/*
 * Static helpers for the app's screens: custom dialogs built from layout resources, input
 * validators, bitmap and date conversions, remote image loading, and HTML text with clickable
 * links. Most dialog builders follow one sequence: drop the title bar, make the window background
 * transparent, set the layout, wire buttons and cancel handling to the caller's DialogInterface
 * listeners, then show inside a try block. The notice and confirm dialogs also clear AppManager's
 * popup-available flag before showing, and set it again on dismissal or when showing fails. A
 * single static progress dialog is shared by showProgressBar, closeProgressBar and
 * DialogWebViewClient, so a web page's load events drive the same loading indicator that other
 * code uses.
 */
package net.priterio.hmg.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.notificationscheduler.AppManager;
import com.priterio.mbizlib.platformlib.Consts;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.InviteData;
import com.priterio.mbizlib.platformlib.data.UserAuthData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.priterio.hmg.R;
import net.priterio.hmg.data.InviteViewAdapter;
import net.priterio.hmg.popup.LoadingProgressDialog;
import net.priterio.hmg.ui.TypefaceButton;
import net.priterio.hmg.ui.TypefaceEditText;
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.ui.data.CropCircleTransformation;

import org.json.JSONObject;

public class UIUtils {

	public static final int MAX_UPLOAD_SIZE = 500;
    /**
     * Single shared loading dialog; showProgressBar creates or reuses it and closeProgressBar
     * dismisses it, so only one loading indicator exists at a time across all callers.
     */
    public static LoadingProgressDialog progressDialog;
    /**
     * Set true by showProgressBar once it has shown the dialog, and false by closeProgressBar or
     * when the user cancels the dialog.
     */
    public static boolean bLoading = false;
    /**
     * Set to 1 by the coupon field's key listener when Delete is pressed; the coupon TextWatcher
     * reads it and resets it to 0, so a deletion that lands on a block boundary does not get a
     * dash appended again.
     */
    public static int keyDel;
    /**
     * Last coupon text the watcher accepted; the watcher restores it whenever an edit leaves a
     * dash-separated block longer than 4 characters.
     */
    public static String previousCouponText;
    
    /**
     * Parses the yyyy-MM-dd HH:mm:ss timestamps handed to convertToLocalDateFormat.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Formats the time part that convertToLocalDateFormat appends when the caller asks for more
     * than the date.
     */
    static SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");
    /**
     * Fetched again from the context on every conversion, so it follows the device's current date
     * format setting.
     */
    private static DateFormat dateFormatLocale;
       
	/**
	 * Shows a one-button notice whose message is parsed as HTML. While the dialog is up,
	 * AppManager reports that popups are not available; the OK button cancels the dialog, and that
	 * also dismisses it.
	 */
	@SuppressLint("InflateParams")
	public static void showNoticeDialog(final Context context,
			String title, String message) {
		// A null or empty message shows nothing, and the popup flag is left as it was.
		if (TextUtils.isEmpty(message) || context == null)
			return;
		final Dialog alert = new Dialog(context);
        // Dismissal by any route makes popups available again, which balances the flag cleared
        // just before show.
        alert.setOnDismissListener(new OnDismissListener() {
        	@Override
        	public void onDismiss(DialogInterface arg0) {
        		AppManager.setAvailableShowPopup(true);
        	}
        });
	    // Has to come before setContentView, because requesting a window feature after the content
	    // is set throws.
	    alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    // A transparent window background leaves only the layout's own background visible, so
	    // rounded corners are not boxed in by a default frame.
	    alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	    alert.setContentView(R.layout.pa_dialog_sign_out);
    
	    TextView txtTitle = (TextView)  alert.findViewById(R.id.dlg_title);
	    TextView txtMes = (TextView)  alert.findViewById(R.id.dlg_message);
	    Button btnLeft = (Button) alert.findViewById(R.id.button_left);
	    Button btnRight = (Button) alert.findViewById(R.id.button_right);
	    // Marquee scrolling runs only while the view is selected and single-line, so a long title
	    // scrolls instead of wrapping.
	    txtTitle.setSelected(true);
	    txtTitle.setEllipsize(TruncateAt.MARQUEE);
	    txtTitle.setSingleLine(true);
	    txtTitle.setText(title);
	    // HTML markup in the message is rendered; the listener overload sets its message as plain
	    // text.
	    txtMes.setText(Html.fromHtml(message));
		btnRight.setText(R.string.pa_text_ok);
		btnRight.setOnClickListener(new OnClickListener() {
	        public void onClick(View v) {
	        	alert.cancel();
	        }
	    });
		// The shared two-button layout becomes a single-button notice once the left button is
		// hidden.
		btnLeft.setVisibility(View.GONE);
		try
		{
			// The flag is cleared before show. If show throws, for example because the activity's
			// window is gone, no dismiss event will ever fire, so the catch restores the flag
			// itself.
			AppManager.setAvailableShowPopup(false);
			if (context != null)
				alert.show();
		} catch(Exception e)
		{
			AppManager.setAvailableShowPopup(true);
		}
	}//end showNoticeDialog
	
	/**
	 * Same notice as the overload above, but the message is shown as plain text and closing the
	 * dialog reports BUTTON_POSITIVE to yesListener.
	 */
	@SuppressLint("InflateParams")
	public static void showNoticeDialog(final Context context,
			String title, String message, final DialogInterface.OnClickListener yesListener) {
		if (TextUtils.isEmpty(message) || context == null)
			return;
		
		final Dialog alert = new Dialog(context);
		alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.setOnDismissListener(new OnDismissListener() {
        	@Override
        	public void onDismiss(DialogInterface arg0) {
        		AppManager.setAvailableShowPopup(true);
        	}
        });
	    alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    alert.setContentView(R.layout.pa_dialog_sign_out);
	    // Cancel is the only path to yesListener: both the OK button and the back key cancel, so
	    // yesListener receives BUTTON_POSITIVE either way. It must be non-null, because it is
	    // called without a check.
	    alert.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				yesListener.onClick(alert, DialogInterface.BUTTON_POSITIVE);
			}
		});
	    
	    TextView txtTitle = (TextView)  alert.findViewById(R.id.dlg_title);
	    TextView txtMes = (TextView)  alert.findViewById(R.id.dlg_message);
	    Button btnLeft = (Button)  alert.findViewById(R.id.button_left);
	    Button btnRight = (Button)  alert.findViewById(R.id.button_right);
	    txtTitle.setText(title);
	    txtMes.setText(message);
		btnRight.setText(R.string.pa_text_ok);
		btnRight.setOnClickListener(new OnClickListener() {
	        public void onClick(View v) {
	        	alert.cancel();
	        }
	    });
		btnLeft.setVisibility(View.GONE);
		try
		{
			AppManager.setAvailableShowPopup(false);
			if (context != null)
				alert.show();
		} catch(Exception e)
		{
			AppManager.setAvailableShowPopup(true);
		}
	}//end showNoticeDialog

	/**
	 * Shows the sign-in prompt from dialog_signin_confirm. OK reports BUTTON_POSITIVE; every way
	 * of closing reports BUTTON_NEGATIVE through the cancel listener.
	 */
	@SuppressLint("InflateParams")
	public static void showSigninConfirmDialog(final Context context, final DialogInterface.OnClickListener yesListener) {
		
		if (context == null) 
			return;
		
		final Dialog alert = new Dialog(context);
		alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.setContentView(R.layout.dialog_signin_confirm);
        // The back key or the close icon cancels, and yesListener then gets BUTTON_NEGATIVE; the
        // listener must be non-null.
        alert.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				yesListener.onClick(alert, DialogInterface.BUTTON_NEGATIVE);
			}
		});
        
        ImageView btn_close = (ImageView) alert.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(
        	new OnClickListener() {
        		public void onClick(View v) {
        			alert.cancel();
        		}
        	}
        );
        
        TypefaceButton btn_ok = (TypefaceButton) alert.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(
            	new OnClickListener() {
            		public void onClick(View v) {
            			// OK reports BUTTON_POSITIVE and then cancels, which fires the cancel
            			// listener as well, so yesListener receives POSITIVE followed by NEGATIVE
            			// for a single tap.
            			yesListener.onClick(alert, DialogInterface.BUTTON_POSITIVE);
            			alert.cancel();
            		}
            	}
       );

		// This dialog leaves AppManager's popup flag untouched, and a failure to show is ignored
		// without any callback.
		try {
			if (context != null)
				alert.show();
		} catch (Exception e) {
		}
		
	}//end showSigninConfirmDialog
	
	/**
	 * Lists the invites held by the InviteData singleton, with a header showing their count. Any
	 * close reports BUTTON_POSITIVE to yesListener.
	 */
	@SuppressLint("InflateParams")
	public static void showInviteList(final Context context, final DialogInterface.OnClickListener yesListener) {
		if (context == null) 
			return;
		
		final Dialog alert = new Dialog(context);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.setContentView(R.layout.dialog_invitelist);
        alert.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				yesListener.onClick(alert, DialogInterface.BUTTON_POSITIVE);
			}
		});
        
        ListView listview = (ListView) alert.findViewById(R.id.listViewInvite);
        
        // Light grey dividers one pixel high between rows.
        listview.setDivider(new ColorDrawable(0xFFE2E2E2));
        listview.setDividerHeight(1);
        // The adapter reads the invite list as it stands when the dialog opens, and lays out each
        // row with invite_row.
        InviteViewAdapter mAdapter = new InviteViewAdapter(context, R.layout.invite_row, InviteData.getInstance().getInviteInfos());
        mAdapter.getCount();
        listview.setAdapter(mAdapter);
        
        TypefaceTextView my_invite_count = (TypefaceTextView) alert.findViewById(R.id.my_invite_count);
        // The count is wrapped in bold green HTML and put into the localized format string before
        // the result is parsed as HTML. With 3 invites, the placeholder becomes a bold green "3 ".
        my_invite_count.setText(Html.fromHtml(String.format(context.getString(R.string.pa_text_invite_my_inviters), "<strong><FONT color=#06b07d>" + String.valueOf(InviteData.getInstance().getInviteInfos().size()) + "</FONT></strong> ")));
        
        
        ImageView btn_close = (ImageView) alert.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(
        	new OnClickListener() {
        		public void onClick(View v) {
        			alert.cancel();
        		}
        	}
        );
        
        try {
			if (context != null)
				alert.show();
		} catch (Exception e) {
		}
	}//end showInviteList

	/**
	 * Dialog that asks for an email and requests the account details for it. On success it shows
	 * the email the server returned and closes itself; on failure the form stays open.
	 */
	@SuppressLint("InflateParams")
	public static void showForgotIDDialog(final Context context, final DialogInterface.OnClickListener yesListener) {
		if (context == null) 
			return;

		final Dialog alert = new Dialog(context);
		alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.setContentView(R.layout.dialog_forgot_idpw);
        alert.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// The close icon and the back key report BUTTON_NEGATIVE to yesListener.
				yesListener.onClick(alert, DialogInterface.BUTTON_NEGATIVE);
			}
		});
        
        ImageView btn_close = (ImageView) alert.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(
        	new OnClickListener() {
        		public void onClick(View v) {
        			alert.cancel();
        		}
        	}
        );
        
        final TypefaceEditText edit_email = (TypefaceEditText) alert.findViewById(R.id.cpn_signin_edt_email);
        TypefaceButton btn_find_pw = (TypefaceButton) alert.findViewById(R.id.btn_forgot_pw);
        
        btn_find_pw.setOnClickListener(
            	new OnClickListener() {
            		public void onClick(View v) {
            			// A field with no text shows the enter-email notice and sends no request.
            			if (edit_email.getText().toString() == null || TextUtils.isEmpty(edit_email.getText().toString())) {
            				if (context != null)
            					showNoticeDialog(context, context.getString(R.string.pa_title_notice), context.getString(R.string.pa_msg_enteremail));
            				return;
            			} 
            			
                		// The request passes an empty string first and the trimmed email second;
                		// the response arrives through onCompleted.
                		MbizPlatformLib.getInstance().findUserAccount(new MbizResponseHandler() {
        					
    					@Override
    					public void onCompleted(int result, final JSONObject data) {

    						// Result 1 means success, and data must then be non-null, because
    						// optString is called on it.
    						if (result == 1) {

    							if (context != null)
    								showNoticeDialog(context, context.getString(R.string.pa_title_notice), String.format(context.getString(R.string.pa_text_finedpw), data.optString("email")));
    							// Code 3 is not one of DialogInterface's button constants, which
    							// lets the caller tell this success apart. The cancel that follows
    							// also delivers BUTTON_NEGATIVE.
    							yesListener.onClick(alert, 3);
    							alert.cancel();
    						} else {
    							// Any other result hands the response JSON to the platform
    							// library's UI controller as a notice popup, and the dialog stays
    							// open.
    							MbizPlatformLib.getInstance().getUIController().onUpdateUI(Consts.Component.CPN_POPUP_NOTICE, data);
    						}
    					}
    				}, "", edit_email.getText().toString().trim());
            		}
            	}
       );
        
        try {
			if (context != null)
				alert.show();
		} catch (Exception e) {
		}
		
	}//end showForgotIDDialog
	
	/**
	 * Coupon entry dialog. It formats the code as dash-separated blocks of four while the user
	 * types, can paste from the clipboard, and sends the code for registration. Closing reports
	 * BUTTON_NEGATIVE to yesListener.
	 */
	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	public static void showRegisterCoupon(final Context context, final DialogInterface.OnClickListener yesListener) {
		if (context == null) 
			return;
		
		final Dialog alert = new Dialog(context);
		alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert.setContentView(R.layout.dialog_register_coupon);

		alert.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				yesListener.onClick(alert, DialogInterface.BUTTON_NEGATIVE);
			}
		});
		
		ImageView btn_close = (ImageView) alert.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				alert.cancel();
			}
		});
		
		final TypefaceEditText input_coupon = (TypefaceEditText) alert.findViewById(R.id.input_coupon_code);
		input_coupon.addTextChangedListener(new TextWatcher() {

			// Inserts a '-' after every block of 4 characters and rejects blocks longer than 4
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// The text is split on dashes, and the edit is accepted only when every block has
				// 4 characters or fewer. "ABCD-EFGH" passes; "ABCDE" fails.
				boolean flag = true;
				String eachBlock[] = input_coupon.getText().toString().split("-");
				for (int i = 0; i < eachBlock.length; i++) {
					if (eachBlock[i].length() > 4) {
						flag = false;
					}
				}

				if (flag) {

					// A key listener is attached again on every change; all it does is record
					// Delete presses in keyDel for the next change.
					input_coupon.setOnKeyListener(new OnKeyListener() {

						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_DEL) {
								keyDel = 1;
							}
							return false;
						}
					});

					if (keyDel == 0) {
						// A dash is due when the length is 4, 9 or 14, because length plus one is
						// then a multiple of 5. Typing the fourth character of "ABCD" gives 5 % 5
						// == 0.
						if ((input_coupon.getText().length() + 1) % 5 == 0) {
							// The dash is added only while the text has at most 3 blocks, so no
							// dash follows the fourth block. The longest shape is
							// XXXX-XXXX-XXXX-XXXX, 19 characters.
							if (input_coupon.getText().toString().split("-").length <= 3) {
								// setText runs onTextChanged again. At length 5, 10 or 15 that
								// nested call adds nothing and only records previousCouponText.
								input_coupon.setText(input_coupon.getText() + "-");
								input_coupon.setSelection(input_coupon.getText().length());
							}
						}
						previousCouponText = input_coupon.getText().toString();
					} else {
						previousCouponText = input_coupon.getText().toString();
						keyDel = 0;
					}
				} else {
					// An edit that made a block too long is undone by restoring the last accepted
					// text and moving the cursor to its end.
					input_coupon.setText(previousCouponText);
					input_coupon.setSelection(input_coupon.getText().length());
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {

			}
		});

		final LinearLayout layout_coupon_complete = (LinearLayout) alert.findViewById(R.id.layout_coupon_complete);
		TypefaceButton btn_paste = (TypefaceButton) alert.findViewById(R.id.btn_paste_coupon);
		btn_paste.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) context
						.getSystemService(Context.CLIPBOARD_SERVICE);

				// With nothing on the clipboard, a notice is shown and the field is left
				// unchanged.
				if (!clipboard.hasPrimaryClip()) {
					if (context != null)
						showNoticeDialog(context, context.getString(R.string.pa_title_notice), context.getString(R.string.msg_nodata_clipboard));
				} else {
					String pasteData;
					// Plain text is pasted as it is. The watcher then checks it, so text such as
					// "ABCDEFGH" has a 5+ character block and is replaced by previousCouponText.
					if (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
						ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);

						// Gets the clipboard as text.
						CharSequence text = item.getText();
						pasteData = text != null ? text.toString() : null;
						if (pasteData != null) {
							input_coupon.setText(pasteData);
							input_coupon.setSelection(input_coupon.getText().length());
						}
					// the clipboard contains html
					} else if (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)) {
						ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);

						// Gets the clipboard as HTML.
						pasteData = Html.fromHtml(item.getText().toString()).toString();
						if (pasteData != null) {
							input_coupon.setText(pasteData);
							input_coupon.setSelection(input_coupon.getText().length());
						}
					}
				}
			}
		});

		TypefaceButton btn_ok_coupon = (TypefaceButton) alert.findViewById(R.id.btn_ok_coupon);
		btn_ok_coupon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The code is trimmed, then checked: empty shows the no-code notice, and fewer
				// than 8 characters shows the invalid notice. "ABCD-EFG" is 8 characters, so it
				// passes to the server.
				String coupon = input_coupon.getText().toString().trim();
				if (TextUtils.isEmpty(coupon)) {
					showNoticeDialog(context, context.getString(R.string.pa_title_notice), context.getString(R.string.msg_nodata_prizecode));
				} else if (coupon.length() < 8) {
					showNoticeDialog(context, context.getString(R.string.pa_title_notice), context.getString(R.string.msg_invalid_prize));
				} else {
					MbizPlatformLib.getInstance().registerCoupon(new MbizResponseHandler() {

						@Override
						public void onCompleted(int result, JSONObject data) {
							// On success the completion panel appears inside the dialog, which
							// stays open, and the cached "challengeresult" data is refreshed.
							if (result == 1) {
								layout_coupon_complete.setVisibility(View.VISIBLE);
								MbizPlatformLib.getInstance().updateCacheForGift("challengeresult");
							} else {
								// A failure shows the server's message only when the response has
								// one; otherwise nothing is shown.
								if (data != null && data.has("message"))
									showNoticeDialog(context, context.getString(R.string.pa_title_notice), data.optString("message"));
							}
						}

					}, coupon);
				}
			}
		});

		try {
			if (context != null)
				alert.show();
		} catch (Exception e) {
		}
		
	}//end showRegisterCoupon
	
	/**
	 * Opens url in a WebView dialog with title as its header. The loading indicator follows the
	 * page's load events, and the close icon cancels the dialog.
	 */
	public static void showWebDialog(Context context, String title, String url) {
		
		if (context == null)
			return;
		
		final Dialog alert = new Dialog(context);
		alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert.setContentView(R.layout.dialog_web);
		
		alert.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		
		TypefaceTextView txt_title = (TypefaceTextView) alert.findViewById(R.id.txt_title); 
		txt_title.setText(title);
		
		ImageView btn_close = (ImageView) alert.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				alert.cancel();
			}
		});
		
		WebView webview = (WebView) alert.findViewById(R.id.webview);
		// The client shows the shared progress dialog when a page starts loading and closes it
		// when the page finishes or fails.
		webview.setWebViewClient(new DialogWebViewClient(context));
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(url);
		
		try {
			if (context != null)
				alert.show();
		} catch (Exception e) {
		}
		
	}//end showWebDialog
	
	/**
	 * Shows a reward picture and message. The close icon, the OK button and the back key all end
	 * in cancel, so callbackListener, which may be null, gets BUTTON_NEUTRAL once.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "DefaultLocale" })
	public static void showMissionRewardDialog(Context context, String title, String message, int rewardResource, final DialogInterface.OnClickListener callbackListener) {

		if (context == null)
			return;

		final Dialog alert = new Dialog(context);
		alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert.setContentView(R.layout.dialog_mission_reward);

		alert.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (null != callbackListener) {
					callbackListener.onClick(alert, DialogInterface.BUTTON_NEUTRAL);
				}
			}
		});

		TypefaceTextView txt_title = (TypefaceTextView) alert.findViewById(R.id.txt_title);
		txt_title.setText(title);

		ImageView btn_close = (ImageView) alert.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.cancel();
			}
		});

		ImageView img_reward = (ImageView) alert.findViewById(R.id.img_reward);
		// rewardResource is a drawable resource id, not a URL.
		img_reward.setImageResource(rewardResource);

		TypefaceTextView textMessage = (TypefaceTextView) alert.findViewById(R.id.mission_reward_message);
		textMessage.setText(message);

		TypefaceButton btnOk = (TypefaceButton) alert.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.cancel();
			}
		});

		try {
			if (context != null) {
				alert.show();
			}	
		} catch (Exception e) {
		}
	}//end showMissionRewardDialog

	/**
	 * Two-button confirm dialog using the same layout as the notice. Left reports BUTTON_NEGATIVE
	 * to leftListener and right reports BUTTON_POSITIVE to rightListener; either listener may be
	 * null.
	 */
	@SuppressLint("InflateParams")
	public static void showConfirmDialog(final Context context,
			String title, String message, String leftTxt, String rightTxt,
			final DialogInterface.OnClickListener leftListener,
			final DialogInterface.OnClickListener rightListener) {
		if (context == null) 
			return;
		
		final Dialog alert = new Dialog(context);
		alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.setOnDismissListener(new OnDismissListener() {
        	@Override
        	public void onDismiss(DialogInterface arg0) {
        		AppManager.setAvailableShowPopup(true);
        	}
        });
	    alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    alert.setContentView(R.layout.pa_dialog_sign_out);
	    
	    TextView txtTitle = (TextView)  alert.findViewById(R.id.dlg_title);
	    TextView txtMes = (TextView)  alert.findViewById(R.id.dlg_message);
	    Button btnLeft = (Button)  alert.findViewById(R.id.button_left);
	    Button btnRight = (Button)  alert.findViewById(R.id.button_right);
	    txtTitle.setText(title);
	    txtMes.setText(message);
	    // A null or empty leftTxt hides the left button, which gives a single-button confirm.
	    if (TextUtils.isEmpty(leftTxt)) {
	    	btnLeft.setVisibility(View.GONE);
	    } else {
	    	btnLeft.setText(leftTxt);
	    	// Each button calls its listener before cancel. No cancel listener is set, so the back
	    	// key closes the dialog without calling either listener.
	    	btnLeft.setOnClickListener(new OnClickListener() {
		        public void onClick(View v) {
		        	if (leftListener != null)
		        		leftListener.onClick(alert, DialogInterface.BUTTON_NEGATIVE);
		        	alert.cancel();
		        }
		    });
	    }
	    btnRight.setText(rightTxt);
	    btnRight.setOnClickListener(new OnClickListener() {
	        public void onClick(View v) {
	        	if (rightListener != null)
	        		rightListener.onClick(alert, DialogInterface.BUTTON_POSITIVE);
	        	alert.cancel();
	        }
	    });
		try
		{
			AppManager.setAvailableShowPopup(false);
			if (context != null)
				alert.show();
		} catch(Exception e)
		{
			AppManager.setAvailableShowPopup(true);
		}
	}
	
	
	/**
	 * Message dialog from invite_friend_dialog with an OK button and an exit area. Popups stay
	 * unavailable while it shows.
	 */
	@SuppressLint("InflateParams")
	public static void showDefaultDialog(final Context context,
		Spanned message, String leftTxt,
		final DialogInterface.OnClickListener OKListener,
		final DialogInterface.OnClickListener exitListener) {
		if (context == null) 
			return;
		
		final Dialog alert = new Dialog(context);
		alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.setOnDismissListener(new OnDismissListener() {
        	@Override
        	public void onDismiss(DialogInterface arg0) {
        		AppManager.setAvailableShowPopup(true);
        	}
        });
	    alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    alert.setContentView(R.layout.invite_friend_dialog);
	    
	    TextView txtMes = (TextView)  alert.findViewById(R.id.tx_message);
	    Button btnOK = (Button)  alert.findViewById(R.id.btn_ok_button);
	    // The exit control is any clickable View in that layout, not necessarily a Button.
	    View btnExit = alert.findViewById(R.id.rl_exit_back);
	   
	    txtMes.setText(message);

	    btnOK.setText(leftTxt);
	    // The OK button reports BUTTON_NEGATIVE to OKListener and the exit area reports
	    // BUTTON_POSITIVE to exitListener. Callers have to check these codes, not the button
	    // names.
	    btnOK.setOnClickListener(new OnClickListener() {
	        public void onClick(View v) {
	        	if (OKListener != null)
	        		OKListener.onClick(alert, DialogInterface.BUTTON_NEGATIVE);
	        	alert.cancel();
	        }
	    });
	    
	    btnExit.setOnClickListener(new OnClickListener() {
	        public void onClick(View v) {
	        	if (exitListener != null)
	        		exitListener.onClick(alert, DialogInterface.BUTTON_POSITIVE);
	        	alert.cancel();
	        }
	    });
		try
		{
			AppManager.setAvailableShowPopup(false);
			if (context != null)
				alert.show();
		} catch(Exception e)
		{
			AppManager.setAvailableShowPopup(true);
		}
	}

	
	/**
	 * Same two-button confirm as showConfirmDialog, except the dialog cannot be cancelled and the
	 * left button is always shown, even for empty leftTxt.
	 */
	@SuppressLint("InflateParams")
	public static void showConfirmDialogForBMG(final Context context,
			String title, String message, String leftTxt, String rightTxt,
			final DialogInterface.OnClickListener leftListener,
			final DialogInterface.OnClickListener rightListener) {
		if (context == null) 
			return;
		
		final Dialog alert = new Dialog(context);
		alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The back key and outside touches do nothing, so the dialog closes only through one of
		// its two buttons.
		alert.setCancelable(false);
        alert.setOnDismissListener(new OnDismissListener() {
        	@Override
        	public void onDismiss(DialogInterface arg0) {
        		AppManager.setAvailableShowPopup(true);
        	}
        });
	    alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    alert.setContentView(R.layout.pa_dialog_sign_out);
	    
	    TextView txtTitle = (TextView)  alert.findViewById(R.id.dlg_title);
	    TextView txtMes = (TextView)  alert.findViewById(R.id.dlg_message);
	    Button btnLeft = (Button)  alert.findViewById(R.id.button_left);
	    Button btnRight = (Button)  alert.findViewById(R.id.button_right);
	    txtTitle.setText(title);
	    txtMes.setText(message);
	   
    	btnLeft.setText(leftTxt);
    	btnLeft.setOnClickListener(new OnClickListener() {
	        public void onClick(View v) {
	        	if (leftListener != null)
	        		leftListener.onClick(alert, DialogInterface.BUTTON_NEGATIVE);
	        	alert.cancel();
	        }
	    });
	    
	    btnRight.setText(rightTxt);
	    btnRight.setOnClickListener(new OnClickListener() {
	        public void onClick(View v) {
	        	if (rightListener != null)
	        		rightListener.onClick(alert, DialogInterface.BUTTON_POSITIVE);
	        	alert.cancel();
	        }
	    });
		try
		{
			AppManager.setAvailableShowPopup(false);
			if (context != null)
				alert.show();
		} catch(Exception e)
		{
			AppManager.setAvailableShowPopup(true);
		}
	}//end showConfirmDialogForBMG
	
	/**
	 * Purchase confirmation for a shop item, paid in coins. rewardtype "1" picks the store layout
	 * with an HTML guide; any other value picks the heart shop layout. rewardtype and type must be
	 * non-null, because equals is called on them.
	 */
	@SuppressLint({ "InflateParams", "DefaultLocale" })
	public static void showConfirmDialogForHeartShop(final Context context, String type, String product, String price, String rewardtype, String guide,
			final DialogInterface.OnClickListener okListener,
			final DialogInterface.OnClickListener cancelListener) {
		if (context == null) 
			return;
		
		final Dialog alert = new Dialog(context);
		alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.setOnDismissListener(new OnDismissListener() {
        	@Override
        	public void onDismiss(DialogInterface arg0) {
        		AppManager.setAvailableShowPopup(true);
        	}
        });
	    alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    // Both layouts must define the ids looked up below, because those lookups are shared.
	    if (rewardtype.equals("1")) {
	    	alert.setContentView(R.layout.pa_dialog_hellostore);
	    } else {
	    	alert.setContentView(R.layout.pa_dialog_heartshop);	    	
	    }
	    
	    TextView txtAmount = (TextView)  alert.findViewById(R.id.txt_amount);
	    TextView txtPrice = (TextView)  alert.findViewById(R.id.txt_price);
	    TextView txtMes = (TextView)  alert.findViewById(R.id.txt_message);
	    Button btnOk = (Button)  alert.findViewById(R.id.btn_ok_button);
	    Button btnCancel = (Button)  alert.findViewById(R.id.btn_cancel_button);
	    
	    if (rewardtype.equals("1")) {
	    	ScrollView scroll_guide = (ScrollView)  alert.findViewById(R.id.scroll_guide);
	    	WebView wv_guide = (WebView)  alert.findViewById(R.id.wv_guide);
	    	
	    	scroll_guide.setVisibility(View.VISIBLE);
	    	wv_guide.getSettings().setJavaScriptEnabled(true);
	    	// guide is an HTML string, rendered with JavaScript enabled inside the scroll area,
	    	// which is made visible only for this layout.
	    	wv_guide.loadDataWithBaseURL(null, guide, "text/html", "UTF-8", null);
	    }
	    
	    String price_n = price;
	    String product_msg = product;
	    // type "1" puts the heart label and a space in front of product, for example the label
	    // followed by " 10"; other types show product as it is.
	    if (type.equals("1"))
	    	product_msg = context.getString(R.string.pa_text_heart) + " " + product;
	    
		txtAmount.setText(product_msg);
		// The price view shows the coin label with no space after the number; the message below
		// puts a space between them.
		txtPrice.setText(price_n + context.getString(R.string.pa_text_coin));
		txtMes.setText(String.format(context.getString(R.string.txt_purchase_with_coin_message), product_msg, price_n + " " + context.getString(R.string.pa_text_coin)));
		
		// OK reports BUTTON_NEGATIVE to okListener and Cancel reports BUTTON_POSITIVE to
		// cancelListener; both close the dialog afterwards.
		btnOk.setOnClickListener(new OnClickListener() {
	        public void onClick(View v) {
	        	if (okListener != null)
	        		okListener.onClick(alert, DialogInterface.BUTTON_NEGATIVE);
	        	alert.cancel();
	        }
	    });
	    
		btnCancel.setOnClickListener(new OnClickListener() {
	        public void onClick(View v) {
	        	if (cancelListener != null)
	        		cancelListener.onClick(alert, DialogInterface.BUTTON_POSITIVE);
	        	alert.cancel();
	        }
	    });
		
		try
		{
			AppManager.setAvailableShowPopup(false);
			if (context != null)
				alert.show();
		} catch(Exception e)
		{
			AppManager.setAvailableShowPopup(true);
		}
	}//end showConfirmDialogForHeartShop

	/**
	 * Checks email shape with a pattern. The local part may use letters, digits, underscore, dot
	 * and hyphen; after "@" come a domain label and then one or two dot-prefixed labels. A null
	 * email throws at trim.
	 */
	public static boolean isEmailValid(String email)
    {
		email = email.trim();

		if (email.length() > 0) {

			Pattern pattern = Pattern.compile("^([_.0-9a-zA-Z-]+)@([0-9a-zA-Z_-]+)(\\.[0-9a-zA-Z_-]+){1,2}$");
			// Surrounding whitespace is already gone after trim, so this only collapses inner runs
			// of whitespace; any space left in the address then fails the pattern.
			email = email.replaceAll("^\\s+|\\s+$", "").replaceAll("\\s{2,}", " ");

			// Now create matcher object.
			Matcher m = pattern.matcher(email);
			return m.matches();
		} else
			return false;
    }

	/**
	 * Accepts 6 to 20 ASCII letters and digits. The length check sets the lower bound and the
	 * pattern the upper: "abc12" fails, "abc123" passes, and 21 characters fail.
	 */
	public static boolean isPasswordValid(String password)
    {
		password = password.trim();
		if (password.length() >= 6) {
			Pattern pattern = Pattern.compile("^[a-zA-Z0-9]{4,20}$");
			password = password.replaceAll("^\\s+|\\s+$", "").replaceAll("\\s{2,}", " ");
			Matcher m = pattern.matcher(password);
			return m.matches();
		} else
			return false;

    }

	/**
	 * Accepts names of 2 to 30 characters, counted after trimming and after collapsing inner
	 * whitespace runs to one space. "a   b" becomes "a b" (3) and passes; "  x " becomes "x" and
	 * fails. A null name throws.
	 */
	public static boolean isUsernameValid(String username)
    {
		username = username.trim();
		if (username.length() > 0) {
			username = username.replaceAll("^\\s+|\\s+$", "").replaceAll("\\s{2,}", " ");
			if (username.length() > 1 && username.length() < 31)
				return true;
			else
				return false;
		} else
			return false;
    }
	
	/**
	 * Shows the shared loading dialog, or keeps the one already showing.
	 */
	public static void showProgressBar(Context mContext) {
		try
		{
			// A new dialog replaces the reference when none exists or the old one is no longer
			// showing; a visible dialog is reused, so repeated calls never stack indicators.
			if (progressDialog == null) {
				progressDialog = LoadingProgressDialog.show(mContext, "", "",
						true, true, null);
			} else if (!progressDialog.isShowing()) {
				progressDialog = LoadingProgressDialog.show(mContext, "", "",
						true, true, null);
			}
			bLoading = true;
			// The cancel listener is attached again on each call, so a user cancel always clears
			// bLoading.
			progressDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					bLoading = false;

				}
			});
		} catch (Exception e) {

		}
	}//end showProgressBar(Context)
	
	/**
	 * Returns the name of the first Google-type account; if there is none, the name of the first
	 * account of any type; otherwise an empty string. Exceptions, such as a missing account
	 * permission, are logged and the next step runs.
	 */
	public static String getAccountEmail(Context con) {
		String possibleEmail = "";
		try {
			
			AccountManager manager = AccountManager.get(con); 
			Account[] accounts = manager.getAccountsByType("com.google");
			if (0 < accounts.length) {
				possibleEmail = accounts[0].name;
			}
			
		} catch (Exception e) {
			Log.i("Exception", "Exception:" + e);
		}
		
		if (TextUtils.isEmpty(possibleEmail)) {
			try {
				AccountManager manager = AccountManager.get(con);
				Account[] accounts = manager.getAccounts();
				if (0 < accounts.length) {
					possibleEmail = accounts[0].name;
				}
				
			} catch (Exception e) {
				Log.i("Exception", "Exception:" + e);
			}
		}

		return possibleEmail;
	}
	
	/**
	 * Clears bLoading and dismisses the shared loading dialog if one exists. Calling it when
	 * nothing is showing is harmless.
	 */
	public static void closeProgressBar() {
		bLoading = false;
		try
		{
			if (progressDialog != null)
				progressDialog.dismiss();
		} catch (Exception e) {
			
		}
	}//end closeProgressBar
	
	/**
	 * Makes an EditText hide its hint and align right while focused or holding text, and go back
	 * to hint and left alignment when it loses focus while empty.
	 */
	public static void setEdittextBehavior(final EditText edt) {
		
		// The hint is captured once here so it can be restored after being cleared on focus.
		final CharSequence txtHint = edt.getHint();
		edt.addTextChangedListener(new TextWatcher() {
    		
    		@Override
    		public void onTextChanged(CharSequence s, int start, int before, int count) {}
    		
    		@Override
    		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    		
    		@Override
    		public void afterTextChanged(Editable s) {
    			// Typing only switches to right alignment; the field goes back to left only on
    			// losing focus while empty.
    			if (s.length() > 0) {
    				edt.setGravity(Gravity.RIGHT);
              	} 
    		}
    	}); 		
		
		edt.setOnFocusChangeListener(new OnFocusChangeListener() {
	        public void onFocusChange(View v, boolean hasFocus) {
	        	final int txtLenght = edt.getText().toString().length();
	            if(hasFocus) {
	            	 edt.setHint("");
	            	 edt.setGravity(Gravity.RIGHT);
	            	 // The cursor move is posted, so it runs after the focus change has finished
	            	 // placing the cursor. It uses the text length read when focus arrived.
	            	 edt.post(new Runnable() {
						public void run() {
							edt.setSelection(txtLenght);
						}
					});
	            } else {
	            	if (txtLenght == 0) {
	            		edt.setHint(txtHint);
	            		edt.setGravity(Gravity.LEFT);
	            	}
	            }
	        }
	    });
	}

	/** Scales the bitmap to the given width and height. */
	public static Bitmap reSizeImage(Bitmap bitmapOrg, int mwidth, int mheight){
		// Scale factors come from target size over source size; 400x200 to 100x100 gives 0.25 and
		// 0.5, so the aspect ratio is not kept. The filter flag smooths the scaled pixels.
		int width = bitmapOrg.getWidth();
		int height = bitmapOrg.getHeight();
		int newWidth = mwidth;
		int newHeight = mheight;

		// calculate the scale
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);

		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);

		return resizedBitmap;
	}
	
	/**
	 * Writes bitmap as name.png in the user's cache directory and returns the absolute path, or an
	 * empty string if an IOException occurs.
	 */
	public static String saveBitmap(Bitmap bitmap, String filename) {
		
		OutputStream out = null;
		File file = new File(UserAuthData.cacheDir_appuserno, filename + ".png");
		
		String strReturn = "";
		try {
		    // Any existing file with that name is deleted and created again, so its old content is
		    // replaced.
		    file.delete();
			file.createNewFile();
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			strReturn = file.getAbsolutePath().toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
		    try {
			    if (out != null ) {
		            out.close();
			    }
		    } catch (IOException e) {
		    }
		}
		return strReturn;
	}//end saveBitmap
	
	
	/**
	 * Turns a server timestamp into the device's locale date format, adding " HH:mm" unless
	 * bDateOnly is set. It returns an empty string if parsing fails, and a null date throws.
	 */
	public static String convertToLocalDateFormat(Context con, String date, boolean bDateOnly) {
		// A 16-character value in yyyy-MM-dd HH:mm shape gets ":00" appended, so it fits the
		// seconds-precision parser.
		if (date.length() == 16) {
			date += ":00";
		}
		
		dateFormatLocale = android.text.format.DateFormat.getDateFormat(con);
		String rtnDate = "";
		try {
			rtnDate = dateFormatLocale.format(dateFormat.parse(date));
			if(!bDateOnly)
				rtnDate = rtnDate + " " + hourFormat.format(dateFormat.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return rtnDate;
	}//end convertToLocalDateFormat
	
	/**
	 * Downloads and decodes an image over HTTP on the calling thread, so it must not run on
	 * Android's main thread. It returns null on any failure, or when the data is not a decodable
	 * image.
	 */
	public static Bitmap getImageFromURL(String imageURL) {
		Bitmap imgBitmap = null;
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		
		try {
			URL url = new URL(imageURL);
			conn = (HttpURLConnection)url.openConnection();
			conn.connect();
			int nSize = conn.getContentLength();
			InputStream in = conn.getInputStream();
			// the content length is unknown (-1) for chunked responses
			bis = nSize > 0 ? new BufferedInputStream(in, nSize) : new BufferedInputStream(in);
			imgBitmap = BitmapFactory.decodeStream(bis);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed before the connection is released, and both steps run even
			// after a failure.
			if ( bis != null ) {
				try { bis.close(); } catch (IOException e) {}
			}
			
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		return imgBitmap;
	}//end getImageFromURL
	
	/**
	 * Android's baseline density is 160 dpi, so px = dp * dpi / 160; 10 dp on a 480 dpi screen
	 * gives 30 px.
	 */
	public static float convertDpToPixel(float dp, Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    float px = dp * (metrics.densityDpi / 160f);
	    return px;
	}//end convertDpToPixel
	
	/**
	 * Replaces a URLSpan with a ClickableSpan over the same range, colored green. A tap compares
	 * the span's href literally: "terms" and "privacy" open the matching web dialog, and any other
	 * href does nothing.
	 */
	protected static void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
    {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() 
        {
            public void onClick(View view) 
            {
            	String url = span.getURL();
            	
            	// The dialog opens on the platform library's current activity instead of the
            	// tapped view's context, and nothing happens when that activity is null.
            	if (MbizPlatformLib.currentActivity != null) {
            		
            		final Context con = MbizPlatformLib.currentActivity;
            		
            		if (url.equals("terms")) {
            			// The URL format string is filled with the device country and app version
            			// before the dialog loads it.
            			showWebDialog(con, con.getString(R.string.pa_text_term_and_condition), String.format(con.getString(R.string.url_term),
        						MbizPlatformLib.getInstance().getDeviceCountry(), MbizPlatformLib.getInstance().getAppVersion()));
            		} else if (url.equals("privacy")) {
            			showWebDialog(con, con.getString(R.string.pa_text_protect_userinfo), String.format(con.getString(R.string.url_protect_userinfo), 
        						MbizPlatformLib.getInstance().getDeviceCountry(), MbizPlatformLib.getInstance().getAppVersion()));
       			
            		}                	
            	}
            }
        };
        // The range and flags are copied from the old span, so the clickable area covers exactly
        // the link text.
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.setSpan(new ForegroundColorSpan(0xFF06B07D), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Removing the URLSpan leaves the ClickableSpan as the only click handler on the link.
        strBuilder.removeSpan(span);
    }//end makeLinkClickable
    
    /**
     * Renders html in text, grey overall with green clickable links. Taps reach the spans only if
     * the TextView has a movement method such as LinkMovementMethod, which is not set here.
     */
    public static void setTextViewHTML(TextView text, String html)
    {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // Grey is applied to the whole text first; the green link spans added later sit on top of
        // it.
        ForegroundColorSpan fcsRed = new ForegroundColorSpan(0xFF999999);
        strBuilder.setSpan(fcsRed, 0, sequence.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // All link spans are collected before the loop, because makeLinkClickable adds and removes
        // spans as it runs.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);   
        for(URLSpan span : urls) 
        {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
    }
    
    /**
     * WebView client for showWebDialog that links page loading to the shared progress dialog. It
     * keeps the context only to pass to showProgressBar.
     */
    static class DialogWebViewClient extends WebViewClient {
		private Context context = null;
		public DialogWebViewClient (Context ctx) {
			context = ctx;
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false makes the WebView load every link itself, so navigation stays inside
			// the dialog.
			return false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			
			// A load error closes the indicator, so a failed page does not leave the spinner
			// showing.
			UIUtils.closeProgressBar();
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			
			// Every page start, redirects included, shows the indicator or reuses the one already
			// showing.
			UIUtils.showProgressBar(context);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			UIUtils.closeProgressBar();
		}
	}
    
	/**
	 * Loads an image path or URL into imgView with Glide and a cross-fade, cropped to a circle
	 * when bCircle is set. It does nothing for an empty path or a null context or view.
	 */
	public static void drawImage(Context con, ImageView imgView, String imgPath, boolean bCircle) {
		if (!TextUtils.isEmpty(imgPath) && con != null && imgView != null) {
			if (bCircle) {
				Glide.with(con).load(imgPath)
			    .bitmapTransform(new CropCircleTransformation(con)).crossFade()
			    .into(imgView);	
			} else {
				Glide.with(con).load(imgPath).crossFade().into(imgView);
			}
		}
	}//end drawImage
	
	/**
	 * Same as the path version but loads a drawable resource id, and it has no null or empty
	 * guard.
	 */
	public static void drawImage(Context con, ImageView imgView, int imgResource, boolean bCircle) {
		if (bCircle) {
			Glide.with(con).load(imgResource)
		    .bitmapTransform(new CropCircleTransformation(con)).crossFade()
		    .into(imgView);	
		} else {
			Glide.with(con).load(imgResource).crossFade().into(imgView);
		}
	}//end drawImage
	
	/**
	 * Path version that also passes Glide's load success or failure to listener.
	 */
	public static void drawImage(Context con, ImageView imgView, String imgPath, boolean bCircle, RequestListener listener) {
		if (!TextUtils.isEmpty(imgPath) && con != null && imgView != null) {
			if (bCircle) {
				Glide.with(con).load(imgPath)
				.bitmapTransform(new CropCircleTransformation(con)).crossFade()
				.listener(listener)
			    .into(imgView);	
			} else {
				Glide.with(con).load(imgPath).crossFade().listener(listener).into(imgView);
			}
		}
	}//end drawImage
	
	/**
	 * Same as drawImage but with dontAnimate, so the image appears without any transition.
	 */
	public static void drawImageNoFade(Context con, ImageView imgView, String imgPath, boolean bCircle) {
		if (!TextUtils.isEmpty(imgPath) && con != null && imgView != null) {
			if (bCircle) {
				Glide.with(con).load(imgPath)
			    .bitmapTransform(new CropCircleTransformation(con)).dontAnimate()
			    .into(imgView);	
			} else {
				Glide.with(con).load(imgPath).dontAnimate().into(imgView);
			}
		}
	}//end drawImageNoFade
	
	/**
	 * No-transition version that also passes load success or failure to listener.
	 */
	public static void drawImageNoFade(Context con, ImageView imgView, String imgPath, boolean bCircle, RequestListener listener) {
		if (!TextUtils.isEmpty(imgPath) && con != null && imgView != null) {
			if (bCircle) {
				Glide.with(con).load(imgPath)
				.bitmapTransform(new CropCircleTransformation(con)).dontAnimate()
				.listener(listener)
			    .into(imgView);	
			} else {
				Glide.with(con).load(imgPath).dontAnimate().listener(listener).into(imgView);
			}
		}
	}//end drawImageNoFade
}//end UIUtils
