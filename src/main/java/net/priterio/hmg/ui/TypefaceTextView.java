package net.priterio.hmg.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import net.priterio.hmg.R;

/**
 * TextView whose font comes from the XML attributes typeface_name (a font file under assets/) and
 * typeface_style (normal, bold, italic, bold_italic). Without typeface_name the default font stays.
 */
public class TypefaceTextView extends TextView {

    public TypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(this, attrs);
    }

    /**
     * Shared with TypefaceButton and TypefaceEditText, which read the same two attributes.
     */
    static void applyTypeface(TextView view, AttributeSet attrs) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.TypefaceTextView);
        String name = a.getString(R.styleable.TypefaceTextView_typeface_name);
        // Without typeface_style, the style already set (android:textStyle) stays.
        Typeface typeface = view.getTypeface();
        int style = a.getInt(R.styleable.TypefaceTextView_typeface_style,
                typeface == null ? Typeface.NORMAL : typeface.getStyle());
        a.recycle();

        if (!TextUtils.isEmpty(name)) {
            typeface = Typeface.createFromAsset(view.getContext().getAssets(), name);
        }
        view.setTypeface(typeface, style);
    }
}
