/*
 * Shows and edits the signed-in user's profile. onCreateView builds the screen, copies stats and
 * settings from the shared UserInfoData singleton into views, and posts a handler message that
 * downloads the avatar and two level-star images in the background. Edits are kept in fields and
 * views until the finish button is pressed: gender, birth date, email, and an avatar taken by
 * camera, picked from the gallery or chosen in a dialog. The finish button then checks the
 * password fields, saves the shown avatar to "my_profile.png", uploads it and sends the profile
 * update. Camera and gallery results pass through onActivityResult, which chains a crop request
 * and tracks the step in image_cut_count.
 */
package net.priterio.hmg.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priterio.mbizlib.MbizResponseHandler;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.UserInfoData;
import com.priterio.mbizlib.platformlib.util.PreferenceUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import net.priterio.hmg.Consts;
import net.priterio.hmg.MainActivity;
import net.priterio.hmg.R;
import net.priterio.hmg.popup.InputEmailDialog;
import net.priterio.hmg.popup.ProfileAvatarDialog;
import net.priterio.hmg.popup.ProfileUpdateDialog;
import net.priterio.hmg.utils.MbizFunc;
import net.priterio.hmg.utils.UIUtils;

import org.json.JSONObject;

public class ProfileFragment extends Fragment {
    /**
     * Request codes for startActivityForResult. onActivityResult switches on these values, so each
     * value must stay distinct.
     */
    private static final int PICK_FROM_CAMERA = 0;
    private static final int PICK_FROM_ALBUM = 1;
    private static final int CROP_FROM_CAMERA = 2;

    public static final String ARG_OBJECT = "object";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Account type codes compared with UserInfoData.getAccounttype() to decide whether the
     * password-change section is visible.
     */
    private static final String ACOUNTTYPE_EMAIL = "3";
    private static final String ACOUNTTYPE_GUEST = "4";

    public boolean bLoading = false;
    /**
     * Holds the camera's temp file URI or the gallery's returned URI. It is handed to the crop
     * intent, and after cropping the file at its path is deleted.
     */
    private Uri mImageCaptureUri;
    private ImageView profile_image;
    private View mUpdateProfile;
    private View mBtnBack;
    Spinner sp_gender;
    TextView tx_email_address;
    View input_email_back;
    private Button btn_photo;
    private RelativeLayout rl_middle_layout;

    RelativeLayout rl_middle_top;
    RelativeLayout rl_middle_top2;
    RelativeLayout rl_middle_top3;
    RelativeLayout rl_tooltip_layout;
    RelativeLayout rl_tooltip_close_btn;
    RelativeLayout rl_tooltip_layout2;
    RelativeLayout rl_tooltip_close_btn2;
    View border_2;
    View border_3;
    View border_4;

    private String user_id = "";
    private String user_nick = "";
    /**
     * The "-1" defaults stay on screen for any stat whose fetch in onCreateView throws before it
     * is assigned.
     */
    private String user_score = "-1";
    private String user_lscore = "-1";
    private String need_points = "-1";
    private int now_levels = -1;
    /**
     * Stays -1 unless the stored next level parses as an int, and -1 hides the next-level panel.
     */
    private int next_levels = -1;
    private String lwins = "-1";
    private String loses = "-1";
    private String draws = "-1";
    private String acount_type = "";
    private String user_birth = "";
    private String user_sex = "";
    private String user_email = "";
    private String hello_point = "";
    private String high_score = "";

    TextView m_Point, m_Win, m_Lose, m_Draw, tx_profile_hello_point,
            tx_profile_high_score;
    TextView m_NeedPoint;
    TextView etx_nick;

    TextView tx_birth, tx_level_name;
    ImageView now_star, next_star;

    /**
     * mMonth is 1-based (January = 1). OpenDatePickerDialog subtracts one because DatePickerDialog
     * expects a 0-based month.
     */
    private int mYear = 2000;
    private int mMonth = 1;
    private int mDay = 1;

    Button mBtnFinish;

    EditText now_pass, new_pass1, new_pass2;
    View next_layout;
    View layout_birth;
    View ll_password;

    ImageView iv_birth_toggle;
    ImageView iv_gender_toggle;
    TextView tx_birth_show;
    TextView tx_gender_show;

