/*
 * Collects an email address in a title-less dialog and, once the text passes a basic format test,
 * hands it to the listener registered through setOnMyDialogListener and closes. The send button
 * runs the test, and the exit view only dismisses. The listener has to be set before send is
 * pressed with valid text, because the accept branch calls it directly.
 */
package net.priterio.hmg.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import net.priterio.hmg.R;
import net.priterio.hmg.utils.UIUtils;

public class InputEmailDialog extends Dialog implements View.OnClickListener
{
	public interface MyDialogListener{
		void DialogResult(int ret, String email);
	}
	
	Button btn_send_button;
	View btn_exit;

	private DialogInterface.OnDismissListener _listener;
	private MyDialogListener myCallback;
	EditText editText;
	Context mcontext;
	
	public void setOnMyDialogListener(MyDialogListener myCallback) {
		this.myCallback = myCallback;
	}
	
    public InputEmailDialog(Context context) {
		super(context);
		mcontext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.input_email_dialog);
		
		editText=(EditText)findViewById(R.id.etx_email_addres);
		
		btn_send_button = (Button) findViewById(R.id.btn_enter);
		btn_send_button.setOnClickListener(this);
		
		btn_exit = findViewById(R.id.btn_exit_back);
		btn_exit.setOnClickListener(this);
		
	}

	/***************************************************************************************************
	 * 기능의 처리
	 */
	@Override
	public void onClick(View v) {

        if (v == btn_send_button)
        {
			if(editText.getText().toString().length() == 0 || editText.getText().toString().indexOf("@") < 0 || editText.getText().toString().indexOf(".") < 0)
            {
				UIUtils.showNoticeDialog(mcontext, mcontext.getString(R.string.pa_title_notice), mcontext.getString(R.string.notice_input_email));
            }
            else
            {
        		myCallback.DialogResult(100, editText.getText().toString());  
        		dismiss();
            }
		} else if (v == btn_exit) {
			dismiss();
		}
	}


}
