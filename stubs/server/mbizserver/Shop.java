// Stand-in for the platform server, which can't be had: the ticket (heart) shop and purchases,
// the hello store, hello points, the gift box with its coupons, and vouchers.
package mbizserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static mbizserver.Req.obj;
import static mbizserver.Req.with;

final class Shop {

    static void register(Map<String, MbizServer.Script> m) {
        m.put("getChargeNew.php", r -> {
            State.Account me = r.me();
            if (me == null) return Req.noUser();
            List<JsonObject> invites = new ArrayList<>();
            for (State.Account o : r.s.accounts.values()) {
                if (o.recommendnick.equals(me.nickname) && !me.nickname.isEmpty()) {
                    int lv = r.s.level(o);
                    invites.add(obj("inviteno", String.valueOf(o.no), "oppolevel", String.valueOf(lv),
                            "oppoleveltitle", "Level " + lv, "oppolevelimage", r.s.img("level" + lv), "opponickname", o.nickname,
                            "oppoimg", o.userimg, "registdate", State.date(o.registdate)));
                }
            }
            List<JsonObject> shop = new ArrayList<>();
            for (Map<String, String> it : r.s.rows("shop")) {
                boolean can = !"2".equals(it.get("shoptype")) || me.hpoint >= Integer.parseInt(it.get("price_num"));
                shop.add(obj("shopno", it.get("shopno"), "shopcode", it.get("shopcode"), "shoptype", it.get("shoptype"),
                        "currency", it.get("currency"), "price", it.get("price"), "price_num", it.get("price_num"),
                        "ticketamt", it.get("ticketamt"), "imageurl", r.s.img("shop" + it.get("shopno")), "barcolor", it.get("barcolor"),
                        "buyavailable", can ? "1" : "2", "productid", it.get("productid")));
            }
            List<JsonObject> store = new ArrayList<>();
            for (Map<String, String> it : r.s.rows("store")) {
                store.add(obj("storeno", it.get("storeno"), "storeid", it.get("storeid"), "title", it.get("title"),
                        "thumbnail", r.s.img("store" + it.get("storeno")), "description", it.get("description"),
                        "needpoint", it.get("needpoint"), "buyavailable", me.hpoint >= Integer.parseInt(it.get("needpoint")) ? "1" : "2",
                        "rewardtype", it.get("rewardtype"), "specificdisclaimer", it.get("specificdisclaimer")));
            }
            return with(Req.ok(), "invite", obj("invitedata", invites), "shop", obj("shopdata", shop),
                    "store", obj("storeyn", r.s.config.get("storeyn"), "storedata", store));
        });
        m.put("ticketPurchase.php", r -> {
            State.Account me = r.me();
            if (me == null) return Req.noUser();
            Map<String, String> it = r.s.row("shop", "shopno", r.get("shopno"));
            if (it == null || "3".equals(it.get("shoptype"))) return Req.fail(226, "This item cannot be bought here.");
            int no = r.s.nextNo++;
            if ("2".equals(it.get("shoptype"))) {
                int price = Integer.parseInt(it.get("price_num"));
                if (me.hpoint < price) return Req.fail(226, "You do not have enough hello points.");
                me.hpoint -= price;
                credit(r.s, me, it, no);
                return with(Req.ok("You bought " + it.get("ticketamt") + " hearts."), "purchaseno", String.valueOf(no), "purchasecode", "");
            }
            String code = UUID.randomUUID().toString().replace("-", "");
            r.s.pendingPurchases.put(no, new String[] {String.valueOf(me.no), it.get("shopno"), code});
            return with(Req.ok(), "purchaseno", String.valueOf(no), "purchasecode", code);
        });
        m.put("ticketPurchaseComplete.php", r -> {
            State.Account me = r.me();
            if (me == null) return Req.noUser();
            String[] p = r.s.pendingPurchases.get(r.num("purchaseno"));
            if (p == null || !p[0].equals(String.valueOf(me.no)) || !p[2].equals(r.get("purchasecode"))) {
                return Req.fail(227, "This purchase cannot be completed.");
            }
            r.s.pendingPurchases.remove(r.num("purchaseno"));
            credit(r.s, me, r.s.row("shop", "shopno", p[1]), r.num("purchaseno"));
            return Req.ok("Your hearts were added.");
        });
        m.put("storePurchase.php", r -> {
            State.Account me = r.me();
            if (me == null) return Req.noUser();
            if (r.get("mobileno").isEmpty() && r.get("email").isEmpty()) return Req.fail(228, "Enter a phone number or an e-mail.");
            if (!r.get("storehistoryno").isEmpty()) {
                for (JsonObject h : me.storeHistory) {
                    if (h.get("storehistoryno").getAsString().equals(r.get("storehistoryno"))) return resend(h, "Your prize was sent again.");
                }
                return Req.fail(229, "There is no such prize.");
            }
            Map<String, String> it = r.s.row("store", "storeno", r.get("storeno"));
            if (it == null) return Req.fail(229, "There is no such prize.");
            int need = Integer.parseInt(it.get("needpoint"));
            if (me.hpoint < need) return Req.fail(226, "You do not have enough hello points.");
            me.hpoint -= need;
            long now = System.currentTimeMillis();
            JsonObject h = obj("storehistoryno", String.valueOf(r.s.nextNo++), "storeno", it.get("storeno"),
                    "downloadcount", "0", "downloadable", "1", "title", it.get("title"), "description", it.get("description"),
                    "price", it.get("needpoint"), "registdate", State.date(now), "expiredate", State.date(now + 30 * 86400000L),
                    "newnoti", "1", "rewardtype", it.get("rewardtype"), "specificdisclaimer", it.get("specificdisclaimer"),
                    "register_time", State.date(now));
            me.storeHistory.add(0, h);
            return resend(h, "Your prize was sent.");
        });
        m.put("getPurchase.php", r -> {
            State.Account me = r.me();
            if (me == null) return Req.noUser();
            return with(Req.ok(), "purchase", obj("rowcount", String.valueOf(me.purchases.size()), "purchasedata", me.purchases),
                    "store", obj("rowcount", String.valueOf(me.storeHistory.size()), "storedata", me.storeHistory));
        });
        m.put("setPurchase.php", r -> read(r, r.me() == null ? null : r.me().purchases, "purchaseno", r.get("purchaseno")));
        m.put("getGift.php", r -> {
            State.Account me = r.me();
            if (me == null) return Req.noUser();
            return Social.page(r, me.gifts, "gift", "giftdata");
        });
        m.put("setGift.php", r -> read(r, r.me() == null ? null : r.me().gifts, "notificationno", r.plain("giftno")));
        m.put("sendCoupon.php", r -> {
            State.Account me = r.me();
            if (me == null) return Req.noUser();
            if (r.get("mobileno").isEmpty() && r.get("email").isEmpty()) return Req.fail(228, "Enter a phone number or an e-mail.");
            for (JsonObject g : me.gifts) {
                if (g.get("notificationno").getAsString().equals(r.get("notificationno"))) return resend(g, "Your coupon was sent.");
            }
            return Req.fail(229, "There is no such gift.");
        });
        m.put("checkVoucher.php", r -> {
            State.Account me = r.me();
            if (me == null) return Req.noUser();
            String code = r.get("vouchercode").toUpperCase();
            Map<String, String> v = r.s.row("voucher", "code", code);
            if (v == null) return Req.fail(230, "This coupon code is not valid.");
            if (!me.vouchers.add(code)) return Req.fail(231, "You already used this coupon.");
            long now = System.currentTimeMillis();
            me.gifts.add(0, obj("notificationno", String.valueOf(r.s.nextNo++), "downloadcount", "0", "downloadable", "1",
                    "gifttitle", v.get("gifttitle"), "giftimage", r.s.img("gift"), "giftdescription", v.get("giftdescription"),
                    "registdate", State.date(now), "expiredate", State.date(now + Integer.parseInt(v.get("days")) * 86400000L),
                    "newnoti", "1", "rewardtype", v.get("rewardtype"), "specificdisclaimer", v.get("specificdisclaimer"),
                    "register_time", State.date(now)));
            return Req.ok("Your coupon was registered: " + v.get("gifttitle") + ".");
        });
        m.put("setMyPoint.php", r -> {
            State.Account me = r.me();
            if (me == null) return Req.noUser();
            int spend = r.num("spendpoint");
            if (spend <= 0 || me.hpoint < spend) return Req.fail(226, "You do not have enough hello points.");
            me.hpoint -= spend;
            return with(Req.ok(), "hpoint", State.encrypt(String.valueOf(me.hpoint)));
        });
    }

