/*
 * Builds list rows for invite records. Each row shows the opponent's level title, nickname,
 * registration date in the device's date format, level image and avatar. getView reuses a recycled
 * row and its InviteAdapterViewViewHolder from the view tag, or inflates mLayout and caches the
 * views it looks up. Rows are read from mListData, which setData can replace before asking the
 * list to redraw.
 */
package net.priterio.hmg.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priterio.mbizlib.platformlib.data.InviteData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.priterio.hmg.MainActivity;
import net.priterio.hmg.R;
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.utils.MbizFunc;

public class InviteViewAdapter extends ArrayAdapter<InviteData.InviteInfo> {
    private LayoutInflater mInflater;
    private int mLayout;
    private ArrayList<InviteData.InviteInfo> mListData = null;
    DateFormat dateFormatLocale;
    /**
     * Parses registration dates in the device's default time zone, since no zone is set. The
     * parsed date is then shown with dateFormatLocale, the short date format for the Context's
     * locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat(("yyyy-MM-dd HH:mm:ss"));

    private int currentComponent = -1;

    public InviteViewAdapter(Context context, int layout, ArrayList<InviteData.InviteInfo> objects) {
        super(context, layout, objects);

        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mLayout = layout;
        this.mListData = objects;

        dateFormatLocale = android.text.format.DateFormat.getDateFormat(getContext());
    }

    public void setCurrentComponent(int c){
        currentComponent = c;
    }


    public void setData(ArrayList<InviteData.InviteInfo> objects){
        mListData = objects;
        notifyDataSetChanged();
    }

    private class InviteAdapterViewViewHolder {
        RelativeLayout leaderboardCover;
        ImageView gradeimg;
        ImageView userimg;
        TypefaceTextView level_name;
        TypefaceTextView username;
        TypefaceTextView register_date;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InviteAdapterViewViewHolder holder;

        View v = convertView;

        // Only a freshly inflated row has its views looked up. A recycled row gets them back from
        // the tag set here, so the tag must stay this holder.
        if (v == null) {
            holder = new InviteAdapterViewViewHolder();

            v = mInflater.inflate(mLayout, null);
            holder.leaderboardCover = (RelativeLayout)v.findViewById(R.id.leaderboard_cover);
            holder.gradeimg = (ImageView) v.findViewById(R.id.gradeimg);
            holder.userimg = (ImageView) v.findViewById(R.id.userimg);
            holder.level_name = (TypefaceTextView) v.findViewById(R.id.level_name);
            holder.username = (TypefaceTextView) v.findViewById(R.id.txt_username);
            holder.register_date = (TypefaceTextView) v.findViewById(R.id.room_register_date);
            v.setTag(holder);
        } else {
            holder = (InviteAdapterViewViewHolder) v.getTag();
        }

        if (mListData != null) {
            InviteData.InviteInfo mData = mListData.get(position);

            if (mData != null) {
                holder.level_name.setText(ReplaceLevelName(mData.getOppoleveltitle()));
                holder.username.setText(MbizFunc.ReplaceNick(mData.getOpponickname(), 8));

                // If the date text cannot be parsed, or is null, the exception is swallowed and
                // the raw string is shown instead.
                try{
                    Date dt = dateFormat.parse(mData.getRegistdate());
                    holder.register_date.setText(dateFormatLocale.format(dt));
                }catch (Exception ex){
                    holder.register_date.setText(mData.getRegistdate());
                }

                ImageLoader.getInstance().displayImage(mData.getOppolevelimage(), holder.gradeimg, MainActivity.options);
                ImageLoader.getInstance().displayImage(mData.getOppoimg(), holder.userimg, MainActivity.options_circle);
            }
        }

        return v;
    }

    /**
     * Returns the part after the first colon, trimmed, so "Level: Gold" gives "Gold" and "a:b:c"
     * gives "b". With no colon, array[1] throws and the name comes back unchanged; a null name
     * also comes back as null.
     */
    private String ReplaceLevelName(String name){
        try {
            String[] array = name.split(":");
            name = array[1];
            name = name.trim();
        }catch (Exception ex){}

        return name;
    }
}
