/*
 * Fills the leaderboard rows of a group in an ArrayAdapter, showing rank, nickname, win/draw/loss
 * counts, high score, a friend badge and a top-three medal. getView inflates a row once, keeps its
 * views in a holder stored as the row's tag, and on reuse only rebinds the data. Rows whose
 * opponent user number equals the signed-in user's number, encoded with EncodeUtil.httpEncrypt,
 * show a marker rectangle. The first row is also coloured green when that user has IsFriend "3"
 * and a rank above 10.
 */
package net.priterio.hmg.data;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priterio.mbizlib.EncodeUtil;
import com.priterio.mbizlib.platformlib.data.GroupLeaderBoardData;
import com.priterio.mbizlib.platformlib.data.UserAuthData;

import java.util.ArrayList;

import net.priterio.hmg.R;
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.utils.MbizFunc;
import net.priterio.hmg.utils.UIUtils;

public class GroupLeaderBoardListAdapter extends ArrayAdapter<GroupLeaderBoardData.GLeaderBoardItem> {
    private LayoutInflater mInflater;
    /**
     * Read by getView; setData replaces it and asks the list to redraw.
     */
    private ArrayList<GroupLeaderBoardData.GLeaderBoardItem> mListData = null;
    private int mLayout;
    /**
     * Written by setCurrentComponent; starts at -1.
     */
    private int currentComponent = -1;

    public GroupLeaderBoardListAdapter(Context context, int layout, ArrayList<GroupLeaderBoardData.GLeaderBoardItem> objects) {
        super(context, layout, objects);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayout = layout;
        mListData = objects;
    }

    public void setCurrentComponent(int currentComponent) {
        this.currentComponent = currentComponent;
    }

    public void setData(ArrayList<GroupLeaderBoardData.GLeaderBoardItem> objects) {
        mListData = objects;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InviteAdapterViewViewHolder holder = null;


        // convertView is null only when the list has no row to recycle; the holder is then built
        // once and saved as the tag, so reused rows skip findViewById.
        if (convertView == null) {
            holder = new InviteAdapterViewViewHolder();

            convertView = mInflater.inflate(mLayout, null);

            holder.leaderboardCover = (RelativeLayout) convertView.findViewById(R.id.leaderboard_cover);
            holder.me_check_rect = convertView.findViewById(R.id.me_check_rect);

            holder.tx_ranking_text = (TypefaceTextView) convertView.findViewById(R.id.tx_ranking_text);
            holder.userimg = (ImageView) convertView.findViewById(R.id.userimg);

            holder.username = (TypefaceTextView) convertView.findViewById(R.id.txt_username);
            holder.tx_win = (TypefaceTextView) convertView.findViewById(R.id.tx_win);
            holder.tx_draw = (TypefaceTextView) convertView.findViewById(R.id.tx_draw);
            holder.tx_lose = (TypefaceTextView) convertView.findViewById(R.id.tx_lose);
            holder.tx_win_score = (TypefaceTextView) convertView.findViewById(R.id.tx_win_score);
            holder.iv_my_friend_icon = (ImageView) convertView.findViewById(R.id.iv_my_friend_icon);
            holder.iv_top3_back = (ImageView) convertView.findViewById(R.id.iv_top3_back);
            holder.iv_country_icon = (ImageView) convertView.findViewById(R.id.iv_country_icon);
            convertView.setTag(holder);
        } else {
            // Get exist row view
            holder = (InviteAdapterViewViewHolder) convertView.getTag();
        }
        if (mListData != null) {
            GroupLeaderBoardData.GLeaderBoardItem mData = mListData.get(position);


            if (mData != null) {
                holder.tx_ranking_text.setText(mData.getRanking());
                // The nickname goes through MbizFunc.ReplaceNick with a limit of 15.
                holder.username.setText(MbizFunc.ReplaceNick(mData.getNickName(), 15));
                holder.tx_win.setText(mData.getWins());
                holder.tx_draw.setText(mData.getDraws());
                holder.tx_lose.setText(mData.getLoses());
                holder.tx_win_score.setText(mData.getWinHscore());

                // IsFriend "1" shows the friend icon; any other value, such as "3", hides it.
                if(mData.getIsFriend().equals("1")) {
                    holder.iv_my_friend_icon.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_my_friend_icon.setVisibility(View.GONE);
                }

                UIUtils.drawImage(holder.userimg.getContext(), holder.userimg, mData.getUserImg(), true);
                Top3IconVisible(holder.iv_top3_back, mData.getRanking());

                // The green highlight needs all four tests: first row, IsFriend "3", a rank above
                // 10 and the current user's encrypted number. Because of the && order, parseInt
                // runs only once the first two hold, so a non-numeric ranking throws only in that
                // case.
                if (position == 0 && mData.getIsFriend().equals("3") && Integer.parseInt(mData.getRanking()) > 10 && mData.getOppoAppUserno().equals(EncodeUtil.httpEncrypt(UserAuthData.getAppUserNo()))) {
                    holder.tx_ranking_text.setTextColor(Color.parseColor("#06b07d"));
                    holder.username.setTextColor(Color.parseColor("#06b07d"));

                    holder.me_check_rect.setVisibility(View.VISIBLE);
                } else {
                    // Recycled rows may still carry the green colours, so the default grey rank
                    // colour and dark name colour are set back each time.
                    holder.tx_ranking_text.setTextColor(Color.parseColor("#747474"));
                    holder.username.setTextColor(Color.parseColor("#212121"));

                    holder.me_check_rect.setVisibility(View.INVISIBLE);
                }

                // Runs last, so it decides the marker's visibility on every row: the marker shows
                // whenever the row belongs to the signed-in user, at any position.
                if (mData.getOppoAppUserno().equals(EncodeUtil.httpEncrypt(UserAuthData.getAppUserNo()))) {
                    holder.me_check_rect.setVisibility(View.VISIBLE);
                } else {
                    holder.me_check_rect.setVisibility(View.INVISIBLE);
                }

            }
        }


        return convertView;
    }

