package mbizserver;

import static mbizserver.Req.obj;

/** For tests: gifts already waiting in a member's gift box on the stand-in, as the platform's events leave them. */
public final class GiftBox {

    private GiftBox() {}

    public static void fill(MbizServer server, String appuserno, int count) {
        State s = server.state;
        synchronized (s) {
            State.Account me = s.account(appuserno);
            long now = System.currentTimeMillis();
            for (int i = 1; i <= count; i++) {
                me.gifts.add(0, obj("notificationno", String.valueOf(s.nextNo++), "downloadcount", "0",
                        "downloadable", "1", "gifttitle", "Event gift " + i, "giftimage", s.img("gift"),
                        "giftdescription", "An event reward.", "registdate", State.date(now), "expiredate",
                        State.date(now + 7 * 86400000L), "newnoti", "1", "rewardtype", "2", "specificdisclaimer", "",
                        "register_time", State.date(now)));
            }
        }
    }
}
