/*
 * Gallery with 50-pixel item spacing that gives every child a matrix transformation built from a
 * Camera, measured by how far the child's center lies from the gallery's center.
 */
package net.priterio.hmg.customs;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class MbizGallery extends Gallery {
	private static final String TAG = "MbizGallery";
	/**
	 * Static, so all instances share one Camera, and each new construction replaces it.
	 */
	private static Camera mCamera;
	private Context mContext;

	public MbizGallery(Context context) {
		this(context, null);
	}

	public MbizGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MbizGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;

		mCamera = new Camera();

		setSpacing(50);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		// Center of the content area between the paddings, in the gallery's own coordinates.
		final int mCenter = (getWidth() - getPaddingLeft() - getPaddingRight())
				/ 2 + getPaddingLeft();
		final int childCenter = child.getLeft() + child.getWidth() / 2;
		final int childWidth = child.getWidth();
		float rate = 0f;

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);

		// Offset from center in child widths: in a 1000-wide gallery with no padding, a 200-wide
		// child whose left edge is at 600 has its center at 700, giving (500 - 700) / 200 = -1.0.
		rate = (float) (mCenter - childCenter) / childWidth;

		final Matrix matrix = t.getMatrix();
		Camera camera = mCamera;
		// save and restore bracket the translate so the shared camera starts clean for the next
		// child.
		camera.save();
		camera.translate(0.0f, 0.0f, (float) (Math.abs(rate) * 0.0));
		camera.getMatrix(matrix);
		// Shifts the pivot to (childWidth/2, childWidth/2); both axes use the width.
		matrix.preTranslate(-childWidth / 2, -childWidth / 2);
		matrix.postTranslate(childWidth / 2, childWidth / 2);

		camera.restore();
		// Returning true makes Gallery apply t to this child when drawing.
		return true;
	}
}
