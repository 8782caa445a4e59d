/*
 * Shows each gift notification as an expandable row: a summary with icon, title, days left, expiry
 * date and time since registration, and a detail area with description and download buttons.
 * onBindViewHolder fills the row from a GiftInfo item. The holder's click handler expands or
 * collapses the detail, opens SendPhoneNumberDialog to claim the gift, or asks the listener to
 * delete the row. The dataset, context and event listener are static fields, so every holder
 * shares them, and building a new adapter or setting a listener replaces them. Expansion is saved
 * on each item through setShowDetail, so a recycled row comes back in the right state on rebind.
 */
package net.priterio.hmg.data;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.priterio.mbizlib.platformlib.GlobalUtil;
import com.priterio.mbizlib.platformlib.data.GiftData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.priterio.hmg.Consts.NotifyDefine;
import net.priterio.hmg.R;
import net.priterio.hmg.popup.SendPhoneNumberDialog;
import net.priterio.hmg.ui.component.MyEventListener;
import net.priterio.hmg.utils.MbizFunc;
import net.priterio.hmg.utils.TimeAgo;
import net.priterio.hmg.utils.UIUtils;

/**
 * 푸시알림 이력 정보를 리사이클러 뷰에 등록하는 어댑터
 */

public class GiftViewAdapter extends RecyclerView.Adapter<GiftViewAdapter.DataObjectHolder> {
    private static String  LOG_TAG = "GiftViewAdapter";

    /**
     * Static so the static holder class can read it; it is the caller's list itself, and addItem
     * and deleteItem change it in place.
     */
    private static ArrayList<GiftData.GiftInfo> mDataset;

    static Context context = null;

    public static MyEventListener myEventListener;

    /**
     * Parses the expiry date once GlobalUtil has converted it to local time, and the parsed Date
     * is then reformatted with dateFormatLocale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	// 로컬 시각 설정할 포맷
    /**
     * Captured once at construction, so D-day counts measure from when the adapter was created,
     * not from each bind.
     */
    Date cDate = new Date();																							// 현재 시각
    DateFormat dateFormatLocale;																					// 날짜 표시를 OS설정에 맞게 하기 위해 사용

    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        View vDivider;
        View _rl_top_layout;
        ImageView _iv_new_image;
        ImageView _iv_gift_icon;				// 선물 아이콘
        TextView _hmg_tx_description;			// 제목
        TextView _tx_dday;					// D-day
        TextView _hmg_tx_dday_description;	// 날짜
        TextView _hmg_tx_limit_time;
        public View _fl_btn_x_button;
        public View _ll_detail_layout;
        TextView _tx_download_guide;
        TextView _tx_warring;
        TextView _tx_gift_description;
        View _get_gift_button;
        View _get_gift_button_redown;

        View _detail_layout_3_up_button;

