/*
 * Binds challenge missions to RecyclerView rows and lets the user claim each mission's reward from
 * its row. onBindViewHolder paints a row from the mission's achieved value, counts and reward
 * fields. getThumbResource turns reward type and amount into the image shown both in the row and
 * in the reward dialog. The list, the context and the measured bar width are static, so every
 * adapter and holder of this class reads whatever the most recent constructor stored, and the
 * holder's click handler looks its mission up in that shared list. A claim goes to the platform
 * library, and only a successful reply makes the code reload mission and profile data and post a
 * dialog.
 */
package net.priterio.hmg.data;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priterio.mbizlib.LogUtil;
import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.Consts;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.MissionData;
import com.priterio.mbizlib.platformlib.data.UserInfoData;
import com.priterio.mbizlib.platformlib.util.PreferenceUtil;

import java.util.ArrayList;

import net.priterio.hmg.R;
import net.priterio.hmg.ui.TypefaceButton;
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.ui.component.MyEventListener;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONObject;

public class MissionChallengeViewAdapter extends RecyclerView.Adapter<MissionChallengeViewAdapter.DataObjectHolder> {

    /**
     * Static, so a listener set through any instance replaces the one held for all instances.
     */
    public static MyEventListener myEventListener;

    public void setMyEventListener(MyEventListener myEvent) {
        myEventListener = myEvent;
    }

    /**
     * Shared by the adapter and the static holder class. Each constructor replaces it, and it is
     * the caller's own list object, so addItem and deleteItem change that list too.
     */
    private static ArrayList<MissionData.Mission> mDataset;
    /**
     * Width in pixels of a row's background bar. It is measured once in a posted runnable and then
     * reused by every later bind. Zero means it has not been measured yet.
     */
    private static int progressBarWidth = 0;
    /**
     * Points at the most recently constructed adapter.
     */
    private static MissionChallengeViewAdapter instance = null;

    /**
     * Used for strings during binding and for the reward dialog. While it is null,
     * onBindViewHolder leaves rows as they were inflated.
     */
    static Context context = null;

