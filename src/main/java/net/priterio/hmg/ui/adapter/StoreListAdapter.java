/*
 * Binds store-item rows showing a title, formatted price, description and local date. Each row
 * also shows either a send button or a not-sendable message, depending on whether the download
 * count is below 3. Tapping the top area reports code 100 and the row position to the listener.
 * Tapping send opens a HelloStorePhoneDialog for the item, and the dialog's result updates that
 * row's button and message. Paging comes from PageBaseAdapter, while getView reads from the list
 * passed to the constructor.
 */
package net.priterio.hmg.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.priterio.mbizlib.platformlib.GlobalUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.priterio.hmg.R;
import net.priterio.hmg.popup.HelloStorePhoneDialog;
import net.priterio.hmg.ui.component.MyStoreListEventListener;
import net.priterio.hmg.ui.data.StoreData;
import net.priterio.hmg.utils.MbizFunc;

public class StoreListAdapter extends PageBaseAdapter<StoreData> implements View.OnClickListener
{
	private int currentIndex = -1;
	private View currentExpand = null;
	private Context mContext;
	public MyStoreListEventListener myStoreListEventListener;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	DateFormat dateFormatLocale;

	public int getCurrentSelect()
	{
		return currentIndex;
	}

	public void setCurrentSelect(int index)
	{
		this.currentIndex = index;
	}

	ArrayList<StoreData> datas;

	public StoreListAdapter(Context context, int textViewResourceId, ArrayList<StoreData> objects)
	{
		super(context, textViewResourceId, objects);
		datas = objects;
		mContext = context;
		
		dateFormatLocale = android.text.format.DateFormat.getDateFormat(getContext());
	}

	public void reUpdateData()
	{
		// Resets paging to the first 20 rows of the current source list and notifies the list.
		setData(mDataSource);
	}

	@Override
	public StoreData getItem(int pos)
	{
		// Only the upper bound is checked, so a negative pos throws from ArrayList.get.
		if (mListData != null && pos < mListData.size())
			return mListData.get(pos);
		return null;
	}

	public void setMyStoreListEventListener(MyStoreListEventListener l)
	{
		myStoreListEventListener = l;
	}

    @Override
    public void onClick(View v)
    {
        ((Integer) v.getTag()).intValue();
    }

