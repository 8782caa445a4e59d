/*
 * Single-page variant of the purchase-list pager, showing one BuyListInnerFragment numbered 1
 * under the heart purchase title.
 */
package net.priterio.hmg.customs;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import net.priterio.hmg.R;
import net.priterio.hmg.fragment.BuyListInnerFragment;

public class BuyListOwnAdapter extends FragmentPagerAdapter {
	final int PAGE_COUNT = 1;
	private String tabTitles[] = new String[1];
	Context context;
	
	public BuyListOwnAdapter(FragmentManager fm, Context nContext) {
		super(fm);
		context = nContext;
		
		tabTitles[0] = context.getString(R.string.txt_title_heart_buy_list);
	}
	
	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

	// Returns the fragment to display for that page
	@Override
	public Fragment getItem(int position) {
		// With a count of 1 the pager only asks for position 0, which maps to fragment number 1;
		// any other position yields null.
		if (position <= 0)
			return BuyListInnerFragment.newInstance(position + 1);
		else
			return null;
	}
	
	// Returns the page title for the top indicator
	@Override
	public CharSequence getPageTitle(int position) {
		// Mirrors getItem: the one title for position 0, null past it.
		if (position <= 0)
			return tabTitles[position];
		else
			return null;
	}
}
