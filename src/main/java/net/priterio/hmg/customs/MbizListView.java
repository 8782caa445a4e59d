package net.priterio.hmg.customs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that reports the direction the user scrolls through OnDetectScrollListener: down
 * towards later rows, or up towards earlier ones. A listener set with setOnScrollListener still
 * gets every scroll event.
 */
public class MbizListView extends ListView {

	private OnScrollListener onScrollListener;
	private OnDetectScrollListener onDetectScrollListener;
	private int oldFirstVisibleItem = 0;
	private int oldTop = 0;

	public MbizListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (onScrollListener != null) {
					onScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (onScrollListener != null) {
					onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				if (onDetectScrollListener != null && view.getChildCount() > 0) {
					int top = view.getChildAt(0).getTop();
					// Within the same first row, its top moving up means scrolling down.
					if (firstVisibleItem == oldFirstVisibleItem) {
						if (top > oldTop) {
							onDetectScrollListener.onUpScrolling();
						} else if (top < oldTop) {
							onDetectScrollListener.onDownScrolling();
						}
					} else if (firstVisibleItem < oldFirstVisibleItem) {
						onDetectScrollListener.onUpScrolling();
					} else {
						onDetectScrollListener.onDownScrolling();
					}
					oldTop = top;
					oldFirstVisibleItem = firstVisibleItem;
				}
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		onScrollListener = l;
	}

	public void setOnDetectScrollListener(OnDetectScrollListener l) {
		onDetectScrollListener = l;
	}

	public interface OnDetectScrollListener {
		void onUpScrolling();

		void onDownScrolling();
	}
}
