/*
 * Robolectric tests for sharing and inviting through each social network. phone() readies the
 * package manager so a kakaolink view intent finds an activity, and it clears the static share
 * managers an earlier test left bound. share() taps an icon and returns the next activity the
 * application started. assertShared() then checks that intent against the network's own format.
 * The tests open the share controls from the leaderboard dialog, the point station and the group
 * leaderboard's menu. Facebook and VK go through Ui.webSignIn under an account system property,
 * which each test clears in a finally block, and then check the last post the test server kept.
 */
package net.priterio.hmg;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.priterio.mbizlib.platformlib.data.UserAuthData;
import com.priterio.mbizlib.platformlib.manager.ManagerForFB;
import com.priterio.mbizlib.platformlib.manager.ManagerForKakaoTalk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing and inviting through the share dialog and the point station's invite icons. */
@RunWith(HmgTestRunner.class)
public class ShareTest {

    /**
     * The order here is the order of sharing. assertShared checks any id that matches no earlier
     * branch as Google+.
     */
    static final int[] NETWORKS = {R.id.sns_facebook, R.id.sns_kakaotalk, R.id.sns_whatsapp, R.id.sns_sms, R.id.sns_vk, R.id.sns_gplus};

    /** What the phone has: KakaoTalk, which takes kakaolink: links. */
    static void phone() {
        // An earlier test's MainActivity was never destroyed, so its onDestroy never dropped the share
        // managers that it bound.
        ManagerForFB.Clear();
        ManagerForKakaoTalk.Clear();
        // Registers a KakaoTalk activity with a VIEW filter for the kakaolink scheme, so an
        // implicit intent with kakaolink data finds a handler.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName talk = new ComponentName("com.kakao.talk", "com.kakao.talk.activity.SchemeActivity");
        pm.addActivityIfNotPresent(talk);
        IntentFilter link = new IntentFilter(Intent.ACTION_VIEW);
        link.addCategory(Intent.CATEGORY_DEFAULT);
        link.addDataScheme("kakaolink");
        pm.addIntentFilterForActivity(talk, link);
    }

    /** Taps the network's icon; returns what the app then started (another app, an SDK's screen). */
    static Intent share(View root, int id) throws Exception {
        Ui.click(root, id);
        // Peeking does not consume the start, so the wait leaves it queued. The get then takes it
        // off, and the next share sees only its own start.
        Ui.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Checks that the network got the campaign script's share address (tagged with the network) and text. */
    static void assertShared(int id, Intent sent) {
        // Each network gets the test server's share page with its own tag appended to the s
        // parameter, as the branches below add it.
        String address = Ui.server().url() + "/page/share?s=";
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        if (id == R.id.sns_facebook) {
            assertEquals("com.facebook.FacebookActivity", sent.getComponent().getClassName());
            // The Facebook SDK passes its dialog arguments in a METHOD_ARGS bundle, and the link
            // sits inside the nested params bundle.
            assertEquals(address + "facebook", sent.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS")
                    .getBundle("params").getString("link"));
        } else if (id == R.id.sns_kakaotalk) {
            // KakaoTalk is reached by viewing a kakaolink URI whose query carries the text and the
            // button's address.
            assertEquals("kakaolink", sent.getData().getScheme());
            assertEquals("Play mini games with me!", sent.getData().getQueryParameter("text"));
            assertEquals(address + "kakaotalk", sent.getData().getQueryParameter("app_button"));
        } else if (id == R.id.sns_whatsapp) {
            assertEquals("com.whatsapp", sent.getPackage());
            assertTrue(text, text.startsWith("Hello Mini Games") && text.contains("Play mini games with me!"));
            assertTrue(text, text.endsWith(address + "whatsapp"));
            // WhatsApp is sent an image stream as well as the text.
            assertTrue(sent.getExtras().containsKey(Intent.EXTRA_STREAM));
        } else if (id == R.id.sns_sms) {
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals("Play mini games with me! " + address + "sms", text);
        } else if (id == R.id.sns_vk) {
            // Not signed in to VK yet: the SDK's sign-in comes first.
            assertEquals("com.vk.sdk.VKServiceActivity", sent.getComponent().getClassName());
            // The VK SDK's service activity is started with its sign-in command in the arg1 extra.
            assertEquals("Authorization", sent.getStringExtra("arg1"));
        } else {
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals("com.google.android.apps.plus", sent.getPackage());
            assertTrue(text, text.contains("Play mini games with me!") && text.contains(address + "googleplus"));
        }
    }

    @Test
    public void theLeaderboardsShareDialogHandsTheShareAddressToEachNetwork() throws Exception {
        MainActivity activity = Ui.signUp(Ui.nickname("sharer"));
        phone();
        LeaderboardTest.openLeaderboard(activity);
        // Without a Google account property the Google+ share fails, as
        // aCancelledGoogleSignInSharesNothing shows. It is set only for this loop and cleared in
        // finally.
        System.setProperty("mbiz.google.account", "sharer@example.com");
        try {
            for (int id : NETWORKS) {
                // The list and the first row's share button are looked up again on every pass, so
                // the dialog is opened anew for each network.
                RecyclerView list = activity.findViewById(R.id.recyclerView);
                Ui.click(list.getChildAt(0), R.id.btn_share);
                View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
                // The dialog's title is among the activity's texts, which shows the share dialog
                // is the one on screen.
                assertTrue(Ui.screen(activity), Ui.texts(activity).contains("Invite friends and get hearts"));
                assertShared(id, share(dialog, id));
            }
        } finally {
            System.clearProperty("mbiz.google.account");
        }
    }

    @Test
    public void aCancelledGoogleSignInSharesNothing() throws Exception {
        MainActivity activity = Ui.signUp(Ui.nickname("shy"));
        LeaderboardTest.openLeaderboard(activity);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Ui.click(list.getChildAt(0), R.id.btn_share);
        // No Google account property is set, so the sign-in yields no account.
        Ui.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.sns_gplus);
        Ui.waitFor(() -> Ui.texts(activity).contains(RuntimeEnvironment.getApplication().getString(R.string.msg_request_fail)));
        // After the failure notice, no activity may have been started at all.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void thePointStationsInviteIconsShareToo() throws Exception {
        MainActivity activity = Ui.signUp(Ui.nickname("inviter"));
        phone();
        View root = activity.getWindow().getDecorView();
        Ui.click(root, R.id.tabmenu_btn_pointstation);
        System.setProperty("mbiz.google.account", "inviter@example.com");
        try {
            // The invite icons sit on the point station itself, so no dialog is opened and the
            // page's root is searched for each id.
            for (int id : NETWORKS) assertShared(id, share(root, id));
        } finally {
            System.clearProperty("mbiz.google.account");
        }
    }

