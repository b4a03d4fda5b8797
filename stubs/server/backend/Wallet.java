/*
 * Stand-in backend, part 3 (see Backend): the platform's own wallet — balances
 * (the user record's `amount`), the pay password checked on every payment, balance payments of
 * orders from one party to the other, margin, withdrawals, records, bank cards, coupons, insurance
 * and lottery records, referral rewards. The points mall, addresses and promotions are in Mall.
 * The outside payment gateways (WeChat pay, CPCN quick pay and card binding, online bank, QR pay)
 * are billing services: they answer unpaid and never credit a wallet.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend.ApiError;
import backend.Backend.Req;

import static backend.Orders.d;
import static backend.Orders.display;
import static backend.Orders.i;
import static backend.Orders.round;
import static backend.Orders.s;
import static backend.Orders.uid;

/**
 * Registers the wallet, bank card, record, coupon and order-payment routes on the shared Backend
 * and answers them from per-user state. The balance and pay password sit on the user JsonObject;
 * the other wallet parts sit in an Acct made on first use; records, cards, coupons and lottery
 * wins sit in shared lists that mine filters by user_id. A balance payment goes from pay or
 * batchPay into settle, which debits the payer, credits the other party, marks the order paid,
 * writes a record for each side and awards points. acct calls mall.earn, and the constructor sets
 * mall last.
 */
public class Wallet {

    /** Days back for TransActivity's date_type 1..7. */
    private static final int[] DATE_DAYS = {0, 1, 3, 7, 15, 30, 90, 180};
    /** Days back for the period_type 1..7 of the insurance and reward lists. */
    private static final int[] PERIOD_DAYS = {0, 1, 7, 30, 180, 3, 15, 90};
    /** The referral reward on a referred user's paid order. */
    private static final double REWARD_RATE = 0.01;

    /** The parts of a wallet besides the balance: margin paid, points, lottery draws left. */
    public static class Acct {
        public double margin;
        public int integral;
        public int prizes;
    }

    /** Records (Transaction/Transactiondetail): history_id, user_id, type (1 in, 2 out), orderType
     * and fund_type (ConstantUtil.Transtasbanrd), name (payer), carriage_name (payee), amount,
     * rest_amount, fund_status (2 done, 4 at the bank), bank, card_no, order_id, order_type
     * (1 line, 2 inter-city, 3 same-city), order_no, create_time. */
    public final List<JsonObject> history = new ArrayList<>();
    /** Bank cards (bankcardlist): bank_card_id, user_id, name, card_no, bank, bank_id, cpcn_no,
     * telephone, id_no, attribution_land, binding_status (1 quick pay bound), binding_sn. */
    public final List<JsonObject> cards = new ArrayList<>();
    /** Coupons (CouponsBean): id, user_id, coupons_code, face_money, overdue_time, status (1 unused,
     * 2 used, 3 expired, 4 given away), order_no. */
    public final List<JsonObject> coupons = new ArrayList<>();
    /** Lottery wins (Drawrecordorder): user_id, active_name, prize_name, prize_time. */
    public final List<JsonObject> lottery = new ArrayList<>();
    public final Mall mall;

    private final Map<Integer, Acct> accts = new HashMap<>();
    /** WeChat prepay orders: order_no → status (1 unpaid; nothing here ever pays). */
    private final Map<String, Integer> weChat = new HashMap<>();
    private final Backend b;

