package net.priterio.hmg.ui.data;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Circle crop for Glide image loads: glide-transformations' CropCircleTransformation on the bitmap
 * pool of the given context's Glide.
 */
public class CropCircleTransformation extends jp.wasabeef.glide.transformations.CropCircleTransformation {

	public CropCircleTransformation(Context context) {
		super(Glide.get(context).getBitmapPool());
	}
}
