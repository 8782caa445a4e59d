/*
 * Shows one page of the buy list, chosen by the page number in its arguments: page 1 lists past
 * purchases and any other page lists store items. Both pages request the same purchase list from
 * MbizPlatformLib. On success they read the result from the PAPurchaseResultData singleton, wrap
 * each entry in a UI data object and attach a new adapter to the ListView. Deleting a purchase
 * first asks the platform to update that entry's notification, and then DeletePurchaseList
 * rebuilds the adapter on the UI thread. NoListViewCheck shows the empty-list text whenever the
 * ListView has no rows.
 */
package net.priterio.hmg.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.PAPurchaseResultData;

import java.util.ArrayList;

import net.priterio.hmg.R;
import net.priterio.hmg.ui.adapter.PurchaseAdapter;
import net.priterio.hmg.ui.adapter.StoreListAdapter;
import net.priterio.hmg.ui.component.MyPurchaseEventListener;
import net.priterio.hmg.ui.component.MyStoreListEventListener;
import net.priterio.hmg.ui.data.PurchaseData;
import net.priterio.hmg.ui.data.StoreData;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * 
 */
public class BuyListInnerFragment extends Fragment {

	public static final String ARG_PAGE = "ARG_PAGE";

	private int mPage;
	/**
	 * Created along with the fragment, so it posts to the Looper of the creating thread; it is
	 * used to delay the empty-list check.
	 */
	Handler handler = new Handler();
	
	ListView mlist;
	ArrayList<PurchaseData> purchasedata_list; 
	ArrayList<StoreData> storedata_list; 
    StoreListAdapter storelistAdapter;
    PurchaseAdapter purchaseAdapter;
    TextView no_list_text;

