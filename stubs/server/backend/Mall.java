/*
 * Stand-in backend, part 3 (with Wallet): points (integral), the points mall, delivery addresses
 * and promotions. The goods, their types and the promotions are the server's seed catalogue.
 * See Backend.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import backend.Backend.ApiError;
import backend.Backend.Req;

import static backend.Orders.d;
import static backend.Orders.display;
import static backend.Orders.i;
import static backend.Orders.s;
import static backend.Orders.uid;

/**
 * Serves the points mall, points history, delivery addresses and promotions from in-memory lists
 * that the constructor seeds, and the constructor also registers each route with the Backend. A
 * goods conversion checks quantity, stock and points, then takes the points from the Wallet
 * account, lowers stock and appends a points record, and coupon goods also grant one coupon per
 * unit. Cash conversion credits the user's amount at POINT_PRICE yuan per point and writes a
 * wallet record. Through these routes, a user who has any addresses keeps exactly one marked as
 * default.
 */
public class Mall {

    /** Points a new wallet starts with ("注册成功"). */
    static final int REGISTER_POINTS = 100;
    /** Yuan a point is worth in a cash exchange, and the fewest points that may be exchanged. */
    static final double POINT_PRICE = 0.01;
    static final int CASH_MINIMUM = 100;

    /** Goods types (CommoditytypeList): id, name, icon_url. */
    public final List<JsonObject> types = new ArrayList<>();
    /** Goods (MalldetailsBean): goods_code, name, image_url, integral_num, mark (0 none, 1 推荐,
     * 2 热门, 3 hot), price, type (the type's name), type_id, merchant_name, quantity (stock),
     * convert_way (1 sent to a delivery address, 2 into the wallet), description. */
    public final List<JsonObject> goods = new ArrayList<>();
    /** Points records (Pleasepayattention): user_id, type (1 注册, 5 交易 earned; 6 goods, 16 cash
     * spent), count, bill_no, goods_name, image_url, convert_way, status (0 not sent), amount,
     * logistics_company, logistics_no, create_time. */
    public final List<JsonObject> points = new ArrayList<>();
    /** Delivery addresses (Expressrecaddress): id, user_id, name, contact_telephone, area_id,
     * area_name, address, is_default. */
    public final List<JsonObject> addresses = new ArrayList<>();
    /** Promotions: promotions_id, title, image_url, need_login, start_time, end_time. */
    public final List<JsonObject> promotions = new ArrayList<>();

    private final Backend b;
    private final Wallet wallet;

