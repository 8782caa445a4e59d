/*
 * A compound button view that inflates a shared button layout into itself and keeps references to
 * its cover, icon and title children. The public setters change those children directly.
 * Background changes go to the cover layout rather than to this view.
 */
package net.priterio.hmg.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.priterio.hmg.R;

public class HmgButtonGreen extends LinearLayout {
    LinearLayout btn_cover;
    ImageView icon_thumb;
    TypefaceTextView title;
    
    public HmgButtonGreen(Context context) {
        super(context);
        initializeViews(context);
    }
    
    public HmgButtonGreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }
    
    public HmgButtonGreen(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
    }
    
    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout as a child of this LinearLayout
        // and returns this, so the lookups below search those children.
        View view = inflater.inflate(R.layout.custom_common_button, this);
        
        btn_cover = (LinearLayout) view.findViewById(R.id.btn_cover);
        icon_thumb = (ImageView) view.findViewById(R.id.icon_thumb);
        title = (TypefaceTextView) view.findViewById(R.id.title);
        
        // The inflated root becomes child 0. Making it non-clickable lets it pass touches up to
        // this view, so click listeners set on the button itself receive them.
        getChildAt(0).setClickable(false);
    }
    
    public void setTitle(String str) {
        title.setText(str);
    }
    
    public void setTitleSize(int size) {
        title.setTextSize(size);
    }
    
    public void setIconVisiblity(boolean visible) {
        icon_thumb.setVisibility(visible ? VISIBLE : GONE);
    }
    
    /**
     * This overload takes a resource id and applies it to the cover layout, not to this view.
     */
    public void setBackground(int resId) {
        btn_cover.setBackgroundResource(resId);
    }
    
    public void setBackgroundColor(int argbColor) {
        btn_cover.setBackgroundColor(argbColor);
    }
    
}
