/*
 * Asks for an inviter's nickname, checks it against the server while the user types, then returns
 * it to the registered listener. Each edit of two or more characters shows a spinner and restarts
 * a one-second timer. When the timer fires, the current text goes to checkDuplicatedNickname, and
 * the reply sets the tip icon and the canUseInviter flag. Send accepts the nickname only when no
 * check is pending and the last matching reply reported it as existing. Shorter text shows an
 * error or help icon instead.
 */
package net.priterio.hmg.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;

import net.priterio.hmg.R;
import net.priterio.hmg.ui.TypefaceEditText;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONObject;

public class InputInviterDialog extends Dialog implements View.OnClickListener 
{
	private static final int MIN_NICKNAME_LENGTH = 2;
	
	public interface MyDialogListener{
		void DialogResult(int ret, String nickname);
	}
	
	Button btn_send_button;
	View btn_exit;
	TypefaceEditText edt_membership_inviter;
	ImageButton ibtn_tipicon_inviter;                                                   //입력툴
	LinearLayout cover_tipicon_inviter;
	ProgressBar prg_inviter;											//진행정보
	/**
	 * Static, so one value is shared by every instance of this dialog; the constructor resets it
	 * to false so a new dialog starts unverified.
	 */
	static boolean canUseInviter = false;

	private DialogInterface.OnDismissListener _listener;
	private MyDialogListener myCallback;
	Context mcontext;
	/**
	 * True from the moment a check is scheduled until the server's reply arrives; send uses it to
	 * show a still-checking toast instead of deciding.
	 */
	boolean isCheckingRecommender = false;
	
	public void setOnMyDialogListener(MyDialogListener myCallback) {
		this.myCallback = myCallback;
	}
	
    public InputInviterDialog(Context context) {
        super(context);
		mcontext = context;
		canUseInviter = false;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.input_inviter_dialog);
        
        edt_membership_inviter=(TypefaceEditText)findViewById(R.id.edt_membership_inviter);
        cover_tipicon_inviter=(LinearLayout)findViewById( R.id.cover_tipicon_recommender );
        ibtn_tipicon_inviter=(ImageButton)findViewById( R.id.ibtn_tipicon_recommender );
        prg_inviter=(ProgressBar)findViewById( R.id.prg_recommender );
        
        btn_send_button = (Button) findViewById(R.id.button_ok);
        btn_send_button.setOnClickListener(this);
        
        btn_exit = findViewById(R.id.button_cancel);
        btn_exit.setOnClickListener(this);
        
        setTouchListenerForRecommender();
        
    }

	/***************************************************************************************************
	 * 기능의 처리
	 */
	@Override
	public void onClick(View v) 
	{
        if (v == btn_send_button) 
        {
            // Order matters: a pending check wins over every other test, then empty text, then an
            // unverified nickname; only when all three pass is the listener called with 100 and
            // the text.
            if(edt_membership_inviter.getText().length()>0&&isCheckingRecommender)
            {
				Toast.makeText(mcontext, mcontext.getString(R.string.txt_checking_inviter), Toast.LENGTH_SHORT).show();
            }
            else if(edt_membership_inviter.getText().toString().length()==0) 
            {
				UIUtils.showNoticeDialog(mcontext, mcontext.getString(R.string.pa_title_notice), mcontext.getString(R.string.txt_inviter_input_username));
            }
            else if(!TextUtils.isEmpty(edt_membership_inviter.getText())&&!canUseInviter)
            {
				UIUtils.showNoticeDialog(mcontext, mcontext.getString(R.string.pa_title_notice), mcontext.getString(R.string.msg_recommender_nick_not_correct));
            	edt_membership_inviter.requestLayout();
            	edt_membership_inviter.setSelection(edt_membership_inviter.getText().length());
            }
            else
            {
        		myCallback.DialogResult(100, edt_membership_inviter.getText().toString());  
        		dismiss();
            }
		} else if (v == btn_exit) {
			dismiss();
		}
	}

	
	/**
	 * Bound to the looper of the thread that constructs the dialog; it holds the delayed check so
	 * a newer edit can cancel it.
	 */
	Handler handlerInviter = new Handler();
	// Asks the server whether the entered inviter nickname exists
	Runnable runCheckValideRecommender = new Runnable()
	{ 
		@Override
		public void run() { 
			// Reads the field when the timer fires rather than when it was posted, so only the
			// last text of a typing burst is sent.
			String nick =edt_membership_inviter.getText().toString();
			if (TextUtils.isEmpty(nick) || nick.length() < MIN_NICKNAME_LENGTH)
				return;
			
			// Cleared before asking, so approval for an earlier nickname is dropped while the new
			// one is checked.
			canUseInviter=false;
			
			MbizPlatformLib.getInstance().checkDuplicatedNickname(new MbizResponseHandler() {
				
				@Override
				public void onCompleted(int responseCode, JSONObject retValue) {
					// Any answer clears isCheckingRecommender and, on a failure, the spinner. Only
					// responseCode 1 is read.
					isCheckingRecommender=false;
					if(responseCode != 1) prg_inviter.setVisibility( View.GONE );
					if(responseCode == 1) {
						// Ignore answers for a nickname that is no longer in the field
						if(retValue.has("nickname")&&!TextUtils.isEmpty(edt_membership_inviter.getText())&&edt_membership_inviter.getText().toString().equals(retValue.optString("nickname"))){
							// An isexist value of "1" means the nickname was found, so it is
							// accepted and marked with the confirm icon; any other value shows the
							// error icon and keeps send blocked.
							if(retValue.optString("isexist").equals("1")){
								ibtn_tipicon_inviter.setImageResource( R.drawable.btn_confirm );
								ibtn_tipicon_inviter.setVisibility( View.VISIBLE );
								prg_inviter.setVisibility( View.GONE );
								canUseInviter=true;
							}else{
								ibtn_tipicon_inviter.setImageResource( R.drawable.icon_error );
								ibtn_tipicon_inviter.setVisibility( View.VISIBLE );
								prg_inviter.setVisibility( View.GONE );
								canUseInviter=false;
							}
						}
					}

				}
			}, nick);
		} 
	};  
	
	
	
	private void checkValidRecommender(){
		this.ibtn_tipicon_inviter.setVisibility( View.GONE );
		this.prg_inviter.setVisibility( View.VISIBLE );
		isCheckingRecommender=true;
		// Removing the pending runnable before posting debounces typing: entering "abcd" quickly
		// leaves a single check, one second after the last key.
		this.handlerInviter.removeCallbacks( runCheckValideRecommender );
		this.handlerInviter.postDelayed( runCheckValideRecommender , 1000 );
	}
	private void setTouchListenerForRecommender(){
		edt_membership_inviter.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// Two or more characters schedule a check, and one character is marked invalid at
				// once; empty text shows the help icon and leaves canUseInviter unchanged, which
				// send's empty-text test covers.
				if(s.length()>= MIN_NICKNAME_LENGTH){
					checkValidRecommender();
				}else if(s.length()==1){
					canUseInviter=false;
					ibtn_tipicon_inviter.setImageResource( R.drawable.icon_error );
					ibtn_tipicon_inviter.setVisibility( View.VISIBLE );
					prg_inviter.setVisibility( View.GONE );
				}else{
					ibtn_tipicon_inviter.setImageResource( R.drawable.selector_edittext_help );
					ibtn_tipicon_inviter.setVisibility( View.VISIBLE );
					prg_inviter.setVisibility( View.GONE );
				}	
			}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
}
