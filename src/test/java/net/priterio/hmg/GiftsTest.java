/*
 * Robolectric UI tests drive the gift box through the app's real screens, then ask the server
 * directly what the user's gift box holds. Each test signs up a fresh user with signUp and seeds
 * gifts on the server, through GiftBox.fill or a coupon registration. It then opens the drawer's
 * list with openGiftBox and acts on rows fetched with row. Dialogs are reached through
 * ShadowDialog.getLatestDialog, so each lookup has to follow the click that opened the wanted
 * dialog. Assertions read the screen's texts and also the server's record from gifts().
 */
package net.priterio.hmg;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.priterio.mbizlib.MbizLib;
import com.priterio.mbizlib.platformlib.data.GiftData;
import com.priterio.mbizlib.platformlib.data.UserAuthData;

import net.priterio.hmg.fragment.GiftListFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import mbizserver.GiftBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gift box, claiming a gift's coupon, deleting a gift and registering a voucher code. */
@RunWith(HmgTestRunner.class)
public class GiftsTest {

    /**
     * The decor view is the top of the activity's window, so lookups from it reach every view the
     * activity shows, including fragments in its containers.
     */
    static View root(MainActivity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Reads whichever dialog Robolectric recorded last, so it must be called after the click that
     * shows the dialog wanted.
     */
    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static RecyclerView list(MainActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.lv_gift_list);
    }

    /**
     * A fresh install signed up through the membership screen. Inside one test JVM the library's gift list
     * outlives an install: what earlier tests' users left there is dropped, as a new phone has none.
     */
    static MainActivity signUp(String prefix) throws Exception {
        MainActivity home = Ui.signUp(Ui.nickname(prefix));
        // GiftData is a process-wide singleton. Clearing it right after sign-up means the row
        // counts awaited in openGiftBox reflect only what this test seeds.
        GiftData.getInstance().clear();
        return home;
    }

    /** The drawer's gift box, once its first page has come. */
    static void openGiftBox(MainActivity activity, int gifts) throws Exception {
        Ui.tap(root(activity), R.id.ll_gift_box_back);
        // Polls until the gift list fragment is on top and its adapter holds exactly the expected
        // count. With 25 gifts seeded, only the first page of 20 arrives, so the caller passes 20,
        // not 25.
        Ui.waitFor(() -> Ui.top(activity, R.id.container_frag) instanceof GiftListFragment
                && list(activity).getAdapter().getItemCount() == gifts);
    }

    /** The row the user scrolls to. */
    static View row(MainActivity activity, int position) {
        // A RecyclerView returns no view holder for a position it has not laid out. Scrolling and
        // then settling first lets the row be bound before it is looked up.
        list(activity).scrollToPosition(position);
        Ui.settle();
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The coupon dialog's code typed and sent. */
    static Dialog register(String code) {
        // The coupon dialog is captured before OK is clicked. A rejected code then shows a message
        // dialog on top, and the caller can keep typing into this reference after dismissing that
        // message.
        Dialog coupon = ShadowDialog.getLatestDialog();
        Ui.type(coupon.getWindow().getDecorView(), R.id.input_coupon_code, code);
        Ui.click(coupon.getWindow().getDecorView(), R.id.btn_ok_coupon);
        return coupon;
    }

    /** The gift box as the stand-in now holds it. */
    static JSONArray gifts() throws Exception {
        // One page of 100 is more than any test here creates (at most 25), so this reads the whole
        // gift box. The appuserno is read at call time, so it belongs to the user signed up last.
        return AccountTest.ask("getGift.php", "appuserno=" + UserAuthData.getAppUserNo() + "&listcount=100&page=1")
                .getJSONObject("gift").getJSONArray("giftdata");
    }

    @Test
    public void aVoucherCodeRegisteredInTheGiftBoxShowsItsGift() throws Exception {
        MainActivity activity = signUp("voucher");
        openGiftBox(activity, 0);
        // The empty-state view must show before a code is registered; later it serves as the
        // before-and-after signal.
        Ui.waitFor(() -> activity.findViewById(R.id.no_data_gift).getVisibility() == View.VISIBLE);

        Ui.click(root(activity), R.id.rl_top_right_button);
        Dialog coupon = register("HMGW-ELCM-2024-0001");
        Ui.waitFor(() -> coupon.findViewById(R.id.layout_coupon_complete).getVisibility() == View.VISIBLE);
        // Closing the completion layout is what the test waits through before the list shows the
        // new gift and hides the empty view.
        Ui.click(coupon.getWindow().getDecorView(), R.id.btn_close);
        Ui.waitFor(() -> Ui.texts(activity).contains("Welcome gift"));
        Ui.waitFor(() -> activity.findViewById(R.id.no_data_gift).getVisibility() == View.GONE);
    }

    @Test
    public void inSettingsATooShortCodeIsRefusedAndAnUnknownOneShowsTheServersMessage() throws Exception {
        MainActivity home = signUp("unknown");
        Ui.tap(root(home), R.id.ll_setting_back);
        Intent started = shadowOf(home).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started).setup().get();
        Ui.click(settings.getWindow().getDecorView(), R.id.ll_coupon);

        // A five-character code is refused on the phone with msg_invalid_prize before any request
        // is sent. Only that message dialog is dismissed; the coupon dialog stays open for the
        // second try.
        Dialog coupon = register("ABCD-");
        assertTrue(Ui.screen(settings), Ui.texts(settings).contains(settings.getString(R.string.msg_invalid_prize)));
        ShadowDialog.getLatestDialog().dismiss();

        Ui.type(coupon.getWindow().getDecorView(), R.id.input_coupon_code, "ABCD-EFGH-IJKL-MNOP");
        Ui.click(coupon.getWindow().getDecorView(), R.id.btn_ok_coupon);
        // A full-length code the server does not know brings back the server's own message text.
        // The completion layout stays hidden, and the server's gift box stays empty.
        Ui.waitFor(() -> Ui.texts(settings).contains("This coupon code is not valid."));
        assertEquals(View.GONE, coupon.findViewById(R.id.layout_coupon_complete).getVisibility());
        assertEquals(0, gifts().length());
    }

