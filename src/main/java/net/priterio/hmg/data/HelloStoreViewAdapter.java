/*
 * Shows store items in a RecyclerView as rows that can expand to reveal a detail panel, and each
 * row carries a purchase button. The item list, the listener and the button title are static
 * fields, so every instance and every holder share them, and the values set last apply to all.
 * Each item's showDetail flag stores its expanded state. onClick flips that flag along with the
 * panel, and onBindViewHolder restores the panel and the arrow from it when a row is rebound or
 * recycled.
 */
package net.priterio.hmg.data;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priterio.mbizlib.platformlib.data.HelloStoreData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.priterio.hmg.MainActivity;
import net.priterio.hmg.R;
import net.priterio.hmg.ui.HmgButtonGreen;
import net.priterio.hmg.ui.component.HelloStoreListener;

public class HelloStoreViewAdapter extends RecyclerView.Adapter<HelloStoreViewAdapter.DataObjectHolder> {
    private static String LOG_TAG = "HelloStoreViewAdapter";
    private static ArrayList<HelloStoreData.HelloStoreItem> mDataset;

    public static HelloStoreListener helloStoreListener;
    /**
     * Read by each holder's constructor when the holder is created, so the adapter constructor
     * must set it before the RecyclerView asks for holders. Holders made earlier keep the title
     * that was current when they were built.
     */
    public static String buttonTitle = "";

    public void setMyEventListener(HelloStoreListener listener){
        this.helloStoreListener = listener;
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View vDivider;
        View rl_top_layout;
        ImageView iv_icon;
        TextView txt_title;
        TextView txt_description;
        View detail_button;
        ImageView detail_button_icon;
        View ll_detail_layout;
        TextView tx_gift_description;
        HmgButtonGreen btn_purchase;
        public DataObjectHolder(View itemView) {
            super(itemView);
            vDivider = itemView.findViewById(R.id.pa_notification_row_divider);
            rl_top_layout = itemView.findViewById(R.id.rl_top_layout);
            iv_icon = (ImageView)itemView.findViewById(R.id.iv_icon);
            txt_title = (TextView)itemView.findViewById(R.id.txt_title);
            txt_description = (TextView)itemView.findViewById(R.id.txt_description);
            detail_button = itemView.findViewById(R.id.detail_button);
            detail_button_icon = (ImageView)itemView.findViewById(R.id.detail_button_icon);
            ll_detail_layout = itemView.findViewById(R.id.ll_detail_layout);
            btn_purchase = (HmgButtonGreen)itemView.findViewById(R.id.btn_purchase);
            btn_purchase.setIconVisiblity(false);
            btn_purchase.setTitle(buttonTitle);
            tx_gift_description = (TextView)itemView.findViewById(R.id.tx_gift_description);

            rl_top_layout.setOnClickListener(this);
            btn_purchase.setOnClickListener(this);
            detail_button.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks on a holder with no adapter position (-1) are ignored, which also keeps
            // mDataset.get from being called with an invalid index.
            if(getAdapterPosition()>=0) {
                // Tapping the top area of a collapsed row reports onClickLayout(100, position) to
                // the listener before expanding it, while collapsing reports nothing. The arrow
                // shows btn_down while the panel is open and btn_up while it is closed.
                if(v==rl_top_layout) {
                    if (ll_detail_layout.getVisibility() == View.VISIBLE) {
                        mDataset.get(getAdapterPosition()).setShowDetail(false);
                        ll_detail_layout.setVisibility(View.GONE);
                        detail_button_icon.setImageResource(R.drawable.btn_up);
                    } else {
                        if(helloStoreListener!=null){
                            helloStoreListener.onClickLayout(100, getAdapterPosition());
                        }

                        mDataset.get(getAdapterPosition()).setShowDetail(true);
                        ll_detail_layout.setVisibility(View.VISIBLE);
                        detail_button_icon.setImageResource(R.drawable.btn_down);
                    }
                }else if(v==detail_button){
                    if (ll_detail_layout.getVisibility() == View.VISIBLE) {
                        ll_detail_layout.setVisibility(View.GONE);
                        detail_button_icon.setImageResource(R.drawable.btn_up);
                        mDataset.get(getAdapterPosition()).setShowDetail(false);
                    } else {
                        ll_detail_layout.setVisibility(View.VISIBLE);
                        detail_button_icon.setImageResource(R.drawable.btn_down);
                        mDataset.get(getAdapterPosition()).setShowDetail(true);
                    }
                }
                else if(v == btn_purchase){
                    if(helloStoreListener !=null){
                        helloStoreListener.onClickButton(100, getAdapterPosition());
                    }
                }

            }
        }
    }

    public HelloStoreViewAdapter(ArrayList<HelloStoreData.HelloStoreItem> myDataset, String bt) {
        mDataset = myDataset;
        buttonTitle = bt;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int s_type) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hellostore_row, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);

        return dataObjectHolder;

     }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        HelloStoreData.HelloStoreItem pData = mDataset.get(position);


        pData.getStoreno();
        pData.getStoreid();
        String title = pData.getTitle();
        String itemimage = pData.getThumbnail();
        String description = pData.getDescription();
        String needcoin = pData.getNeedcoin();
        pData.getBuyavailable();
        pData.getRewardtype();

        // Panel visibility and arrow come from the stored flag rather than from the view, so a
        // recycled holder does not carry over another row's expanded state.
        holder.ll_detail_layout.setVisibility(mDataset.get(position).isShowDetail()?View.VISIBLE:View.GONE);

        holder.vDivider.setVisibility(View.GONE);

        holder.detail_button_icon.setImageResource(mDataset.get(position).isShowDetail()?R.drawable.btn_down:R.drawable.btn_up);

        ImageLoader.getInstance().displayImage(itemimage, holder.iv_icon, MainActivity.options_circle);
        holder.txt_title.setText(title);
        // The short line under the title shows the coin cost from getNeedcoin, while
        // getDescription fills the text in the detail panel.
        holder.txt_description.setText(needcoin);
        holder.tx_gift_description.setText(description);

    }

    /**
     * index must be between 0 and the list size inclusive, or ArrayList.add throws.
     * notifyItemInserted lets the RecyclerView add just that row. Because mDataset is static, this
     * changes the list that every instance shares.
     */
    public void addItem(HelloStoreData.HelloStoreItem dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * index must be a valid position. After removal, the rows below move up by one, and
     * notifyItemRemoved tells the RecyclerView to shift them.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