    /**
     * Overwrites the static context and list, so constructing a second adapter changes what every
     * existing adapter and holder of this class reads.
     */
    public MissionChallengeViewAdapter(Context con, ArrayList<MissionData.Mission> myDataset) {
        context = con;
        instance = this;
        mDataset = myDataset;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot inflates with the parent's layout params but leaves
        // adding the row to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_mission, parent, false);
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    /**
     * Scratch values shared by every bind and every posted runnable. Each calculation sets all
     * three before it reads them.
     */
    float maxValue, achieveValue, barWidth;
    String txt_title;

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {
        if(context != null) {
            final MissionData.Mission item = mDataset.get(position);
            // An isAchieved of "0" or "-1", or an empty one, gives the plain background. Any other
            // value, such as "1" or "3", gives the complete background.
            holder.cover_mission.setBackgroundResource(!TextUtils.isEmpty(item.getIsAchieved()) &&
                    !item.getIsAchieved().matches("0|-1") ? R.drawable.bg_m_list_complete : R.drawable.bg_m_list);
            txt_title = item.getTitle();
            // A numeric isAchieved above 1 is appended as a count, so title "A" with "3" becomes
            // "A x3". "1" adds nothing, and a non-numeric value is only logged, leaving the plain
            // title.
            if (!TextUtils.isEmpty(item.getIsAchieved())) {
                try {
                    int i = Integer.valueOf(item.getIsAchieved());
                    if (i > 1) {
                        txt_title += " x" + item.getIsAchieved();
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                }
            }
            holder.mission_title.setText(txt_title);
            holder.contents.setText(item.getContents());
            // Marks the text view selected, which a TextView needs before a marquee ellipsis
            // scrolls.
            holder.contents.setSelected(true);
            holder.thumb_reward.setImageResource(getThumbResource(item));
            holder.mission_count.setText(item.getMyAchieveCount() + "/" + item.getMaxAchieveCount());
            // Only "-1" gives the received label. Every other value, including empty, gives the
            // receive label.
            holder.btn_reward.setText(!TextUtils.isEmpty(item.getIsAchieved()) && item.getIsAchieved().equals("-1") ? context.getString(R.string.txt_prize_received) : context.getString(R.string.txt_prize_receive));
            holder.btn_reward.setBackgroundResource(!TextUtils.isEmpty(item.getIsAchieved()) &&
                    !item.getIsAchieved().matches("0|-1") ? R.drawable.ok_button_on_radius_10dp : R.drawable.common_button_bgr_lgray);
            // Uses the same test as the background: white text on a claimable row, grey text
            // otherwise.
            holder.btn_reward.setTextColor(!TextUtils.isEmpty(item.getIsAchieved()) &&
                    !item.getIsAchieved().matches("0|-1") ? holder.btn_reward.getContext().getResources().getColor(R.color.vk_white) : holder.btn_reward.getContext().getResources().getColor(R.color.mission_text_color_gray));
            // Enabled under the same rule as the background and colour, so only a row whose value
            // is neither "0" nor "-1" can start a claim.
            holder.btn_reward.setEnabled(!TextUtils.isEmpty(item.getIsAchieved()) && !item.getIsAchieved().matches("0|-1"));

            // Example: max "10", mine "4" and bar 300 px give round(0.4 * 300) = 120 px for the
            // filled part.
            if (progressBarWidth > 0) {
                barWidth = (float) progressBarWidth;
                maxValue = TextUtils.isEmpty(item.getMaxAchieveCount()) ? 0.0f : Integer.valueOf(item.getMaxAchieveCount());
                achieveValue = TextUtils.isEmpty(item.getMyAchieveCount()) ? 0.0f : Integer.valueOf(item.getMyAchieveCount());
                // An empty or zero max forces achieved to 0. The ratio is then 0/0 = NaN, and
                // Math.round of NaN returns 0, giving an empty bar.
                if (maxValue == 0.0f) {
                    achieveValue = 0.0f;
                }
                holder.mission_achieve_progressbar.getLayoutParams().width = Math.round((achieveValue / maxValue) * barWidth);
                holder.mission_achieve_progressbar.invalidate();
                // Changing LayoutParams width takes effect only after a new layout pass, hence
                // requestLayout.
                holder.mission_achieve_progressbar.requestLayout();
            } else {
                // The bar width is known only after layout, so measure it once there
                holder.mission_back_progressbar.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stores the measured width in the static field so later binds take the
                        // direct branch. If the bar still measures 0, the next bind posts again.
                        barWidth = progressBarWidth = holder.mission_back_progressbar.getWidth();
                        maxValue = TextUtils.isEmpty(item.getMaxAchieveCount()) ? 0.0f : Integer.valueOf(item.getMaxAchieveCount());
                        achieveValue = TextUtils.isEmpty(item.getMyAchieveCount()) ? 0.0f : Integer.valueOf(item.getMyAchieveCount());
                        if (maxValue == 0.0f) {
                            achieveValue = 0.0f;
                        }
                        holder.mission_achieve_progressbar.getLayoutParams().width = Math.round((achieveValue / maxValue) * barWidth);
                        holder.mission_achieve_progressbar.invalidate();
                        holder.mission_achieve_progressbar.requestLayout();
                    }
                });
            }
        }
    }

    /**
     * Type "1", "2" or "3" each picks an image by exact amount. An amount not listed falls back to
     * that type's first image, and any other or empty type keeps heart1.
     */
    public static int getThumbResource(MissionData.Mission item) {
        int rec = R.drawable.thumb_reward_heart1;
        int nAmount = 0;
        // A missing or unparseable amount leaves nAmount at 0, which lands in the default case of
        // its type.
        try {
            nAmount = Integer.valueOf(item.getRewardAmount());
        } catch (Exception e) {
        }
        // Example: type "1" with "30" gives heart30, and with "25" gives heart1.
        if(!TextUtils.isEmpty(item.getRewardType()) && item.getRewardType().equals("1")) {
            switch (nAmount) {
                case 1:
                    rec = R.drawable.thumb_reward_heart1;
                    break;
                case 3:
                    rec = R.drawable.thumb_reward_heart3;
                    break;
                case 5:
                    rec = R.drawable.thumb_reward_heart5;
                    break;
                case 10:
                    rec = R.drawable.thumb_reward_heart10;
                    break;
                case 20:
                    rec = R.drawable.thumb_reward_heart20;
                    break;
                case 30:
                    rec = R.drawable.thumb_reward_heart30;
                    break;
                case 40:
                    rec = R.drawable.thumb_reward_heart40;
                    break;
                case 50:
                    rec = R.drawable.thumb_reward_heart50;
                    break;
                case 60:
                    rec = R.drawable.thumb_reward_heart60;
                    break;
                case 100:
                    rec = R.drawable.thumb_reward_heart100;
                    break;
                default:
                    rec = R.drawable.thumb_reward_heart1;
                    break;
            }
        } else if(!TextUtils.isEmpty(item.getRewardType()) && item.getRewardType().equals("2")) {
            switch (nAmount) {
                case 200:
                    rec = R.drawable.thumb_reward_t200;
                    break;
                case 400:
                    rec = R.drawable.thumb_reward_t400;
                    break;
                case 500:
                    rec = R.drawable.thumb_reward_t500;
                    break;
                case 800:
                    rec = R.drawable.thumb_reward_t800;
                    break;
                case 2000:
                    rec = R.drawable.thumb_reward_t2000;
                    break;
                default:
                    rec = R.drawable.thumb_reward_t200;
                    break;
            }
        } else if(!TextUtils.isEmpty(item.getRewardType()) && item.getRewardType().equals("3")) {
            switch (nAmount) {
                case 10:
                    rec = R.drawable.thumb_reward_hp10;
                    break;
                case 20:
                    rec = R.drawable.thumb_reward_hp20;
                    break;
                case 50:
                    rec = R.drawable.thumb_reward_hp50;
                    break;
                case 150:
                    rec = R.drawable.thumb_reward_hp150;
                    break;
                case 300:
                    rec = R.drawable.thumb_reward_hp300;
                    break;
                case 500:
                    rec = R.drawable.thumb_reward_hp500;
                    break;
                case 600:
                    rec = R.drawable.thumb_reward_hp600;
                    break;
                case 900:
                    rec = R.drawable.thumb_reward_hp900;
                    break;
                case 1200:
                    rec = R.drawable.thumb_reward_hp1200;
                    break;
                case 2000:
                    rec = R.drawable.thumb_reward_hp2000;
                    break;
                case 3000:
                    rec = R.drawable.thumb_reward_hp3000;
                    break;
                default:
                    rec = R.drawable.thumb_reward_hp10;
                    break;
            }
        }

        return rec;
    }

    /**
     * Reads from the shared static list, so pos must be within that list.
     */
    public String getMissionNo(int pos) {
        return mDataset.get(pos).getMissionNo();
    }

    /**
     * Inserts into the shared list and notifies only that slot. As ArrayList.add requires, index
     * must run from 0 to size.
     */
    public void addItem(MissionData.Mission dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * Removes from the shared list and notifies only that slot, so later rows shift down by one.
     */
    public void deleteItem(int pos) {
        mDataset.remove(pos);
        notifyItemRemoved(pos);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Holds the row's views, found once per inflated row. Its only click target is the reward
     * button.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout cover_mission;
        ImageView thumb_reward;
        TypefaceTextView mission_title;
        TypefaceTextView contents;
        LinearLayout mission_back_progressbar;
        LinearLayout mission_achieve_progressbar;
        TypefaceTextView mission_count;
        TypefaceButton btn_reward;

        public DataObjectHolder(View itemView) {
            super(itemView);
            cover_mission = (RelativeLayout) itemView.findViewById(R.id.cover_mission);
            thumb_reward = (ImageView) itemView.findViewById(R.id.thumb_reward);
            mission_title = (TypefaceTextView) itemView.findViewById(R.id.mission_title);
            contents = (TypefaceTextView) itemView.findViewById(R.id.contents);
            mission_back_progressbar = (LinearLayout) itemView.findViewById(R.id.mission_back_progressbar);
            mission_achieve_progressbar = (LinearLayout) itemView.findViewById(R.id.mission_achieve_progressbar);
            mission_count = (TypefaceTextView) itemView.findViewById(R.id.mission_count);
            btn_reward = (TypefaceButton) itemView.findViewById(R.id.btn_reward);
            btn_reward.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is -1 while a row is pending removal or not yet laid out, so such
            // clicks do nothing.
            if (getAdapterPosition() >= 0) {
                switch (v.getId()) {
                    case R.id.btn_reward:
                        // Captured now, so the reply updates this mission object even if the list
                        // shifts before it arrives.
                        final MissionData.Mission mission = mDataset.get(getAdapterPosition());
                        MbizPlatformLib.getInstance().getRewardFromMission(new MbizResponseHandler() {
                            @Override
                            public void onCompleted(int resultCode, JSONObject result) {
                                // Only result code 1 counts as success.
                                if (resultCode == 1) {
                                    // The reply's receive_reward replaces isAchieved. A value of
                                    // "-1" therefore makes the next bind show the received label
                                    // and a disabled button.
                                    if(result.has("receive_reward"))
                                        mission.setIsAchieved(result.optString("receive_reward"));
                                    // Reloads mission data after the local update, so rows reflect
                                    // the server's view.
                                    MissionData.getInstance().loadData(false, false);

                                    // Reward type "3" raises the stored hmg_message counter by
                                    // one, for example from 4 to 5, and refreshes the mission
                                    // message cache. Any other type refreshes the heart cache
                                    // instead.
                                    if (mission.getRewardType().equals("3")) {

                                        int noti = PreferenceUtil.getIntPreference("hmg_message", 0) + 1;
                                        PreferenceUtil.setIntPreference("hmg_message", noti);

                                        MbizPlatformLib.getInstance().updateCacheForMessage("mission");
                                    } else {
                                        MbizPlatformLib.getInstance().updateCacheForMessage("heart");
                                    }
                                    // Reloads the profile for every reward type.
                                    UserInfoData.getInstance().loadProfile();
                                    // A reply without "message" gives the dialog an empty body.
                                    final String msg = result.has("message") ? result.optString("message") : "";
                                    // Posting runs the dialog after this callback returns, on the
                                    // looper of the thread running it. The thumbnail is read from
                                    // the clicked mission at that moment.
                                    new Handler().post(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(context != null) {
                                                        UIUtils.showMissionRewardDialog(context, context.getString(R.string.txt_get_mission_prize),
                                                                msg, getThumbResource(mission),
                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                    }
                                                                });
                                                    }
                                                }
                                            }
                                    );
                                } else {
                                    // Any other result code passes the whole reply to the
                                    // platform's popup-notice component, and nothing in the list
                                    // changes.
                                    MbizPlatformLib.getInstance().getUIController().onUpdateUI(Consts.Component.CPN_POPUP_NOTICE, result);
                                }
                            }
                        }, true, mDataset.get(getAdapterPosition()).getMissionNo());
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