    View rl_birth_on_off;
    View rl_gender_on_off;

    /**
     * A single listener instance is shared by every date picker this fragment opens. It writes
     * back into mYear, mMonth, mDay and tx_birth.
     */
    DateSetListener _datePickerDialogCallback = new DateSetListener();

    /**
     * Gender code sent to the server as a string. It equals the spinner position plus one, and
     * defaults to 3 when no sex is stored.
     */
    int selected_gender = 3;

    /**
     * Uses the looper of the thread that constructs the fragment. On RECV_PROFILE_IMAGE it reads
     * the three image URLs from UserInfoData and hands them to a DownloadImageTask so the network
     * reads stay off that thread.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Consts.HandlerDefine.RECV_PROFILE_IMAGE:
                    String img_url = UserInfoData.getInstance().getUserImg();
                    String now_star_url = UserInfoData.getInstance()
                            .getUserLevelImage();
                    String next_star_url = UserInfoData.getInstance()
                            .getUserNextLevelImage();

                    // The argument order must match the indexes that doInBackground reads: 0 is
                    // the profile image, 1 the current star, 2 the next star.
                    new DownloadImageTask(profile_image).execute(img_url,
                            now_star_url, next_star_url);
                    break;
            }

        }
    };

    /**
     * Stores both parameters in the arguments bundle. Nothing in this class reads them back.
     */
    public static ProfileFragment newInstance(String param1, String param2) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.activity_profile_new,
                container, false);

        profile_image = (ImageView) v.findViewById(R.id.iv_profile_image_back);
        btn_photo = (Button) v.findViewById(R.id.btn_photo);
        btn_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProfileUpdateDialog();
            }
        });

        next_layout = v.findViewById(R.id.ll_middle_back2);

        tx_email_address = (TextView) v.findViewById(R.id.tx_email_address);
        tx_email_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the address opens the email dialog only while no email was loaded. Once
                // user_email is non-empty, the tap does nothing.
                if (user_email == null || user_email.length() <= 0) {
                    showInputEmailDialog();
                }
            }
        });

        input_email_back = v.findViewById(R.id.input_email_back);
        input_email_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputEmailDialog();
            }
        });

        tx_profile_hello_point = (TextView) v
                .findViewById(R.id.tx_profile_hello_point);
        tx_profile_high_score = (TextView) v
                .findViewById(R.id.tx_profile_high_score);

        tx_level_name = (TextView) v.findViewById(R.id.tx_level_name);

        sp_gender = (Spinner) v.findViewById(R.id.sp_gender);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter
                .createFromResource(getActivity(), R.array.profile_gender,
                        R.layout.spinner_text);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        sp_gender.setAdapter(adapter);
        // Stored sex codes start at 1 and spinner positions at 0, so "1" selects position 0. An
        // empty stored value selects position 2, which maps back to code 3.
        sp_gender
                .setSelection("".equals(UserInfoData.getInstance().getUserSex()) ? 2
                        : Integer.parseInt(UserInfoData.getInstance()
                        .getUserSex()) - 1);
        sp_gender
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        // Turns the position back into a code, so position 0 gives sex 1.
                        setSex(position + 1);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        mBtnBack = v.findViewById(R.id.btn_profile_arrow_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).backToFragment();
            }
        });

        rl_middle_layout = (RelativeLayout) v
                .findViewById(R.id.rl_middle_layout);
        // An empty click listener makes the layout clickable, so taps on it are consumed rather
        // than passed to views behind it.
        rl_middle_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        m_Point = (TextView) v.findViewById(R.id.tx_profile_point_num);
        m_Draw = (TextView) v.findViewById(R.id.tx_draw_num);
        m_Win = (TextView) v.findViewById(R.id.tx_win_num);
        m_Lose = (TextView) v.findViewById(R.id.tx_lose_num);

        now_star = (ImageView) v.findViewById(R.id.iv_star_now);
        next_star = (ImageView) v.findViewById(R.id.iv_star_next);
        m_NeedPoint = (TextView) v.findViewById(R.id.tx_want_point_num);

        now_pass = (EditText) v.findViewById(R.id.etx_now_pass);
        new_pass1 = (EditText) v.findViewById(R.id.etx_new_pass1);
        new_pass2 = (EditText) v.findViewById(R.id.etx_new_pass2);

        ll_password = v.findViewById(R.id.ll_password);

        rl_middle_top = (RelativeLayout) v.findViewById(R.id.rl_middle_top);
        rl_middle_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The level-guide URL string is a format pattern, and the device country code
                // fills it in.
                UIUtils.showWebDialog(getActivity(), getString(R.string.pa_text_level_guide), String.format(getString(R.string.url_level_guide), MbizPlatformLib.getInstance().getDeviceCountry()));
            }
        });

        rl_middle_top2 = (RelativeLayout) v.findViewById(R.id.rl_middle_top2);
        rl_middle_top2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tooltip opens only when neither one is showing, so at most one of the two is
                // visible at a time.
                if (rl_tooltip_layout.getVisibility() == View.GONE
                        && rl_tooltip_layout2.getVisibility() == View.GONE)
                    rl_tooltip_layout.setVisibility(View.VISIBLE);
            }
        });

        rl_middle_top3 = (RelativeLayout) v.findViewById(R.id.rl_middle_top3);
        rl_middle_top3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rl_tooltip_layout.getVisibility() == View.GONE
                        && rl_tooltip_layout2.getVisibility() == View.GONE)
                    rl_tooltip_layout2.setVisibility(View.VISIBLE);
            }
        });

        rl_tooltip_layout = (RelativeLayout) v
                .findViewById(R.id.rl_tooltip_layout);
        rl_tooltip_layout2 = (RelativeLayout) v
                .findViewById(R.id.rl_tooltip_layout2);
        rl_tooltip_close_btn = (RelativeLayout) v
                .findViewById(R.id.rl_tooltip_close_btn);
        rl_tooltip_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_tooltip_layout.setVisibility(View.GONE);
            }
        });

        rl_tooltip_close_btn2 = (RelativeLayout) v
                .findViewById(R.id.rl_tooltip_close_btn2);
        rl_tooltip_close_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_tooltip_layout2.setVisibility(View.GONE);
            }
        });

        border_2 = v.findViewById(R.id.border_2);
        border_3 = v.findViewById(R.id.border_3);
        border_4 = v.findViewById(R.id.border_4);

        try {
            UserInfoData.getInstance().getUserImg();

            // The message is only queued, so the image download begins after onCreateView has
            // returned and profile_image exists.
            mHandler.sendEmptyMessage(Consts.HandlerDefine.RECV_PROFILE_IMAGE);

            // Fields are assigned in order, so the first value that fails to parse stops the rest.
            // For example, if getUserLevels() returns "", parseInt throws and lwins, loses, draws,
            // need_points and the rest keep their defaults.
            try {
                user_id = UserInfoData.getInstance().getUserAccount();
                user_nick = UserInfoData.getInstance().getUserNick();
                user_score = MbizFunc.getNumberFormat(UserInfoData
                        .getInstance().getUserHelloScore());
                user_lscore = MbizFunc.getNumberFormat(UserInfoData
                        .getInstance().getUserLScore());

                now_levels = Integer
                        .parseInt(UserInfoData.getInstance().getUserLevels());
                lwins = MbizFunc.getNumberFormat(UserInfoData.getInstance()
                        .getUserLWins());
                loses = MbizFunc.getNumberFormat(UserInfoData.getInstance()
                        .getUserLoses());
                draws = MbizFunc.getNumberFormat(UserInfoData.getInstance()
                        .getUserDraws());
                need_points = MbizFunc.getNumberFormat(UserInfoData
                        .getInstance().getUserNeedScore());
                next_levels = Integer.parseInt(UserInfoData.getInstance()
                        .getUserNextLevels());

                user_email = UserInfoData.getInstance().getUserEmail();

                hello_point = MbizFunc.getNumberFormat(UserInfoData
                        .getInstance().getUserHelloPoint());
                high_score = MbizFunc.getNumberFormat(UserInfoData
                        .getInstance().getUserHighScore());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When an email is already known, the address is shown and the "enter email" prompt is
        // hidden.
        if (user_email != null && user_email.length() > 0) {
            tx_email_address.setText(user_email);
            tx_email_address.setVisibility(View.VISIBLE);
            input_email_back.setVisibility(View.GONE);
        }

        layout_birth = v.findViewById(R.id.rl_birth_back);
        layout_birth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenDatePickerDialog();
            }
        });

        mUpdateProfile = v.findViewById(R.id.rl_profile_image_layout);
        mUpdateProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProfileUpdateDialog();
            }
        });

        tx_birth = (TextView) v.findViewById(R.id.tx_birth_str);
        etx_nick = (TextView) v.findViewById(R.id.etx_nickname);

        mBtnFinish = (Button) v.findViewById(R.id.btn_set_myprofile_enter);
        mBtnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PasswordCheck returns 0 to abort (it has already shown a notice), 1 to send the
                // password change, or 2 to update without a password change.
                int check_password = PasswordCheck();
                if (check_password == 0)
                    return;

                // Takes whatever bitmap is currently shown, whether downloaded, cropped or picked
                // as an avatar. That bitmap becomes the file that is uploaded.
                Bitmap bitmap = ((BitmapDrawable) profile_image.getDrawable())
                        .getBitmap();
                // The on-screen date uses dots and the server receives dashes, so "2000.1.5" is
                // sent as "2000-1-5".
                String birth_format = tx_birth.getText().toString()
                        .replace(".", "-");

                // The upload and the info update run only if writing "my_profile.png" succeeds.
                // The info update does not wait for the photo upload's result.
                if (MbizFunc.saveImage(getActivity().getApplicationContext(),
                        bitmap,
                        "my_profile.png")) {
                    ProfileImageUpdate();
                    // The current and new passwords are sent only when PasswordCheck returned 1;
                    // otherwise empty strings go in their place. The email comes from the text
                    // view, so an address entered in the dialog is included.
                    MbizPlatformLib.getInstance().updateUserInfo(
                            new MbizResponseHandler() {
                                @Override
                                public void onCompleted(int resultCode,
                                                        JSONObject result) {
                                    // The message is read before branching so that every failure
                                    // path can show the server's text.
                                    String message = result.optString("message");
                                    try {
                                        // On success the edited values are written into the cached
                                        // UserInfoData, then the screen returns to the previous
                                        // fragment.
                                        if (resultCode == 1) {
                                            UserInfoData.getInstance().setUserBirth(
                                                    "" + tx_birth.getText());
                                            UserInfoData.getInstance().setUserSex(
                                                    "" + getSex());
                                            UserInfoData.getInstance().setUserNick(
                                                    "" + etx_nick.getText());
                                            UserInfoData.getInstance().changedProfile();
                                            UserInfoData.getInstance().setUserEmail(tx_email_address.getText().toString());

                                            getActivity().getSupportFragmentManager()
                                                    .beginTransaction()
                                                    .commitAllowingStateLoss();

                                            Toast.makeText(
                                                    getActivity(),
                                                    getString(R.string.txt_prize_received),
                                                    Toast.LENGTH_SHORT).show();

                                            ((MainActivity) getActivity()).backToFragment();
                                        } else if (resultCode == 2) {
                                            // Result code 2 and every other non-success code show
                                            // the same notice with the server message.
                                            UIUtils.showNoticeDialog(getActivity(), getActivity()
                                                            .getString(R.string.pa_title_notice),
                                                    message);
                                        } else {
                                            UIUtils.showNoticeDialog(getActivity(), getActivity()
                                                            .getString(R.string.pa_title_notice),
                                                    message);
                                        }
                                    } catch (Exception e) {
                                        // The callback can arrive after the fragment has detached,
                                        // so the notice is skipped when there is no activity.
                                        if (getActivity() != null)
                                            UIUtils.showNoticeDialog(getActivity(), getActivity()
                                                            .getString(R.string.pa_title_notice),
                                                    message);
                                    }
                                }
                            },
                            etx_nick.getText().toString(),
                            (check_password == 1) ? now_pass.getText()
                                    .toString() : "",
                            (check_password == 1) ? new_pass1.getText()
                                    .toString() : "",
                            "" + getSex(), birth_format, tx_email_address.getText().toString(), true);
                }
            }
        });

        // Initialises selected_gender from the stored value, or 3 when empty. This matches the
        // spinner's initial selection.
        setSex(("".equals(UserInfoData.getInstance().getUserSex()) ? 3
                : Integer.parseInt(UserInfoData.getInstance().getUserSex())));
        // Fills tx_birth and the date-picker fields from the stored birth string.
        SetBirth(UserInfoData.getInstance().getUserBirth());

        // The panel is hidden whenever the next level was not parsed, including when the fetch
        // above failed early.
        if (next_levels == -1) {
            next_layout.setVisibility(View.GONE);
        }

        etx_nick.setText(user_nick);
        m_Point.setText(user_lscore);
        m_Draw.setText(draws);
        m_Win.setText(lwins);
        m_Lose.setText(loses);
        m_NeedPoint.setText(need_points);
        tx_profile_hello_point.setText(hello_point);
        tx_profile_high_score.setText(high_score);
        tx_level_name.setText(now_levels + "");

        iv_birth_toggle = (ImageView) v.findViewById(R.id.iv_birth_toggle);
        // The tag holds the drawable id of the current state so the click handler can tell on from
        // off. Both toggles start on, and loadLocalToggleData may then switch them off.
        iv_birth_toggle.setTag(R.drawable.switch_on);
        tx_birth_show = (TextView) v.findViewById(R.id.tx_birth_show);

        rl_birth_on_off = v.findViewById(R.id.rl_birth_on_off);
        rl_birth_on_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the switch and persists the new state under "birth_on_off", which
                // loadLocalToggleData reads on the next creation.
                if (iv_birth_toggle.getTag().equals(R.drawable.switch_on)) {
                    setToggle(iv_birth_toggle, false);
                    PreferenceUtil.setBooleanPreference("birth_on_off", false);
                } else {
                    setToggle(iv_birth_toggle, true);
                    PreferenceUtil.setBooleanPreference("birth_on_off", true);
                }
            }
        });

        iv_gender_toggle = (ImageView) v.findViewById(R.id.iv_gender_toggle);
        iv_gender_toggle.setTag(R.drawable.switch_on);
        tx_gender_show = (TextView) v.findViewById(R.id.tx_gender_show);

        rl_gender_on_off = v.findViewById(R.id.rl_gender_on_off);
        rl_gender_on_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works the same way as the birth toggle, but uses the "gender_on_off" key.
                if (iv_gender_toggle.getTag().equals(R.drawable.switch_on)) {
                    setToggle(iv_gender_toggle, false);
                    PreferenceUtil.setBooleanPreference("gender_on_off", false);
                } else {
                    setToggle(iv_gender_toggle, true);
                    PreferenceUtil.setBooleanPreference("gender_on_off", true);
                }
            }
        });

        String acounttype = UserInfoData.getInstance().getAccounttype();

        try {
            // The password section appears for email accounts, and for guest accounts unless the
            // "hmg_general" preference is true. If this check throws, for example because the
            // account type is null, the layout's default visibility stays.
            if (acounttype.equals(ACOUNTTYPE_EMAIL)
                    || (acounttype.equals(ACOUNTTYPE_GUEST) && !PreferenceUtil
                    .getBooleanPreference("hmg_general"))) {
                ll_password.setVisibility(View.VISIBLE);
            } else {
                ll_password.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after both tags are set to on, so a stored off state overrides the default.
        loadLocalToggleData();

        return v;
    }

    /**
     * Uploads the local "my_profile.png". On success it caches the returned "userimg" URL and
     * marks the profile changed; otherwise it shows the server message if the fragment is still
     * attached.
     */
    public void ProfileImageUpdate() {
        MbizPlatformLib.getInstance().upLoadUserPhoto(
                new MbizResponseHandler() {
                    @Override
                    public void onCompleted(int resultCode, JSONObject result) {
                        String message = result.optString("message");
                        try {
                            if (resultCode == 1) {
                                String userimg = result.optString("userimg");
                                UserInfoData.getInstance().setUserImg(userimg);
                                UserInfoData.getInstance().changedProfile();
                            } else {
                                // Both the nested handler and the outer handler fall back to the
                                // same notice, so a failure while showing the dialog retries it
                                // once.
                                try {
                                    if (getActivity() != null)
                                        UIUtils.showNoticeDialog(
                                                getActivity(),
                                                getActivity().getString(
                                                        R.string.pa_title_notice),
                                                message);
                                } catch (Exception e) {
                                    if (getActivity() != null)
                                        UIUtils.showNoticeDialog(
                                                getActivity(),
                                                getActivity().getString(
                                                        R.string.pa_title_notice),
                                                message);
                                }
                            }
                        } catch (Exception e) {
                            if (getActivity() != null)
                                UIUtils.showNoticeDialog(
                                        getActivity(),
                                        getActivity().getString(
                                                R.string.pa_title_notice),
                                        message);
                        }
                    }
                }, MbizFunc.getLocalImageURL(getActivity(), "my_profile.png"), true);
    }

    /**
     * The dialog is given this fragment as its second argument. A transparent window background
     * leaves only the dialog layout's own drawing visible.
     */
    public void showProfileUpdateDialog() {
        ProfileUpdateDialog dialog = new ProfileUpdateDialog(getActivity(),
                this);
        dialog.getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Downloads up to three images on a background thread and applies them on the UI thread. The
     * profile image goes into the ImageView passed in, and the stars go into the fragment's
     * now_star and next_star.
     */
    public class DownloadImageTask extends AsyncTask<String, Integer, Bitmap[]> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected void onPreExecute() {

        }

        /**
         * Fetches the URLs one after another. A null or empty URL leaves its slot null. An
         * exception stops the remaining downloads, but the partly filled array is still returned.
         */
        protected Bitmap[] doInBackground(String... params) {
            String profile_url = params[0];
            String now_star_url = params[1];
            String next_star_url = params[2];

            // Index 0 is the profile image, 1 the current-level star and 2 the next-level star.
            Bitmap[] mIcon11 = new Bitmap[3];

            try {
                if (profile_url != null && profile_url.length() > 0) {
                    InputStream in = new URL(profile_url)
                            .openStream();
                    mIcon11[0] = BitmapFactory.decodeStream(in);
                    in.close();
                }
                if (now_star_url != null && now_star_url.length() > 0) {
                    InputStream in = new URL(now_star_url)
                            .openStream();
                    mIcon11[1] = BitmapFactory.decodeStream(in);
                    in.close();
                }
                if (next_star_url != null && next_star_url.length() > 0) {
                    InputStream in = new URL(next_star_url)
                            .openStream();
                    mIcon11[2] = BitmapFactory.decodeStream(in);
                    in.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
                UIUtils.closeProgressBar();
            }
            return mIcon11;
        }

        /**
         * Runs on the UI thread. The profile image is resized, saved as "my_profile.png" and then
         * reloaded as a thumbnail, so the local file matches what is shown and what the finish
         * button later uploads.
         */
        protected void onPostExecute(Bitmap[] result) {
            if (result != null) {
                // A missing activity means the fragment has detached, so the save and thumbnail
                // steps are skipped.
                if (result[0] != null && getActivity() != null) {
                    Bitmap profile_img = result[0];
                    Bitmap resized = MbizFunc.ResizeBitmap(profile_img, Consts.RESIZE_IMAGE_WIDTH, Consts.RESIZE_IMAGE_HEIGHT);
                    MbizFunc.saveImage(getActivity(), resized, "my_profile.png");
                    Bitmap profile = MbizFunc.getThumbnail(getActivity(), "my_profile.png");
                    bmImage.setImageBitmap(profile);
                }
                if (result[1] != null) {
                    now_star.setImageBitmap(result[1]);
                }
                if (result[2] != null) {
                    next_star.setImageBitmap(result[2]);
                }
            }
        }
    }

    /**
     * Returns 2 when all three fields are empty and 1 when a change can be sent. It returns 0
     * after showing a notice when the current password is filled but both new fields are empty,
     * when the first new password equals the current one, or when the two new passwords differ.
     * Examples: ("a","b","b") gives 1, ("a","a","a") gives 0, and ("","b","b") gives 1.
     */
    public int PasswordCheck() {
        int return_flg = 1;

        String now_p = now_pass.getText().toString();
        String new_p1 = new_pass1.getText().toString();
        String new_p2 = new_pass2.getText().toString();

        if (now_p.equals("") && new_p1.equals("") && new_p2.equals("")) {
            return_flg = 2;
        } else if (now_p.length() > 0 && new_p1.equals("") && new_p2.equals("")) {
            return_flg = 0;
            UIUtils.showNoticeDialog(
                    getActivity(),
                    getActivity().getString(R.string.pa_title_notice),
                    getActivity().getString(R.string.pa_msg_enterpassword));
        } else if (now_p.equals(new_p1) || now_p.equals(new_p1)) {
            return_flg = 0;
            UIUtils.showNoticeDialog(
                    getActivity(),
                    getActivity().getString(R.string.pa_title_notice),
                    getActivity().getString(R.string.str_set_other_password));
        } else if (!new_p1.equals(new_p2)) {
            return_flg = 0;
            UIUtils.showNoticeDialog(
                    getActivity(),
                    getActivity().getString(R.string.pa_title_notice),
                    getActivity().getString(R.string.str_other_password));
        }

        return return_flg;
    }

    /**
     * Only switches toggles off. The on state is the default set in onCreateView.
     */
    public void loadLocalToggleData() {
        try {
            if (!PreferenceUtil.getBooleanPreference("birth_on_off")) {
                setToggle(iv_birth_toggle, false);
            }
            if (!PreferenceUtil.getBooleanPreference("gender_on_off")) {
                setToggle(iv_gender_toggle, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The chosen address is written only to tx_email_address and not to user_email. The finish
     * button reads the text view, while the tap guard on the address still checks the field loaded
     * at start.
     */
    public void showInputEmailDialog() {
        InputEmailDialog dialog = new InputEmailDialog(getActivity());
        dialog.getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // The result code is ignored, and any result replaces the shown address and hides the
        // prompt.
        dialog.setOnMyDialogListener(new InputEmailDialog.MyDialogListener() {
            @Override
            public void DialogResult(int resultCode, String email) {
                tx_email_address.setText(email);
                tx_email_address.setVisibility(View.VISIBLE);
                input_email_back.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Keeps the tag and the background in step, because the click handlers read the state only
     * from the tag.
     */
    public void setToggle(ImageView view, boolean show) {
        if (show == false) {
            view.setTag(R.drawable.switch_off);
            view.setBackgroundResource(R.drawable.switch_off);
        } else {
            view.setTag(R.drawable.switch_on);
            view.setBackgroundResource(R.drawable.switch_on);
        }
    }

    /**
     * Wraps the activity in the Holo light dialog theme. The month is shifted to the picker's
     * 0-based range.
     */
    public void OpenDatePickerDialog() {
        DatePickerDialog dpd = new DatePickerDialog(new ContextThemeWrapper(
                getActivity(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar), _datePickerDialogCallback,
                mYear, mMonth - 1, mDay);
        dpd.show();
    }

    /**
     * Stores the picked date back with a 1-based month. Text has no zero padding, so year 1999,
     * monthOfYear 0, day 5 shows as "1999.1.5".
     */
    private class DateSetListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            String bb = year + "." + (monthOfYear + 1) + "." + dayOfMonth;
            tx_birth.setText(year + "." + (monthOfYear + 1) + "." + dayOfMonth);

            mYear = year;
            mMonth = monthOfYear + 1;
            mDay = dayOfMonth;
        }
    }

    /**
     * Accepts dashes or dots as separators. The first separator ends the year and the last one
     * starts the day, so "1990-07-15" gives 1990, 7 and 15 and displays as "1990.7.15". Any
     * failure, such as null, no separator or non-numeric parts, falls back to 1900.1.1.
     */
    public void SetBirth(String my_birth) {
        try {
            int first_point = -1;
            int last_point = -1;
            if (my_birth.indexOf("-") >= 0) {
                first_point = my_birth.indexOf("-");
                last_point = my_birth.lastIndexOf("-");
            } else if (my_birth.indexOf(".") >= 0) {
                first_point = my_birth.indexOf(".");
                last_point = my_birth.lastIndexOf(".");
            }

            mYear = Integer.parseInt(my_birth.substring(0, first_point));
            String month = my_birth.substring(first_point + 1,
                    last_point);
            mMonth = Integer.parseInt(month);
            mDay = Integer
                    .parseInt(my_birth.substring(last_point + 1));
        } catch (Exception e) {
            mYear = 1900;
            mMonth = 1;
            mDay = 1;
        }

        tx_birth.setText(mYear + "." + mMonth + "." + mDay);
    }

    public void setSex(int sex) {
        selected_gender = sex;
    }

    public int getSex() {
        return selected_gender;
    }

    // Step of the pick-then-crop flow: 1 after picking, 2 after cropping
    int image_cut_count = 0;

    /**
     * The camera writes to a tmp_<millis>.jpg file in the external storage root. Setting the
     * counter to 1 lets onActivityResult start the crop step.
     */
    public void doTakePhotoAction()
    {
        image_cut_count = 0;
        Intent intent = new Intent(
                "android.media.action.IMAGE_CAPTURE");
        String url = "tmp_" + String.valueOf(System.currentTimeMillis())
                + ".jpg";
        mImageCaptureUri = Uri.fromFile(new File(Environment
                .getExternalStorageDirectory(), url));

        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

        startActivityForResult(intent, PICK_FROM_CAMERA);
        image_cut_count++;
    }

    /**
     * Opens the image picker. The picked URI is read in onActivityResult before cropping, and the
     * counter moves to 1 just as in the camera path.
     */
    public void doTakeAlbumAction()
    {
        image_cut_count = 0;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        startActivityForResult(intent, PICK_FROM_ALBUM);
        image_cut_count++;
    }

    /**
     * Shows the avatar dialog with a transparent window background and passes it this fragment.
     */
    public void doTakeAvatarAction() {
        ProfileAvatarDialog dialog = new ProfileAvatarDialog(getActivity(),
                this);
        dialog.getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Changes only the displayed image. The finish button saves and uploads whatever is shown at
     * that time.
     */
    public void doDeleteProfile() {
        profile_image.setImageResource(R.drawable.profile_image);
    }

    public void SaveAvatar(int resId) {
        profile_image.setImageResource(resId);
    }

    /**
     * Draws the drawable, stretched to the given size, into a new ARGB_8888 bitmap. This changes
     * the drawable's bounds as a side effect.
     */
    public Bitmap convertToBitmap(Drawable drawable, int widthPixels,
                                  int heightPixels) {
        Bitmap mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        drawable.setBounds(0, 0, widthPixels, heightPixels);
        drawable.draw(canvas);

        return mutableBitmap;
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data)
    {
        // Cancelled or failed results are ignored and leave image_cut_count unchanged. A later
        // pick or photo action resets it.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case CROP_FROM_CAMERA: {
                // A crop result is accepted only at step 2. Because return-data was requested, the
                // cropped bitmap arrives in the "data" extra and is resized to the app's avatar
                // size before it is shown.
                if (image_cut_count == 2) {

                    final Bundle extras = data.getExtras();

                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");

                        photo = MbizFunc.ResizeBitmap(photo, Consts.RESIZE_IMAGE_WIDTH, Consts.RESIZE_IMAGE_HEIGHT);

                        profile_image.setImageBitmap(photo);

                    }

                    // Removes the file at the stored URI's path if it exists, which for the camera
                    // path is the temp jpg. The counter is then reset for the next pick.
                    File f = new File(mImageCaptureUri.getPath());
                    if (f.exists()) {
                        f.delete();
                    }

                    image_cut_count = 0;
                }

                break;
            }

            // There is no break here, so a gallery result records its URI and then falls through
            // to the camera case to launch the same crop.
            case PICK_FROM_ALBUM: {
                if (image_cut_count == 1) {
                    mImageCaptureUri = data.getData();
                }
            }

            case PICK_FROM_CAMERA: {
                if (image_cut_count == 1) {
                    // Requests a square 1:1 crop scaled to 90×90 and returned inline. The counter
                    // moves to 2 before launching so the CROP_FROM_CAMERA case will accept the
                    // result.
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(mImageCaptureUri, "image/*");

                    intent.putExtra("outputX", 90);
                    intent.putExtra("outputY", 90);
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("scale", true);
                    intent.putExtra("return-data", true);

                    image_cut_count++;
                    startActivityForResult(intent, CROP_FROM_CAMERA);
                }
                break;
            }
        }
    }

}
