package net.priterio.hmg.customs;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A header laid over the top of a RecyclerView that scrolls with it: the list's first row (every
 * cell of the first row of a grid) is pushed down by the header's height, and the header moves up
 * as the list scrolls. attachTo must follow the list's layout manager being set.
 */
public class RecyclerViewHeader extends RelativeLayout {

	private RecyclerView recyclerView;
	private boolean alreadyAligned;

	public RecyclerViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * headerAlreadyAligned: the layout already puts this header at the list's top. Otherwise the
	 * header and the list must share a parent, and the header is moved to the list's top.
	 */
	public void attachTo(RecyclerView recycler, boolean headerAlreadyAligned) {
		recyclerView = recycler;
		alreadyAligned = headerAlreadyAligned;

		recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				RecyclerView.LayoutManager lm = parent.getLayoutManager();
				int firstRowCount = lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
				int position = parent.getChildAdapterPosition(view);
				if (position >= 0 && position < firstRowCount) {
					outRect.top = getHeight();
				}
			}
		});
		recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				follow();
			}
		});
	}

	private void follow() {
		int base = alreadyAligned ? 0 : recyclerView.getTop() - getTop();
		setTranslationY(base - recyclerView.computeVerticalScrollOffset());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed && recyclerView != null) {
			// The first row's offset is the header's height, known only now.
			recyclerView.invalidateItemDecorations();
			follow();
		}
	}
}
