/*
 * Asks the user where to deliver a reward and submits it with sendCoupon. A reward type of "1"
 * shows an email field and an HTML guide in a WebView; any other type shows three phone-number
 * fields. On a successful response it pushes a gift-sent message to the UI controller, passes the
 * notification number and the server's download count to the registered MyDialogListener, and
 * dismisses. On a failed result it shows the server message and stays open.
 */
package net.priterio.hmg.popup;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.priterio.mbizlib.JsonUtil;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;

import net.priterio.hmg.R;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONObject;

import java.nio.charset.Charset;

public class SendPhoneNumberDialog extends Dialog implements android.view.View.OnClickListener {
	private String rewardtype = "";

	/**
	 * Called on success with result code 1, the notification number parsed from the constructor
	 * argument, and the download count from the response.
	 */
	public interface MyDialogListener {
		public void GiftDialogResult(int resultCode, int num1, int num2);
	}

	/**
	 * Must be set before a successful response arrives; if it is null the call throws, the catch
	 * dismisses the dialog and no result is delivered.
	 */
	private MyDialogListener myCallback;

	public void setOnMyDialogListener(MyDialogListener listener) {
		myCallback = listener;
	};

	/**
	 * Sent as-is to sendCoupon and parsed as an int for the listener, so a non-numeric value makes
	 * the success path end in the catch.
	 */
	private String NotificationNo = "";

	Context mcontext;
	Button btn_send_button;
	Button btn_exit;
	LinearLayout cover_phone_number;
	LinearLayout cover_email;
	ScrollView scroll_guide;
	WebView wv_guide;
	TextView tx_title;

	Spinner spinner;

	public SendPhoneNumberDialog(Context context, String notificationno,
			String _rewardtype, String guide) {
		super(context);
		mcontext = context;

		rewardtype = _rewardtype;

		NotificationNo = notificationno;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.send_phone_number_dialog);
		
		cover_phone_number = (LinearLayout) findViewById(R.id.cover_phone_number);
		cover_email = (LinearLayout) findViewById(R.id.cover_email);
		
		scroll_guide = (ScrollView) findViewById(R.id.scroll_guide);
		wv_guide = (WebView) findViewById(R.id.wv_guide);
		tx_title = (TextView) findViewById(R.id.tx_title);
		
		// _rewardtype must not be null, since equals is called on it; the guide text is used only
		// when the type is "1".
		if (_rewardtype.equals("1")) {
			scroll_guide.setVisibility(View.VISIBLE);

			wv_guide.getSettings().setJavaScriptEnabled(true);
			wv_guide.getSettings().setDefaultTextEncodingName("utf-8");
			// Encoding the HTML as base64 keeps characters such as % and # from being read as URL
			// escapes by loadData, and the charset makes WebView decode the bytes as UTF-8.
			wv_guide.loadData(Base64.encodeToString(guide.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP),
					"text/html; charset=utf-8", "base64");

            tx_title.setText(getContext().getString(R.string.txt_hellostore_input_email));
            // INVISIBLE keeps the hidden block's space in the layout, unlike GONE, which the guide
            // uses.
            cover_phone_number.setVisibility(View.INVISIBLE);
            cover_email.setVisibility(View.VISIBLE);
		} else {
			scroll_guide.setVisibility(View.GONE);
            tx_title.setText(getContext().getString(R.string.txt_hellostore_input_phonenumber));
            cover_phone_number.setVisibility(View.VISIBLE);
            cover_email.setVisibility(View.INVISIBLE);
		}

		_etx_num1 = (EditText) findViewById(R.id.etx_number_1); // 선언
		_etx_num2 = (EditText) findViewById(R.id.etx_number_2); // 선언
		_etx_num3 = (EditText) findViewById(R.id.etx_number_3); // 선언
		
		edt_email = (EditText) findViewById(R.id.edt_email); // 선언

		btn_send_button = (Button) findViewById(R.id.btn_send_button);
		btn_send_button.setOnClickListener(this);

		btn_exit = (Button) findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(this);
	}

	EditText _etx_num1;
	EditText _etx_num2;
	EditText _etx_num3;
	EditText edt_email;

	@Override
	public void onClick(View v) {

		if (v == btn_send_button) {
			
		    String email = "";
            String phone_number = "";
            
		    // Email mode trims the input and rejects an empty or invalid address with a notice,
		    // returning early and leaving the dialog open; phone mode only checks that each of the
		    // three fields is non-empty.
		    if (rewardtype.equals("1"))
		    {
		        if(edt_email.getText() == null  || TextUtils.isEmpty(edt_email.getText().toString().trim()))
		        {
		            UIUtils.showNoticeDialog(getContext(), getContext().getString(R.string.pa_title_notice), getContext().getString(R.string.pa_msg_enteremail));
                    return;
		        }
		        if(!UIUtils.isEmailValid(edt_email.getText().toString().trim()))
		        {
		            UIUtils.showNoticeDialog(getContext(), getContext().getString(R.string.pa_title_notice), getContext().getString(R.string.pa_msg_invalidemail));
                    return;
		        }
		        
		        email = edt_email.getText().toString().trim();
		    }
		    else if (_etx_num1.getText().length() == 0 || _etx_num2.getText().length() == 0
                    || _etx_num3.getText().length() == 0) {
                UIUtils.showNoticeDialog(mcontext,
                        mcontext.getString(R.string.pa_title_notice),
                        mcontext.getString(R.string.str_input_phone_number));
                return;
            }
            else
            {
                // The three parts are joined without separators, so 12, 345 and 6789 give
                // 123456789; the unused one of email and phone_number stays empty.
                phone_number = _etx_num1.getText() + "" + _etx_num2.getText() + ""
                        + _etx_num3.getText();
            }

			MbizPlatformLib.getInstance().sendCoupon(new MbizResponseHandler() {

				@Override
				public void onCompleted(int resultCode, JSONObject result) {
					// A null result does nothing, so the dialog stays open with no message.
					if (result != null) {

						String message = result.optString("message");

						try {
							if (resultCode == 1) {

								if (mcontext != null) {
									// The gift-sent message is pushed before the numbers are
									// parsed, so it still appears if parsing or the callback fails
									// afterwards.
									MbizPlatformLib
											.getInstance()
											.getUIController()
											.onUpdateUI(
													101,
													JsonUtil
															.createResultJSON(
																	resultCode,
																	mcontext.getString(R.string.msg_gift_sent)));
								}

								int notification_no = Integer.parseInt(NotificationNo);
								int downloadcount = Integer.parseInt(
										result.getString("downloadcount"));

								myCallback.GiftDialogResult(1, notification_no, downloadcount);
								dismiss();

							} else if (mcontext != null) {
								UIUtils.showNoticeDialog(
										mcontext,
										mcontext.getString(R.string.pa_title_notice),
										message);
							}

						} catch (Exception e) {
							// Any exception in the success path, such as a missing downloadcount
							// or a non-numeric value, dismisses the dialog without a further
							// message.
							dismiss();
						}
					}

				}
			}, NotificationNo, phone_number, email);

		} else if (v == btn_exit) {
			dismiss();
		}

	}
}
