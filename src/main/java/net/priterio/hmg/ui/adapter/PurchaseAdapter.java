/*
 * Binds purchase-history rows. Each row shows a count line whose format string depends on the
 * purchase type, a price, and the registration date converted to local time and shown in the
 * device's date format. When the currency is "P", the price has no currency prefix and a coin icon
 * is shown instead. getView reads from the list passed to the constructor, while getItem reads
 * from the paged mListData. Row views are reused through a holder stored in the view tag.
 */
package net.priterio.hmg.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priterio.mbizlib.platformlib.GlobalUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.priterio.hmg.R;
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.ui.component.MyPurchaseEventListener;
import net.priterio.hmg.ui.data.PurchaseData;
import net.priterio.hmg.utils.MbizFunc;

public class PurchaseAdapter extends PageBaseAdapter<PurchaseData> implements View.OnClickListener
{
	private int currentIndex = -1;
	private View currentExpand = null;
	private Context mContext;
	public MyPurchaseEventListener myPurchaseEventListener;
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

	ArrayList<PurchaseData> datas;

	public PurchaseAdapter(Context context, int textViewResourceId, ArrayList<PurchaseData> objects)
	{
		super(context, textViewResourceId, objects);
		datas = objects;
		mContext = context;
		
		// Android's getDateFormat returns a date-only format that follows the device settings, so
		// rows show the date without the time.
		dateFormatLocale = android.text.format.DateFormat.getDateFormat(getContext());
	}

	public void reUpdateData()
	{
		// Calls setData with the same source list, which resets paging to the first 20 rows and
		// notifies the list.
		setData(mDataSource);
	}

	@Override
	public PurchaseData getItem(int pos)
	{
		// Only the upper bound is checked, so a negative pos reaches ArrayList.get and throws
		// IndexOutOfBoundsException.
		if (mListData != null && pos < mListData.size())
			return mListData.get(pos);
		return null;
	}

	public void setMyPurchaseEventListener(MyPurchaseEventListener l)
	{
		myPurchaseEventListener = l;
	}
	
	ImageView icon_coin;

    @Override
    public void onClick(View v)
    {
        ((Integer) v.getTag()).intValue();
    }

	private void shareSNS(View v, PurchaseData notifyitem)
	{
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        PurchaseViewHolder holder;
        
        try
        {
            
            // An out-of-range position throws into the outer catch. When convertView was null,
            // that makes getView return null.
            final PurchaseData item = datas.get(position);
            
            if (v == null)
            {
                holder = new PurchaseViewHolder();
                
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.hmg_purchase_row, null);

                holder._rl_top_layout = v.findViewById(R.id.rl_top_layout);
                
                holder._hmg_tx_heartcount = (TextView) v.findViewById(R.id.hmg_tx_heartcount);
                
                holder._hmg_tx_price = (TypefaceTextView) v.findViewById(R.id.hmg_tx_price);
                
                holder._hmg_tx_registdate = (TextView) v.findViewById(R.id.hmg_tx_registdate);
                
                holder.icon_coin = (ImageView) v.findViewById(R.id.icon_coin);
                
                v.setTag(holder);
            }
            else
            {
                holder = (PurchaseViewHolder) v.getTag();
            }
            
            String p_price_num = "";
            String p_currency = "";
            String p_registdate = "";
            String p_heartcount = "";
            
            // The reads stop at the first exception. For example, a non-numeric notification
            // number throws before any field is read, so the price, currency, count and date all
            // stay "" and the row shows empty text.
            try
            {
                Integer.parseInt(item.getP_notificationno());
                item.getP_price();
                p_price_num = item.getP_price_num();
                p_currency = item.getP_currency();
                p_heartcount = item.getP_heartcount();
                p_registdate = item.getP_registdate();
                item.getP_newnoti();
            }
            catch (Exception e)
            {

            }
           
            // Type "1" and any unknown type share the same format string; only "2" uses
            // str_num_text. A null purchase type throws into the outer catch, so the price and
            // date are not bound.
            if(item.getP_purchasetype().equals("1")){
            	holder._hmg_tx_heartcount.setText(String.format(mContext.getString(R.string.str_you_purchase_hellopoint), p_heartcount));
            }else if(item.getP_purchasetype().equals("2")){
            	holder._hmg_tx_heartcount.setText(String.format(mContext.getString(R.string.str_num_text), p_heartcount));
            }else{
            	holder._hmg_tx_heartcount.setText(String.format(mContext.getString(R.string.str_you_purchase_hellopoint), p_heartcount));
            }
            // For example, currency "USD" gives "USD" followed by the formatted number, while
            // currency "P" gives only the number next to the coin icon.
            holder.icon_coin.setVisibility(p_currency.equals("P")? View.VISIBLE:View.GONE);
            holder._hmg_tx_price.setText( (p_currency.equals("P") ? (""):(p_currency)) + MbizFunc.getNumberFormat(p_price_num));

            // If parsing fails, the date is skipped and the date text stays empty.
            holder._hmg_tx_registdate.setText("");
            // The local-time string has to match yyyy-MM-dd HH:mm:ss for dateFormat, and the
            // parsed Date is then printed with the date-only locale format.
            Date dt = dateFormat.parse(GlobalUtil.getConvertToLocalTime(p_registdate));
            holder._hmg_tx_registdate.setText(dateFormatLocale.format(dt));
           
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        
        return v;
    }

	/**
	 * Turns a string starting YYYY-MM-DD into YY.MM.DD: it takes the first 10 characters, replaces
	 * the dashes with dots, and drops the first two characters. Input shorter than 10 characters
	 * returns "". A null input also returns "" because the exception is caught.
	 */
	public String changeDateType(String registdate)
	{
		String return_date = "";
		try
		{
			if (registdate.length() >= 10)
			{
				return_date = registdate.substring(0, 10);
				return_date = return_date.replace("-", ".");
				return_date = return_date.substring(2);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return return_date;
	}

	/**
	 * Caches the row's child views so that recycled rows skip findViewById.
	 */
	private static class PurchaseViewHolder
	{
        View _rl_top_layout;
        TextView _hmg_tx_heartcount;
        TypefaceTextView _hmg_tx_price;
        TextView _hmg_tx_registdate;
        ImageView icon_coin;

	}
}
