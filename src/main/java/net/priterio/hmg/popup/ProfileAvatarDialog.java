/*
 * Lets the user pick one of eight bundled avatar images. Each ImageView gets a circle-cropped copy
 * of its image as background and the image's drawable resource id as its tag. Tapping an avatar
 * marks only that view focusable and overlays a translucent ring on it. The select button passes
 * the tag of the first focusable view, or -1, to the hosting fragment's SaveAvatar and closes the
 * dialog, while the exit button only closes it. The fragment must be a ProfileFragment, since it
 * is cast to one.
 */
package net.priterio.hmg.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import net.priterio.hmg.R;
import net.priterio.hmg.fragment.ProfileFragment;

public class ProfileAvatarDialog extends Dialog implements
		android.view.View.OnClickListener {

	Context mcontext;
	Fragment mfragment;
	Button btn_select_avatar;
	Button btn_back_arrow;
	/**
	 * Eight avatar views, matched by index with the eight circle bitmaps below.
	 */
	ImageView avatar[] = new ImageView[8];
	Bitmap bitmaps[] = new Bitmap[8];
	/**
	 * Ring drawn over the chosen avatar; alpha 150 of 255 keeps it partly see-through.
	 */
	Drawable myfucus;
	public ProfileAvatarDialog(Context context, Fragment fragment) {

		super(context);
		mcontext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_avatar_dialog);
		
		mfragment = fragment;
		btn_select_avatar = (Button) findViewById(R.id.btn_select_avatar);
		btn_select_avatar.setOnClickListener(this);

		btn_back_arrow = (Button) findViewById(R.id.btn_exit);
		btn_back_arrow.setOnClickListener(this);

		avatar[0] = ((ImageView) findViewById(R.id.profile_avatar_0));
		avatar[0].setOnClickListener(this);
		// The tag holds the drawable id that getFocusID hands back as the chosen avatar.
		avatar[0].setTag(R.drawable.img_avatar_01);
		
		avatar[1] = ((ImageView) findViewById(R.id.profile_avatar_1));
		avatar[1].setOnClickListener(this);
		avatar[1].setTag(R.drawable.img_avatar_02);
		
		avatar[2] = ((ImageView) findViewById(R.id.profile_avatar_2));
		avatar[2].setOnClickListener(this);
		avatar[2].setTag(R.drawable.img_avatar_03);
		
		avatar[3] = ((ImageView) findViewById(R.id.profile_avatar_3));
		avatar[3].setOnClickListener(this);
		avatar[3].setTag(R.drawable.img_avatar_04);
		
		avatar[4] = ((ImageView) findViewById(R.id.profile_avatar_4));
		avatar[4].setOnClickListener(this);
		avatar[4].setTag(R.drawable.img_avatar_05);
		
		avatar[5] = ((ImageView) findViewById(R.id.profile_avatar_5));
		avatar[5].setOnClickListener(this);
		avatar[5].setTag(R.drawable.img_avatar_06);
		
		
		avatar[6] = ((ImageView) findViewById(R.id.profile_avatar_6));
		avatar[6].setOnClickListener(this);
		avatar[6].setTag(R.drawable.img_avatar_07);
		
		avatar[7] = ((ImageView) findViewById(R.id.profile_avatar_7));
		avatar[7].setOnClickListener(this);
		avatar[7].setTag(R.drawable.img_avatar_08);
		
		// Each resource is decoded and then cropped; getCircleBitmap recycles the decoded source,
		// so only the cropped copy is kept.
		bitmaps[0] = getCircleBitmap(BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.img_avatar_01));
		bitmaps[1] = getCircleBitmap(BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.img_avatar_02));
		bitmaps[2] = getCircleBitmap(BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.img_avatar_03));
		bitmaps[3] = getCircleBitmap(BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.img_avatar_04));
		bitmaps[4] = getCircleBitmap(BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.img_avatar_05));
		bitmaps[5] = getCircleBitmap(BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.img_avatar_06));
		bitmaps[6] = getCircleBitmap(BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.img_avatar_07));
		bitmaps[7] = getCircleBitmap(BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.img_avatar_08));
		
		for(int i =0;i<bitmaps.length;i++){
			BitmapDrawable bd = new BitmapDrawable(mcontext.getResources(),bitmaps[i]);
			avatar[i].setBackgroundDrawable(bd);
		}
		// Loaded once here and shared by whichever avatar is chosen.
		myfucus = mcontext.getResources().getDrawable(R.drawable.white_ring);
		myfucus.setAlpha(150);
	}

	/**
	 * Fills an oval spanning the whole bitmap, then draws the source with SRC_IN so only pixels
	 * inside the oval survive and the corners stay transparent. The red only serves as the mask
	 * and never shows. A square source gives a circle, a non-square one an ellipse. The input is
	 * recycled, so callers must not use it again.
	 */
	private Bitmap getCircleBitmap(Bitmap bitmap) {
		final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);

		final int color = Color.RED;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawOval(rectF, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		bitmap.recycle();

		return output;
	}
	/**
	 * Returns the resource id of the first avatar found focusable, or -1 when none is.
	 */
	public int getFocusID(){
		int ID = -1;
		for(int i=0;i<avatar.length;i++){
			if(avatar[i].isFocusable()){
				ID=(Integer)avatar[i].getTag();
				break;
			}
		}
		return ID;
	}
	private DialogInterface.OnDismissListener _listener;

	
	public void onClick(View v) {
		if (v == btn_select_avatar) {
			((ProfileFragment) mfragment).SaveAvatar(getFocusID());
			ProfileAvatarDialog.this.dismiss();
		} else if (v == btn_back_arrow) {
			ProfileAvatarDialog.this.dismiss();
		}else{
			// Each tap leaves exactly one avatar focusable and ringed, and clears the ring from
			// the other seven.
			for(int i=0;i<avatar.length;i++){
				if(v==avatar[i]){
					avatar[i].setFocusable(true);
					avatar[i].setImageDrawable(myfucus);
				}else{
					avatar[i].setFocusable(false);
					avatar[i].setImageResource(android.R.color.transparent);
				}
			}
		} 
	}

	
}
