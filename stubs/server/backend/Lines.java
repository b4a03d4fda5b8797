/*
 * Stand-in backend, part 2 (with Orders): logistics lines ("专线") and the orders placed on them
 * (/biz/logisticsline/**). Line-order statuses are the codes of
 * ConstantUtil.Orderstasturechate. Payment is the Wallet's (Orders.markPaid). See Backend.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import backend.Backend.ApiError;
import backend.Backend.Req;

import static backend.Orders.d;
import static backend.Orders.display;
import static backend.Orders.i;
import static backend.Orders.inArea;
import static backend.Orders.money;
import static backend.Orders.now;
import static backend.Orders.round;
import static backend.Orders.s;
import static backend.Orders.uid;

public class Lines {

    /** Orderstasturechate: 待接单, 待支付, 已取消, 已完成, 待确认收货, 取消中, 已评价. */
    static final int WAITING = 1, TO_PAY = 2, CANCELLED = 3, DONE = 4, TO_CONFIRM = 5, CANCELLING = 7, EVALUATED = 8;

    /**
     * Lines, in the Relasts/Findspecial shape: id, user_id (the company that runs it), fromAreaId,
     * fromArea, fromAddress, fromPhone, toAreaId, toArea, toAddress, toPhone, stepPrice (起步价),
     * weightCargoPrice (元 a ton), jettisonPrice (元 a cubic metre), aging (days), status (1 open,
     * 0 closed), serviceType (ConstantUtil.Companytype: 1 省外专线, 2 省内专线), create_time. Replies add
     * level, companyId, companyName, logoImgUrl, orderCount and orderAmount from the company and the
     * line's orders.
     */
    public final List<JsonObject> lines = new ArrayList<>();
    /**
     * Orders on lines, in the Orderrelest and CaroreleDatil shape: order_id, order_no, orderType 1,
     * logisticsline_id, cargo_name, count, weight, volume; from_ and to_ name, phone, area_id, area,
     * address; price (what is paid: freight plus delivery_price), freight (the line's price for the
     * goods), delivery_type, delivery_price, delivery_time, collection_on_delivery, collect_freight,
     * unloading_fee; pay_type (1 现付, 2 到付, 3 回单付); status (Orderstasturechate); create_time,
     * update_time, pay_time (yyyyMMddHHmmss). Besides: user_id (the shipper), carrier_id (the line's
     * company) with carriage_name, company_name, carriage_telephone, carriage_user_type;
     * logisticsline_from_area_name, logisticsline_to_area_name, logisticsline_from_phone;
     * pay_status (0 unpaid, 1 paid), pay_amount, deduction_money, coupons_code; dispatch_num and
     * dispatch_amount (cars sent to fetch the goods); images_list; bargain_id, bargain_status;
     * transpond_status, father_order_id; cancel_reason.
     */
    public final List<JsonObject> lineOrders = new ArrayList<>();

    private final Backend b;
    private final Orders orders;

    Lines(Backend b, Orders orders) {
        this.b = b;
        this.orders = orders;
        b.route("/biz/logisticsline/list", this::list);
        b.route("/biz/logisticsline/list/my", this::mine);
        b.route("/biz/logisticsline/get", r -> view(line(r.intParam("id", 0))));
        b.route("/biz/user/get/company/info", this::company);
        b.route("/biz/logisticsline/edit", this::edit);
        b.route("/biz/logisticsline/status", this::status);
        b.route("/biz/logisticsline/repeat", this::repeat);
        b.route("/biz/logisticsline/order/reference/price", this::referencePrice);
        b.route("/biz/logisticsline/order/edit", this::place);
        b.route("/biz/logisticsline/order/publish/list", r -> orderList(r, true));
        b.route("/biz/logisticsline/order/receive/list", r -> orderList(r, false));
        b.route("/biz/logisticsline/order/view", r -> order(r, r.login()));
        b.route("/biz/logisticsline/order/cancel", this::cancel);
        b.route("/biz/logisticsline/order/receive", this::receive);
        b.route("/biz/logisticsline/order/confirm", this::confirm);
        b.route("/biz/logisticsline/order/update/status", this::confirmCancel);
        b.route("/biz/logisticsline/order/statistics", r -> orders.statistics(r, lineOrders, true));
        b.route("/biz/logisticsline/order/statistics/details", r -> orders.statisticsDetails(r, lineOrders, true));
        b.route("/biz/logisticsline/order/statistics/publish", r -> counts(r, true));
        b.route("/biz/logisticsline/order/statistics/receive", r -> counts(r, false));
    }

    // ---- lines ----

    /** Open lines by key word, origin and destination (status narrows it otherwise). */
    private Object list(Req r) {
        String key = r.param("key_word");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject line : lines) {
            JsonObject v = view(line);
            if (i(line, "status") == r.intParam("status", 1) && inArea(r.intParam("from_area_id", 0), i(line, "fromAreaId"))
                    && inArea(r.intParam("to_area_id", 0), i(line, "toAreaId"))
                    && (key == null || (s(v, "companyName") + s(line, "fromArea") + s(line, "toArea") + s(line, "fromAddress") + s(line, "toAddress")).contains(key))) {
                l.add(v);
            }
        }
        l.sort((x, y) -> i(y, "level") != i(x, "level") ? i(y, "level") - i(x, "level") : i(y, "orderCount") - i(x, "orderCount"));
        return Backend.page(l, r);
    }

    private Object mine(Req r) {
        JsonObject u = r.login();
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject line : lines) {
            if (i(line, "user_id") == uid(u)) {
                l.add(view(line));
            }
        }
        return Backend.page(l, r);
    }

    /** A line with its company and the count and amount of its orders. */
    private JsonObject view(JsonObject line) {
        JsonObject v = line.deepCopy();
        JsonObject c = orders.user(i(line, "user_id"));
        v.addProperty("companyId", i(line, "user_id"));
        v.addProperty("companyName", c == null ? "" : display(c));
        v.addProperty("logoImgUrl", c == null ? "" : s(c, "header_url"));
        v.addProperty("level", c == null ? 0 : i(c, "recommend_status"));
        int n = 0;
        double amount = 0;
        for (JsonObject o : lineOrders) {
            if (i(o, "logisticsline_id") == i(line, "id") && orders.counted(o, true)) {
                n++;
                amount += d(o, "price");
            }
        }
        v.addProperty("orderCount", n);
        v.addProperty("orderAmount", money(amount));
        return v;
    }

    /** RelecompanyinfoPage: a company with the totals of its lines' orders, and its open lines. */
    private Object company(Req r) {
        JsonObject c = orders.user(r.intParam("company_id", 0));
        if (c == null) {
            throw new ApiError("公司不存在");
        }
        List<JsonObject> l = new ArrayList<>();
        int count = 0;
        double amount = 0;
        for (JsonObject line : lines) {
            if (i(line, "user_id") == uid(c)) {
                JsonObject v = view(line);
                count += i(v, "orderCount");
                amount += d(v, "orderAmount");
                JsonObject row = new JsonObject();
                String[][] keys = {{"id", "id"}, {"aging", "aging"}, {"step_price", "stepPrice"}, {"jettison_price", "jettisonPrice"},
                        {"weight_cargo_price", "weightCargoPrice"}, {"from_area", "fromArea"}, {"to_area", "toArea"},
                        {"order_count", "orderCount"}, {"order_amount", "orderAmount"}, {"level", "level"}};
                for (String[] k : keys) {
                    row.add(k[0], v.get(k[1]));
                }
                if (i(line, "status") == 1) {
                    l.add(row);
                }
            }
        }
        JsonObject p = Backend.page(l, r);
        p.addProperty("name", display(c));
        p.addProperty("logoImgUrl", s(c, "header_url"));
        p.addProperty("telephone", s(c, "telephone"));
        p.addProperty("count", count);
        p.addProperty("amount", round(amount));
        return p;
    }

    private JsonObject line(int id) {
        for (JsonObject line : lines) {
            if (i(line, "id") == id) {
                return line;
            }
        }
        throw new ApiError("专线不存在");
    }

    /** Adds (id 0) or changes one of the caller's lines (Editshutpage). */
    private Object edit(Req r) {
        JsonObject u = r.login();
        int id = r.intParam("id", 0);
        JsonObject line = id == 0 ? new JsonObject() : line(id);
        if (id != 0 && i(line, "user_id") != uid(u)) {
            throw new ApiError("该专线不属于您");
        }
        int from = r.intParam("from_area_id", 0), to = r.intParam("to_area_id", 0);
        if (from == 0 || to == 0) {
            throw new ApiError("请选择起止地区");
        }
        if (duplicate(uid(u), from, to, id)) {
            throw new ApiError("该专线已存在");
        }
        line.addProperty("fromAreaId", from);
        line.addProperty("fromArea", orders.areaName(from));
        line.addProperty("fromAddress", r.param("from_address", ""));
        line.addProperty("fromPhone", r.param("from_phone", ""));
        line.addProperty("toAreaId", to);
        line.addProperty("toArea", orders.areaName(to));
        line.addProperty("toAddress", r.param("to_address", ""));
        line.addProperty("toPhone", r.param("to_phone", ""));
        line.addProperty("stepPrice", r.doubleParam("step_price", 0));
        line.addProperty("jettisonPrice", r.doubleParam("jettison_price", 0));
        line.addProperty("weightCargoPrice", r.doubleParam("weight_cargo_price", 0));
        line.addProperty("aging", r.intParam("aging", 1));
        line.addProperty("serviceType", from / 10000 == to / 10000 ? 2 : 1);
        if (id == 0) {
            line.addProperty("id", b.nextId());
            line.addProperty("user_id", uid(u));
            line.addProperty("status", 1);
            line.addProperty("create_time", now());
            lines.add(0, line);
        }
        return null;
    }

    private boolean duplicate(int owner, int from, int to, int id) {
        for (JsonObject line : lines) {
            if (i(line, "user_id") == owner && i(line, "fromAreaId") == from && i(line, "toAreaId") == to && i(line, "id") != id) {
                return true;
            }
        }
        return false;
    }

    /** Opens (1) or closes (0) one of the caller's lines (Chage). */
    private Object status(Req r) {
        JsonObject u = r.login();
        JsonObject line = line(r.intParam("id", 0));
        if (i(line, "user_id") != uid(u)) {
            throw new ApiError("该专线不属于您");
        }
        line.addProperty("status", r.intParam("status", 0) == 1 ? 1 : 0);
        return null;
    }

    /** Shutiscon: results 1 when the caller already runs a line between these areas. */
    private Object repeat(Req r) {
        JsonObject u = r.login();
        JsonObject v = new JsonObject();
        v.addProperty("results", duplicate(uid(u), r.intParam("from_area_id", 0), r.intParam("to_area_id", 0), r.intParam("id", 0)) ? 1 : 0);
        return v;
    }

    /** The line's price for goods of this weight (t) and volume (m³): the dearer of the two, at
     * least the start price. */
    static double freight(JsonObject line, double weight, double volume) {
        return round(Math.max(d(line, "stepPrice"), Math.max(weight * d(line, "weightCargoPrice"), volume * d(line, "jettisonPrice"))));
    }

    private Object referencePrice(Req r) {
        JsonObject line = line(r.intParam("logisticsline_id", r.intParam("id", 0)));
        JsonObject v = new JsonObject();
        double freight = freight(line, r.doubleParam("weight", 0), r.doubleParam("volume", 0));
        v.addProperty("freight", freight);
        v.addProperty("price", round(freight + r.doubleParam("delivery_price", 0)));
        return v;
    }

    /** The price of sending one car to fetch the goods: the line's start price. */
    double dispatchPrice(JsonObject o) {
        for (JsonObject line : lines) {
            if (i(line, "id") == i(o, "logisticsline_id")) {
                return d(line, "stepPrice");
            }
        }
        return 0;
    }

    // ---- orders on lines ----

    /** A shipper places an order on a line (Specienter). */
    private Object place(Req r) {
        JsonObject u = r.login();
        JsonObject line = line(r.intParam("logisticsline_id", 0));
        if (i(line, "status") != 1) {
            throw new ApiError("该专线已停用");
        }
        if (i(line, "user_id") == uid(u)) {
            throw new ApiError("不能在自己的专线下单");
        }
        if (r.param("cargo_name") == null) {
            throw new ApiError("货物名称不可为空");
        }
        int pay = r.intParam("pay_type", 1);
        if (pay < 1 || pay > 3) {
            throw new ApiError("付款方式不正确");
        }
        JsonObject father = null;
        if (r.intParam("father_order_id", 0) > 0) {
            father = Orders.find(lineOrders, r.param("father_order_id"));
            if (father == null || i(father, "carrier_id") != uid(u)) {
                throw new ApiError("原订单不存在");
            }
        }
        JsonObject o = new JsonObject();
        int id = b.nextId();
        o.addProperty("order_id", id);
        o.addProperty("order_no", Orders.orderNo(id));
        o.addProperty("orderType", 1);
        o.addProperty("logisticsline_id", i(line, "id"));
        o.addProperty("user_id", uid(u));
        for (String k : new String[]{"cargo_name", "from_name", "from_phone", "from_address", "to_name", "to_phone", "to_address", "delivery_time"}) {
            o.addProperty(k, r.param(k, ""));
        }
        o.addProperty("count", r.intParam("count", 0));
        o.addProperty("father_order_id", r.intParam("father_order_id", 0));
        o.addProperty("from_area_id", r.intParam("from_area_id", i(line, "fromAreaId")));
        o.addProperty("to_area_id", r.intParam("to_area_id", i(line, "toAreaId")));
        for (String k : new String[]{"weight", "volume", "delivery_price", "collection_on_delivery", "collect_freight"}) {
            o.addProperty(k, r.doubleParam(k, 0));
        }
        o.addProperty("delivery_type", r.intParam("delivery_type", 1));
        o.addProperty("from_area", orders.areaName(i(o, "from_area_id")));
        o.addProperty("to_area", orders.areaName(i(o, "to_area_id")));
        double freight = r.doubleParam("freight", freight(line, r.doubleParam("weight", 0), r.doubleParam("volume", 0)));
        o.addProperty("freight", money(freight));
        o.addProperty("price", round(r.doubleParam("price", freight + r.doubleParam("delivery_price", 0))));
        o.addProperty("unloading_fee", money(r.doubleParam("unloading_fee", 0)));
        o.addProperty("pay_type", pay);
        o.addProperty("pay_status", 0);
        o.addProperty("pay_amount", 0);
        o.addProperty("deduction_money", 0);
        o.addProperty("coupons_code", "");
        o.addProperty("pay_time", "");
        JsonObject c = orders.user(i(line, "user_id"));
        o.addProperty("carrier_id", i(line, "user_id"));
        o.addProperty("carriage_name", c == null ? "" : display(c));
        o.addProperty("company_name", c == null ? "" : s(c, "company_name"));
        o.addProperty("carriage_telephone", c == null ? "" : s(c, "telephone"));
        o.addProperty("carriage_user_type", c == null ? 0 : i(c, "type"));
        o.addProperty("logisticsline_from_area_name", s(line, "fromArea"));
        o.addProperty("logisticsline_to_area_name", s(line, "toArea"));
        o.addProperty("logisticsline_from_phone", s(line, "fromPhone"));
        o.addProperty("dispatch_num", "0");
        o.addProperty("dispatch_amount", "0");
        JsonArray images = new JsonArray();
        for (String url : r.param("images_list", "").split(",")) {
            if (!url.isEmpty()) {
                images.add(url);
            }
        }
        o.add("images_list", images);
        o.addProperty("bargain_id", 0);
        o.addProperty("bargain_status", 0);
        o.addProperty("transpond_status", 0);
        o.addProperty("cancel_reason", "");
        o.addProperty("create_time", now());
        setStatus(o, WAITING);
        lineOrders.add(0, o);
        if (father != null) {
            father.addProperty("transpond_status", 1);
        }
        return null;
    }

    private Object orderList(Req r, boolean published) {
        JsonObject u = r.login();
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : lineOrders) {
            if (i(o, published ? "user_id" : "carrier_id") == uid(u)) {
                l.add(o);
            }
        }
        l = orders.filter(l, r, true, published ? "carrier_id" : "user_id",
                r.intParam(published ? "carriage_user_id" : "order_user_id", 0));
        return orders.listPage(l, r);
    }

    /** The line order named by order_id, if the caller is its shipper or carrier. */
    private JsonObject order(Req r, JsonObject u) {
        JsonObject o = Orders.find(lineOrders, r.param("order_id", ""));
        if (o == null) {
            throw new ApiError("订单不存在");
        }
        if (i(o, "user_id") != uid(u) && i(o, "carrier_id") != uid(u)) {
            throw new ApiError("该订单不属于您");
        }
        return o;
    }

    /** The shipper cancels: at once while no one took it, else the line's company must agree. */
    private Object cancel(Req r) {
        JsonObject u = r.login();
        JsonObject o = order(r, u);
        int st = i(o, "status");
        if (i(o, "user_id") != uid(u) || st != WAITING && st != TO_PAY && st != TO_CONFIRM) {
            throw new ApiError("订单当前不能撤销");
        }
        o.addProperty("cancel_reason", r.param("cancel_reason", ""));
        setStatus(o, st == WAITING ? CANCELLED : CANCELLING);
        return null;
    }

    /** The line's company takes the order, sending dispatch_num cars to fetch the goods. */
    private Object receive(Req r) {
        JsonObject u = r.login();
        JsonObject o = order(r, u);
        if (i(o, "carrier_id") != uid(u)) {
            throw new ApiError("该订单不属于您");
        }
        if (i(o, "status") != WAITING) {
            throw new ApiError("该订单已被承接或已撤销");
        }
        int cars = Math.max(0, r.intParam("dispatch_num", 0));
        o.addProperty("dispatch_num", String.valueOf(cars));
        o.addProperty("dispatch_amount", money(cars * dispatchPrice(o)));
        o.addProperty("transpond_status", i(u, "type") == 12 ? 2 : 0);
        setStatus(o, i(o, "pay_type") == 1 && i(o, "pay_status") == 0 ? TO_PAY : TO_CONFIRM);
        return null;
    }

    /** 确认收货 (the shipper, or the company for 到付): paid orders are done, others wait for payment. */
    private Object confirm(Req r) {
        JsonObject o = order(r, r.login());
        if (i(o, "status") != TO_CONFIRM) {
            throw new ApiError("订单当前不能确认收货");
        }
        setStatus(o, i(o, "pay_status") == 1 ? DONE : TO_PAY);
        return null;
    }

    /** The company agrees to the shipper's cancel (status 3). */
    private Object confirmCancel(Req r) {
        JsonObject u = r.login();
        JsonObject o = order(r, u);
        if (i(o, "carrier_id") != uid(u) || i(o, "status") != CANCELLING || r.intParam("status", 0) != CANCELLED) {
            throw new ApiError("订单状态不正确");
        }
        setStatus(o, CANCELLED);
        return null;
    }

    /** ReleCount of the caller's placed (or received) line orders by status. */
    private Object counts(Req r, boolean published) {
        JsonObject u = r.login();
        int[] n = new int[9];
        int total = 0;
        for (JsonObject o : lineOrders) {
            if (i(o, published ? "user_id" : "carrier_id") == uid(u)) {
                n[i(o, "status")]++;
                total++;
            }
        }
        JsonObject v = new JsonObject();
        v.addProperty("total", total);
        v.addProperty("wait_dispathing", n[WAITING]);
        v.addProperty("pay_to", n[TO_PAY]);
        v.addProperty("cancel", n[CANCELLED]);
        v.addProperty("finish", n[DONE] + n[EVALUATED]);
        return v;
    }

    void setStatus(JsonObject o, int status) {
        o.addProperty("status", status);
        o.addProperty("update_time", now());
        if (status == DONE) {
            orders.traded(i(o, "carrier_id"));
        }
        if ((status == TO_PAY || status == TO_CONFIRM) && s(o, "accept_time").isEmpty()) {
            o.addProperty("accept_time", now());
        }
    }
}