    /**
     * Returns the trimmed text after the first colon, so "Level : 5" gives "5". Without a colon,
     * parts[1] is out of range, the exception is swallowed and the input comes back unchanged; any
     * text after a second colon is dropped.
     */
    private String ReplaceLevelName(String data) {
        String mydata = data;
        try {
            String[] parts = mydata.split(":");
            mydata = parts[1].trim();
        } catch (Exception e) {
        }
        return mydata;
    }

    /**
     * Ranks "1", "2" and "3" get gold, silver and bronze backgrounds and show the view; any other
     * string, including "10" or " 1", hides it. Rows are recycled, so the GONE branch clears a
     * medal left over from an earlier rank. A null ranking throws.
     */
    public void Top3IconVisible(ImageView ranking_img, String ranking) {
        if (ranking.equals("1")) {
            ranking_img.setBackgroundResource(R.drawable.top_glod);
            ranking_img.setVisibility(View.VISIBLE);
        } else if (ranking.equals("2")) {
            ranking_img.setBackgroundResource(R.drawable.top_silver);
            ranking_img.setVisibility(View.VISIBLE);
        } else if (ranking.equals("3")) {
            ranking_img.setBackgroundResource(R.drawable.top_bronze);
            ranking_img.setVisibility(View.VISIBLE);
        } else {
            ranking_img.setVisibility(View.GONE);
        }
    }

    /**
     * Row view cache, kept as each convertView's tag.
     */
    private class InviteAdapterViewViewHolder {
        TextView tx_ranking_text;
        View me_check_rect;

        ImageView userimg;
        TypefaceTextView username;
        TypefaceTextView tx_win;
        TypefaceTextView tx_draw;
        TypefaceTextView tx_lose;
        TypefaceTextView tx_win_score;

        ImageView iv_my_friend_icon;
        ImageView iv_top3_back;
        ImageView iv_country_icon;

        RelativeLayout leaderboardCover;
    }
}
