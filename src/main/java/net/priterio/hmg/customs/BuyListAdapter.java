/*
 * Supplies a ViewPager with one or two purchase-list pages, each a BuyListInnerFragment given a
 * 1-based page number and titled from string resources.
 */
package net.priterio.hmg.customs;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.priterio.mbizlib.platformlib.data.GameInfoData;

import net.priterio.hmg.R;
import net.priterio.hmg.fragment.BuyListInnerFragment;

public class BuyListAdapter extends FragmentPagerAdapter {
	/**
	 * Set once per adapter instance: the second page exists only when the store flag is exactly
	 * "1", and equals is called on the flag, so it must not be null.
	 */
	final int PAGE_COUNT = (GameInfoData.getInstance().getHelloStoreYN().equals("1") ? 2 : 1);
	private String tabTitles[] = new String[2];
	Context context;
	
	public BuyListAdapter(FragmentManager fm, Context nContext) {
		super(fm);
		context = nContext;
		
		tabTitles[0] = context.getString(R.string.txt_title_heart_buy_list);
		// Both titles are always loaded, but only the first PAGE_COUNT positions are ever asked
		// for.
		tabTitles[1] = context.getString(R.string.txt_title_store_buy_list);
	}
	
	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

	// Returns the fragment to display for that page
	@Override
	public Fragment getItem(int position) {
		// Page numbers passed on start at 1: position 0 gives 1 and position 1 gives 2.
		return BuyListInnerFragment.newInstance(position + 1);
	}
	
	// Returns the page title for the top indicator
	@Override
	public CharSequence getPageTitle(int position) {
		return tabTitles[position];
	}
}
