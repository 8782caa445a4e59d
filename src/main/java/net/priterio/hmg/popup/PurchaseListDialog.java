/*
 * Shows the user's purchase list in a dialog, fetched from MbizPlatformLib as soon as the dialog
 * is constructed, and lets rows be deleted. The getPurchaseList callback converts the library's
 * PAPurchaseResultData entries into PurchaseData, wraps them in a PurchaseAdapter and shows or
 * hides the empty-list text. The purchasedata_list field is shared with the adapter, and deletes
 * index into it by row position. The first delete calls setNotification with the row's
 * notification number and, on success, DeletePurchaseList removes the row on the UI thread and
 * rebuilds the adapter. Each rebuilt adapter's delete callback then calls the other of
 * DeletePurchaseList and DeletePurchaseList2, so the two alternate.
 */
package net.priterio.hmg.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.PAPurchaseResultData;

import java.util.ArrayList;

import net.priterio.hmg.R;
import net.priterio.hmg.ui.adapter.PurchaseAdapter;
import net.priterio.hmg.ui.component.MyPurchaseEventListener;
import net.priterio.hmg.ui.data.PurchaseData;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONObject;

public class PurchaseListDialog extends Dialog implements
		android.view.View.OnClickListener {
	
	PurchaseAdapter purchaseAdapter;
	Button btn_exit;
	ListView mlist;
	Context mcontext;
	ProgressBar progressBar;
	TextView no_list_text;

	/**
	 * Stays null until a resultCode of 1 arrives; the delete methods index into it by the
	 * adapter's row position.
	 */
	ArrayList<PurchaseData> purchasedata_list;

	public PurchaseListDialog(Context context) {
		super(context);
		mcontext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.purchase_list_dialog);

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		// Stays visible until the purchase-list callback finishes; the end of that callback hides
		// it on every path, failure included.
		progressBar.setVisibility(View.VISIBLE);

		mlist = (ListView) findViewById(R.id.percha_list);

		btn_exit = (Button) findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(this);

		no_list_text = (TextView) findViewById(R.id.tx_no_data);
		MbizPlatformLib.getInstance().getPurchaseList(new MbizResponseHandler() {

			@Override
			public void onCompleted(int resultCode, JSONObject result) {

				String message = result.optString("message");

				try {
					// Any other result code shows the server's message in a notice dialog and
					// leaves the list view without an adapter.
					if (resultCode == 1) {

						purchasedata_list = new ArrayList<PurchaseData>();

						ArrayList<PAPurchaseResultData.PurchaseData> purchaseDatas = PAPurchaseResultData
								.getInstance().getPurchaseDatas();
						for (int i = 0; i < purchaseDatas.size(); i++) {
							PAPurchaseResultData.PurchaseData pdata = purchaseDatas
									.get(i);

							PurchaseData data = new PurchaseData(pdata);
							purchasedata_list.add(data);

						}

						purchaseAdapter = new PurchaseAdapter(mcontext,
								0, purchasedata_list);
						purchaseAdapter
								.setMyPurchaseEventListener(new MyPurchaseEventListener() {

									@Override
									public void onMyBtnUp(int returnCode,
											int position) {

									}

									@Override
									public void onMyBtnDelete(int returnCode,
											final int position) {
										// The notification number is read before the server call,
										// and the row is removed only when setNotification reports
										// resultCode 1, so a failed call leaves the list
										// unchanged.
										String notinum = purchasedata_list.get(position).getP_notificationno();

										MbizPlatformLib.getInstance().setNotification(
												new MbizResponseHandler() {

													@Override
													public void onCompleted(
															int resultCode,
															JSONObject result) {

														if (resultCode == 1)
															DeletePurchaseList(position);

													}

												}, notinum, true);

									}
								});

						mlist.setAdapter(purchaseAdapter);
						NoListViewCheck();

					} else if (mcontext != null) {
						UIUtils.showNoticeDialog(mcontext,
								mcontext.getString(R.string.pa_title_notice),
								message);
					}
				} catch (Exception e) {
					// An exception while building the list shows the same notice as a failed
					// result; message is the empty string from optString when the result has no
					// message key.
					if (mcontext != null) {
						UIUtils.showNoticeDialog(mcontext,
								mcontext.getString(R.string.pa_title_notice),
								message);
					}
				}
				progressBar.setVisibility(View.GONE);
			}
		}, true);
	}

	/**
	 * Removes the row at position and replaces the adapter with a new one over the same list. It
	 * runs on the UI thread through the Activity, so mcontext must be an Activity or the cast
	 * throws outside the try. An out-of-range position throws inside the try and only shows a
	 * short toast.
	 */
	public void DeletePurchaseList(final int position) {

		((Activity) mcontext).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				try {
					PurchaseData item = purchasedata_list.get(position);
					purchasedata_list.remove(item);

					purchaseAdapter = new PurchaseAdapter(mcontext, 0,
							purchasedata_list);
					purchaseAdapter
							.setMyPurchaseEventListener(new MyPurchaseEventListener() {

								@Override
								public void onMyBtnUp(int returnCode,
										int position) {

								}

								@Override
								public void onMyBtnDelete(int returnCode,
										int position) {

									DeletePurchaseList2(position);
								}
							});
					purchaseAdapter.notifyDataSetChanged();

					mlist.setAdapter(purchaseAdapter);
					NoListViewCheck();

				} catch (Exception e) {
					Toast.makeText(mcontext, "delete Error !",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	/**
	 * Reads the count from the list view's current adapter, so it must run after setAdapter;
	 * deleting the only remaining row, for example, gives a count of 0 and brings the no-data text
	 * back.
	 */
	public void NoListViewCheck() {
		if (mlist.getCount() == 0)
			no_list_text.setVisibility(View.VISIBLE);
		else
			no_list_text.setVisibility(View.GONE);
	}

	/**
	 * Same removal and adapter rebuild as DeletePurchaseList, but its adapter's delete callback
	 * calls DeletePurchaseList, so successive deletes switch between the two methods.
	 */
	public void DeletePurchaseList2(final int position) {
		((Activity) mcontext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					PurchaseData item = purchasedata_list.get(position);
					purchasedata_list.remove(item);

					purchaseAdapter = new PurchaseAdapter(mcontext, 0,
							purchasedata_list);
					purchaseAdapter
							.setMyPurchaseEventListener(new MyPurchaseEventListener() {

								@Override
								public void onMyBtnUp(int returnCode,
										int position) {

								}

								@Override
								public void onMyBtnDelete(int returnCode,
										int position) {
									DeletePurchaseList(position);
								}
							});
					purchaseAdapter.notifyDataSetChanged();

					mlist.setAdapter(purchaseAdapter);
					NoListViewCheck();
				} catch (Exception e) {
					Toast.makeText(mcontext, "delete Error !",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == btn_exit) {
			dismiss();
		}

	}
}