    @Test
    public void theGiftBoxLoadsItsNextPageAsTheUserScrolls() throws Exception {
        MainActivity activity = signUp("many");
        GiftBox.fill(Ui.server(), UserAuthData.getAppUserNo(), 25);

        openGiftBox(activity, 20);
        // "Event gift 25" already shows on the first page, so the newest gift is listed first.
        assertTrue(Ui.screen(activity), Ui.texts(activity).contains("Event gift 25"));
        // Scrolling to row 19, the last of the first 20, makes the list request the next page. The
        // count then reaches 25, and the oldest gift, "Event gift 1", sits at position 24.
        list(activity).scrollToPosition(19);
        Ui.waitFor(() -> list(activity).getAdapter().getItemCount() == 25);
        assertEquals("Event gift 1", ((TextView) row(activity, 24).findViewById(R.id.hmg_tx_description)).getText().toString());
    }

    @Test
    public void aGiftsCouponIsSentToThePhoneNumberTypedAndAnEmptyNumberIsRefused() throws Exception {
        MainActivity activity = signUp("claim");
        GiftBox.fill(Ui.server(), UserAuthData.getAppUserNo(), 1);
        openGiftBox(activity, 1);
        View gift = row(activity, 0);
        // The row's top layout is clicked first, before the row's get button.
        Ui.click(gift, R.id.rl_top_layout);
        Ui.click(gift, R.id.get_gift_button);
        Dialog send = ShadowDialog.getLatestDialog();

        // Sending with all three phone fields empty is refused with str_input_phone_number. The
        // server's downloadcount then stays "0", showing no request went out.
        Ui.click(send.getWindow().getDecorView(), R.id.btn_send_button);
        assertTrue(Ui.screen(activity), Ui.texts(activity).contains(activity.getString(R.string.str_input_phone_number)));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("0", gifts().getJSONObject(0).getString("downloadcount"));

        // The number is split across three fields. After a successful send, the row shows its
        // re-download button and downloadcount becomes "1".
        Ui.type(send.getWindow().getDecorView(), R.id.etx_number_1, "010");
        Ui.type(send.getWindow().getDecorView(), R.id.etx_number_2, "1234");
        Ui.type(send.getWindow().getDecorView(), R.id.etx_number_3, "5678");
        Ui.click(send.getWindow().getDecorView(), R.id.btn_send_button);
        Ui.waitFor(() -> Ui.texts(activity).contains(activity.getString(R.string.msg_gift_sent)));
        assertEquals(View.VISIBLE, gift.findViewById(R.id.get_gift_button_redown).getVisibility());
        assertEquals("1", gifts().getJSONObject(0).getString("downloadcount"));
    }

    @Test
    public void anEmailRewardsCouponGoesToAValidAddressOnly() throws Exception {
        MainActivity activity = signUp("mail");
        String me = UserAuthData.getAppUserNo();
        // The coupon is registered through the library, not the screen, so the gift is already on
        // the server when the gift box first loads.
        MessagesTest.call(h -> MbizLib.registerCoupon(h, me, "MOVI-ENIT-2024-0002"));
        openGiftBox(activity, 1);
        Ui.click(row(activity, 0), R.id.get_gift_button);
        Dialog send = ShadowDialog.getLatestDialog();
        // For this gift the send dialog shows the email cover, so it asks for an address rather
        // than a phone number.
        assertEquals(View.VISIBLE, send.findViewById(R.id.cover_email).getVisibility());

        // A string without address form is refused with pa_msg_invalidemail, and only a
        // well-formed address gets the sent message.
        Ui.type(send.getWindow().getDecorView(), R.id.edt_email, "not an address");
        Ui.click(send.getWindow().getDecorView(), R.id.btn_send_button);
        assertTrue(Ui.screen(activity), Ui.texts(activity).contains(activity.getString(R.string.pa_msg_invalidemail)));
        ShadowDialog.getLatestDialog().dismiss();

        Ui.type(send.getWindow().getDecorView(), R.id.edt_email, "movie@example.com");
        Ui.click(send.getWindow().getDecorView(), R.id.btn_send_button);
        Ui.waitFor(() -> Ui.texts(activity).contains(activity.getString(R.string.msg_gift_sent)));
        assertEquals("1", gifts().getJSONObject(0).getString("downloadcount"));
    }

    @Test
    public void deletingAGiftAsksFirstAndRemovesIt() throws Exception {
        MainActivity activity = signUp("tidy");
        GiftBox.fill(Ui.server(), UserAuthData.getAppUserNo(), 1);
        openGiftBox(activity, 1);

        Ui.click(row(activity, 0), R.id.fl_btn_x_button);
        // The delete button only opens a confirmation; button_right on that dialog is what removes
        // the gift.
        assertTrue(Ui.screen(activity), Ui.texts(activity).contains(activity.getString(R.string.msg_confirm_delete)));
        Ui.click(dialog(), R.id.button_right);
        // The wait requires both an empty adapter and the visible empty-state view. The server's
        // gift box is then checked to be empty too, so the deletion was not only on screen.
        Ui.waitFor(() -> list(activity).getAdapter().getItemCount() == 0
                && activity.findViewById(R.id.no_data_gift).getVisibility() == View.VISIBLE);
        assertEquals(0, gifts().length());
    }
}
