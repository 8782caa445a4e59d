/*
 * Collects the contact a prize should go to and submits the claim through hellostorePurchase. The
 * constructor picks the mode from the reward type: "1" shows an email field with an HTML guide in
 * a WebView, and any other value shows a three-part phone number. onClick validates the visible
 * input and sends it with the store and history numbers kept from the constructor. On success it
 * reports the download count through the DialogListener set by setOnDialogListener, then
 * dismisses.
 */
package net.priterio.hmg.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.flurry.android.FlurryAgent;
import com.priterio.mbizlib.JsonUtil;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;

import net.priterio.hmg.R;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONObject;

public class HelloStorePhoneDialog extends Dialog implements android.view.View.OnClickListener  {

	/**
	 * storehistoryno later decides whether analytics are recorded for this claim; guide is used
	 * only in email mode.
	 */
	public HelloStorePhoneDialog(Context context, String _rewardtype, String _storeno, String _storehistoryno, String guide) {
		super(context);

		mcontext = context;
		rewardtype = _rewardtype;
		storeno = _storeno;
		storehistoryno = _storehistoryno;

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.hellostore_phone_dialog);

		cover_phone_number  = (LinearLayout) findViewById(R.id.cover_phone_number);
		cover_email         = (LinearLayout) findViewById(R.id.cover_email);

		scroll_guide        = (ScrollView) findViewById(R.id.scroll_guide);
		wv_guide            = (WebView) findViewById(R.id.wv_guide);
		tx_title            = (TextView) findViewById(R.id.tx_title);

		// _rewardtype must not be null here. Only exactly "1" selects email mode.
		if(_rewardtype.equals("1")){
			scroll_guide.setVisibility(View.VISIBLE);
			wv_guide.getSettings().setJavaScriptEnabled(true);
			wv_guide.getSettings().setDefaultTextEncodingName("utf-8");
			// The guide is HTML text rather than a URL, so it is loaded as data with no base URL
			// and UTF-8 encoding.
			wv_guide.loadDataWithBaseURL(null, guide, "text/html; charset=utf-8", "utf-8", null);

			tx_title.setText(getContext().getString(R.string.txt_hellostore_input_email));

			// INVISIBLE keeps the hidden phone row's space in the layout, unlike the GONE used for
			// the guide in phone mode.
			cover_phone_number.setVisibility(View.INVISIBLE);
			cover_email.setVisibility(View.VISIBLE);
		}
		else{
			scroll_guide.setVisibility(View.GONE);
			tx_title.setText(getContext().getString(R.string.txt_hellostore_input_phonenumber));

			cover_phone_number.setVisibility(View.VISIBLE);
			cover_email.setVisibility(View.INVISIBLE);
		}
		_etx_num1      = (EditText) findViewById(R.id.etx_number_1);
		_etx_num2      = (EditText) findViewById(R.id.etx_number_2);
		_etx_num3      = (EditText) findViewById(R.id.etx_number_3);
		edt_email       = (EditText) findViewById(R.id.edt_email);

		btn_send_button = (Button) findViewById(R.id.btn_send_button);
		btn_send_button.setOnClickListener(this);
		btn_exit        = (Button)findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(this);
	}

	LinearLayout            cover_phone_number;
	LinearLayout            cover_email;
	ScrollView              scroll_guide;
	WebView                 wv_guide;

	TextView                tx_title;

	EditText                _etx_num1;
	EditText                _etx_num2;
	EditText                _etx_num3;

	EditText                edt_email;
	Button                  btn_send_button;
	Button                  btn_exit;

	Context                 mcontext;
	private DialogInterface.OnDismissListener _listener;

	public interface DialogListener{
		void DialogResult(int resultCode, int downloadcount);
	}

	private DialogListener myCallback;
	public void setOnDialogListener(DialogListener _Callback) {
		myCallback = _Callback;
	}

	private String rewardtype = "";
	private String storeno = "";
	private String storehistoryno = "";


	@Override
	public void onClick(View v) {
		if (v == btn_send_button) {

			String email = "";
			String number = "";

			// Only one of email and number gets filled; the other is sent as an empty string.
			if (rewardtype.equals("1")){
				// Checks run on the trimmed text. Empty input and an address UIUtils rejects each
				// show their own notice and return before any request is sent.
				if (edt_email.getText() == null || TextUtils.isEmpty(edt_email.getText().toString().trim())) {
					UIUtils.showNoticeDialog(
							getContext(),
							getContext().getString(R.string.pa_title_notice),
							getContext().getString(R.string.pa_msg_enteremail)
					);
					return;
				} else if (!UIUtils.isEmailValid(edt_email.getText().toString().trim())) {
					UIUtils.showNoticeDialog(
							getContext(),
							getContext().getString(R.string.pa_title_notice),
							getContext().getString(R.string.pa_msg_invalidemail)
					);
					return;
				}
				email = edt_email.getText().toString().trim();
			}else{

				// Every part must be non-empty. The parts are joined with no separator, so 12, 345
				// and 678 are sent as 12345678.
				if (_etx_num1.getText().length() == 0 || _etx_num2.getText().length() == 0 || _etx_num3.getText().length() == 0) {
					UIUtils.showNoticeDialog(mcontext, mcontext.getString(R.string.pa_title_notice), mcontext.getString(R.string.str_input_phone_number));
					return;
				}

				number = "" + _etx_num1.getText() + _etx_num2.getText() + _etx_num3.getText();
			}

			MbizPlatformLib.getInstance().hellostorePurchase(new MbizResponseHandler() {
				@Override
				public void onCompleted(int resultCode, JSONObject result) {
					if (mcontext != null) {
						// An empty storehistoryno marks a first claim, so the Adjust and Flurry
						// events are recorded only then. Their failures are swallowed so they
						// cannot block handling of the reply.
						if ( android.text.TextUtils.isEmpty(storehistoryno) ){
							// 최초에 보상받기를 누른 경우(재경신청 아님)
							try {
								AdjustEvent event = new AdjustEvent("ADJUST_EVENT_TOKEN");
								Adjust.trackEvent(event);
								FlurryAgent.logEvent("Success_Get_prizes_with_Hello_Points");
							}catch (Exception e){}
						}

						String message = result.optString("message");

						try {
							if(resultCode == 1){

								// Code 101 tells the app's UI controller the claim succeeded, with
								// the success text as its message.
								MbizPlatformLib.getInstance().getUIController().onUpdateUI(101,
										JsonUtil.createResultJSON(resultCode, mcontext.getString(R.string.txt_hellostore_success_to_send)));

								// downloadcount defaults to 0 when absent. A value that is not an
								// integer throws and falls to the catch below.
								int downloadcount = Integer.parseInt(result.has("downloadcount") ? result.getString("downloadcount") : "0");
								myCallback.DialogResult(1, downloadcount);
								dismiss();
							}else{
								// On failure the dialog stays open with the server's message, so
								// the user can change the input and send again.
								UIUtils.showNoticeDialog(mcontext, mcontext.getString(R.string.pa_title_notice), message);
							}
						} catch (Exception e) {
							// Any exception while handling the reply dismisses the dialog without
							// a notice or a callback.
							dismiss();
						}
					}
				}
			}, storeno, storehistoryno, number, email);
		}
		else if (v == btn_exit) {
			// Exit dismisses without calling the DialogListener.
			dismiss();
		}
	}
}
