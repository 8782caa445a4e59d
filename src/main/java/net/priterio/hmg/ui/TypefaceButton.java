package net.priterio.hmg.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button with the typeface_name and typeface_style attributes of TypefaceTextView.
 */
public class TypefaceButton extends Button {

    public TypefaceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypefaceTextView.applyTypeface(this, attrs);
    }
}
