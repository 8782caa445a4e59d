/*
 * Robolectric tests that drive a signed-up app from the drawer's header into the profile screen,
 * edit and save it, and check what the drawer, Home, a relaunch or the server then shows. The
 * small helpers find views in the activity window, the latest dialog and the drawer panel; profile
 * opens the screen and waits for its fragment, and save only presses the enter button, so each
 * test waits for the outcome itself. The photo tests compare the file my_profile.png the app wrote
 * with the bytes now served at the member's image URL, after waiting for that URL to change.
 */
package net.priterio.hmg;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.priterio.mbizlib.EncodeUtil;
import com.priterio.mbizlib.MbizLib;
import com.priterio.mbizlib.platformlib.data.UserAuthData;
import com.priterio.mbizlib.platformlib.data.UserInfoData;

import net.priterio.hmg.fragment.HomeFragment;
import net.priterio.hmg.fragment.ProfileFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static net.priterio.hmg.MessagesTest.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My profile: the drawer header, Home's hearts, the profile screen, its photo and the level guide. */
@RunWith(HmgTestRunner.class)
public class ProfileTest {

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Takes whichever dialog was shown last, so call it right after the click that opens the
     * dialog you mean; a dialog opened earlier and still showing is not reached.
     */
    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The drawer panel is taken as child index 1 of drawer_layout; reordering that layout's
     * children breaks every drawer lookup in this class.
     */
    private static View drawer(MainActivity home) {
        return ((ViewGroup) home.findViewById(R.id.drawer_layout)).getChildAt(1);
    }

    /** The profile screen, opened from the drawer's header. */
    private static View profile(MainActivity home) throws Exception {
        // The drawer must be opened before its header can be tapped; the wait for ProfileFragment
        // on top of container_frag ensures the returned view belongs to the fragment now shown.
        Ui.click(root(home), R.id.layout_drawer_handler);
        Ui.tap(drawer(home), R.id.rl_profile_edit_back);
        Ui.waitFor(() -> Ui.top(home, R.id.container_frag) instanceof ProfileFragment);
        return Ui.top(home, R.id.container_frag).getView();
    }

    private static void save(MainActivity home, View profile) {
        Ui.click(profile, R.id.btn_set_myprofile_enter);
    }

    @Test
    public void myProfileShowsInTheDrawerOnHomeAndOnTheProfileScreen() throws Exception {
        String nick = Ui.nickname("prof");
        Ui.signUp(nick);
        MainActivity home = Ui.relaunch(MainActivity.class);
        // Waiting for five hearts on Home is the sign that the signed-in user's data has loaded,
        // so the drawer and profile values read below are not yet empty.
        Ui.waitFor(() -> "5".equals(text(root(home), R.id.txt_ticketamt)));
        View profile = profile(home);
        assertEquals(nick, text(drawer(home), R.id.tx_nickname));
        assertEquals("500", text(drawer(home), R.id.txt_user_hellopoint));
        assertEquals(nick, text(profile, R.id.etx_nickname));
        assertEquals("500", text(profile, R.id.tx_profile_hello_point));
        // Numbers are compared as displayed text, so this value carries its grouping comma.
        assertEquals("1,000", text(profile, R.id.tx_want_point_num));
        assertEquals("1", text(profile, R.id.tx_level_name));
    }