    Mall(Backend b, Wallet wallet) {
        this.b = b;
        this.wallet = wallet;
        String[] typeNames = {"优惠券", "生活用品", "数码电器"};
        for (int k = 0; k < typeNames.length; k++) {
            JsonObject t = new JsonObject();
            t.addProperty("id", k + 1);
            t.addProperty("name", typeNames[k]);
            t.addProperty("icon_url", image("mall-type-" + (k + 1) + ".png"));
            types.add(t);
        }
        // type id, code, name, points, mark, price, stock, convert way, merchant
        Object[][] seed = {
                {1, "G1001", "5元运费优惠券", 50, 1, 5.0, 1000, 2, "货运服务平台"},
                {1, "G1002", "10元运费优惠券", 100, 2, 10.0, 1000, 2, "货运服务平台"},
                {2, "G2001", "不锈钢保温杯", 300, 3, 49.0, 20, 1, "平台生活馆"},
                {2, "G2002", "折叠雨伞", 200, 0, 29.0, 30, 1, "平台生活馆"},
                {3, "G3001", "10000毫安充电宝", 800, 2, 99.0, 5, 1, "平台数码城"}};
        for (Object[] g : seed) {
            JsonObject o = new JsonObject();
            o.addProperty("type_id", (Integer) g[0]);
            o.addProperty("type", typeNames[(Integer) g[0] - 1]);
            o.addProperty("goods_code", (String) g[1]);
            o.addProperty("name", (String) g[2]);
            o.addProperty("image_url", image("goods-" + g[1] + ".png"));
            o.addProperty("integral_num", (Integer) g[3]);
            o.addProperty("mark", (Integer) g[4]);
            o.addProperty("price", (Double) g[5]);
            o.addProperty("quantity", (Integer) g[6]);
            o.addProperty("convert_way", (Integer) g[7]);
            o.addProperty("merchant_name", (String) g[8]);
            o.addProperty("description", "<p>" + g[2] + "，价值" + g[5] + "元。" + ((Integer) g[7] == 1
                    ? "兑换后按您的收货地址发货。" : "兑换后存入我的优惠券，30天内有效。") + "</p>");
            goods.add(o);
        }
        String[][] promos = {{"1", "新用户注册送100积分", "-10", "30", "1"}, {"2", "春运运费券限时领", "-60", "-30", "0"}};
        for (String[] p : promos) {
            JsonObject o = new JsonObject();
            o.addProperty("promotions_id", Integer.parseInt(p[0]));
            o.addProperty("title", p[1]);
            o.addProperty("image_url", image("promotion-" + p[0] + ".png"));
            // Dates are offsets from server start, so the first promotion runs from 10 days ago to
            // 30 days ahead and the second ended 30 days ago; the list route derives status 1 or 2
            // from this through ended().
            o.addProperty("start_time", Wallet.daysFromNow(Integer.parseInt(p[2])));
            o.addProperty("end_time", Wallet.daysFromNow(Integer.parseInt(p[3])));
            o.addProperty("need_login", Integer.parseInt(p[4]));
            promotions.add(o);
        }
        b.route("/biz/integral/mall/goods/type/list", r -> types);
        b.route("/biz/integral/mall/goods/list", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject g : goods) {
                if (r.intParam("type_id", 0) == 0 || i(g, "type_id") == r.intParam("type_id", 0)) {
                    l.add(g);
                }
            }
            return Backend.page(l, r);
        });
        b.route("/biz/integral/mall/goods/list2", this::byType);
        b.route("/biz/integral/mall/goods/detail", r -> goods(r.param("goods_code")));
        b.route("/biz/integral/mall/goods/convert", this::convert);
        b.route("/biz/integral/mall/goods/convertCash", this::convertCash);
        b.route("/biz/integral/details/record/list", r -> {
            int type = r.intParam("type", 0);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : Wallet.mine(points, uid(r.login()))) {
                boolean spent = i(p, "type") == 6 || i(p, "type") == 16;
                if (type == 0 || spent == (type == 2)) {
                    l.add(p);
                }
            }
            Collections.reverse(l);
            return Backend.page(l, r);
        });
        b.route("/biz/user/shipping/address/list", r -> Backend.page(Wallet.mine(addresses, uid(r.login())), r));
        b.route("/biz/user/shipping/address/default", r -> {
            for (JsonObject a : Wallet.mine(addresses, uid(r.login()))) {
                if (i(a, "is_default") == 1) {
                    return a;
                }
            }
            throw new ApiError("address.not.exist", "请添加收货地址");
        });
        b.route("/biz/user/shipping/address/edit", this::editAddress);
        b.route("/biz/user/shipping/address/delete", r -> {
            int id = uid(r.login());
            addresses.remove(address(id, r.intParam("id", 0)));
            List<JsonObject> left = Wallet.mine(addresses, id);
            if (!left.isEmpty() && defaultOf(left) == null) {
                left.get(0).addProperty("is_default", 1);
            }
            return null;
        });
        b.route("/biz/promotions/list", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : promotions) {
                JsonObject o = p.deepCopy();
                o.addProperty("status", ended(p) ? 2 : 1);
                l.add(o);
            }
            return Backend.page(l, r);
        });
        b.route("/biz/promotions/app/view", this::promotionPage);
    }

    /** A stored picture for the catalogue (a copy of a placeholder of News), as its URL. */
    private String image(String name) {
        Map<String, byte[]> files = b.accounts.news.files;
        // Every catalogue picture is a copy of one of News's two one-colour placeholders, picked
        // by map size parity: with 5 stored files, 1 + 5 % 2 = 2 gives ad-2.png. If News has not
        // stored them yet, null is put.
        files.put(name, files.get("ad-" + (1 + files.size() % 2) + ".png"));
        return b.url() + "/upload/files/" + name;
    }

    /** Adds earned points and their record (nothing for 0). */
    void earn(int userId, Wallet.Acct a, int type, int count, String billNo) {
        if (count > 0) {
            a.integral += count;
            record(userId, type, count, billNo, "", "");
        }
    }

    private JsonObject record(int userId, int type, int count, String billNo, String goodsName, String image) {
        JsonObject p = new JsonObject();
        p.addProperty("user_id", userId);
        p.addProperty("type", type);
        p.addProperty("count", String.valueOf(count));
        p.addProperty("bill_no", billNo);
        p.addProperty("goods_name", goodsName);
        p.addProperty("image_url", image);
        p.addProperty("logistics_company", "");
        p.addProperty("logistics_no", "");
        p.addProperty("create_time", Backend.now());
        points.add(p);
        return p;
    }

    private JsonObject goods(String code) {
        for (JsonObject g : goods) {
            if (s(g, "goods_code").equals(code)) {
                return g;
            }
        }
        throw new ApiError("goods.not.exist", "商品不存在");
    }

    /** Each type with its first show_num goods (all without it). */
    private Object byType(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject t : types) {
            JsonArray l = new JsonArray();
            for (JsonObject g : goods) {
                if (i(g, "type_id") == i(t, "id") && (r.param("show_num") == null || l.size() < r.intParam("show_num", 0))) {
                    l.add(g);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("type_id", i(t, "id"));
            o.addProperty("type_name", s(t, "name"));
            o.add("datas", l);
            a.add(o);
        }
        return a;
    }

    private Object convert(Req r) {
        JsonObject u = r.login();
        JsonObject g = goods(r.param("goods_code"));
        int n = r.intParam("quantity", 0);
        Wallet.Acct a = wallet.acct(uid(u));
        if (n < 1) {
            throw new ApiError("请选择兑换数量");
        }
        if (n > i(g, "quantity")) {
            throw new ApiError("goods.not.enough", "库存不足,不能兑换!");
        }
        if (n * i(g, "integral_num") > a.integral) {
            throw new ApiError("integral.not.enough", "抱歉，您的积分不足!");
        }
        JsonObject address = i(g, "convert_way") == 1 ? address(uid(u), r.intParam("address_id", 0)) : null;
        a.integral -= n * i(g, "integral_num");
        g.addProperty("quantity", i(g, "quantity") - n);
        JsonObject p = record(uid(u), 6, n * i(g, "integral_num"), "DH" + b.nextId(), s(g, "name"), s(g, "image_url"));
        p.addProperty("convert_way", i(g, "convert_way"));
        p.addProperty("status", 0);
        p.addProperty("goods_code", s(g, "goods_code"));
        p.addProperty("quantity", n);
        if (address != null) {
            p.addProperty("address_id", i(address, "id"));
        }
        for (int k = 0; k < n && s(g, "type").equals("优惠券"); k++) {
            wallet.grantCoupon(uid(u), d(g, "price"));
        }
        return null;
    }

    private Object convertCash(Req r) {
        JsonObject u = r.login();
        int n = r.intParam("quantity", 0);
        Wallet.Acct a = wallet.acct(uid(u));
        if (n < CASH_MINIMUM) {
            throw new ApiError("integral.minimum", "兑换积分不能少于" + CASH_MINIMUM);
        }
        if (n > a.integral) {
            throw new ApiError("integral.not.enough", "抱歉，您的积分不足!");
        }
        // 150 points give 150 × 0.01 = 1.50 yuan; anything under CASH_MINIMUM is refused before
        // this.
        double cash = Orders.round(n * POINT_PRICE);
        a.integral -= n;
        u.addProperty("amount", Orders.round(d(u, "amount") + cash));
        JsonObject p = record(uid(u), 16, n, "DH" + b.nextId(), "积分兑换现金", "");
        p.addProperty("amount", String.format("%.2f", cash));
        p.addProperty("convert_way", 2);
        wallet.record(u, 1, 13, cash, "平台", display(u), null);
        return null;
    }

    // ---- delivery addresses ----

    private JsonObject address(int userId, int id) {
        for (JsonObject a : Wallet.mine(addresses, userId)) {
            if (i(a, "id") == id) {
                return a;
            }
        }
        throw new ApiError("address.not.exist", "请选择收货地址");
    }

    private static JsonObject defaultOf(List<JsonObject> l) {
        for (JsonObject a : l) {
            if (i(a, "is_default") == 1) {
                return a;
            }
        }
        return null;
    }

    private Object editAddress(Req r) {
        int uid = uid(r.login());
        String name = r.param("shipping_name", "").trim();
        String area = b.accounts.dicts.areaName(r.intParam("area_id", 0));
        if (name.isEmpty()) {
            throw new ApiError("请输入收货人");
        }
        if (!r.param("contact_telephone", "").matches("1\\d{10}")) {
            throw new ApiError("请输入正确的手机号码");
        }
        if (area == null) {
            throw new ApiError("请选择所在地区");
        }
        if (r.param("address", "").trim().isEmpty()) {
            throw new ApiError("请输入详细地址");
        }
        List<JsonObject> others = Wallet.mine(addresses, uid);
        JsonObject a;
        if (r.intParam("id", 0) == 0) {
            a = new JsonObject();
            a.addProperty("id", b.nextId());
            a.addProperty("user_id", uid);
            addresses.add(a);
        } else {
            a = address(uid, r.intParam("id", 0));
            others.remove(a);
        }
        int id = r.intParam("area_id", 0);
        String city = Dicts.level(id) == 3 ? b.accounts.dicts.areaName(Dicts.parent(id)) : null;
        a.addProperty("name", name);
        a.addProperty("contact_telephone", r.param("contact_telephone"));
        a.addProperty("area_id", id);
        a.addProperty("area_name", city == null ? area : city + area);
        a.addProperty("address", r.param("address").trim());
        boolean isDefault = r.intParam("is_default", 0) == 1 || defaultOf(others) == null;
        for (JsonObject x : others) {
            if (isDefault) {
                x.addProperty("is_default", 0);
            }
        }
        a.addProperty("is_default", isDefault ? 1 : 0);
        return null;
    }

    // ---- promotions ----

    private static boolean ended(JsonObject p) {
        // Compares as strings, so it holds only while both times share Backend.now()'s fixed-width
        // format.
        return s(p, "end_time").compareTo(Backend.now()) < 0;
    }

    private Object promotionPage(Req r) {
        JsonObject p = null;
        for (JsonObject x : promotions) {
            if (i(x, "promotions_id") == r.intParam("id", 0)) {
                p = x;
            }
        }
        if (p == null) {
            return News.html("活动", "活动不存在");
        }
        JsonObject u = b.accounts.userById(r.intParam("userId", 0));
        return News.html(s(p, "title"), "活动时间：" + s(p, "start_time").substring(0, 8) + " 至 " + s(p, "end_time").substring(0, 8)
                + "。" + (ended(p) ? "活动已结束" : u != null ? display(u) + "，欢迎参与活动" : i(p, "need_login") == 1 ? "请登录后参与" : "欢迎参与活动"));
    }
}