    /** Adds a bought item's hearts, its purchase row and its message. */
    private static void credit(State s, State.Account me, Map<String, String> it, int no) {
        me.tickets += Integer.parseInt(it.get("ticketamt"));
        long now = System.currentTimeMillis();
        me.purchases.add(0, obj("purchaseno", String.valueOf(no), "currency", it.get("currency"), "price", it.get("price"),
                "price_num", it.get("price_num"), "amount", it.get("ticketamt"), "registdate", State.date(now), "newnoti", "1",
                "purchasetype", it.get("shoptype")));
        s.notice(me, "2", "ticketamount", it.get("ticketamt"), "ticketprice", it.get("price"),
                "invitedescription", it.get("ticketamt") + " hearts");
    }

    /** Sends a prize or coupon once more; three sends at most. */
    private static JsonObject resend(JsonObject row, String message) {
        int count = Integer.parseInt(row.get("downloadcount").getAsString());
        if (count >= 3) return Req.fail(232, "This was already sent three times.");
        count++;
        with(row, "downloadcount", String.valueOf(count), "downloadable", count < 3 ? "1" : "2");
        return with(Req.ok(message), "downloadcount", String.valueOf(count));
    }

    private static JsonObject read(Req r, List<JsonObject> rows, String key, String no) {
        if (rows == null) return Req.noUser();
        for (JsonObject j : rows) {
            if (j.get(key).getAsString().equals(no)) {
                j.addProperty("newnoti", "2");
                return Req.ok();
            }
        }
        return Req.fail(229, "There is no such item.");
    }
}