    @Test
    public void anEditedProfileIsSavedAndShownAfterARelaunch() throws Exception {
        String nick = Ui.nickname("prof"), renamed = nick + "x";
        MainActivity home = Ui.signUp(nick);
        View profile = profile(home);
        Ui.type(profile, R.id.etx_nickname, renamed);
        ((Spinner) profile.findViewById(R.id.sp_gender)).setSelection(1);
        Ui.click(profile, R.id.rl_birth_back);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 6 is July; the profile later shows the date as
        // "1990.7.15".
        picker.updateDate(1990, 6, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.click(profile, R.id.input_email_back);
        Ui.type(dialog(), R.id.etx_email_addres, renamed + "@example.com");
        Ui.click(dialog(), R.id.btn_enter);
        save(home, profile);
        Ui.waitFor(() -> Ui.top(home, R.id.container_frag) instanceof HomeFragment);
        // A successful save returns to HomeFragment and shows the txt_prize_received toast.
        assertEquals(home.getString(R.string.txt_prize_received), ShadowToast.getTextOfLatestToast());

        // A fresh activity has to load the profile again, so these values come from what was
        // saved, not from the edited views.
        View again = profile(Ui.relaunch(MainActivity.class));
        assertEquals(renamed, text(again, R.id.etx_nickname));
        assertEquals("Female", ((Spinner) again.findViewById(R.id.sp_gender)).getSelectedItem().toString());
        assertEquals("1990.7.15", text(again, R.id.tx_birth_str));
        assertEquals(renamed + "@example.com", text(again, R.id.tx_email_address));
    }

    @Test
    public void aNewPasswordNeedsAMatchingRepeatAndTheRightCurrentPassword() throws Exception {
        String n = Ui.nickname("mail");
        MainActivity home = Ui.launch(MainActivity.class);
        // Unlike Ui.signUp, this account is made with an email and a password and then signed in
        // through the email form; the test then expects the profile's password section to be
        // visible.
        call(h -> MbizLib.createAccount(h, "device", "app", "", n + "@example.com", "3", "", "", n, n,
                "pw" + n, "", "3", "", "", "1", "15", "", "", "", "", "", "", "", "US", "0", n + "@example.com", "en", "", "1"));
        Ui.click(root(home), R.id.btn_signinup_hmg);
        Ui.type(root(home), R.id.cpn_signin_edt_email, n + "@example.com");
        Ui.type(root(home), R.id.cpn_signin_edt_password, "pw" + n);
        Ui.click(root(home), R.id.cpn_signin_btn_signin);
        Ui.waitFor(() -> Ui.top(home, R.id.container_frag) instanceof HomeFragment);
        View profile = profile(home);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_password).getVisibility());

        Ui.type(profile, R.id.etx_now_pass, "pw" + n);
        Ui.type(profile, R.id.etx_new_pass1, "secret77");
        // The two new passwords differ by one digit, so saving must stop at the str_other_password
        // dialog, which is dismissed before the next try.
        Ui.type(profile, R.id.etx_new_pass2, "secret78");
        save(home, profile);
        assertTrue(Ui.screen(home), Ui.texts(home).contains(home.getString(R.string.str_other_password)));
        Ui.click(dialog(), R.id.button_right);

        Ui.type(profile, R.id.etx_now_pass, "wrong" + n);
        // Only the second new password is retyped; the first still holds "secret77" from above, so
        // the pair now matches and the server's check on the current password is what fails.
        Ui.type(profile, R.id.etx_new_pass2, "secret77");
        save(home, profile);
        Ui.waitFor(() -> Ui.texts(home).contains("The current password is wrong."));
        Ui.click(dialog(), R.id.button_right);

