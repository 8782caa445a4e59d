/*
 * Builds the mission tab from the MissionData singleton: two vertical RecyclerViews get adapters
 * over its daily and challenge lists, and a text view shows the time left. A listener set on
 * MissionData redraws both lists and the time whenever the data changes. onViewCreated then asks
 * for a load when the user is logged on, and onDestroyView takes the listener off. The listener is
 * set only after the views and adapters exist, since its callback uses all three.
 */
package net.priterio.hmg.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priterio.mbizlib.platformlib.DataChangedListener;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.MissionData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import net.priterio.hmg.R;
import net.priterio.hmg.data.MissionChallengeViewAdapter;
import net.priterio.hmg.data.MissionDailyViewAdapter;

/**
 * Home tab 3: the daily missions with the time left for them, and the challenge missions. The
 * adapters show MissionData's own lists, which a load replaces; the listener then redraws them.
 */
public class MissionFragment extends Fragment {
    RecyclerView rcv_mission_daily;
    RecyclerView rcv_mission_challenge;
    TextView txt_mission_remain_time;
    /**
     * Kept as fields because the data listener, which is set after they are built, tells them to
     * redraw.
     */
    RecyclerView.Adapter mAdapterDaily;
    RecyclerView.Adapter mAdapterChallenge;

    public MissionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mission, container, false);

        txt_mission_remain_time = (TextView) v.findViewById(R.id.txt_mission_remain_time);

        rcv_mission_daily = (RecyclerView) v.findViewById(R.id.rcv_mission_daily);
        rcv_mission_daily.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapterDaily = new MissionDailyViewAdapter(getActivity(), MissionData.getInstance().getMissionsDaily());
        rcv_mission_daily.setAdapter(mAdapterDaily);

        rcv_mission_challenge = (RecyclerView) v.findViewById(R.id.rcv_mission_challenge);
        rcv_mission_challenge.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapterChallenge = new MissionChallengeViewAdapter(getActivity(), MissionData.getInstance().getMissionsChallenge());
        rcv_mission_challenge.setAdapter(mAdapterChallenge);

        showRemainTime();

        // Removed again in onDestroyView, so callbacks never touch views that are gone.
        MissionData.getInstance().setListener(new DataChangedListener() {
            @Override
            public void onDataChanged() {
                mAdapterDaily.notifyDataSetChanged();
                mAdapterChallenge.notifyDataSetChanged();
                showRemainTime();
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (MbizPlatformLib.isLoggedOn()) {
            // Runs after onCreateView has set the listener, so the loaded data reaches the lists
            // through onDataChanged. When the user is logged off nothing is loaded, and the lists
            // show whatever MissionData already holds.
            MissionData.getInstance().loadData(false, false);
        }
    }

    /**
     * The remaining time comes in seconds and is shown as HH:mm:ss, like the other remaining
     * times.
     */
    private void showRemainTime() {
        String remainTime = MissionData.getInstance().getMissionRemainTime();
        if (TextUtils.isEmpty(remainTime)) {
            txt_mission_remain_time.setText("");
            return;
        }
        // Formatting the seconds as a date from the epoch in UTC turns them into a clock reading:
        // "3725" is 3,725,000 ms and shows 01:02:05. Text that is not a whole number makes
        // parseLong throw, since only null and empty are caught above.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        txt_mission_remain_time.setText(getString(R.string.fragment_mission_remain_time,
                sdf.format(new Date(Long.parseLong(remainTime) * 1000))));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the setListener call in onCreateView; each new view sets its own listener
        // again.
        MissionData.getInstance().removeListener();
    }
}
