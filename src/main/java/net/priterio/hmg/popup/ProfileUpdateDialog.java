/*
 * Lets the user choose how to change the profile image. Each button calls the matching action on
 * the hosting fragment, which is cast to ProfileFragment, and closes the dialog. The exit button
 * only closes it.
 */
package net.priterio.hmg.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import net.priterio.hmg.R;
import net.priterio.hmg.fragment.ProfileFragment;

// 프로필 업데이트 시 이미지 가져오는 다이얼로그(카메라, 이미지, 아바타, 삭제 중 선택하는 화면)
public class ProfileUpdateDialog extends Dialog implements android.view.View.OnClickListener{
	
    Context mcontext;
    Fragment mfragment;
	Button btn_taking_pic;		// 카메라
	Button btn_select_image;	// 이미지
	Button btn_select_avatar;	// 아바타
	Button btn_delete_profile;	// 삭제
	Button btn_exit;
	
	public ProfileUpdateDialog(Context context, Fragment fragment) {
		super(context);
		
		mcontext = context;
		mfragment = fragment;
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_profile_dialog);
		btn_taking_pic = (Button) findViewById(R.id.btn_taking_pic);
		btn_taking_pic.setOnClickListener(this);
		btn_select_image = (Button) findViewById(R.id.btn_select_image);
		btn_select_image.setOnClickListener(this);
		btn_select_avatar = (Button) findViewById(R.id.btn_select_avatar);
		btn_select_avatar.setOnClickListener(this);
		btn_delete_profile = (Button) findViewById(R.id.btn_delete_profile);
		btn_delete_profile.setOnClickListener(this);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(this);
		
	}

	private DialogInterface.OnDismissListener _listener;
	public void onClick(View v) {
		if(v==btn_taking_pic){
			((ProfileFragment)mfragment).doTakePhotoAction();
			ProfileUpdateDialog.this.dismiss();
		}else if(v==btn_select_image){
			((ProfileFragment)mfragment).doTakeAlbumAction();
			ProfileUpdateDialog.this.dismiss();
		}else if(v==btn_select_avatar){
			// This is the only branch that dismisses the dialog before calling the fragment; the
			// other actions call the fragment first.
			this.dismiss();
			((ProfileFragment)mfragment).doTakeAvatarAction();
		}else if(v==btn_delete_profile){
			((ProfileFragment)mfragment).doDeleteProfile();
			ProfileUpdateDialog.this.dismiss();
		}else if(v==btn_exit){
			ProfileUpdateDialog.this.dismiss();
		}
	}
}
