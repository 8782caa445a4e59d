package net.priterio.hmg.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MbizViewPager extends ViewPager {
	/**
	 * Swiping starts disabled; until setEnabledSwipe(true), pages change only through
	 * setCurrentItem.
	 */
	private boolean mIsEnabledSwipe = false; // 비활성화로 초기화.
	
	public MbizViewPager(Context context) {
		super(context);
	}
	
	public MbizViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only allow swiping between pages when enabled
		return (mIsEnabledSwipe) ? super.onTouchEvent(event) : false;
	}

	/**
	 * Returning false here also leaves touches to the child pages.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Only allow swiping between pages when enabled
		return (mIsEnabledSwipe) ? super.onInterceptTouchEvent(event) : false;
	}

	// onTouch 재정의를 통한 스와이프 기능 활성/비활성화 처리.
	public void setEnabledSwipe(boolean isEnabledSwipe) {
		mIsEnabledSwipe = isEnabledSwipe;
	}
}
