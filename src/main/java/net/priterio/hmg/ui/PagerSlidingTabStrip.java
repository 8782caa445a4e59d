/*
 * Draws tabs for a ViewPager and keeps them in step with it. setViewPager builds one TextView tab
 * per adapter page, and each tab sets the pager's page when tapped. It also adds a listener: its
 * scroll callbacks store the position and offset that onDraw uses to place the indicator line, and
 * its page-selected callback recolours the tabs. currentPosition and currentPositionOffset feed
 * the indicator; selectedPosition feeds only the text colours.
 */
package net.priterio.hmg.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.priterio.hmg.R;

/**
 * A row of tabs over a ViewPager, one per page and labelled with the adapter's page titles. A tap
 * selects the page; an indicator line under the tabs follows the pager as it scrolls. The pager's
 * adapter must be set before setViewPager. With the tab switch on, only the selected tab's text takes
 * the indicator's colour; the others are gray.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private ViewPager pager;
    private int tabCount;
    /**
     * The page at the left edge while the pager scrolls, with the fraction of the way (0 to 1)
     * towards the next page; both change on every scroll callback.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    private int selectedPosition = 0;

    private static final int COLOR = 0xFF666666;
    private final Paint rectPaint = new Paint();
    private boolean tabSwitch;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the tab row to the strip's width when the tabs are narrower.
        // willNotDraw is turned off because a scroll view otherwise skips onDraw, and the
        // indicator is drawn there.
        setFillViewport(true);
        setWillNotDraw(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rectPaint.setColor(COLOR);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new PageListener());

        // Clears earlier tabs so that a second call rebuilds the row for the new adapter instead
        // of adding to it.
        tabsContainer.removeAllViews();
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            addTab(i, pager.getAdapter().getPageTitle(i));
        }
        // Starts both the indicator and the colours at the page already shown, before any scroll
        // callback arrives.
        currentPosition = selectedPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    public void setTabSwitch(boolean tabSwitch) {
        this.tabSwitch = tabSwitch;
        updateTabStyles();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setAllCaps(true);
        tab.setPadding(dp(24), 0, dp(24), 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(!tabSwitch || i == selectedPosition ? COLOR : getResources().getColor(R.color.Gray));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no tabs there is no child to measure, and getChildAt would return null.
        if (tabCount == 0) {
            return;
        }
        final int height = getHeight();

        // The indicator slides from the current tab towards the next one by the scroll offset.
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // A linear blend of the two tabs' edges: with offset 0.25, a current tab at 0-100 and
            // a next tab at 100-220 give a line from 25 to 130. The last tab has no next one, so
            // the check above skips it.
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        // A bar 3 dp tall along the bottom edge of the strip.
        canvas.drawRect(lineLeft, height - dp(3), lineRight, height, rectPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
        }
    }
}
