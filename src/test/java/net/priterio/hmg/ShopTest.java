/*
 * Robolectric tests for the point station and its purchases. These cover the three pages and the
 * invite list, buying hearts through Google Play, Samsung IAP, points and the offerwall, redeeming
 * hello store prizes and the purchase history. pointStation() signs up a fresh user, opens the
 * point station tab, waits until the heart shop holds its four items, then selects a page. row()
 * scrolls a list so that a given position is laid out and returns its item view. dialog() returns
 * Robolectric's latest dialog, which serves in turn as confirmation, notice and phone-number
 * dialog. The point amounts rest on the new user's balance of 500.
 */
package net.priterio.hmg;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.priterio.mbizlib.MbizLib;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.PurchaseData;
import com.priterio.mbizlib.platformlib.data.UserAuthData;

import net.priterio.hmg.fragment.BuyListFragment;
import net.priterio.hmg.popup.HelloStorePhoneDialog;
import net.priterio.hmg.popup.LoadingProgressDialog;
import net.priterio.hmg.utils.UIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The point station, buying hearts, the hello store and the purchase history. */
@RunWith(HmgTestRunner.class)
public class ShopTest {

    static View root(MainActivity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The row the user scrolls to in a list of the point station. */
    static View row(MainActivity activity, int list, int position) {
        RecyclerView rv = (RecyclerView) activity.findViewById(list);
        // Scrolling and settling first lets the holder exist. findViewHolderForAdapterPosition
        // gives null for a position that is not laid out, and itemView would then throw.
        rv.scrollToPosition(position);
        Ui.settle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A signed-up user on the point station's page (btn_page_invite, btn_page_shop or btn_page_cti). */
    static MainActivity pointStation(String name, int page) throws Exception {
        MainActivity activity = Ui.signUp(Ui.nickname(name));
        Ui.click(root(activity), R.id.tabmenu_btn_pointstation);
        // The tests click heart shop positions 0 to 3, so the list must be fully loaded before any
        // page is chosen.
        Ui.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recycler_heartshop)).getAdapter().getItemCount() == 4);
        Ui.click(root(activity), page);
        return activity;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void thePointStationShowsItsThreePagesAndTheInviteList() throws Exception {
        String invitee = Ui.nickname("guest"); // the invite list shows 8 letters of a nickname
        Ui.signUp(invitee);
        String inviteeNo = UserAuthData.getAppUserNo();
        String inviter = Ui.nickname("inviter");
        MainActivity activity = Ui.signUp(inviter);
        // The friend, on their own phone, named this user as the one who invited them.
        AtomicInteger named = new AtomicInteger();
        // Sets the earlier user's recommender nickname to this user's name. Any nonzero result
        // code ends the wait; the code's value is not checked.
        MbizLib.setRecommendNick((code, result) -> named.set(code), false, inviteeNo, inviter);
        Ui.waitFor(() -> named.get() != 0);

        Ui.click(root(activity), R.id.tabmenu_btn_pointstation);
        Ui.click(root(activity), R.id.btn_page_shop);
        // Ui.screen joins the visible texts with " | ", so each expected string is a run of
        // neighbouring texts.
        Ui.waitFor(() -> Ui.screen(activity).contains("Buy in app | x5"));
        Ui.click(root(activity), R.id.btn_page_cti);
        Ui.waitFor(() -> Ui.screen(activity).contains("Coffee coupon | 200 | Movie e-ticket | 1500"));
        // The banner stand-in sits on the point station while the store is open.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

        Ui.click(root(activity), R.id.btn_page_invite);
        Ui.click(root(activity), R.id.btn_invite_list);
        Ui.waitFor(() -> Ui.screen(activity).contains(invitee));
    }

    @Test
    public void buyingHeartsWithGooglePlayIsPreparedOnTheServerAndEndsUnpaid() throws Exception {
        MainActivity activity = pointStation("player", R.id.btn_page_shop);
        row(activity, R.id.recycler_heartshop, 0).performClick();

        // The stand-in prepared the purchase; the billing helper finds no billing service and the
        // app's failure branch closes the progress without crediting hearts.
        Ui.waitFor(() -> PurchaseData.getInstance().getCurrentPurchaseinfo() != null
                && "heart_5".equals(PurchaseData.getInstance().getCurrentPurchaseinfo().getShopcode()));
        PurchaseData.PurchaseInfo info = PurchaseData.getInstance().getCurrentPurchaseinfo();
        // A prepared purchase has a purchase code from the server, and READY shows it never got
        // past preparation.
        assertFalse(info.getPurchasecode().isEmpty());
        assertEquals(PurchaseData.READY, info.getPurchaseStatus());
        Ui.settle();
        // The progress dialog is held in a static field. It either was never created or has been
        // hidden.
        assertTrue(UIUtils.progressDialog == null || !UIUtils.progressDialog.isShowing());
        // The count is still the starting 5 hearts, so nothing was credited.
        assertTrue(Ui.screen(activity), Ui.texts(activity).contains("Heart 5"));
    }