    @Test
    public void theGroupLeaderboardsInviteMenuPostsToFacebook() throws Exception {
        Ui.signUp(Ui.nickname("captain"));
        // Creates a group owned by the user just signed up, so its leaderboard offers the owner's
        // settings menu.
        GroupsTest.group(UserAuthData.getAppUserNo(), "Share Club");
        GroupLeaderboardActivity board = GroupsTest.leaderboard("Share Club");
        View root = board.getWindow().getDecorView();
        Ui.click(root, R.id.btn_setting);
        Ui.click(root, R.id.menu_invite_friends);
        assertTrue(Ui.screen(board), Ui.texts(board).contains("Invite friends and get hearts"));
        ManagerForFB.Clear();   // an earlier test's MainActivity may still hold it (see phone)
        Ui.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.sns_facebook);
        // The Facebook dialog's sign-in runs in a web page, played as the given account.
        postToFacebook(board, "captain@example.com");
    }

    @Test
    public void theLeaderboardsFacebookShareSaysItPosted() throws Exception {
        MainActivity activity = Ui.signUp(Ui.nickname("poster"));
        phone();
        LeaderboardTest.openLeaderboard(activity);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Ui.click(list.getChildAt(0), R.id.btn_share);
        Ui.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.sns_facebook);
        postToFacebook(activity, "poster@example.com");
    }

    /** Plays Facebook's feed dialog as the account, then checks the kept post and the app's notice. */
    static void postToFacebook(Activity activity, String account) throws Exception {
        System.setProperty("mbiz.facebook.account", account);
        try {
            // The identity function leaves the sign-in page as served.
            Ui.webSignIn(activity, page -> page);
        } finally {
            System.clearProperty("mbiz.facebook.account");
        }
        // Server posts are kept in order, so the last one belongs to this share.
        String post = Ui.server().posts().get(Ui.server().posts().size() - 1);
        assertTrue(post, post.contains("\"service\":\"facebook\"") && post.contains("/page/share?s=facebook"));
        // The app's notice starts with a fixed prefix followed by the post id the server returned,
        // so only the prefix is matched.
        Ui.waitFor(() -> Ui.texts(activity).stream().anyMatch(t -> t.startsWith("Posted successfully (post id: ")));
    }

    @Test
    public void vkAfterItsSignInSharesThroughItsShareDialog() throws Exception {
        MainActivity activity = Ui.signUp(Ui.nickname("vkfan"));
        LeaderboardTest.openLeaderboard(activity);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Ui.click(list.getChildAt(0), R.id.btn_share);
        System.setProperty("mbiz.vk.account", "vkfan@example.com");
        try {
            Ui.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.sns_vk);
            // The account property must still be set while the sign-in page runs, so the finally
            // block clears it only after the sign-in.
            Ui.webSignIn(activity, page -> page);   // not signed in to VK yet: its sign-in comes first
        } finally {
            System.clearProperty("mbiz.vk.account");
        }
        // After sign-in the VK SDK shows its share dialog as a fragment tagged VK_SHARE_DIALOG;
        // the test waits for that fragment.
        Ui.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("VK_SHARE_DIALOG") != null);
        assertTrue(Ui.screen(activity), Ui.texts(activity).contains("Play mini games with me!"));
        assertTrue(Ui.screen(activity), Ui.texts(activity).contains(activity.getString(R.string.app_name)));
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("VK_SHARE_DIALOG")).getDialog().getWindow().getDecorView();
        // The text field and send button belong to the VK SDK's layout, so they are found through
        // its R class.
        Ui.type(dialog, com.vk.sdk.R.id.shareText, "Beat my score!");
        Ui.click(dialog, com.vk.sdk.R.id.sendButton);
        Ui.waitFor(() -> Ui.texts(activity).contains(activity.getString(R.string.msg_invite_game_success)));
        // A successful send removes the dialog fragment.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("VK_SHARE_DIALOG"));
        String post = Ui.server().posts().get(Ui.server().posts().size() - 1);
        // The kept post must carry the typed message, a photo attachment and the VK-tagged share
        // address.
        assertTrue(post, post.contains("\"message\":\"Beat my score!\"") && post.contains("\"attachments\":\"photo") && post.contains("/page/share?s=vk"));
    }
}