        public DataObjectHolder(View itemView) {
            super(itemView);

            vDivider = itemView.findViewById(R.id.pa_notification_row_divider);

            _rl_top_layout = itemView.findViewById(R.id.rl_top_layout);
            _iv_new_image = (ImageView) itemView.findViewById(R.id.iv_new_image);
            _iv_gift_icon = (ImageView) itemView.findViewById(R.id.iv_gift_icon);
            _hmg_tx_description = (TextView) itemView.findViewById(R.id.hmg_tx_description);
            _tx_dday = (TextView) itemView.findViewById(R.id.tx_dday);
            _hmg_tx_dday_description = (TextView) itemView.findViewById(R.id.hmg_tx_dday_description);
            _hmg_tx_limit_time = (TextView) itemView.findViewById(R.id.hmg_tx_limit_time);
            _fl_btn_x_button = itemView.findViewById(R.id.fl_btn_x_button);

            _ll_detail_layout = itemView.findViewById(R.id.ll_detail_layout);
            _tx_download_guide = (TextView) itemView.findViewById(R.id.tx_download_guide);
            _tx_warring = (TextView) itemView.findViewById(R.id.tx_warring);
            _tx_gift_description = (TextView) itemView.findViewById(R.id.tx_gift_description);
            _get_gift_button = itemView.findViewById(R.id.get_gift_button);
            _get_gift_button_redown = itemView.findViewById(R.id.get_gift_button_redown);

            _detail_layout_3_up_button = itemView.findViewById(R.id.detail_layout_3_up_button);

            _rl_top_layout.setOnClickListener(this);
            _detail_layout_3_up_button.setOnClickListener(this);

            _get_gift_button.setOnClickListener(this);
            _get_gift_button_redown.setOnClickListener(this);
            _fl_btn_x_button.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is -1 when the row is being removed or is waiting for layout, and
            // indexing mDataset with it would throw.
            if( getAdapterPosition() >= 0 )
            {
                if (v == _rl_top_layout) {
                    // The detail area's current visibility decides the toggle, and the matching
                    // showDetail flag is written so that onBindViewHolder shows the same state
                    // after recycling.
                    if (_ll_detail_layout.getVisibility() == View.VISIBLE) //펼쳐져있는 상태라면
                    {
                        mDataset.get(getAdapterPosition()).setShowDetail(false);
                        _ll_detail_layout.setVisibility(View.GONE);
                    } else {
                        // Only expanding reports to the listener, with code 100 and the row
                        // position; collapsing, here or through the up button, sends nothing.
                        if (myEventListener != null)
                            myEventListener.onMyBtnUp(100, getAdapterPosition());

                        mDataset.get(getAdapterPosition()).setShowDetail(true);
                        _ll_detail_layout.setVisibility(View.VISIBLE);
                    }
                } else if (v == _detail_layout_3_up_button) { //접을 때

                    mDataset.get(getAdapterPosition()).setShowDetail(false);
                    _ll_detail_layout.setVisibility(View.GONE);

                } else if (v == _get_gift_button || v == _get_gift_button_redown) { //선물 받기
                    SendPhoneNumberDialog dialog = new SendPhoneNumberDialog(context
                            , mDataset.get(getAdapterPosition()).getNotificationno()
                            , mDataset.get(getAdapterPosition()).getG_rewardtype()
                            , mDataset.get(getAdapterPosition()).getG_specificdisclaimer());
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setOnMyDialogListener(new SendPhoneNumberDialog.MyDialogListener() {
                        @Override
                        public void GiftDialogResult(int resultCode, int notificationno, int downloadcount) {

                            if (resultCode == 1) {

                                // Mirrors the bind-time rules: 0 downloads keeps the
                                // first-download button, 1 or 2 switch to the re-download button,
                                // and 3 hides both, while any other count leaves the buttons as
                                // they were. INVISIBLE keeps the hidden button's space so the
                                // visible one stays in place.
                                switch (downloadcount) {
                                    case 0: {
                                        _get_gift_button.setVisibility(View.VISIBLE);
                                        _get_gift_button_redown.setVisibility(View.INVISIBLE);
                                    } break;
                                    case 1:
                                    case 2: {
                                        _get_gift_button.setVisibility(View.INVISIBLE);
                                        _get_gift_button_redown.setVisibility(View.VISIBLE);
                                    } break;
                                    case 3: {
                                        _get_gift_button.setVisibility(View.GONE);
                                        _get_gift_button_redown.setVisibility(View.GONE);
                                    } break;
                                }
                            }

                            // Called for every result code, not only 1, so the listener hears
                            // every outcome the dialog reports.
                            myEventListener.onMyEvent(resultCode, notificationno);
                        }
                    });
                    dialog.show();
                }else if (v == _fl_btn_x_button) //삭제 버튼일 때
                {
                    // Deletion is left to the listener, which receives code 100 and the position;
                    // nothing is removed from the list here.
                    myEventListener.onMyBtnDelete(100, getAdapterPosition());
                }

            }
        }
    }


    public void setMyEventListener(MyEventListener myEventListener) {
        GiftViewAdapter.myEventListener = myEventListener;
    }

    public GiftViewAdapter(Context con, ArrayList<GiftData.GiftInfo> myDataset) {
        context = con;
        mDataset = myDataset;
        // Takes the date format from the device's locale settings, and it is used for the expiry
        // date shown in the row.
        dateFormatLocale = android.text.format.DateFormat.getDateFormat(con);
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hmg_gift_row, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) { // 데이터 세팅


        final GiftData.GiftInfo item = mDataset.get(position);

        item.getNotificationno();															// 노티 no
        String downloadcount = item.getDownloadcount();										// 다운로드 회수, 3회가 되면 다운로드할 수 없게 해야한다
        String g_downloadable = item.getDownloadable();										//1 다운로드 가능 , 2 다운로드 불가능
        String n_n_title = item.getGifttitle();												// 푸시 제목
        String giftimage = item.getGiftimage();												// 푸시이미지
        String g_giftdescription = item.getGiftdescription();								// 푸시 내용
        item.getRegistdate();																// 푸시 등록날짜
        String expiredate = item.getExpiredate();											// 만기날짜
        String g_newnoti = item.getNewnoti();												//1이면 새글임
        String g_registtime = item.getG_registtime();										//내 product 목록에 등록시간(등록ago)


        // Detail visibility comes from the item's saved flag rather than from the holder, because
        // a recycled holder still shows the previous item's state.
        holder._ll_detail_layout.setVisibility(item.isShowDetail() ? View.VISIBLE : View.GONE);

        // The first row hides its divider so that no divider is drawn above the list.
        holder.vDivider.setVisibility((position == 0) ? View.GONE : View.VISIBLE);
        // g_newnoti is compared as text with String.valueOf(NOTI_NEW), so the value must match
        // that number's decimal form exactly.
        holder._iv_new_image.setVisibility((g_newnoti.equals(String.valueOf(NotifyDefine.NOTI_NEW))) ? View.VISIBLE : View.GONE);

        UIUtils.drawImage(context, holder._iv_gift_icon, giftimage, true);

        holder._hmg_tx_description.setText(n_n_title);
        holder._hmg_tx_description.setSelected(true);

        // D-day uses the raw expiry string, before the block below rewrites expiredate into the
        // locale format.
        holder._tx_dday.setText("D-" + String.valueOf(getDDay(expiredate)));

        // If conversion or parsing fails, expiredate keeps its raw value and still reaches
        // GetExpireDate.
        try {
            Date dt = dateFormat.parse(GlobalUtil.getConvertToLocalTime(expiredate));
            expiredate = dateFormatLocale.format(dt);
        } catch (Exception e) {
        }

        // R.string.str_dday_to is a format string that receives the date returned by
        // GetExpireDate.
        holder._hmg_tx_dday_description.setText(String.format(context.getResources().getString(R.string.str_dday_to), GetExpireDate(expiredate)));
        holder._hmg_tx_dday_description.setSelected(true);
        holder._hmg_tx_limit_time.setText(TimeAgo.getInstance(holder._hmg_tx_limit_time.getContext()).timeAgo(GlobalUtil.getConvertToLocalDate(g_registtime)));

        // An empty count skips this block, so the download buttons and guide keep whatever
        // visibility the recycled holder had, and an unparsable count is treated as 0.
        if (!TextUtils.isEmpty(downloadcount)) {
            int loadcnt = 0;
            try { loadcnt = Integer.valueOf(downloadcount);	} catch (Exception e) { }

            if (loadcnt == 0) { // 최초 다운
                holder._get_gift_button.setVisibility(View.VISIBLE);
                holder._get_gift_button_redown.setVisibility(View.INVISIBLE);

                holder._tx_download_guide.setVisibility(View.VISIBLE);
            } else if (loadcnt < 3) { // 재다운
                holder._get_gift_button.setVisibility(View.INVISIBLE);
                holder._get_gift_button_redown.setVisibility(View.VISIBLE);

                holder._tx_download_guide.setVisibility(View.VISIBLE);
            } else {
                holder._get_gift_button.setVisibility(View.GONE);
                holder._get_gift_button_redown.setVisibility(View.GONE);

                holder._tx_download_guide.setVisibility(View.GONE);
            }
        }

        // Applied after the count rules, so a value of "2" hides the buttons and the guide
        // whatever the count is.
        if (g_downloadable.equals("2")) {
            holder._get_gift_button.setVisibility(View.GONE);
            holder._get_gift_button_redown.setVisibility(View.GONE);

            holder._tx_download_guide.setVisibility(View.GONE);
        }

        holder._tx_gift_description.setText(g_giftdescription);
    }

    private String GetExpireDate(String e_date) {
        try {
            // Example: "yyyy-MM-dd HH:mm:ss" loses its space, is cut to its first 10 characters
            // "yyyy-MM-dd" and becomes "yyyy.MM.dd". A locale-formatted date without dashes only
            // has its spaces removed and is cut to 10 characters. A null input throws inside the
            // try and comes back as null.
            e_date = e_date.replace(" ", "");

            if (e_date.length() >= 10)
                e_date = e_date.substring(0, 10);

            e_date = e_date.replace("-", ".");
        } catch (Exception e) {

        }

        return e_date;
    }

    private long getDDay(String date) {
        // The gap from getDateGab is folded into a non-negative day count: a positive gap, which
        // the comment below reads as past expiry, becomes 0, and a negative gap becomes its
        // absolute value, so -5 gives D-5 and 4 gives D-0.
        long gab_date = 0;

        try {
            // getDateGab compares the expiry date with the date from cDate formatted as
            // yyyy-MM-dd, and an exception leaves the gap at 0.
            gab_date = MbizFunc.getDateGab(date, new SimpleDateFormat("yyyy-MM-dd").format(cDate));
        } catch (Exception e) {
        }

        //날짜가 지났으면
        if (gab_date > 0)
            gab_date = 0;
        else
            gab_date = Math.abs(gab_date);

        return gab_date;
    }
    public String getNoticeNo(int pos)
    {
        return mDataset.get(pos).getNotificationno();
    }
    /**
     * Inserts into the shared list and notifies only that position, so index must lie between 0
     * and the current size.
     */
    public void addItem(GiftData.GiftInfo dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * Removes one item and notifies its removal, so pos must be a valid index or remove throws
     * IndexOutOfBoundsException.
     */
    public void deleteItem(int pos) {
        mDataset.remove(pos);
        notifyItemRemoved(pos);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
