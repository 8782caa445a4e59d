package net.priterio.hmg.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The Button that layouts declare beside TypefaceTextView; it keeps the default font.
 */
public class TypefaceButton extends Button {

    public TypefaceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