    public Wallet(Backend b) {
        this.b = b;
        b.route("/fund/wallet/my", this::my);
        b.route("/fund/bankcard/list", this::cardList);
        b.route("/fund/bankcard/delete", this::deleteCard);
        b.route("/fund/bankcard/cpcn/bindcard/sendsms", this::bindSms);
        b.route("/fund/bankcard/cpcn/bindcard", r -> {
            r.login();
            throw new ApiError("cpcn.bind.unavailable", "银行卡已保存，快捷支付通道未开通（测试环境），暂不能开通快捷支付");
        });
        b.route("/fund/wallet/recharge", this::bankPay);
        b.route("/fund/wallet/logisticsline/order/recharge", this::bankPay);
        b.route("/fund/wallet/gateway.html", this::gatewayPage);
        b.route("/fund/wallet/cpcn/quickpay/sendsms", r -> {
            check(r, r.login(), true);
            JsonObject o = new JsonObject();
            o.addProperty("payment_no", "Q" + b.nextId());
            return o;
        });
        b.route("/fund/wallet/cpcn/quickpay", r -> {
            r.login();
            throw new ApiError("quickpay.unavailable", "快捷支付通道未开通（测试环境），未扣款");
        });
        b.route("/fund/wallet/withdrawals", this::withdraw);
        b.route("/fund/wallet/weixin/pay", this::weChatPay);
        b.route("/fund/wallet/weixin/pay/querystatus", this::weChatStatus);
        b.route("/fund/wallet/margin/reback", this::marginBack);
        b.route("/fund/wallet/payByQRCode", this::qrPay);
        b.route("/fund/wallet/paybyqrcode/querystatus", r -> {
            r.login();
            JsonObject o = new JsonObject();
            o.addProperty("status", i(order(r.param("order_no", "")), "pay_status") == 1 ? 2 : 1);
            return o;
        });
        b.route("/fund/wallet/reward/list", this::rewardList);
        b.route("/fund/history/list", this::historyList);
        b.route("/fund/history/view2", this::historyView);
        b.route("/fund/history/list/wait/balance/amount", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : pending(r.login())) {
                if (r.param("name") == null || s(p, "source").contains(r.param("name"))) {
                    l.add(p);
                }
            }
            return Backend.page(l, r);
        });
        b.route("/fund/coupons/list/my", this::couponList);
        b.route("/fund/coupons/count/bar", this::couponCount);
        b.route("/fund/coupons/select/auto", r -> {
            JsonObject best = new JsonObject();
            for (JsonObject c : couponsOf(uid(r.login()), 1)) {
                if (d(c, "face_money") > d(best, "face_money")) {
                    best = c;
                }
            }
            return best;
        });
        b.route("/fund/coupons/give/check", r -> {
            JsonObject to = receiver(r.login(), r.param("telephone"));
            JsonObject o = new JsonObject();
            o.addProperty("info", "可转赠给" + display(to));
            o.addProperty("user_id", uid(to));
            return o;
        });
        b.route("/fund/coupons/give/to", this::give);
        b.route("/biz/insuranceFundHistory/list", this::insuranceList);
        b.route("/mark/lottery/get/myRecord", r -> Backend.page(mine(lottery, uid(r.login())), r));
        b.route("/biz/order/pay", r -> pay(r, false));
        b.route("/biz/logisticsline/order/pay", r -> pay(r, true));
        b.route("/biz/order/batch/pay", this::batchPay);
        b.route("/biz/logisticsline/order/batch/pay", this::batchPay);
        mall = new Mall(b, this);
    }

    // ---- for the tests ----

    /** Credits a balance (a test's way of giving a user money; the app can't credit itself). */
    public void credit(int userId, double amount) {
        synchronized (b) {
            JsonObject u = b.accounts.userById(userId);
            u.addProperty("amount", round(d(u, "amount") + amount));
        }
    }

    public double balance(int userId) {
        return d(b.accounts.userById(userId), "amount");
    }

    /** Gives a user an unused coupon worth `amount`, valid for 30 days. */
    public JsonObject grantCoupon(int userId, double amount) {
        JsonObject c = new JsonObject();
        int id = b.nextId();
        c.addProperty("id", id);
        c.addProperty("user_id", userId);
        c.addProperty("coupons_code", "YH" + id);
        c.addProperty("face_money", amount);
        c.addProperty("overdue_time", daysFromNow(30));
        c.addProperty("status", 1);
        synchronized (b) {
            coupons.add(c);
        }
        return c;
    }

    /** The rest of a user's wallet, made on first use (with the registration points). */
    public Acct acct(int userId) {
        Acct a = accts.get(userId);
        if (a == null) {
            a = new Acct();
            accts.put(userId, a);
            mall.earn(userId, a, 1, Mall.REGISTER_POINTS, "");
        }
        return a;
    }

    // ---- summary ----

    private Object my(Req r) {
        JsonObject u = r.login();
        int id = uid(u);
        Acct a = acct(id);
        JsonObject o = new JsonObject();
        o.addProperty("amount", d(u, "amount"));
        double wait = 0;
        for (JsonObject p : pending(u)) {
            wait += d(p, "amount");
        }
        o.addProperty("wait_balance_amount", round(wait));
        double reward = 0;
        for (JsonObject x : rewards(u)) {
            reward += d(x, "amount");
        }
        o.addProperty("achievement", round(reward));
        double free = 0;
        for (JsonObject c : couponsOf(id, 1)) {
            free += d(c, "face_money");
        }
        o.addProperty("not_user_coupons_amount", round(free));
        o.addProperty("pre_insurance_amount", d(u, "pre_insurance_amount"));
        o.addProperty("bank_card_count", mine(cards, id).size());
        o.addProperty("if_margin", a.margin > 0 ? 1 : 0);
        o.addProperty("surplus_prize_count", a.prizes);
        o.addProperty("existPayPassword", !s(u, "pay_password").isEmpty());
        o.addProperty("integral_num", a.integral);
        o.addProperty("integral_price", Mall.POINT_PRICE);
        o.addProperty("convert_cash_minimum", Mall.CASH_MINIMUM);
        List<JsonObject> bound = bound(id);
        o.addProperty("quickpay_bank_card_count", bound.size());
        if (!bound.isEmpty()) {
            o.addProperty("quickpay_bank_card_no", s(bound.get(0), "card_no"));
            o.addProperty("quickpay_bank_card_name", s(bound.get(0), "bank"));
            o.addProperty("quickpay_bind_sn", s(bound.get(0), "binding_sn"));
        }
        return o;
    }

    // ---- bank cards ----

    private Object cardList(Req r) {
        int id = uid(r.login());
        return r.intParam("is_binding", 0) == 1 ? bound(id) : mine(cards, id);
    }

    private List<JsonObject> bound(int userId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : mine(cards, userId)) {
            if (i(c, "binding_status") == 1) {
                l.add(c);
            }
        }
        return l;
    }

    private Object deleteCard(Req r) {
        JsonObject c = card(uid(r.login()), r.intParam("bank_card_id", 0));
        cards.remove(c);
        return null;
    }

    private JsonObject card(int userId, int cardId) {
        for (JsonObject c : mine(cards, userId)) {
            if (i(c, "bank_card_id") == cardId) {
                return c;
            }
        }
        throw new ApiError("bankcard.not.exist", "银行卡不存在");
    }

    /** The SMS step of binding through CPCN: the platform keeps the card (a new one, or the same
     * card number edited); the gateway's confirm step then refuses. */
    private Object bindSms(Req r) {
        JsonObject u = r.login();
        String no = r.param("card_no", "").replace(" ", "");
        JsonObject bank = bank(r.param("cpcn_no", ""));
        if (!no.matches("\\d{12,19}")) {
            throw new ApiError("bankcard.no.error", "银行卡号不正确");
        }
        if (bank == null) {
            throw new ApiError("请选择所属银行");
        }
        JsonObject c = null;
        for (JsonObject x : mine(cards, uid(u))) {
            if (s(x, "card_no").equals(no)) {
                c = x;
            }
        }
        if (c == null) {
            c = new JsonObject();
            c.addProperty("bank_card_id", b.nextId());
            c.addProperty("user_id", uid(u));
            c.addProperty("binding_status", 0);
            c.addProperty("binding_sn", "");
            cards.add(c);
        }
        c.addProperty("name", r.param("name", ""));
        c.addProperty("card_no", no);
        c.addProperty("bank", s(bank, "name"));
        c.addProperty("bank_id", i(bank, "bank_id"));
        c.addProperty("cpcn_no", s(bank, "cpcn_no"));
        c.addProperty("telephone", r.param("telephone", ""));
        c.addProperty("id_no", r.param("id_no", ""));
        JsonObject o = new JsonObject();
        o.addProperty("binding_sn", "B" + b.nextId());
        return o;
    }

    /** The bank of /bac/bank/list (Dicts) with this cpcn_no, or null. */
    private static JsonObject bank(String cpcnNo) {
        for (com.google.gson.JsonElement e : Dicts.banks()) {
            if (e.getAsJsonObject().get("cpcn_no").getAsString().equals(cpcnNo)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- outside gateways: unpaid ----

    /** 网银: a link to the bank's page, which pays nothing. */
    private Object bankPay(Req r) {
        double amount = check(r, r.login(), true);
        if (r.intParam("order_id", 0) > 0) {
            unpaid(order(r.param("order_id")));
        }
        JsonObject o = new JsonObject();
        o.addProperty("link", b.url() + "/fund/wallet/gateway.html?kind=bank&order_id=" + r.intParam("order_id", 0)
                + "&amount=" + amount);
        return o;
    }

    private Object gatewayPage(Req r) {
        String order = r.param("order_no", r.param("order_id", "0")).replaceAll("\\W", "");
        return News.html("qr".equals(r.param("kind")) ? "扫码支付" : "网银支付", "订单：" + ("0".equals(order) ? "钱包充值" : order)
                + "，金额：" + round(r.doubleParam("amount", 0)) + " 元。支付通道未开通（测试环境），未支付。");
    }

    private Object weChatPay(Req r) {
        double amount = check(r, r.login(), true);
        String no = r.param("order_no");
        if (no != null && order(no, false) != null) {
            unpaid(order(no, false));
        }
        int id = b.nextId();
        weChat.put(no == null ? "R" + id : no, 1);
        JsonObject o = new JsonObject();
        o.addProperty("appid", "YOUR_WECHAT_APP_ID");
        o.addProperty("partnerid", "1900000109");
        // The prepayid is built here from the clock and a counter; in WeChat Pay's app flow it
        // comes from WeChat's unified order API, so this id cannot open a real WeChat payment.
        o.addProperty("prepayid", "wx" + Backend.now() + id);
        o.addProperty("package1", "Sign=WXPay");
        o.addProperty("noncestr", Integer.toHexString(("n" + id + amount).hashCode()));
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign is the hex of the response's Java hashCode. WeChat Pay instead expects an MD5
        // or HMAC-SHA256 signature over the sorted parameters with the merchant key, so a real
        // WeChat client would not accept this one.
        o.addProperty("sign", Integer.toHexString(o.toString().hashCode()).toUpperCase());
        return o;
    }

    private Object weChatStatus(Req r) {
        r.login();
        Integer status = weChat.get(r.param("order_no", ""));
        if (status == null) {
            throw new ApiError("wechat.order.not.exist", "微信支付单不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    /** The QR code a party shows for its order: a link to the gateway's page (status 0), or
     * status 1 when the order is paid already. */
    private Object qrPay(Req r) {
        JsonObject u = r.login();
        JsonObject order = order(r.param("order_no", r.param("order_id", "")));
        if (uid(u) != i(order, "user_id") && uid(u) != b.orders.carrierOf(order)) {
            throw new ApiError("不是您的订单");
        }
        JsonObject o = new JsonObject();
        boolean paid = i(order, "pay_status") == 1;
        o.addProperty("payUrl", paid ? "" : b.url() + "/fund/wallet/gateway.html?kind=qr&order_no=" + s(order, "order_no")
                + "&amount=" + r.doubleParam("amount", 0));
        o.addProperty("status", paid ? 1 : 0);
        return o;
    }

    // ---- the ledger ----

    /**
     * Checks a payment request: the amount (above 0 when `positive`, else at least 0) and the
     * pay password. Returns the amount.
     */
    private double check(Req r, JsonObject u, boolean positive) {
        double amount = r.doubleParam("amount", -1);
        if (amount < 0 || positive && amount == 0) {
            throw new ApiError("amount.error", "金额不正确");
        }
        if (s(u, "pay_password").isEmpty()) {
            throw new ApiError("pay.password.not.set", "请先设置支付密码");
        }
        if (!s(u, "pay_password").equals(r.param("pay_password"))) {
            throw new ApiError("pay.password.error", "支付密码错误");
        }
        return round(amount);
    }

    void spend(JsonObject u, double amount) {
        if (d(u, "amount") < amount) {
            throw new ApiError("balance.not.enough", "账户余额不足");
        }
        u.addProperty("amount", round(d(u, "amount") - amount));
    }

    /** Takes an order's premium from the prepaid insurance when the user signed insurance
     * (insurance_signed 1), else from the balance, with a record; `back` gives it back. */
    void premium(JsonObject u, JsonObject order, boolean back) {
        double premium = d(order, "insurance");
        String from = i(u, "insurance_signed") == 1 ? "pre_insurance_amount" : "amount";
        if (!back && d(u, from) < premium) {
            throw new ApiError("balance.not.enough", from.equals("amount") ? "余额不够，请充值" : "预存保险金额不够，请充值");
        }
        u.addProperty(from, round(d(u, from) + (back ? premium : -premium)));
        record(u, back ? 1 : 2, back ? 8 : 7, premium, back ? "平台" : display(u), back ? display(u) : "平台", order);
    }

    /** Writes a record for `owner` (1 income, 2 expense) after its balance changed. */
    JsonObject record(JsonObject owner, int type, int fundType, double amount, String payer, String payee, JsonObject order) {
        if (order == null) {
            order = new JsonObject();
        }
        JsonObject h = new JsonObject();
        h.addProperty("history_id", b.nextId());
        h.addProperty("user_id", uid(owner));
        h.addProperty("type", type);
        h.addProperty("orderType", fundType);
        h.addProperty("fund_type", fundType);
        h.addProperty("fund_status", 2);
        h.addProperty("name", payer);
        h.addProperty("carriage_name", payee);
        h.addProperty("amount", round(amount));
        h.addProperty("rest_amount", d(owner, "amount"));
        h.addProperty("order_id", i(order, "order_id"));
        h.addProperty("order_type", b.orders.isLineOrder(order) ? 1 : i(order, "order_type"));
        h.addProperty("order_no", s(order, "order_no"));
        h.addProperty("create_time", Backend.now());
        history.add(h);
        return h;
    }

    /** An order or line order by id or number; an error when there is none. */
    private JsonObject order(String idOrNo) {
        return order(idOrNo, true);
    }

    private JsonObject order(String idOrNo, boolean needed) {
        JsonObject o = b.orders.findAny(idOrNo == null ? "" : idOrNo);
        if (o == null && needed) {
            throw new ApiError("order.not.exist", "订单不存在");
        }
        return o;
    }

    private void unpaid(JsonObject order) {
        if (i(order, "pay_status") == 1) {
            throw new ApiError("order.paid", "订单已支付");
        }
        String st = b.orders.isLineOrder(order) ? "3,7" : "7,8";
        if (("," + st + ",").contains("," + i(order, "status") + ",")) {
            throw new ApiError("order.cancelled", "订单已取消，不能支付");
        }
    }

    /** Balance pay of an order (the margin when a line order's id is 1): the payer's money goes
     * to the other party of the order, with a record for each. An order of price 0 is paid with
     * amount 0 (TransferpaymenActivity's balance pay). */
    private Object pay(Req r, boolean line) {
        JsonObject u = r.login();
        if (line && r.intParam("order_id", 0) == 1) {
            return payMargin(r, u);
        }
        double amount = check(r, u, false);
        JsonObject order = line ? b.orders.findLineOrder(r.param("order_id", "")) : b.orders.findOrder(r.param("order_id", ""));
        if (order == null) {
            throw new ApiError("order.not.exist", "订单不存在");
        }
        JsonObject coupon = null;
        double deduction = 0;
        if (r.intParam("coupons_id", 0) > 0) {
            for (JsonObject c : couponsOf(uid(u), 1)) {
                if (i(c, "id") == r.intParam("coupons_id", 0)) {
                    coupon = c;
                }
            }
            if (coupon == null) {
                throw new ApiError("coupon.unusable", "优惠券不可用");
            }
            deduction = Math.min(d(coupon, "face_money"), r.doubleParam("deduction_money", d(coupon, "face_money")));
        }
        if (amount + deduction <= 0 && d(order, "price") > 0) {
            throw new ApiError("amount.error", "金额不正确");
        }
        settle(u, order, amount, deduction);
        if (coupon != null) {
            coupon.addProperty("status", 2);
            coupon.addProperty("order_no", s(order, "order_no"));
        }
        return null;
    }

    /** Moves `amount` from the payer to the other party of the order and marks it paid. */
    private void settle(JsonObject u, JsonObject order, double amount, double deduction) {
        unpaid(order);
        int carrier = b.orders.carrierOf(order);
        JsonObject payee = b.accounts.userById(uid(u) == carrier ? i(order, "user_id") : carrier);
        if (payee == null || payee == u) {
            throw new ApiError("order.no.carrier", "订单还没有承运方，不能支付");
        }
        spend(u, amount);
        payee.addProperty("amount", round(d(payee, "amount") + amount + deduction));
        b.orders.markPaid(order, amount, deduction);
        record(u, 2, 3, amount, display(u), display(payee), order);
        record(payee, 1, 4, amount + deduction, display(u), display(payee), order);
        mall.earn(uid(u), acct(uid(u)), 5, (int) amount, s(order, "order_no"));
    }

    private Object payMargin(Req r, JsonObject u) {
        double amount = check(r, u, true);
        Acct a = acct(uid(u));
        Integer due = b.accounts.dicts.config.get("03033");
        if (a.margin > 0) {
            throw new ApiError("margin.paid", "已缴纳诚信保证金");
        }
        if (due != null && amount < due) {
            throw new ApiError("margin.amount", "诚信保证金为" + due + "元");
        }
        spend(u, amount);
        a.margin = amount;
        record(u, 2, 20, amount, display(u), "平台", null);
        return null;
    }

    private Object marginBack(Req r) {
        JsonObject u = r.login();
        Acct a = acct(uid(u));
        if (a.margin <= 0) {
            throw new ApiError("margin.none", "未缴纳诚信保证金");
        }
        u.addProperty("amount", round(d(u, "amount") + a.margin));
        record(u, 1, 19, a.margin, "平台", display(u), null);
        a.margin = 0;
        return null;
    }

    /** Monthly settlement: pays each listed order that the balance covers. */
    private Object batchPay(Req r) {
        JsonObject u = r.login();
        if (!s(u, "pay_password").equals(r.param("pay_password")) || s(u, "pay_password").isEmpty()) {
            throw new ApiError("pay.password.error", "支付密码错误");
        }
        JsonArray list = r.json.has("order_list") && r.json.get("order_list").isJsonArray()
                ? r.json.getAsJsonArray("order_list") : new JsonArray();
        int ok = 0;
        for (int k = 0; k < list.size(); k++) {
            JsonObject m = list.get(k).getAsJsonObject();
            JsonObject order = order(s(m, "order_no"), false);
            try {
                if (order == null || d(m, "amount") <= 0) {
                    continue;
                }
                settle(u, order, round(d(m, "amount")), 0);
                ok++;
            } catch (ApiError e) {
                // counted as a failure
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", list.size());
        o.addProperty("success_count", ok);
        o.addProperty("failure_count", list.size() - ok);
        return o;
    }

    private Object withdraw(Req r) {
        JsonObject u = r.login();
        double amount = check(r, u, true);
        JsonObject c = card(uid(u), r.intParam("bank_card_id", 0));
        spend(u, amount);
        String no = s(c, "card_no");
        JsonObject h = record(u, 2, 2, amount, display(u), s(c, "bank") + " 尾号" + no.substring(no.length() - 4), null);
        h.addProperty("fund_status", 4);
        h.addProperty("bank", s(c, "bank"));
        h.addProperty("card_no", no);
        return null;
    }

    // ---- lists ----

    private Object historyList(Req r) {
        int id = uid(r.login());
        int type = r.intParam("type", 0);
        int days = DATE_DAYS[Math.max(0, Math.min(7, r.intParam("date_type", 0)))];
        String key = r.param("key_name");
        List<JsonObject> l = new ArrayList<>();
        double total = 0;
        for (JsonObject h : mine(history, id)) {
            if ((type == 0 || i(h, "orderType") == type) && within(s(h, "create_time"), days)
                    && (key == null || (s(h, "name") + s(h, "carriage_name") + s(h, "order_no")).contains(key))) {
                l.add(h);
                total += d(h, "amount");
            }
        }
        Collections.reverse(l);
        JsonObject p = Backend.page(l, r);
        p.addProperty("total_amount", round(total));
        return p;
    }

    private Object historyView(Req r) {
        for (JsonObject h : mine(history, uid(r.login()))) {
            if (i(h, "history_id") == r.intParam("history_id", 0)) {
                return h;
            }
        }
        throw new ApiError("history.not.exist", "交易记录不存在");
    }

    /** What the user is still to be paid: unpaid, live orders it carries (PendsetterItem). */
    private List<JsonObject> pending(JsonObject u) {
        List<JsonObject> l = new ArrayList<>();
        List<JsonObject> all = new ArrayList<>(b.orders.orders);
        all.addAll(b.orders.lines.lineOrders);
        for (JsonObject o : all) {
            boolean line = b.orders.isLineOrder(o);
            // Line statuses (Orderstasturechate) as the list shows order statuses (1..6); 0 = not pending.
            int st = line ? new int[]{0, 0, 1, 0, 6, 4, 0, 0, 5}[Math.min(8, i(o, "status"))] : i(o, "status");
            if (b.orders.carrierOf(o) == uid(u) && i(o, "pay_status") == 0 && st >= 1 && st <= 6) {
                JsonObject p = new JsonObject();
                p.addProperty("amount", d(o, "price"));
                p.addProperty("create_time", s(o, "create_time"));
                p.addProperty("status", st);
                p.addProperty("order_no", s(o, "order_no"));
                JsonObject from = b.accounts.userById(i(o, "user_id"));
                p.addProperty("source", from == null ? "" : display(from));
                l.add(p);
            }
        }
        return l;
    }

    /** Referral rewards: a share of each paid order whose shipper (3) or carrier (4) the user
     * referred (MyperformanceBean). */
    private List<JsonObject> rewards(JsonObject u) {
        List<JsonObject> l = new ArrayList<>();
        List<JsonObject> all = new ArrayList<>(b.orders.orders);
        all.addAll(b.orders.lines.lineOrders);
        for (JsonObject o : all) {
            int[] parties = {i(o, "user_id"), b.orders.carrierOf(o)};
            for (int k = 0; k < 2 && i(o, "pay_status") == 1; k++) {
                JsonObject x = b.accounts.userById(parties[k]);
                if (x != null && !s(u, "telephone").isEmpty() && s(x, "referee_telephone").equals(s(u, "telephone"))) {
                    JsonObject m = new JsonObject();
                    double bill = d(o, "pay_amount") + d(o, "deduction_money");
                    m.addProperty("amount", round(bill * REWARD_RATE));
                    m.addProperty("bill_no", s(o, "order_no"));
                    m.addProperty("source_type", 3 + k);
                    m.addProperty("pay_time", s(o, "pay_time"));
                    m.addProperty("bill_type", new int[]{0, 1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 3, 4}[Math.min(12, i(x, "type"))]);
                    m.addProperty("bill_amount", round(bill));
                    m.addProperty("sourc_name", display(x));
                    l.add(m);
                }
            }
        }
        return l;
    }

    private Object rewardList(Req r) {
        int days = PERIOD_DAYS[Math.max(0, Math.min(7, r.intParam("period_type", 0)))];
        String name = r.param("payer_name");
        List<JsonObject> l = new ArrayList<>();
        double total = 0;
        for (JsonObject m : rewards(r.login())) {
            if (within(s(m, "pay_time"), days) && (name == null || s(m, "sourc_name").contains(name))) {
                l.add(m);
                total += d(m, "amount");
            }
        }
        JsonObject p = Backend.page(l, r);
        p.addProperty("achievement_amount", String.format("%.2f", total));
        return p;
    }

    /** The premiums the user paid (2) and was given back (5), from the records of those movements. */
    private Object insuranceList(Req r) {
        JsonObject u = r.login();
        int type = r.intParam("type", 0);
        int days = PERIOD_DAYS[Math.max(0, Math.min(7, r.intParam("period_type", 0)))];
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject h : mine(history, uid(u))) {
            int t = i(h, "fund_type") == 7 ? 2 : i(h, "fund_type") == 8 ? 5 : 0;
            if (t != 0 && (type == 0 || type == t) && within(s(h, "create_time"), days)) {
                JsonObject m = new JsonObject();
                m.addProperty("type", t);
                m.addProperty("amount", String.valueOf(d(h, "amount")));
                m.addProperty("order_no", s(h, "order_no"));
                m.addProperty("insured", String.valueOf(d(b.orders.findOrder(s(h, "order_no")), "insured")));
                m.addProperty("create_time", s(h, "create_time"));
                l.add(0, m);
            }
        }
        return Backend.page(l, r);
    }

    // ---- coupons ----

    /** A user's coupons with this status (0 = all); an unused coupon past its time counts as expired. */
    List<JsonObject> couponsOf(int userId, int status) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : mine(coupons, userId)) {
            if (i(c, "status") == 1 && s(c, "overdue_time").compareTo(Backend.now()) < 0) {
                c.addProperty("status", 3);
            }
            if (status == 0 || i(c, "status") == status) {
                l.add(c);
            }
        }
        return l;
    }

    private Object couponList(Req r) {
        String name = r.param("name");
        double price = r.doubleParam("amount", 0);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : couponsOf(uid(r.login()), r.intParam("status", 0))) {
            if ((name == null || s(c, "coupons_code").contains(name)) && (price <= 0 || d(c, "face_money") <= price)) {
                l.add(c);
            }
        }
        return Backend.page(l, r);
    }

    private Object couponCount(Req r) {
        int id = uid(r.login());
        JsonObject o = new JsonObject();
        o.addProperty("total", couponsOf(id, 0).size());
        o.addProperty("not_used", couponsOf(id, 1).size());
        o.addProperty("donation", couponsOf(id, 4).size());
        o.addProperty("expired", couponsOf(id, 3).size());
        return o;
    }

    private JsonObject receiver(JsonObject u, String telephone) {
        JsonObject to = telephone == null ? null : b.accounts.userByTelephone(telephone);
        if (to == null) {
            throw new ApiError("user.not.exist", "该手机号未注册");
        }
        if (to == u) {
            throw new ApiError("不能转赠给自己");
        }
        return to;
    }

    private Object give(Req r) {
        JsonObject u = r.login();
        JsonObject to = b.accounts.userById(r.intParam("to_user_id", 0));
        receiver(u, to == null ? null : s(to, "telephone"));
        for (JsonObject c : couponsOf(uid(u), 1)) {
            if (i(c, "id") == r.intParam("coupons_id", 0)) {
                c.addProperty("status", 4);
                JsonObject n = grantCoupon(uid(to), d(c, "face_money"));
                n.addProperty("overdue_time", s(c, "overdue_time"));
                return null;
            }
        }
        throw new ApiError("coupon.unusable", "优惠券不可用");
    }

    // ---- helpers ----

    static List<JsonObject> mine(List<JsonObject> all, int userId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : all) {
            if (i(o, "user_id") == userId) {
                l.add(o);
            }
        }
        return l;
    }

    /** Whether a yyyyMMddHHmmss time lies within the last `days` days (0 = any time). */
    static boolean within(String time, int days) {
        return days == 0 || time.compareTo(daysFromNow(-days)) >= 0;
    }

    static String daysFromNow(int days) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis() + days * 86400000L);
    }
}