    @Test
    public void buyingHeartsWithSamsungIapEndsUnpaid() throws Exception {
        // The Samsung build of the app is the same code installed under the package name it checks for.
        Application app = RuntimeEnvironment.getApplication();
        // The Samsung package is copied from the real ApplicationInfo with its metadata, so only
        // the package name differs.
        ApplicationInfo samsung = new ApplicationInfo(app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA));
        samsung.packageName = "net.priterio.hmg.samsung";
        PackageInfo installed = new PackageInfo();
        installed.packageName = samsung.packageName;
        installed.applicationInfo = samsung;
        shadowOf(app.getPackageManager()).installPackage(installed);
        // The base context's mPackageInfo holds the name getPackageName returns. Renaming it makes
        // the app see the Samsung package. The finally block puts the name back so later tests run
        // as the normal app.
        Object apk = ReflectionHelpers.getField(app.getBaseContext(), "mPackageInfo");
        ReflectionHelpers.setField(apk, "mPackageName", samsung.packageName);
        try {
            MainActivity activity = pointStation("galaxy", R.id.btn_page_shop);
            assertEquals("net.priterio.hmg.samsung", activity.getPackageName());
            row(activity, R.id.recycler_heartshop, 1).performClick();

            Ui.waitFor(() -> PurchaseData.getInstance().getCurrentPurchaseinfo() != null
                    && "heart_12".equals(PurchaseData.getInstance().getCurrentPurchaseinfo().getShopcode()));
            Ui.settle();
            assertEquals(PurchaseData.READY, PurchaseData.getInstance().getCurrentPurchaseinfo().getPurchaseStatus());
            // The payment went to Samsung IAP, whose answer the app logs.
            assertTrue(ShadowLog.getLogsForTag("Purchase").stream().anyMatch(l -> l.msg.contains("Samsung IAP service is not available")));
            assertTrue(UIUtils.progressDialog == null || !UIUtils.progressDialog.isShowing());
            assertTrue(Ui.screen(activity), Ui.texts(activity).contains("Heart 5"));
        } finally {
            ReflectionHelpers.setField(apk, "mPackageName", "net.priterio.hmg");
        }
    }

    @Test
    public void helloPointsBuyHeartsWhileTheyLastAndTooFewAreRefused() throws Exception {
        MainActivity activity = pointStation("saver", R.id.btn_page_shop);
        row(activity, R.id.recycler_heartshop, 2).performClick();
        Ui.settle();
        // Position 2 trades 300 points for 3 hearts.
        assertTrue(Ui.screen(activity).contains("Buy Heart 3 for 300 P Coin?"));
        dialog().findViewById(R.id.btn_ok_button).performClick();
        Ui.waitFor(() -> Ui.screen(activity).contains("The purchase is complete."));
        // 5 starting hearts plus 3 bought gives 8.
        Ui.waitFor(() -> Ui.texts(activity).contains("Heart 8"));
        // The completion dialog is dismissed so its text no longer shows on the screen checked
        // below.
        dialog().dismiss();

        // 200 points are left, too few for another 300.
        row(activity, R.id.recycler_heartshop, 2).performClick();
        Ui.settle();
        // 500 - 300 leaves 200 points, short of 300, so the second try is refused with both
        // notices.
        assertTrue(Ui.screen(activity).contains("You do not have enough coins. | The purchase failed."));
    }

    @Test
    public void freeHeartsShowTheOfferwall() throws Exception {
        MainActivity activity = pointStation("freebie", R.id.btn_page_shop);
        row(activity, R.id.recycler_heartshop, 3).performClick();
        // The offerwall's content was ready, so it is shown (behind the app's progress) instead of the
        // not-available notice.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingProgressDialog);
        assertNotEquals(activity.getString(R.string.txt_tabjoy_isnot_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aHelloStorePrizeIsRedeemedWithPointsToAPhoneNumber() throws Exception {
        MainActivity activity = pointStation("collector", R.id.btn_page_cti);
        // 500 points don't reach the movie ticket's 1500.
        View movie = row(activity, R.id.recycler_hellostore, 1);
        // The row is expanded first to reveal its purchase button.
        Ui.click(movie, R.id.rl_top_layout);
        Ui.click(movie, R.id.btn_purchase);
        assertTrue(Ui.screen(activity).contains(activity.getString(R.string.txt_hellostore_can_not_purchase)));
        dialog().dismiss();

        View coffee = row(activity, R.id.recycler_hellostore, 0);
        Ui.click(coffee, R.id.rl_top_layout);
        Ui.click(coffee, R.id.btn_purchase);
        // Confirming the prize opens the phone-number dialog.
        Ui.click(dialog().getWindow().getDecorView(), R.id.btn_ok_button);
        Dialog phone = dialog();
        assertTrue(phone instanceof HelloStorePhoneDialog);
        // Sending with empty fields raises the input prompt in another dialog, and the phone
        // dialog stays open.
        Ui.click(phone.getWindow().getDecorView(), R.id.btn_send_button);
        assertTrue(Ui.screen(activity).contains(activity.getString(R.string.str_input_phone_number)));
        dialog().dismiss();

        // The number is entered in its three parts.
        Ui.type(phone.getWindow().getDecorView(), R.id.etx_number_1, "010");
        Ui.type(phone.getWindow().getDecorView(), R.id.etx_number_2, "1234");
        Ui.type(phone.getWindow().getDecorView(), R.id.etx_number_3, "5678");
        Ui.click(phone.getWindow().getDecorView(), R.id.btn_send_button);
        Ui.waitFor(() -> Ui.screen(activity).contains(activity.getString(R.string.txt_hellostore_success_to_send)));
        // A successful send closes the phone dialog.
        assertFalse(phone.isShowing());
    }

    @Test
    public void thePurchaseHistoryListsHeartsAndPrizesAndAPrizeIsSentAtMostThreeTimes() throws Exception {
        MainActivity activity = Ui.signUp(Ui.nickname("buyer"));
        // Earlier the user bought 3 hearts (300 points) and redeemed a coffee coupon (200 points).
        AtomicInteger done = new AtomicInteger();
        // Each callback adds its result code to the counter. A total of 2 means both calls came
        // back, as with 1 + 1.
        MbizPlatformLib.getInstance().ticketPurchase((code, result) -> done.addAndGet(code), "3");
        // Redeems prize 1 with a phone number. The empty arguments are passed as they are.
        MbizPlatformLib.getInstance().hellostorePurchase((code, result) -> done.addAndGet(code), "1", "", "01012345678", "");
        Ui.waitFor(() -> done.get() == 2);

        Ui.tap(root(activity), R.id.ll_buy_list_back);
        Ui.waitFor(() -> Ui.top(activity, R.id.container_frag) instanceof BuyListFragment);
        Ui.waitFor(() -> Ui.screen(activity).contains("x 3"));
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        Ui.waitFor(() -> Ui.screen(activity).contains("Coffee coupon"));

        // Sent once when redeemed; two more sends, then the button gives way to the notice.
        for (int i = 0; i < 2; i++) {
            // The list and its first row are looked up again on each pass, since a send redraws
            // the row.
            ListView list = (ListView) ((ViewPager) activity.findViewById(R.id.viewpager)).getChildAt(1).findViewById(R.id.percha_list);
            View prize = list.getChildAt(0);
            Ui.click(prize, R.id.btn_send_gift_button);
            Dialog phone = dialog();
            Ui.type(phone.getWindow().getDecorView(), R.id.etx_number_1, "010");
            Ui.type(phone.getWindow().getDecorView(), R.id.etx_number_2, "1234");
            Ui.type(phone.getWindow().getDecorView(), R.id.etx_number_3, "5678");
            Ui.click(phone.getWindow().getDecorView(), R.id.btn_send_button);
            Ui.waitFor(() -> !phone.isShowing());
            // The notice shown after each send is dismissed before the next pass.
            dialog().dismiss();
        }
        View prize = ((ListView) ((ViewPager) activity.findViewById(R.id.viewpager)).getChildAt(1).findViewById(R.id.percha_list)).getChildAt(0);
        // After the third send the row hides its send button and shows the notice text in its
        // place.
        assertEquals(View.GONE, prize.findViewById(R.id.btn_send_gift_button).getVisibility());
        assertEquals(View.VISIBLE, prize.findViewById(R.id.tx_not_send_message).getVisibility());
    }
}
