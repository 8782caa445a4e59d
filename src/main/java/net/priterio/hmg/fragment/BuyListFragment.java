/*
 * Shows the buy-list screen: a back button that returns through MainActivity.backToFragment, and a
 * swipeable pager whose pages come from BuyListAdapter and are linked to a tab strip.
 */
package net.priterio.hmg.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.priterio.hmg.MainActivity;
import net.priterio.hmg.R;
import net.priterio.hmg.customs.BuyListAdapter;
import net.priterio.hmg.customs.CustomViewPager;
import net.priterio.hmg.ui.PagerSlidingTabStrip;

public class BuyListFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    CustomViewPager viewPager;
    PagerSlidingTabStrip tabsStrip;
    View btn_arrow_back;
	
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * 
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BuyListFragment.
     */
    public static BuyListFragment newInstance(String param1, String param2) {
        // Stores both strings in the arguments bundle, which the system keeps when it re-creates
        // the fragment.
        BuyListFragment fragment = new BuyListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The system re-creates fragments through this empty constructor, so any state must travel in
     * the bundle set by newInstance.
     */
    public BuyListFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_buy_list, container, false);
        btn_arrow_back = v.findViewById(R.id.btn_arrow_back);
        // The cast requires the host activity to be MainActivity; with any other host, a tap
        // throws ClassCastException.
        btn_arrow_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).backToFragment();
			}
		});
        
        viewPager = (CustomViewPager) v.findViewById(R.id.viewpager);        
        // Uses the child fragment manager because the pages are fragments nested inside this one
        // and must follow its lifecycle.
        viewPager.setAdapter(new BuyListAdapter(getChildFragmentManager(), getActivity()));
        tabsStrip = (PagerSlidingTabStrip) v.findViewById(R.id.tabs);
        tabsStrip.setViewPager(viewPager);
        tabsStrip.setTabSwitch(true);
        
        return v;
    }
    @Override
    public void onDestroy() {
		super.onDestroy();
	}
}