    View rl_back;
    public static BuyListInnerFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        BuyListInnerFragment fragment = new BuyListInnerFragment();
        fragment.setArguments(args);
        return fragment;
    }
    public BuyListInnerFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance; a fragment built without them has a null
        // getArguments() here.
        mPage = getArguments().getInt(ARG_PAGE);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
    	        View view;

        // Both branches look up the same view IDs, so mlist, no_list_text and rl_back exist
        // whichever layout is inflated.
        if (mPage == 1) {
            view = inflater.inflate(R.layout.fragment_heartlist, container, false);
            rl_back = view.findViewById(R.id.rl_back);
            mlist = (ListView) view.findViewById(R.id.percha_list) ;
            no_list_text = (TextView)view.findViewById(R.id.tx_no_data);
            no_list_text.setVisibility(View.GONE);
            // The list is built only when resultCode is 1; any other code shows the server message
            // in a notice dialog if the fragment is still attached.
            MbizPlatformLib.getInstance().getPurchaseList(new MbizResponseHandler() {
				
				@Override
				public void onCompleted(int resultCode, JSONObject result) {
						final String message = result.optString("message");
		
						try{
								if(resultCode == 1) {
			
									purchasedata_list = new ArrayList<PurchaseData>();
									
									// The handler only signals completion; the rows themselves are
									// read from the PAPurchaseResultData singleton.
									ArrayList<PAPurchaseResultData.PurchaseData> purchaseDatas = PAPurchaseResultData.getInstance()
											.getPurchaseDatas();
									
									for (int i = 0; i < purchaseDatas.size(); ++i) {
										final PAPurchaseResultData.PurchaseData pdata = purchaseDatas.get(i);
										
										final PurchaseData data = new PurchaseData(pdata);
										purchasedata_list.add(data);
									}
									
									
									purchaseAdapter = new PurchaseAdapter(getActivity(), 0, purchasedata_list);
									
									purchaseAdapter.setMyPurchaseEventListener(new MyPurchaseEventListener() {
										
										@Override
										public void onMyBtnUp(int returnCode, int position) {
										}
										
										@Override
										public void onMyBtnDelete(int returnCode, final int position) {
											
											// position indexes purchasedata_list, which backs this
											// adapter, so it selects the row whose notification
											// number is sent.
											String notinum = purchasedata_list.get(position).getP_notificationno();
											
											// The row is removed only after this call reports
											// resultCode 1; any other result leaves the list as it
											// is.
											MbizPlatformLib.getInstance().setNotification(new MbizResponseHandler() {
												
												@Override
												public void onCompleted(int resultCode, JSONObject result) {
													
													if (resultCode == 1)
														DeletePurchaseList(position);
												}
											}, notinum, true);
									
										}
									});
									
									mlist.setAdapter(purchaseAdapter);
									// The empty-list check runs after 200 ms when there are no
									// rows and after 2000 ms otherwise.
									handler.postDelayed(new Runnable() {
										
										@Override
										public void run() {
										
											NoListViewCheck();
										}
									}, purchasedata_list.size() == 0 ? 200 : 2000);
									
								} else {
									if (getActivity() != null) {
									UIUtils.showNoticeDialog(getActivity(),
											getActivity().getString(R.string.pa_title_notice), message);
									}
								 	}
						}
				
						catch(Exception e){
							// Exceptions while building this page are only logged, whereas the
							// store page shows the notice dialog.
							e.printStackTrace();
						}
				}
			},true);
			
        } else {
        	
            view = inflater.inflate(R.layout.fragment_storelist, container, false);
            rl_back = view.findViewById(R.id.rl_back);
            mlist = (ListView) view.findViewById(R.id.percha_list) ;
            no_list_text = (TextView)view.findViewById(R.id.tx_no_data);
            no_list_text.setVisibility(View.GONE);
            MbizPlatformLib.getInstance().getPurchaseList(new MbizResponseHandler() {
				
				@Override
				public void onCompleted(int resultCode, JSONObject result) {
		
					final String message = result.optString("message");
					try {
						if( resultCode == 1 ) {

							storedata_list = new ArrayList<StoreData>();
							
							ArrayList<PAPurchaseResultData.StoreData> storeDatas = PAPurchaseResultData.getInstance()
									.getStoreDatas();
							
							for (int i = 0; i < storeDatas.size(); ++i) {
								final PAPurchaseResultData.StoreData pdata = storeDatas.get(i);
								
								final StoreData data = new StoreData(pdata);
								
								storedata_list.add(data);
								
							}
							
							storelistAdapter = new StoreListAdapter(getActivity(), 0, storedata_list);
							
							storelistAdapter.setMyStoreListEventListener(new MyStoreListEventListener() {
								
								@Override
								public void onMyBtnUp(int returnCode, int position) {
									// A tap on a store row toggles its detail panel and closes the
									// others; see CloseOtherGiftDetailView.
									CloseOtherGiftDetailView(position);
								}
								
								@Override
								public void onMyBtnDelete(int returnCode, int position) {
									
								}
							});
							
							mlist.setAdapter(storelistAdapter);
							
							handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									
									NoListViewCheck();
								}
							}, storedata_list.size() == 0 ? 200 : 2000);
					
						} else {
							if (getActivity() != null) {
								UIUtils.showNoticeDialog(getActivity(),
										getActivity().getString(R.string.pa_title_notice), message);
							}
						 }
					} catch (Exception e) {
						// Any exception while building the store list shows the same notice dialog
						// as a failed request.
						if (getActivity() != null) {
							UIUtils.showNoticeDialog(getActivity(),
								getActivity().getString(R.string.pa_title_notice), message);
						}
					}
		
				}
			},true);
        	
        }

        return view;
    }
    
	/**
	 * Expands or collapses the tapped row's detail panel and collapses it on every other attached
	 * row. The child index is the list position minus the first visible position: with first
	 * visible 3 and position 5, the tapped row is child 2. Positions past the last attached child
	 * give null and are skipped.
	 */
	public void CloseOtherGiftDetailView(int position) {
		final int list_count = mlist.getCount();
		for(int i = mlist.getFirstVisiblePosition(); i < list_count; i++){
			final View v = mlist.getChildAt( i - mlist.getFirstVisiblePosition() );
			
			if(i == position) {
				// Toggling means a second tap on the same row closes its panel; its store item
				// view is marked selected either way.
				try{
					if (v != null && v.findViewById(R.id.ll_detail_layout) != null) {
						if (v.findViewById(R.id.ll_detail_layout).getVisibility() == View.VISIBLE) {
							v.findViewById(R.id.ll_detail_layout).setVisibility(View.GONE);
						} else {
							v.findViewById(R.id.ll_detail_layout).setVisibility(View.VISIBLE);
						}
					}
					if (v != null && v.findViewById(R.id.hmg_tx_store_item) != null) {
						v.findViewById(R.id.hmg_tx_store_item).setSelected( true );
					}
				}catch(Exception e) {
				}
			}else{
	            try{
	                if (v != null && v.findViewById(R.id.ll_detail_layout) != null) {
						v.findViewById(R.id.ll_detail_layout).setVisibility(View.GONE);
					}
	                if (v != null && v.findViewById(R.id.hmg_tx_store_item) != null) {
						v.findViewById(R.id.hmg_tx_store_item).setSelected( false );
					}
	            }catch(Exception e) {
	            }
	        }
	    }
	}
	

	/**
	 * Runs on the UI thread because it edits the list and resets the ListView adapter. The row is
	 * fetched by position and then removed by object, so an out-of-range position throws and ends
	 * in the toast.
	 */
	public void DeletePurchaseList(final int position) {
		
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				try{
					PurchaseData item =purchasedata_list.get(position);
					purchasedata_list.remove(item);
					
					purchaseAdapter = new PurchaseAdapter(getActivity(), 0,
							purchasedata_list);
					
					// This adapter's delete handler calls DeletePurchaseList2 directly with the
					// tapped position, and that method's adapter calls back here, so the two
					// methods alternate with each deletion.
					purchaseAdapter.setMyPurchaseEventListener(new MyPurchaseEventListener() {


						@Override
						public void onMyBtnUp(int returnCode, int position) {
							
						}

						@Override
						public void onMyBtnDelete(int returnCode, int position) {

							DeletePurchaseList2(position);
						}

					});

					purchaseAdapter.notifyDataSetChanged();
					mlist.setAdapter(purchaseAdapter);
					// Runs at once, unlike the delayed check after loading, because the new
					// adapter is already attached.
					NoListViewCheck();
				}catch (Exception e) {
					Toast.makeText(getActivity(), "delete Error !", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}
	
	/**
	 * Reads the row count from the ListView's current adapter, so it must run after setAdapter.
	 */
	public void NoListViewCheck(){
		
		if(mlist.getCount()== 0){
			no_list_text.setVisibility(View.VISIBLE);
		}
		else{
			no_list_text.setVisibility(View.GONE);
		}
		
	}
		
	/**
	 * Follows the same steps as DeletePurchaseList; the only difference is that its adapter's
	 * delete handler calls DeletePurchaseList.
	 */
	public void DeletePurchaseList2(final int position){
		
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				try{
					PurchaseData item =purchasedata_list.get(position);
					purchasedata_list.remove(item);
					
					purchaseAdapter = new PurchaseAdapter(getActivity(),0, purchasedata_list);
					
					purchaseAdapter.setMyPurchaseEventListener(new MyPurchaseEventListener() {
						
						@Override
						public void onMyBtnUp(int returnCode, int position) {
							
						}
						
						@Override
						public void onMyBtnDelete(int returnCode, int position) {
							
							DeletePurchaseList(position);
						}

					});

					purchaseAdapter.notifyDataSetChanged();
					mlist.setAdapter(purchaseAdapter);
					NoListViewCheck();
				}catch (Exception e) {
					Toast.makeText(getActivity(), "delete Error !", Toast.LENGTH_SHORT).show();
				}
				
			}
		});

	
	}


}
