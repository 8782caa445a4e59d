/*
 * Binds daily missions to RecyclerView rows and claims a mission's reward when its enabled button
 * is pressed. A row counts as complete only when isAchieved is exactly "1". A successful claim
 * sets the value to "2" and repaints the row at once, without reloading mission data. The list,
 * the context and the measured bar width are static fields of this class, so the latest
 * constructor decides what every holder reads. A holder must be created only after a constructor
 * has stored a context. getThumbResource picks the image for both the row and the reward dialog.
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

import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.Consts;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.MissionData;
import com.priterio.mbizlib.platformlib.data.UserInfoData;

import java.util.ArrayList;

import net.priterio.hmg.R;
import net.priterio.hmg.ui.TypefaceButton;
import net.priterio.hmg.ui.TypefaceTextView;
import net.priterio.hmg.ui.component.MyEventListener;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONObject;

public class MissionDailyViewAdapter extends RecyclerView.Adapter<MissionDailyViewAdapter.DataObjectHolder> {

    /**
     * Static, so a listener set through any instance replaces the one held for every instance.
     */
    public static MyEventListener myEventListener;

    public void setMyEventListener(MyEventListener myEvent) {
        myEventListener = myEvent;
    }

    /**
     * Shared with the static holder class. Each constructor replaces it with the caller's own list
     * object.
     */
    private static ArrayList<MissionData.Mission> mDataset;
    /**
     * Kept apart from the challenge adapter's width because it is a field of this class. Zero
     * means it has not been measured yet.
     */
    private static int progressBarWidth = 0;

    /**
     * Read by the holder constructor and the reward dialog. Binding here does not check it for
     * null.
     */
    static Context context = null;

    /**
     * Replaces the static context and list for every adapter and holder of this class.
     */
    public MissionDailyViewAdapter(Context con, ArrayList<MissionData.Mission> myDataset) {
        context = con;
        mDataset = myDataset;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_mission, parent, false);
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    /**
     * Scratch values shared by all binds and posted runnables. Each calculation sets all three
     * before it reads them.
     */
    float maxValue, achieveValue, barWidth;

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {
        final MissionData.Mission item = mDataset.get(position);
        // Only "1" marks a row complete. "0", "2", empty or any other value gives the plain
        // background.
        holder.cover_mission.setBackgroundResource(!TextUtils.isEmpty(item.getIsAchieved()) && item.getIsAchieved().equals("1") ? R.drawable.bg_m_list_complete : R.drawable.bg_m_list);
        // The title is shown as is, with no count suffix.
        holder.title.setText(item.getTitle());

        holder.contents.setText(item.getContents());
        holder.contents.setSelected(true);
        holder.thumb_reward.setImageResource(getThumbResource(item));
        holder.mission_count.setText(item.getMyAchieveCount()+"/"+item.getMaxAchieveCount());
        // The same "1" test picks the button background and enables the button, so claimed rows
        // with "2" stay grey and disabled.
        holder.btn_reward.setBackgroundResource(!TextUtils.isEmpty(item.getIsAchieved()) && item.getIsAchieved().equals("1") ?R.drawable.common_button_bgr :R.drawable.common_button_bgr_gray);
        holder.btn_reward.setEnabled(!TextUtils.isEmpty(item.getIsAchieved()) && item.getIsAchieved().equals("1"));

        // Example: max "5", mine "5" and bar 240 px give the full 240 px. A max of 0 forces
        // achieved to 0, and round(NaN) gives 0 px.
        if(progressBarWidth>0)
        {
            barWidth=(float) progressBarWidth;
            maxValue = TextUtils.isEmpty(item.getMaxAchieveCount()) ? 0.0f : Integer.valueOf(item.getMaxAchieveCount());
            achieveValue =TextUtils.isEmpty(item.getMyAchieveCount()) ? 0.0f : Integer.valueOf(item.getMyAchieveCount());
            if(maxValue==0.0f)
                achieveValue=0.0f;

            holder.mission_achieve_progressbar.getLayoutParams().width = Math.round((achieveValue / maxValue) * barWidth);
            // The new LayoutParams width applies only after a layout pass.
            holder.mission_achieve_progressbar.requestLayout();
        }
        else
        {
            // The bar width is known only after layout, so measure it once there
            holder.mission_back_progressbar.post(new Runnable( ) {
                @Override
                public void run() {
                    // Saves the measured width statically, so later binds compute at once. A width
                    // of 0 keeps the posting path for the next bind.
                    barWidth=progressBarWidth = holder.mission_back_progressbar.getWidth();

                    maxValue = TextUtils.isEmpty(item.getMaxAchieveCount()) ? 0.0f : Integer.valueOf(item.getMaxAchieveCount());
                    achieveValue = TextUtils.isEmpty(item.getMyAchieveCount()) ? 0.0f : Integer.valueOf(item.getMyAchieveCount());
                    if(maxValue==0.0f)
                        achieveValue=0.0f;

                    holder.mission_achieve_progressbar.getLayoutParams().width = Math.round((achieveValue / maxValue) *barWidth);
                    holder.mission_achieve_progressbar.requestLayout();
                }
            });
        }
    }

    /**
     * Only types "1" and "2" are mapped here. Any other type, including "3" or empty, keeps
     * heart1.
     */
    public static int getThumbResource(MissionData.Mission item) {
        int rec = R.drawable.thumb_reward_heart1;
        int nAmount = 0;
        // A missing or unparseable amount leaves nAmount at 0, so its type's default case applies.
        try {
            nAmount = Integer.valueOf(item.getRewardAmount());
        } catch (Exception e) {
        }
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
                    rec = R.drawable.thumb_reward_hp200;
                    break;
                case 400:
                    rec = R.drawable.thumb_reward_hp400;
                    break;
                case 500:
                    rec = R.drawable.thumb_reward_hp500;
                    break;
                case 800:
                    rec = R.drawable.thumb_reward_hp800;
                    break;
                case 2000:
                    rec = R.drawable.thumb_reward_hp2000;
                    break;
                default:
                    rec = R.drawable.thumb_reward_hp200;
                    break;
            }
        }
        return rec;
    }

    /**
     * Reads from the shared static list, so pos must be valid for that list.
     */
    public String getMissionNo(int pos) {
        return mDataset.get(pos).getMissionNo();
    }

    /**
     * Inserts and notifies only that slot. index must run from 0 to size.
     */
    public void addItem(MissionData.Mission dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    /**
     * Removes and notifies only that slot, so later rows shift down by one.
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
     * Finds the row's views once per inflated row and listens only on the reward button.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        RelativeLayout cover_mission;
        ImageView thumb_reward;
        TypefaceTextView title;
        TypefaceTextView contents;
        LinearLayout mission_back_progressbar;
        LinearLayout mission_achieve_progressbar;
        TypefaceTextView mission_count;
        TypefaceButton btn_reward;

        public DataObjectHolder(View itemView) {
            super(itemView);
            cover_mission = (RelativeLayout) itemView.findViewById(R.id.cover_mission);
            thumb_reward = (ImageView) itemView.findViewById(R.id.thumb_reward);
            title = (TypefaceTextView) itemView.findViewById(R.id.title);
            contents = (TypefaceTextView) itemView.findViewById(R.id.contents);
            mission_back_progressbar = (LinearLayout) itemView.findViewById(R.id.mission_back_progressbar);
            mission_achieve_progressbar = (LinearLayout) itemView.findViewById(R.id.mission_achieve_progressbar);
            mission_count= (TypefaceTextView) itemView.findViewById(R.id.mission_count);
            btn_reward = (TypefaceButton) itemView.findViewById(R.id.btn_reward);
            // Reads the static context, so an adapter must have been constructed with a non-null
            // context before any row is inflated. Binding never changes this label.
            btn_reward.setText(context.getString(R.string.txt_get_reward));
            btn_reward.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks on a row with no adapter position, reported as -1, are ignored.
            if (getAdapterPosition() >= 0) {
                // Captured before the request, so the reply updates this exact mission object.
                final MissionData.Mission mission = mDataset.get(getAdapterPosition());
                switch (v.getId()) {
                    case R.id.btn_reward:
                        MbizPlatformLib.getInstance().getRewardFromMission(new MbizResponseHandler() {
                            @Override
                            public void onCompleted(int resultCode, JSONObject result) {
                                if (resultCode == 1) {
                                    // Marks the item "2" and repaints the row directly instead of
                                    // rebinding when it still shows that item. Since "2" is not "1",
                                    // a later bind also keeps the button disabled.
                                    mission.setIsAchieved("2");
                                    if (getAdapterPosition() >= 0 && mDataset.indexOf(mission) == getAdapterPosition()) {
                                        cover_mission.setBackgroundResource(R.drawable.bg_m_list);
                                        btn_reward.setBackgroundResource(R.drawable.common_button_bgr_gray);
                                        btn_reward.setEnabled(false);
                                    }
                                    // The heart cache is refreshed for every reward type, while
                                    // the profile reloads only for type "2".
                                    MbizPlatformLib.getInstance().updateCacheForMessage("heart");
                                    if (mission.getRewardType().equals("2"))
                                        UserInfoData.getInstance().loadProfile();

                                    // A reply without "message" leaves the dialog body empty.
                                    final String msg= result.has("message") ? result.optString("message") : "";
                                    // The dialog appears after this callback finishes, and it is
                                    // skipped if the static context is null by then.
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
                                    // Any other result code hands the reply to the popup-notice
                                    // component and leaves the row enabled.
                                    MbizPlatformLib.getInstance().getUIController().onUpdateUI(Consts.Component.CPN_POPUP_NOTICE, result);
                                }
                            }
                        }, true, mission.getMissionNo());
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