	private void shareSNS(View v, StoreData notifyitem)
	{
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        PurchaseViewHolder holder;
        
        try
        {
            
            final StoreData item = datas.get(position);
            // This flag is a local that is never set to true, so every newly inflated row starts
            // with its detail layout GONE. Recycled rows keep whatever visibility they already
            // had.
            boolean detailview_flg = false;

            if (v == null)
            {
                holder = new PurchaseViewHolder();
                
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.hmg_storelist_row, null);

                holder._ll_top_layout = v.findViewById(R.id.ll_top_layout);
                
                holder._ll_detail_layout = v.findViewById(R.id.ll_detail_layout);
                
                holder._hmg_tx_store_item = (TextView) v.findViewById(R.id.hmg_tx_store_item);
                
                holder._hmg_tx_price = (TextView) v.findViewById(R.id.hmg_tx_price);
                
                holder._hmg_tx_registdate = (TextView) v.findViewById(R.id.hmg_tx_registdate);
                
                holder.btn_send_button = (Button) v.findViewById(R.id.btn_send_gift_button);

                holder._tx_not_send_message = (TextView) v.findViewById(R.id.tx_not_send_message);

                holder._tx_description = (TextView) v.findViewById(R.id.tx_store_list_description);
                
                if (detailview_flg)
                {
                    holder._ll_detail_layout.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder._ll_detail_layout.setVisibility(View.GONE);
                }
                
                v.setTag(holder);
            }
            else
            {
                holder = (PurchaseViewHolder) v.getTag();
            }
            
            String s_storehistoryno = "";
            int s_downloadcount = 0;
            String s_title = "";
            String s_description = "";
            String s_price = "";

            String s_rewardtype = "";
            String s_specificdisclaimer = "";
            String s_registtime = "";
			// Anonymous listeners can only capture final or effectively final locals, so the row
			// views and item fields are copied into finals for the click handlers below.
			final View send_button = holder.btn_send_button;
			final TextView tx_not_send_message = holder._tx_not_send_message;
			final String storehistoryno;
			final String rewardtype;
			final String specificdisclaimer;

            // Order matters: the numeric fields are parsed last, so a non-numeric download count
            // or newnoti leaves the text fields set, and a non-numeric count stays 0.
            try
            {
                s_storehistoryno = item.getS_storehistoryno();
                item.getS_downloadable();
                s_title=item.getS_title();
                s_description = item.getS_description();
                s_price = item.getS_price();
                item.getS_registdate();
                item.getS_expiredate();

                s_rewardtype = item.getS_rewardtype();
                s_specificdisclaimer = item.getS_specificdisclaimer();
				s_registtime = item.getS_registtime();
                s_downloadcount = Integer.parseInt(item.getS_downloadcount());
                Integer.parseInt(item.getS_newnoti());

            }
            catch (Exception e)
            {
            	e.printStackTrace();
            }
            
            // The count and the 3 threshold decide which control shows. A count of 2 shows the
            // button and a count of 3 shows the message. If parsing failed, the count stays 0, so
            // the button shows.
            if(s_downloadcount<3){
				holder.btn_send_button.setVisibility(View.VISIBLE);
				holder._tx_not_send_message.setVisibility(View.GONE);
            }else{
				holder.btn_send_button.setVisibility(View.GONE);
				holder._tx_not_send_message.setVisibility(View.VISIBLE);
            }
			// These are assigned only after the try block, so each final gets exactly one value
			// even when the parsing above failed partway.
			storehistoryno = s_storehistoryno;
			rewardtype = s_rewardtype;
			specificdisclaimer = s_specificdisclaimer;
            
            TextView store_item_view = holder._hmg_tx_store_item;
            
            // The listener is replaced on every bind, so a recycled row reports its current
            // position. If no listener has been set, a tap throws NullPointerException, because
            // this runs outside getView's try block.
            holder._ll_top_layout.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    myStoreListEventListener.onMyBtnUp(100, position);
                }
            });
            
            // The dialog always receives an empty message type from this adapter.
            final String megtype="";
            
			// A result code of 1 with a count of 0 to 2 shows the button and makes the message
			// INVISIBLE, so it still takes up space, unlike the GONE used during binding. A count
			// of 3 hides the button. Any other code or count leaves the row unchanged.
			holder.btn_send_button.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					HelloStorePhoneDialog dlg = new HelloStorePhoneDialog(mContext, rewardtype, megtype, storehistoryno , specificdisclaimer);
					// With a transparent window background, only the dialog's own layout is drawn
					// and the default window frame does not show.
					dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					dlg.setOnDialogListener( new HelloStorePhoneDialog.DialogListener(){
						@Override
						public void DialogResult(int resultCode, int downloadcount) {
							if (resultCode == 1) {
								switch (downloadcount) {
									case 0:
										send_button.setVisibility(View.VISIBLE);
										tx_not_send_message.setVisibility(View.INVISIBLE);
										// 초기값
										break;

									case 1:
									case 2:
										send_button.setVisibility(View.VISIBLE);
										tx_not_send_message.setVisibility(View.INVISIBLE);
										// 전송가능
										break;

									case 3:
										send_button.setVisibility(View.GONE);
										tx_not_send_message.setVisibility(View.VISIBLE);
										// 전송불가능
										break;
								}
							}
						}
					});
					dlg.show();
				}
			});
            
            store_item_view.setText(s_title);
            store_item_view.setSelected(false);
            
            // The price string goes to MbizFunc.getNumberFormat as-is. Here, unlike in purchase
            // rows, no currency is prefixed.
            holder._hmg_tx_price.setText(MbizFunc.getNumberFormat(s_price));
            holder._tx_description.setText(s_description);
            // Clearing the date first stops a recycled row from keeping the previous item's date
            // when the parse below fails.
            holder._hmg_tx_registdate.setText("");


            // A parse failure skips this, so the date stays blank.
            Date dt = dateFormat.parse(GlobalUtil.getConvertToLocalTime(s_registtime));
            holder._hmg_tx_registdate.setText(dateFormatLocale.format(dt));
            
            
        }
        catch (Exception ex)
        {
        }
        
        // Any binding exception is swallowed without logging, so the returned row may be only
        // partly bound. It is null if inflation never happened.
        return v;
    }

	/**
	 * Cuts strings longer than 10 characters to their first 10, for example "YYYY-MM-DD HH:mm:ss"
	 * becomes "YYYY-MM-DD". Shorter strings are returned unchanged. A null argument throws,
	 * because nothing here catches it.
	 */
	public String changeDateType(String registdate)
	{
		String return_date = "";
		return_date = (registdate.length() > 10 ? (registdate.substring(0, 10)) : (registdate));
		return return_date;
	}

	/**
	 * This is a private nested class of this adapter, separate from the one with the same name in
	 * PurchaseAdapter, and it holds the store row's views.
	 */
	private static class PurchaseViewHolder
	{
        View _ll_top_layout;
        View _ll_detail_layout;
        TextView _hmg_tx_store_item;
        TextView _hmg_tx_price;
        TextView _hmg_tx_registdate;
        Button btn_send_button;
        TextView _tx_description;
        TextView _tx_not_send_message;

	}
}