        // With the right current password the save goes through and returns to Home.
        Ui.type(profile, R.id.etx_now_pass, "pw" + n);
        save(home, profile);
        Ui.waitFor(() -> Ui.top(home, R.id.container_frag) instanceof HomeFragment);
        // createAccount is called again with the email and the new password; the test expects
        // returncode 100, showing that the changed password is accepted.
        JSONObject signIn = call(h -> MbizLib.createAccount(h, "device", "app", "", n + "@example.com", "3", "", "", "", "",
                "secret77", "", "", "", "", "", "", "", "", "", "", "", "", "", "US", "1", "", "en", "", "1"));
        assertEquals(100, signIn.getInt("returncode"));
    }

    /** What the server now serves at the member's photo URL. */
    private static byte[] photo() throws Exception {
        // Reads the whole image at the member's current URL into memory in 8 KB chunks; the loop
        // ends once read returns 0 or -1.
        try (InputStream in = new URL(UserInfoData.getInstance().getUserImg()).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** Saves, then waits for the upload: the photo the app saved is the one the server now serves. */
    private static void saveAndUpload(MainActivity home, View profile) throws Exception {
        // A save that uploads a photo changes the member's image URL, so waiting for a URL
        // different from this one is how the test knows the upload finished.
        String before = UserInfoData.getInstance().getUserImg();
        save(home, profile);
        Ui.waitFor(() -> !UserInfoData.getInstance().getUserImg().equals(before));
        byte[] saved = Files.readAllBytes(home.getFileStreamPath("my_profile.png").toPath());
        assertArrayEquals(saved, photo());
    }

    @Test
    public void aPhotoFromTheAlbumIsCroppedShownAndUploadedOnSave() throws Exception {
        MainActivity home = Ui.signUp(Ui.nickname("pic"));
        View profile = profile(home);
        Ui.click(profile, R.id.btn_photo);
        Ui.click(dialog(), R.id.btn_select_image);
        // Choosing an album image starts an ACTION_PICK activity; its result is faked with a media
        // content URI.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The app answers the picked image by starting a crop request asking for 90-pixel-wide
        // output.
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(90, crop.intent.getIntExtra("outputX", 0));
        Bitmap cropped = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
        // The cropped 90×90 bitmap comes back in the "data" extra; the test expects the profile to
        // show it as a bitmap 500 pixels wide.
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        Bitmap shown = ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.iv_profile_image_back)).getDrawable()).getBitmap();
        assertEquals(500, shown.getWidth());
        saveAndUpload(home, profile);
    }

    @Test
    public void anAvatarOrNoPhotoIsShownAndUploadedOnSave() throws Exception {
        MainActivity home = Ui.signUp(Ui.nickname("pic"));
        View profile = profile(home);
        ImageView image = profile.findViewById(R.id.iv_profile_image_back);
        Ui.click(profile, R.id.btn_photo);
        Ui.click(dialog(), R.id.btn_select_avatar);
        // The test expects choosing profile_avatar_3 and pressing btn_select_avatar again to show
        // img_avatar_04.
        Ui.click(dialog(), R.id.profile_avatar_3);
        Ui.click(dialog(), R.id.btn_select_avatar);
        assertEquals(R.drawable.img_avatar_04, shadowOf(image.getDrawable()).getCreatedFromResId());
        saveAndUpload(home, profile);

        // The profile screen is opened again from the drawer, so the view is fetched anew and the
        // image view looked up again.
        profile = profile(home);
        Ui.click(profile, R.id.rl_profile_image_layout);
        Ui.click(dialog(), R.id.btn_delete_profile);
        image = profile.findViewById(R.id.iv_profile_image_back);
        // Deleting the photo falls back to the profile_image drawable, which is also uploaded on
        // save.
        assertEquals(R.drawable.profile_image, shadowOf(image.getDrawable()).getCreatedFromResId());
        saveAndUpload(home, profile);
    }

    @Test
    public void fullHeartsShowNoCountdownAndASpentHeartStartsIt() throws Exception {
        String nick = Ui.nickname("heart");
        MainActivity home = Ui.signUp(nick);
        Ui.waitFor(() -> "5".equals(text(root(home), R.id.txt_ticketamt)));
        // With all five hearts the countdown stays hidden.
        assertFalse(home.findViewById(R.id.heart_time).getVisibility() == View.VISIBLE);

        String me = UserAuthData.getAppUserNo();
        // A second account is created to be challenged; its appuserno comes back encoded and is
        // decoded with httpEncodeDecrypt.
        String other = EncodeUtil.httpEncodeDecrypt(call(h -> MbizLib.createAccount(h, "device", "app", "", nick + "o@example.com",
                "3", "", "", nick + "o", nick + "o", "pw" + nick, "", "3", "", "", "1", "15", "", "", "", "", "", "", "", "US", "0",
                nick + "o@example.com", "en", "", "1")).getJSONObject("myprofile").getString("appuserno"));
        call(h -> MbizLib.requestChallengeToFriend(h, me, other, "1"));             // a game on another phone: one heart

        MainActivity again = Ui.relaunch(MainActivity.class);
        // After a relaunch the heart count has dropped to 4 and the countdown shows.
        Ui.waitFor(() -> "4".equals(text(root(again), R.id.txt_ticketamt)));
        Ui.waitFor(() -> again.findViewById(R.id.heart_time).getVisibility() == View.VISIBLE);
        String first = text(root(again), R.id.txt_time_bar);
        // The regex accepts 09:00 to 10:00, minute and second both two digits.
        assertTrue(first, first.matches("(09:[0-5]\\d|10:00)"));
        // The mm:ss text has a fixed width, so a string that sorts lower means less time left: the
        // timer counts down.
        Ui.waitFor(() -> text(root(again), R.id.txt_time_bar).compareTo(first) < 0);
    }

    @Test
    public void theLevelGuideOpensFromTheProfile() throws Exception {
        MainActivity home = Ui.signUp(Ui.nickname("guide"));
        // Tapping rl_middle_top opens the level guide dialog, whose web view loads url_level_guide
        // filled with the device country.
        Ui.click(profile(home), R.id.rl_middle_top);
        assertEquals(home.getString(R.string.pa_text_level_guide), text(dialog(), R.id.txt_title));
        WebView page = dialog().findViewById(R.id.webview);
        String country = com.priterio.mbizlib.platformlib.MbizPlatformLib.getInstance().getDeviceCountry();
        assertEquals(home.getString(R.string.url_level_guide, country), shadowOf(page).getLastLoadedUrl());
    }
}
