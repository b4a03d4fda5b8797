/*
 * Stand-in backend, part 2: cargo and orders (/biz/order/**, /biz/cargo/**,
 * bargains, evaluations, order and vehicle tracks). The logistics lines and their orders are in
 * Lines. Payment (/biz/order/pay, batch pay) is the Wallet's: it reads these lists and calls
 * markPaid. Statuses are the codes of ConstantUtil.Orderstastu (orders) and Orderstasturechate (line
 * orders). See Backend for the conventions.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Backend.ApiError;
import backend.Backend.Req;
import cn.pelveza.csps.common.ConstantUtil;

public class Orders {

    /** Orderstastu: 待支付, 待配送, 配送中, 待收货, 已评价, 已完成, 取消中, 已取消, 待接单. */
    static final int TO_PAY = 1, TO_SEND = 2, SENDING = 3, TO_RECEIVE = 4, EVALUATED = 5, DONE = 6,
            CANCELLING = 7, CANCELLED = 8, WAITING = 9;

    /**
     * Same-city (order_type 3) and inter-city (order_type 2) orders, in the Order and OrderDetail
     * shape: order_id, order_no, order_type, name, count, weight, volume, cargo_type, remark;
     * from_ and to_ name, telephone, area_id, area (name), address, lat, lng; distance, car_type_id;
     * price (what is paid: freight plus delivery_price), freight, initial_price, delivery_price,
     * delivery_type, unloading_fee (also as unloadingFee), collection_on_delivery, collect_freight,
     * insurance, insured; pay_type (1 现付, 7 到付, 8 回单付); status (Orderstastu); create_time,
     * update_time, pay_time, send_time, sign_time, receive_time (yyyyMMddHHmmss, "" until then).
     * Besides: user_id (the shipper who published it); carriage_type (1 a chosen carrier, also
     * once a bidder is chosen; 2 open to grab, 3 dispatched by the platform) with match_status (Orderpaidanstastu); carriage_user_id
     * (the carrier, 0 until one is chosen or accepts) and carriage_name, carriage_telephone,
     * carriage_user_type, company_name, car_no, car_status (1 once the car left); pay_status (0
     * unpaid, 1 paid), pay_amount, deduction_money; bidders and rejected (user ids), carriage_count,
     * reasons; start_images, images_list, sign_img_1..3 (URLs); track ([TrackItem]); bargain_id,
     * bargain_status (1 waiting, 2 agreed, 3 refused); transpond_status (2 may be forwarded, 1
     * forwarded), father_order_id; cancel_reason; service_fee.
     */
    public final List<JsonObject> orders = new ArrayList<>();
    /** Price changes: bargain_id, order_no, origin_price, final_price, status (1 waiting, 2 agreed,
     * 3 refused), create_time, user_id (who asked), to_user_id (who answers). */
    public final List<JsonObject> bargains = new ArrayList<>();
    /** Evaluations: order_no, from_user_id, to_user_id, from_user_name, to_user_name, pack, price,
     * service, speed, content, create_time. */
    public final List<JsonObject> evaluations = new ArrayList<>();
    /** Posted vehicle positions: user_id, order_no, lat, lng, address, speed, time. */
    public final List<JsonObject> locations = new ArrayList<>();
    /** The logistics lines and their orders. */
    public final Lines lines;

    private final Backend b;

    public Orders(Backend b) {
        this.b = b;
        lines = new Lines(b, this);
        b.route("/biz/order/release", r -> release(r, 2));
        b.route("/biz/order/release/samecity", r -> release(r, 3));
        b.route("/biz/order/list/publish", r -> list(r, true));
        b.route("/biz/order/list/receive", r -> list(r, false));
        b.route("/biz/order/list/cargo", this::cargoList);
        b.route("/biz/order/list/carriage", this::bidders);
        b.route("/biz/order/view", r -> view(r));
        b.route("/biz/order/get/cargo", r -> view(r));
        b.route("/biz/order/edit", this::grab);
        b.route("/biz/order/select/carriage", this::selectCarrier);
        b.route("/biz/order/accept", this::accept);
        b.route("/biz/order/accept/serviceInfo", this::serviceInfo);
        b.route("/biz/order/send", this::send);
        b.route("/biz/order/sign", this::sign);
        b.route("/biz/order/receive", this::receive);
        b.route("/biz/order/cancel", this::cancel);
        b.route("/biz/order/update/status", this::confirmCancel);
        b.route("/biz/order/relay", this::relay);
        b.route("/biz/order/update/images", this::updateImages);
        b.route("/biz/order/sign/uploadImg", this::signImages);
        b.route("/biz/order/accepted/unfinished", this::unfinished);
        b.route("/biz/order/match/detail", this::matchDetail);
        b.route("/biz/order/match/cancle", this::matchCancel);
        b.route("/biz/order/match/reject", this::matchReject);
        b.route("/biz/order/getInsurance", this::insurance);
        b.route("/biz/cargo/calc/distances/price", this::estimate);
        b.route("/biz/cargo/calc/distances/maxprice", this::maxPrice);
        b.route("/biz/order/location/track", this::orderTrack);
        b.route("/biz/collect/location/collection", this::collect);
        b.route("/biz/collect/location/track", this::vehicle);
        b.route("/biz/order/statistics", r -> statistics(r, orders, false));
        b.route("/biz/order/statistics/details", r -> statisticsDetails(r, orders, false));
        b.route("/biz/order/statistics/publish", r -> counts(r, true));
        b.route("/biz/order/statistics/receive", r -> counts(r, false));
        b.route("/biz/order/statistics/charts", this::charts);
        b.route("/biz/order/monthly/list", this::monthly);
        b.route("/biz/order/monthly/view", this::monthlyView);
        b.route("/biz/bargain/initiate", this::bargain);
        b.route("/biz/bargain/list", this::bargainList);
        b.route("/biz/bargain/view", this::bargainView);
        b.route("/biz/bargain/view/", this::bargainView);
        b.route("/biz/bargain/respond", this::bargainRespond);
        b.route("/biz/evaluate/edit", this::evaluate);
        b.route("/biz/evaluate/list", this::evaluations);
    }

    // ---- for the Wallet ----

    /** An order (same-city or inter-city) by its order_id or order_no, or null. */
    public JsonObject findOrder(String idOrNo) {
        return find(orders, idOrNo);
    }

    /** A logistics-line order by its order_id or order_no, or null. */
    public JsonObject findLineOrder(String idOrNo) {
        return find(lines.lineOrders, idOrNo);
    }

    /** Either kind, by order_id or order_no, or null. */
    public JsonObject findAny(String idOrNo) {
        JsonObject o = findOrder(idOrNo);
        return o != null ? o : findLineOrder(idOrNo);
    }

    /** Whether this record is a logistics-line order (else an order of {@link #orders}). */
    public boolean isLineOrder(JsonObject o) {
        return lines.lineOrders.contains(o);
    }

    /** The user id of the carrier of either kind of order (0 while none). */
    public int carrierOf(JsonObject o) {
        return isLineOrder(o) ? i(o, "carrier_id") : i(o, "carriage_user_id");
    }

    /**
     * Records a payment of either kind of order: pay_status 1, pay_amount, deduction_money,
     * pay_time, and the status that follows (an order waiting for payment moves on: 现付 to 待配送
     * or 待确认收货, pay-later kinds to 已完成).
     */
    public void markPaid(JsonObject o, double amount, double deduction) {
        o.addProperty("pay_status", 1);
        o.addProperty("pay_amount", round(amount));
        o.addProperty("deduction_money", round(deduction));
        o.addProperty("pay_time", now());
        if (isLineOrder(o)) {
            if (i(o, "status") == Lines.TO_PAY) {
                lines.setStatus(o, i(o, "pay_type") == 1 ? Lines.TO_CONFIRM : Lines.DONE);
            }
        } else if (i(o, "status") == TO_PAY) {
            setStatus(o, i(o, "pay_type") == 1 ? TO_SEND : DONE, "");
        }
    }

    // ---- release and lists ----

    private Object release(Req r, int orderType) {
        JsonObject u = r.login();
        if (r.param("name") == null) {
            throw new ApiError("货物名称不可为空");
        }
        int carrierId = r.intParam("carriage_user_id", 0);
        int carriageType = orderType == 3 ? (carrierId > 0 ? 1 : 3) : r.intParam("carriage_type", carrierId > 0 ? 1 : 2);
        if (carriageType == 1 && (carrierId == 0 || user(carrierId) == null)) {
            throw new ApiError("请选择承运方");
        }
        if (carrierId == uid(u)) {
            throw new ApiError("不能指定自己为承运方");
        }
        int payType = r.intParam("pay_type", 1);
        if (payType != 1 && payType != 7 && payType != 8) {
            throw new ApiError("付款方式不正确");
        }
        JsonObject father = null;
        if (r.intParam("father_order_id", 0) > 0) {
            father = findOrder(r.param("father_order_id"));
            if (father == null || i(father, "carriage_user_id") != uid(u)) {
                throw new ApiError("原订单不存在");
            }
        }
        JsonObject o = new JsonObject();
        int id = b.nextId();
        o.addProperty("order_id", id);
        o.addProperty("order_no", orderNo(id));
        o.addProperty("order_type", orderType);
        o.addProperty("user_id", uid(u));
        for (String k : new String[]{"name", "remark", "from_name", "from_telephone", "from_address", "to_name", "to_telephone", "to_address", "delivery_time"}) {
            o.addProperty(k, r.param(k, ""));
        }
        for (String k : new String[]{"count", "cargo_type", "from_area_id", "to_area_id", "car_type_id", "father_order_id"}) {
            o.addProperty(k, r.intParam(k, 0));
        }
        for (String k : new String[]{"weight", "volume", "delivery_price", "collect_freight", "collection_on_delivery", "insurance", "insured", "from_lat", "from_lng", "to_lat", "to_lng"}) {
            o.addProperty(k, r.doubleParam(k, 0));
        }
        o.addProperty("from_area", areaName(r.intParam("from_area_id", 0)));
        o.addProperty("to_area", areaName(r.intParam("to_area_id", 0)));
        o.addProperty("delivery_type", r.intParam("delivery_type", 2));
        double distance = km(o);
        o.addProperty("distance", round(distance));
        double freight = r.doubleParam("freight", 0);
        if (freight <= 0 && orderType == 3 && distance > 0 && b.accounts.dicts.carType(r.intParam("car_type_id", 0)) != null) {
            freight = d(estimate(distance, r.intParam("car_type_id", 0), r.param("delivery_time", "")), "amount");
        }
        if (freight <= 0) {
            freight = r.doubleParam("price", 0) - r.doubleParam("delivery_price", 0);
        }
        double price = round(Math.max(0, freight) + r.doubleParam("delivery_price", 0));
        o.addProperty("freight", round(Math.max(0, freight)));
        o.addProperty("price", price);
        o.addProperty("initial_price", price);
        String fee = money(r.doubleParam("unloading_fee", 0));
        o.addProperty("unloading_fee", fee);
        o.addProperty("unloadingFee", fee);
        o.addProperty("pay_type", payType);
        o.addProperty("pay_status", 0);
        o.addProperty("pay_amount", 0);
        o.addProperty("deduction_money", 0);
        o.addProperty("carriage_type", carriageType);
        o.addProperty("match_status", carriageType == 3 ? 0 : 1);
        o.addProperty("carriage_user_id", carrierId);
        setCarrier(o, user(carrierId));
        o.add("bidders", new JsonArray());
        o.add("rejected", new JsonArray());
        o.addProperty("carriage_count", 0);
        o.addProperty("reasons", "");
        o.add("start_images", new JsonArray());
        o.add("images_list", new JsonArray());
        for (String k : new String[]{"sign_img_1", "sign_img_2", "sign_img_3", "pay_time", "send_time", "sign_time", "receive_time", "cancel_reason"}) {
            o.addProperty(k, "");
        }
        o.addProperty("car_status", 0);
        o.addProperty("bargain_id", 0);
        o.addProperty("bargain_status", 0);
        o.addProperty("transpond_status", 0);
        o.addProperty("create_time", now());
        o.add("track", new JsonArray());
        if (d(o, "insurance") > 0) {
            b.wallet.premium(u, o, false);
        }
        setStatus(o, WAITING, "");
        orders.add(0, o);
        if (father != null) {
            father.addProperty("transpond_status", 1);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("order_id", id);
        reply.addProperty("order_no", s(o, "order_no"));
        reply.addProperty("price", price);
        return reply;
    }

    /** Puts the carrier's names, telephone, type and car on an order (or clears them). */
    void setCarrier(JsonObject o, JsonObject c) {
        o.addProperty("carriage_name", c == null ? "" : s(c, "name"));
        o.addProperty("carriage_company_name", c == null ? "" : s(c, "company_name"));
        o.addProperty("company_name", c == null ? "" : s(c, "company_name"));
        o.addProperty("carriage_telephone", c == null ? "" : s(c, "telephone"));
        o.addProperty("carriage_user_type", c == null ? 0 : i(c, "type"));
        o.addProperty("car_no", c == null ? "" : s(c, "car_no"));
        o.addProperty("carriage_car_no", c == null ? "" : s(c, "car_no"));
    }

    /** Whether a same-city order waiting for the platform's dispatch is offered to this user: a
     * driver, not its shipper, who has not turned it down, with the car type asked for (if any). */
    private boolean offered(JsonObject o, JsonObject u) {
        return i(o, "carriage_type") == 3 && i(o, "match_status") == 0 && i(o, "status") == WAITING
                && i(u, "type") == 2 && i(o, "user_id") != uid(u) && !has(o.getAsJsonArray("rejected"), uid(u))
                && (i(o, "car_type_id") == 0 || i(u, "car_type_id") == 0 || i(o, "car_type_id") == i(u, "car_type_id"));
    }

    private Object list(Req r, boolean published) {
        JsonObject u = r.login();
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : orders) {
            if (published ? i(o, "user_id") == uid(u) : i(o, "carriage_user_id") == uid(u) || offered(o, u)) {
                l.add(o);
            }
        }
        l = filter(l, r, false, published ? "carriage_user_id" : "user_id",
                r.intParam(published ? "carriage_user_id" : "order_user_id", 0));
        return listPage(l, r);
    }

    /** The list filters both kinds share: name, to_area_id, status, pay_type, list_type (1 paid, 2
     * unpaid, 3 cash on delivery collected, 4 not yet), the counterparty, start_date and end_date. */
    List<JsonObject> filter(List<JsonObject> all, Req r, boolean line, String otherKey, int other) {
        String name = r.param("name");
        int area = r.intParam("to_area_id", 0), status = r.intParam("status", 0), pay = r.intParam("pay_type", 0);
        int listType = r.intParam("list_type", 0);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : all) {
            boolean ok = name == null || (s(o, line ? "cargo_name" : "name") + s(o, "order_no") + s(o, "from_name") + s(o, "to_name")).contains(name);
            ok &= inArea(area, i(o, "to_area_id")) && (status == 0 || i(o, "status") == status)
                    && (pay == 0 || i(o, "pay_type") == pay) && (other == 0 || i(o, otherKey) == other)
                    && inDates(s(o, "create_time"), r.param("start_date"), r.param("end_date"));
            if (ok && listType > 0) {
                ok = counted(o, line) && (listType == 1 ? i(o, "pay_status") == 1 : listType == 2 ? i(o, "pay_status") == 0
                        : d(o, "collection_on_delivery") > 0 && (listType == 3) == finished(o, line));
            }
            if (ok) {
                l.add(o);
            }
        }
        return l;
    }

    /** A page of orders with the totals the list screens show. */
    JsonObject listPage(List<JsonObject> l, Req r) {
        JsonObject p = Backend.page(l, r);
        double price = 0, cod = 0, weight = 0, volume = 0;
        int count = 0;
        for (JsonObject o : l) {
            price += d(o, "price");
            cod += d(o, "collection_on_delivery");
            count += i(o, "count");
            weight += d(o, "weight");
            volume += d(o, "volume");
        }
        p.addProperty("total_cost_amount", money(price));
        p.addProperty("collection_on_delivery_amount", money(cod));
        p.addProperty("total_order_num", l.size());
        p.addProperty("total_goods_count", count);
        p.addProperty("total_goods_weights", money(weight));
        p.addProperty("total_goods_volumes", money(volume));
        return p;
    }

    /** The cargo hall: open orders (carriage_type 2, 1 once a bidder is chosen) of others, status 1 once a carrier is chosen. */
    private Object cargoList(Req r) {
        JsonObject u = r.login();
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : orders) {
            boolean open = i(o, "carriage_type") == 2 || o.getAsJsonArray("bidders").size() > 0;
            if (open && i(o, "user_id") != uid(u) && i(o, "status") != CANCELLED
                    && (i(o, "status") == WAITING || i(o, "carriage_user_id") == uid(u))
                    && inArea(r.intParam("from_area_id", 0), i(o, "from_area_id")) && inArea(r.intParam("to_area_id", 0), i(o, "to_area_id"))) {
                JsonObject c = new JsonObject();
                for (String k : new String[]{"order_id", "order_no", "name", "count", "weight", "volume", "price", "from_area", "to_area", "from_name", "from_telephone", "carriage_count"}) {
                    c.add(k, o.get(k));
                }
                c.addProperty("release_time", s(o, "create_time"));
                c.addProperty("status", i(o, "carriage_user_id") != 0 ? 1 : 0);
                l.add(c);
            }
        }
        return Backend.page(l, r);
    }

    /** The carriers who grabbed an open order (Iscarrager). */
    private Object bidders(Req r) {
        r.login();
        JsonObject o = order(r);
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray("bidders")) {
            JsonObject c = user(e.getAsInt());
            if (c != null) {
                l.add(carrierView(c));
            }
        }
        return Backend.page(l, r);
    }

    /** A user as the carrier lists show one (Carriager / Iscarrager). */
    JsonObject carrierView(JsonObject c) {
        JsonObject v = new JsonObject();
        v.addProperty("user_id", String.valueOf(uid(c)));
        v.addProperty("user_type", i(c, "type"));
        v.addProperty("type", i(c, "type"));
        for (String k : new String[]{"name", "telephone", "car_no", "company_name", "car_brand", "car_type_name"}) {
            v.addProperty(k, s(c, k));
        }
        v.addProperty("recommend_status", i(c, "recommend_status"));
        v.addProperty("trade_count", i(c, "trade_count"));
        return v;
    }

    /** Whether the carrier takes (or took) an order of either kind that the shipper published. */
    boolean carries(JsonObject carrier, JsonObject shipper) {
        for (JsonObject o : orders) {
            if (i(o, "user_id") == uid(shipper) && i(o, "carriage_user_id") == uid(carrier)) {
                return true;
            }
        }
        for (JsonObject o : lines.lineOrders) {
            if (i(o, "user_id") == uid(shipper) && i(o, "carrier_id") == uid(carrier)) {
                return true;
            }
        }
        return false;
    }

    /** Counts a finished order on its carrier (the user's trade_count, which the carrier lists show). */
    void traded(int carrierId) {
        JsonObject c = user(carrierId);
        if (c != null) {
            c.addProperty("trade_count", i(c, "trade_count") + 1);
        }
    }

    private Object view(Req r) {
        r.login();
        return order(r);
    }

    // ---- the order's way: grab, choose, accept, send, sign, receive, cancel ----

    /** 抢单: a carrier asks for an open order; the shipper then chooses among them. */
    private Object grab(Req r) {
        JsonObject u = r.login();
        JsonObject o = order(r);
        if (i(o, "carriage_type") != 2 || i(o, "status") != WAITING || i(o, "carriage_user_id") != 0) {
            throw new ApiError("该货源已成交或已撤销");
        }
        if (i(o, "user_id") == uid(u)) {
            throw new ApiError("不能抢自己发布的货源");
        }
        if (has(o.getAsJsonArray("bidders"), uid(u))) {
            throw new ApiError("您已抢过该货源，请等待发货方选择");
        }
        takeFee(o, u);
        o.getAsJsonArray("bidders").add(uid(u));
        o.addProperty("carriage_count", o.getAsJsonArray("bidders").size());
        return null;
    }

    private Object selectCarrier(Req r) {
        JsonObject u = r.login();
        JsonObject o = mine(order(r), u);
        int c = r.intParam("carriage_user_id", 0);
        if (i(o, "status") != WAITING || i(o, "carriage_user_id") != 0) {
            throw new ApiError("该订单已有承运方");
        }
        if (!has(o.getAsJsonArray("bidders"), c)) {
            throw new ApiError("该承运方未抢此单");
        }
        o.addProperty("carriage_user_id", c);
        o.addProperty("carriage_type", 1);
        setCarrier(o, user(c));
        o.addProperty("update_time", now());
        return null;
    }

    private Object accept(Req r) {
        JsonObject u = r.login();
        JsonObject o = order(r);
        if (i(o, "user_id") == uid(u)) {
            throw new ApiError("不能承接自己发布的订单");
        }
        if (i(o, "status") != WAITING || i(o, "match_status") > 1) {
            throw new ApiError("该订单已被承接或已撤销");
        }
        int c = i(o, "carriage_user_id");
        if (c == 0 ? !offered(o, u) : c != uid(u)) {
            throw new ApiError(c == 0 && i(o, "carriage_type") == 2 ? "请等待发货方选择承运方" : "该订单不属于您");
        }
        String[] images = r.param("start_list", "").split(",");
        if (d(o, "insurance") > 0 && images[0].isEmpty()) {
            throw new ApiError("保价货物请上传装货照片");
        }
        // a bidder paid the fee at the grab
        o.addProperty("service_fee", has(o.getAsJsonArray("bidders"), uid(u)) ? 0 : takeFee(o, u));
        for (String url : images) {
            if (!url.isEmpty()) {
                o.getAsJsonArray("start_images").add(url);
            }
        }
        o.addProperty("carriage_user_id", uid(u));
        setCarrier(o, u);
        o.addProperty("match_status", 1);
        o.addProperty("transpond_status", i(u, "type") == 12 ? 2 : 0);
        setStatus(o, i(o, "pay_type") == 1 && i(o, "pay_status") == 0 ? TO_PAY : TO_SEND, s(o, "from_address"));
        return null;
    }

    /**
     * The platform's fee for taking an order (Receiptoforders): free for the first FREE_ACCEPTS
     * orders a carrier takes in a month (free_num -1: nothing to confirm), then SERVICE_RATE of the
     * freight, which the message names for the carrier to confirm.
     */
    private Object serviceInfo(Req r) {
        JsonObject u = r.login();
        JsonObject o = findAny(r.param("order_no", ""));
        if (o == null) {
            throw new ApiError("订单不存在");
        }
        double fee = d(serviceFee(o, u), "fee");
        JsonObject v = new JsonObject();
        v.addProperty("service_rate", SERVICE_RATE);
        v.addProperty("dispatch_price", isLineOrder(o) ? money(lines.dispatchPrice(o)) : "0");
        v.addProperty("free_num", fee == 0 ? -1 : 0);
        v.addProperty("message", "本月免费接单次数已用完，接单将收取服务费" + money(fee) + "元（运费的" + money(SERVICE_RATE * 100) + "%）");
        return v;
    }

    static final int FREE_ACCEPTS = 3;
    static final double SERVICE_RATE = 0.01;

    /** {fee, free}: the fee this carrier pays for this order and the free takes left this month. */
    private JsonObject serviceFee(JsonObject order, JsonObject u) {
        String month = now().substring(0, 6);
        int taken = 0;
        for (JsonObject o : orders) {
            taken += i(o, "carriage_user_id") == uid(u) && s(o, "accept_time").startsWith(month) && o != order ? 1 : 0;
        }
        for (JsonObject o : lines.lineOrders) {
            taken += i(o, "carrier_id") == uid(u) && s(o, "accept_time").startsWith(month) && o != order ? 1 : 0;
        }
        int free = Math.max(0, FREE_ACCEPTS - taken);
        JsonObject f = new JsonObject();
        f.addProperty("free", free);
        f.addProperty("fee", free > 0 ? 0 : round(d(order, isLineOrder(order) ? "freight" : "price") * SERVICE_RATE));
        return f;
    }

    /** Takes the fee due for taking this order from the carrier's balance, with an expense record. */
    private double takeFee(JsonObject o, JsonObject u) {
        double fee = d(serviceFee(o, u), "fee");
        if (fee > 0) {
            b.wallet.spend(u, fee);
            b.wallet.record(u, 2, 11, fee, display(u), "平台", o);
        }
        return fee;
    }

    private Object send(Req r) {
        JsonObject u = r.login();
        JsonObject o = carried(order(r), u);
        if (i(o, "status") != TO_SEND) {
            throw new ApiError("订单当前不能发车");
        }
        JsonObject car = car(uid(u), r.intParam("car_id", 0));
        if (car == null && r.intParam("car_id", 0) != 0) {
            throw new ApiError("车辆不存在");
        }
        if (car != null) {
            car.addProperty("status", 1);
            o.addProperty("car_no", s(car, "car_no"));
            o.addProperty("carriage_car_no", s(car, "car_no"));
        }
        o.addProperty("car_id", r.intParam("car_id", 0));
        o.addProperty("car_status", 1);
        o.addProperty("send_time", now());
        JsonObject at = lastLocation(uid(u));
        setStatus(o, SENDING, at != null ? s(at, "address") : s(o, "from_address"));
        return null;
    }

    private Object sign(Req r) {
        JsonObject u = r.login();
        JsonObject o = carried(order(r), u);
        if (i(o, "status") != SENDING) {
            throw new ApiError("订单当前不能签收");
        }
        o.addProperty("sign_time", now());
        JsonObject car = car(uid(u), i(o, "car_id"));
        if (car != null) {
            car.addProperty("status", 0);
        }
        setStatus(o, TO_RECEIVE, s(o, "to_address"));
        return null;
    }

    /** 确认收货: the shipper (现付, 回单付) or the carrier (到付); unpaid orders then wait for payment. */
    private Object receive(Req r) {
        JsonObject u = r.login();
        JsonObject o = order(r);
        if (i(o, "user_id") != uid(u) && i(o, "carriage_user_id") != uid(u)) {
            throw new ApiError("该订单不属于您");
        }
        if (i(o, "status") != TO_RECEIVE) {
            throw new ApiError("订单当前不能确认收货");
        }
        o.addProperty("receive_time", now());
        setStatus(o, i(o, "pay_status") == 1 ? DONE : TO_PAY, s(o, "to_address"));
        return null;
    }

    /** The shipper cancels: at once while no one took it, else the carrier must agree. */
    private Object cancel(Req r) {
        JsonObject u = r.login();
        JsonObject o = mine(order(r), u);
        int st = i(o, "status");
        if (st != WAITING && (st < TO_PAY || st > TO_RECEIVE)) {
            throw new ApiError("订单当前不能撤销");
        }
        o.addProperty("cancel_reason", r.param("cancel_reason", ""));
        setStatus(o, st == WAITING ? CANCELLED : CANCELLING, "");
        return null;
    }

    /** The carrier agrees to the shipper's cancel (status 8). */
    private Object confirmCancel(Req r) {
        JsonObject u = r.login();
        JsonObject o = carried(order(r), u);
        if (i(o, "status") != CANCELLING || r.intParam("status", 0) != CANCELLED) {
            throw new ApiError("订单状态不正确");
        }
        setStatus(o, CANCELLED, "");
        return null;
    }

    private Object relay(Req r) {
        JsonObject o = carried(order(r), r.login());
        o.addProperty("transpond_status", 1);
        return null;
    }

    /** Adds images to an order of either kind (images_list "url,url"); earlier ones stay. */
    private Object updateImages(Req r) {
        JsonObject u = r.login();
        JsonObject o = findAny(r.param("order_no", ""));
        if (o == null) {
            throw new ApiError("订单不存在");
        }
        if (i(o, "user_id") != uid(u) && carrierOf(o) != uid(u)) {
            throw new ApiError("该订单不属于您");
        }
        for (String url : r.param("images_list", "").split(",")) {
            if (!url.isEmpty()) {
                o.getAsJsonArray("images_list").add(url);
            }
        }
        return null;
    }

    private Object signImages(Req r) {
        JsonObject o = carried(order(r), r.login());
        for (String k : new String[]{"sign_img_1", "sign_img_2", "sign_img_3"}) {
            o.addProperty(k, r.param(k, s(o, k)));
        }
        return null;
    }

    /** Orders the caller carries that are not done yet (the driver's reason to report positions). */
    private Object unfinished(Req r) {
        JsonObject u = r.login();
        int n = 0;
        for (JsonObject o : orders) {
            int st = i(o, "status");
            n += i(o, "carriage_user_id") == uid(u) && st >= TO_PAY && st <= CANCELLING && st != EVALUATED && st != DONE ? 1 : 0;
        }
        for (JsonObject o : lines.lineOrders) {
            int st = i(o, "status");
            n += i(o, "carrier_id") == uid(u) && (st == Lines.TO_PAY || st == Lines.TO_CONFIRM || st == Lines.CANCELLING) ? 1 : 0;
        }
        JsonObject v = new JsonObject();
        v.addProperty("orderNumber", n);
        return v;
    }

    // ---- the platform's dispatch (carriage_type 3) ----

    /** SendasingleDetail: status 7 matched, 6 no driver took it, 8 cancelled, 1 still offered. */
    private Object matchDetail(Req r) {
        r.login();
        JsonObject o = order(r);
        int m = i(o, "match_status");
        JsonObject v = new JsonObject();
        v.addProperty("status", m == 1 ? 7 : m == 2 ? 6 : m == 3 ? 8 : 1);
        v.addProperty("reasons", s(o, "reasons"));
        v.addProperty("carriage_name", s(o, "carriage_name"));
        v.addProperty("car_no", s(o, "car_no"));
        v.addProperty("carriage_telphone", s(o, "carriage_telephone"));
        return v;
    }

    private Object matchCancel(Req r) {
        JsonObject o = mine(order(r), r.login());
        if (i(o, "match_status") != 0) {
            throw new ApiError("派单已结束，不能取消");
        }
        o.addProperty("match_status", 3);
        o.addProperty("cancel_reason", r.param("reason", ""));
        setStatus(o, CANCELLED, "");
        return null;
    }

    /** A driver turns a dispatched order down; once every driver it was offered to has, the match failed. */
    private Object matchReject(Req r) {
        JsonObject u = r.login();
        JsonObject o = order(r);
        if (!offered(o, u)) {
            throw new ApiError("该订单未派给您");
        }
        o.getAsJsonArray("rejected").add(uid(u));
        String reason = r.param("reason", "");
        o.addProperty("reasons", s(o, "reasons").isEmpty() ? reason : s(o, "reasons") + "；" + reason);
        boolean left = false;
        for (JsonObject x : b.accounts.users) {
            left |= offered(o, x);
        }
        if (!left) {
            o.addProperty("match_status", 2);
            setStatus(o, CANCELLED, "");
        }
        return null;
    }

    // ---- prices ----

    /** InsuranceDate: the premium for `insured` 万元 (0.02% within a province, 0.03% across, at
     * least 2 元), with the caller's prepaid insurance and wallet balance. */
    private Object insurance(Req r) {
        JsonObject u = r.login();
        double insured = r.doubleParam("insured", 0);
        boolean across = r.intParam("fromAreaId", 0) / 10000 != r.intParam("toAreaId", 0) / 10000;
        JsonObject v = new JsonObject();
        v.addProperty("insurance", insured <= 0 ? 0 : round(Math.max(2, insured * 10000 * (across ? 0.0003 : 0.0002))));
        v.addProperty("pre_insurance_amount", d(u, "pre_insurance_amount"));
        v.addProperty("amount", d(u, "amount"));
        return v;
    }

    /** Enstimate for a same-city trip: distance between the two points, the car type's prices. */
    private Object estimate(Req r) {
        double km = haversine(r.doubleParam("lat1", 0), r.doubleParam("lng1", 0), r.doubleParam("lat2", 0), r.doubleParam("lng2", 0));
        return estimate(km, r.intParam("car_type_id", 0), r.param("server_time", ""));
    }

    static final double NIGHT_RATE = 0.2;

    /** The car type's price (Dicts.carTypes): start_price for the first 5 km, step_price1 a km up to
     * 10 km, step_price2 beyond; 20% more at night. */
    private JsonObject estimate(double km, int carType, String time) {
        JsonObject t = b.accounts.dicts.carType(carType);
        if (t == null) {
            throw new ApiError("请选择车型");
        }
        double over = Math.max(0, km - 5);
        double overAmount = Math.min(over, 5) * d(t, "step_price1") + Math.max(0, over - 5) * d(t, "step_price2");
        double amount = d(t, "start_price") + overAmount;
        double night = isNight(time) ? round(amount * NIGHT_RATE) : 0;
        JsonObject v = new JsonObject();
        v.addProperty("distances", round(km));
        v.addProperty("car_type_id", carType);
        v.addProperty("start_price", d(t, "start_price"));
        v.addProperty("over_distances", round(over));
        v.addProperty("over_distances_amount", round(overAmount));
        v.addProperty("night_server_time", "22:00-06:00");
        v.addProperty("night_server_amount", night);
        v.addProperty("amount", round(amount + night));
        return v;
    }

    /**
     * The highest freight for an inter-city trip: the biggest truck's price for the distance
     * between the two places when the address book knows where they are, never more than the
     * platform's cap (config 03019).
     */
    private Object maxPrice(Req r) {
        double cap = b.accounts.dicts.config.get("03019");
        JsonObject[] at = {place(r.param("from_address", "")), place(r.param("to_address", ""))};
        if (at[0] != null && at[1] != null) {
            double km = haversine(d(at[0], "lat"), d(at[0], "lng"), d(at[1], "lat"), d(at[1], "lng"));
            cap = Math.min(cap, d(estimate(km, TRUCK, ""), "amount"));
        }
        JsonObject v = new JsonObject();
        v.addProperty("amount", round(cap));
        return v;
    }

    /** The biggest car type (17.5米货车). */
    static final int TRUCK = 25;

    /** A contact with a position whose address ends the given text ("X市Y路" ends with "Y路"). */
    private JsonObject place(String text) {
        for (JsonObject c : b.accounts.contacts.contacts) {
            if (d(c, "lat") != 0 && !s(c, "address").isEmpty() && text.endsWith(s(c, "address"))) {
                return c;
            }
        }
        return null;
    }

    // ---- tracks ----

    private Object orderTrack(Req r) {
        r.login();
        JsonObject o = order(r);
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray("track")) {
            l.add(e.getAsJsonObject());
        }
        String from = s(o, "send_time"), to = s(o, "sign_time").isEmpty() ? "99999999999999" : s(o, "sign_time");
        for (JsonObject p : locations) {
            if (!from.isEmpty() && i(p, "user_id") == i(o, "carriage_user_id") && s(p, "time").compareTo(from) >= 0 && s(p, "time").compareTo(to) <= 0) {
                JsonObject t = new JsonObject();
                t.addProperty("address", s(p, "address"));
                t.addProperty("lat", d(p, "lat"));
                t.addProperty("lng", d(p, "lng"));
                t.addProperty("status", "运输中");
                t.addProperty("update_time", s(p, "time"));
                l.add(t);
            }
        }
        l.sort((x, y) -> s(x, "update_time").compareTo(s(y, "update_time")));
        return l;
    }

    /** A position a carrier's device reports. */
    private Object collect(Req r) {
        JsonObject u = r.login();
        JsonObject p = new JsonObject();
        p.addProperty("user_id", uid(u));
        p.addProperty("order_no", r.param("order_no", ""));
        p.addProperty("lat", r.doubleParam("lat", r.doubleParam("latitude", 0)));
        p.addProperty("lng", r.doubleParam("lng", r.doubleParam("longitude", 0)));
        p.addProperty("address", r.param("address", ""));
        p.addProperty("speed", r.param("speed", "0"));
        p.addProperty("time", now());
        locations.add(p);
        return null;
    }

    /** GprsBean: the last position of the carrier of an order, or of the owner of a car by its number. */
    private Object vehicle(Req r) {
        String key = r.param("order_no", "");
        JsonObject o = findAny(key);
        JsonObject driver = o != null ? user(carrierOf(o)) : null;
        for (JsonObject u : b.accounts.users) {
            driver = driver == null && !key.isEmpty() && key.equals(s(u, "car_no")) ? u : driver;
        }
        for (JsonObject c : b.accounts.cars.cars) {
            driver = driver == null && key.equals(s(c, "car_no")) ? user(i(c, "user_id")) : driver;
        }
        JsonObject p = driver == null ? null : lastLocation(uid(driver));
        if (p == null) {
            throw new ApiError("暂无车辆位置");
        }
        JsonObject v = new JsonObject();
        v.addProperty("carNo", o != null && !s(o, "car_no").isEmpty() ? s(o, "car_no") : s(driver, "car_no"));
        v.addProperty("car_type", i(driver, "car_type_id"));
        v.addProperty("driver_name", s(driver, "name"));
        v.addProperty("driver_telephone", s(driver, "telephone"));
        v.addProperty("fetchTime", s(p, "time"));
        v.addProperty("speed", s(p, "speed"));
        v.addProperty("_lat", d(p, "lat"));
        v.addProperty("_lng", d(p, "lng"));
        return v;
    }

    private JsonObject lastLocation(int userId) {
        JsonObject last = null;
        for (JsonObject p : locations) {
            last = i(p, "user_id") == userId ? p : last;
        }
        return last;
    }

    // ---- statistics ----

    /** Whether an order counts in the statistics: it has a carrier and was not cancelled. */
    boolean counted(JsonObject o, boolean line) {
        int st = i(o, "status");
        return (line ? i(o, "carrier_id") : i(o, "carriage_user_id")) != 0
                && (line ? st != Lines.CANCELLED : st != CANCELLED);
    }

    /** Whether an order is delivered and settled (its cash on delivery is collected). */
    static boolean finished(JsonObject o, boolean line) {
        int st = i(o, "status");
        return line ? st == Lines.DONE || st == Lines.EVALUATED : st == DONE || st == EVALUATED;
    }

    /** OrderTgPage: list_type 1 the caller's published orders per carrier, 2 the carried ones per shipper. */
    Object statistics(Req r, List<JsonObject> all, boolean line) {
        JsonObject u = r.login();
        boolean published = r.intParam("list_type", 1) == 1;
        String mineKey = published ? "user_id" : line ? "carrier_id" : "carriage_user_id";
        String otherKey = published ? (line ? "carrier_id" : "carriage_user_id") : "user_id";
        List<JsonObject> l = new ArrayList<>();
        Map<Integer, JsonObject> per = new LinkedHashMap<>();
        for (JsonObject o : all) {
            if (i(o, mineKey) == uid(u) && counted(o, line) && inDates(s(o, "create_time"), r.param("start_date"), r.param("end_date"))) {
                l.add(o);
                JsonObject row = per.get(i(o, otherKey));
                if (row == null) {
                    JsonObject c = user(i(o, otherKey));
                    row = new JsonObject();
                    row.addProperty("id", i(o, otherKey));
                    row.addProperty("carriage_name", c == null ? "" : display(c));
                    row.addProperty("order_count", 0);
                    row.addProperty("price", 0);
                    row.addProperty("collection_on_delivery", 0);
                    per.put(i(o, otherKey), row);
                }
                row.addProperty("order_count", i(row, "order_count") + 1);
                row.addProperty("price", round(d(row, "price") + d(o, "price")));
                row.addProperty("collection_on_delivery", round(d(row, "collection_on_delivery") + d(o, "collection_on_delivery")));
            }
        }
        JsonObject p = Backend.page(new ArrayList<>(per.values()), r);
        JsonObject t = totals(l, line);
        for (Map.Entry<String, JsonElement> e : t.entrySet()) {
            p.add(e.getKey(), e.getValue());
        }
        p.add("price_amount", t.get("price"));
        return p;
    }

    /** OrderTgDetailsPage: the orders between one carrier and one shipper. */
    Object statisticsDetails(Req r, List<JsonObject> all, boolean line) {
        r.login();
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : all) {
            if (i(o, line ? "carrier_id" : "carriage_user_id") == r.intParam("carriage_id", -1) && i(o, "user_id") == r.intParam("consignor_id", -1)
                    && counted(o, line) && inDates(s(o, "create_time"), r.param("start_date"), r.param("end_date"))) {
                l.add(o);
            }
        }
        return totals(l, line);
    }

    /** The sums the statistics screens show; cash is 现付, to_pay 到付, monthly 回单付. */
    private JsonObject totals(List<JsonObject> l, boolean line) {
        String[] kinds = {"cash", "to_pay", "monthly"};
        int[] payTypes = line ? new int[]{1, 2, 3} : new int[]{1, 7, 8};
        double[] v = new double[6 + 3 * 3];
        int count = 0;
        int[] n = new int[3];
        for (JsonObject o : l) {
            boolean paid = i(o, "pay_status") == 1, done = finished(o, line);
            double price = d(o, "price"), cod = d(o, "collection_on_delivery");
            v[0] += price;
            v[paid ? 1 : 2] += price;
            v[3] += cod;
            v[done ? 4 : 5] += cod;
            for (int k = 0; k < 3; k++) {
                if (i(o, "pay_type") == payTypes[k]) {
                    n[k]++;
                    v[6 + 3 * k] += price;
                    v[6 + 3 * k + (paid ? 1 : 2)] += price;
                }
            }
            count += i(o, "count");
        }
        JsonObject t = new JsonObject();
        t.addProperty("price", round(v[0]));
        t.addProperty("price_paid_amount", round(v[1]));
        t.addProperty("price_unpaid_amount", round(v[2]));
        t.addProperty("collection_on_delivery", round(v[3]));
        t.addProperty("paid_collection_on_delivery", round(v[4]));
        t.addProperty("unpaid_collection_on_delivery", round(v[5]));
        t.addProperty("order_count", l.size());
        t.addProperty("count", count);
        double discount = 0, weight = 0, volume = 0;
        for (JsonObject o : l) {
            discount += d(o, "deduction_money");
            weight += d(o, "weight");
            volume += d(o, "volume");
        }
        t.addProperty("discount_amount", round(discount));
        t.addProperty("weight", round(weight));
        t.addProperty("volume", round(volume));
        for (int k = 0; k < 3; k++) {
            t.addProperty(kinds[k] + "_count", n[k]);
            t.addProperty(kinds[k] + "_amount", round(v[6 + 3 * k]));
            t.addProperty(kinds[k] + "_paid_amount", round(v[7 + 3 * k]));
            t.addProperty(kinds[k] + "_unpaid_amount", round(v[8 + 3 * k]));
        }
        return t;
    }

    /** OrderCount of the caller's published (or carried) orders by status. */
    private Object counts(Req r, boolean published) {
        JsonObject u = r.login();
        int[] n = new int[11];
        int total = 0;
        for (JsonObject o : orders) {
            if (published ? i(o, "user_id") == uid(u) : i(o, "carriage_user_id") == uid(u) || offered(o, u)) {
                n[i(o, "status")]++;
                total++;
            }
        }
        JsonObject v = new JsonObject();
        v.addProperty("total", total);
        v.addProperty("wait_receive", n[WAITING]);
        v.addProperty("pay_to", n[TO_PAY]);
        v.addProperty("send_to", n[TO_SEND]);
        v.addProperty("send_ing", n[SENDING]);
        v.addProperty("sign_done", n[TO_RECEIVE]);
        return v;
    }

    /** [TgChartsBean] per month from start_date to end_date (yyyyMM), published (1) or carried (2). */
    private Object charts(Req r) {
        JsonObject u = r.login();
        String key = r.intParam("list_type", 1) == 2 ? "carriage_user_id" : "user_id";
        String end = digits(r.param("end_date", now().substring(0, 6)));
        Calendar c = Calendar.getInstance();
        String start = digits(r.param("start_date", end));
        c.set(Integer.parseInt(start.substring(0, 4)), Integer.parseInt(start.substring(4, 6)) - 1, 1);
        JsonArray a = new JsonArray();
        for (int guard = 0; guard < 120; guard++) {
            String month = new SimpleDateFormat("yyyyMM").format(c.getTime());
            if (month.compareTo(end.substring(0, 6)) > 0) {
                break;
            }
            int n = 0;
            double amount = 0;
            for (JsonObject o : orders) {
                if (i(o, key) == uid(u) && counted(o, false) && s(o, "create_time").startsWith(month)) {
                    n++;
                    amount += d(o, "price");
                }
            }
            JsonObject v = new JsonObject();
            v.addProperty("charts_date", month.substring(0, 4) + "-" + month.substring(4));
            v.addProperty("order_count", n);
            v.addProperty("price_amount", round(amount));
            a.add(v);
            c.add(Calendar.MONTH, 1);
        }
        return a;
    }

    // ---- monthly statements and bargains ----

    /** Monthorder: the caller's unpaid 回单付 orders with a carrier (order_type 1 line orders, 2
     * inter-city, 3 same-city), by carrier name and date. */
    private Object monthly(Req r) {
        JsonObject u = r.login();
        int type = r.intParam("order_type", 0);
        String name = r.param("carriage_name");
        List<JsonObject> l = new ArrayList<>();
        List<JsonObject> all = new ArrayList<>(lines.lineOrders);
        all.addAll(orders);
        for (JsonObject o : all) {
            boolean line = isLineOrder(o);
            int t = line ? 1 : i(o, "order_type");
            if (i(o, "user_id") == uid(u) && (type == 0 || t == type) && i(o, "pay_type") == (line ? 3 : 8)
                    && i(o, "pay_status") == 0 && counted(o, line) && inDates(s(o, "create_time"), r.param("start_time"), r.param("end_time"))
                    && (name == null || (s(o, "carriage_name") + s(o, "company_name")).contains(name))) {
                JsonObject m = new JsonObject();
                for (String k : new String[]{"order_id", "order_no", "from_area", "to_area", "price", "count", "create_time", "carriage_name", "carriage_user_type", "bargain_status"}) {
                    m.add(k, o.get(k));
                }
                m.addProperty("name", s(o, line ? "cargo_name" : "name"));
                m.addProperty("carriage_company_name", s(o, "company_name"));
                l.add(m);
            }
        }
        return Backend.page(l, r);
    }

    /** MonthlystateDetailorderPage: the order and its price changes. */
    private Object monthlyView(Req r) {
        r.login();
        JsonObject o = findAny(r.param("order_no", ""));
        if (o == null) {
            throw new ApiError("订单不存在");
        }
        JsonObject p = Backend.page(bargainsOf(s(o, "order_no")), r);
        for (String k : new String[]{"order_no", "price", "pay_type", "from_name", "to_name", "from_address", "to_address", "carriage_name", "carriage_user_type", "company_name", "remark"}) {
            p.add(k, o.has(k) ? o.get(k) : new JsonPrimitive(""));
        }
        p.addProperty("name", s(o, isLineOrder(o) ? "cargo_name" : "name"));
        p.addProperty("from_telephone", s(o, isLineOrder(o) ? "from_phone" : "from_telephone"));
        p.addProperty("to_telephone", s(o, isLineOrder(o) ? "to_phone" : "to_telephone"));
        p.addProperty("carriage_telephone", s(o, "carriage_telephone"));
        return p;
    }

    private List<JsonObject> bargainsOf(String orderNo) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : bargains) {
            if (s(g, "order_no").equals(orderNo)) {
                l.add(0, g);
            }
        }
        return l;
    }

    /** The shipper asks the carrier for a new price of an unpaid order. */
    private Object bargain(Req r) {
        JsonObject u = r.login();
        JsonObject o = findAny(r.param("order_no", ""));
        if (o == null || i(o, "user_id") != uid(u)) {
            throw new ApiError("订单不存在");
        }
        double price = r.doubleParam("final_price", -1);
        if (price < 0) {
            throw new ApiError("请输入议价金额");
        }
        if (i(o, "pay_status") == 1 || carrierOf(o) == 0) {
            throw new ApiError("该订单不能议价");
        }
        if (i(o, "bargain_status") == 1) {
            throw new ApiError("已有议价等待对方确认");
        }
        JsonObject g = new JsonObject();
        g.addProperty("bargain_id", b.nextId());
        g.addProperty("order_no", s(o, "order_no"));
        g.addProperty("origin_price", money(d(o, "price")));
        g.addProperty("final_price", money(price));
        g.addProperty("status", 1);
        g.addProperty("create_time", now());
        g.addProperty("user_id", uid(u));
        g.addProperty("to_user_id", carrierOf(o));
        bargains.add(g);
        o.addProperty("bargain_id", i(g, "bargain_id"));
        o.addProperty("bargain_status", 1);
        return null;
    }

    private Object bargainList(Req r) {
        r.login();
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : bargainsOf(r.param("order_no", ""))) {
            JsonObject o = findAny(s(g, "order_no"));
            if (r.param("name") == null || o != null && (s(o, "name") + s(o, "cargo_name")).contains(r.param("name"))) {
                l.add(g);
            }
        }
        return Backend.page(l, r);
    }

    private Object bargainView(Req r) {
        r.login();
        return bargainOf(r);
    }

    /** The carrier agrees (status 2: the order takes the new price) or refuses (3). */
    private Object bargainRespond(Req r) {
        JsonObject u = r.login();
        JsonObject g = bargainOf(r);
        int status = r.intParam("status", 0);
        if (i(g, "to_user_id") != uid(u)) {
            throw new ApiError("该议价不属于您");
        }
        if (i(g, "status") != 1 || status != 2 && status != 3) {
            throw new ApiError("议价已处理");
        }
        g.addProperty("status", status);
        JsonObject o = findAny(s(g, "order_no"));
        o.addProperty("bargain_status", status);
        if (status == 2) {
            double delivery = d(o, "delivery_price");
            o.addProperty("price", d(g, "final_price"));
            o.addProperty("freight", round(Math.max(0, d(g, "final_price") - delivery)));
        }
        return null;
    }

    private JsonObject bargainOf(Req r) {
        for (JsonObject g : bargains) {
            if (i(g, "bargain_id") == r.intParam("bargain_id", -1)) {
                return g;
            }
        }
        throw new ApiError("议价不存在");
    }

    // ---- evaluations ----

    /** An evaluation of a finished order of either kind by one party of the other (EvluateNew or EvluateE). */
    private Object evaluate(Req r) {
        JsonObject u = r.login();
        JsonObject o = findAny(r.param("order_no", r.param("order_id", "")));
        if (o == null) {
            throw new ApiError("订单不存在");
        }
        boolean line = isLineOrder(o);
        int other = i(o, "user_id") == uid(u) ? carrierOf(o) : carrierOf(o) == uid(u) ? i(o, "user_id") : 0;
        if (other == 0) {
            throw new ApiError("该订单不属于您");
        }
        for (JsonObject e : evaluations) {
            if (s(e, "order_no").equals(s(o, "order_no")) && i(e, "from_user_id") == uid(u)) {
                throw new ApiError("您已评价过该订单");
            }
        }
        if (!finished(o, line)) {
            throw new ApiError("订单完成后才能评价");
        }
        // evaluate_type (EvaluateNewActivity): the ticked targets, 承运方 1, 收货方 2, 平台 3; the
        // other party receives it only when 1 is among them.
        String targets = r.param("evaluate_type");
        if (targets != null && !("," + targets + ",").contains(",1,")) {
            other = 0;
        }
        int fraction = r.intParam("fraction", 0);
        JsonObject e = new JsonObject();
        e.addProperty("order_no", s(o, "order_no"));
        e.addProperty("from_user_id", uid(u));
        e.addProperty("to_user_id", other);
        e.addProperty("from_user_name", display(u));
        e.addProperty("to_user_name", user(other) == null ? "" : display(user(other)));
        for (String k : new String[]{"pack", "price", "service", "speed"}) {
            e.addProperty(k, r.intParam(k, fraction));
        }
        e.addProperty("content", r.param("content", ""));
        e.addProperty("evaluate_type", r.param("evaluate_type", ""));
        e.addProperty("create_time", now());
        evaluations.add(0, e);
        if (line) {
            lines.setStatus(o, Lines.EVALUATED);
        } else {
            setStatus(o, EVALUATED, "");
        }
        return null;
    }

    /** evaluate_type 0: evaluations the caller received, 1: those it gave. */
    private Object evaluations(Req r) {
        JsonObject u = r.login();
        int type = r.intParam("evaluate_type", 0);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject e : evaluations) {
            if (i(e, type == 1 ? "from_user_id" : "to_user_id") == uid(u)) {
                JsonObject v = e.deepCopy();
                v.addProperty("type", type);
                l.add(v);
            }
        }
        return Backend.page(l, r);
    }

    // ---- helpers ----

    /** Sets an order's status and notes it on its track (at the given address, if any). */
    void setStatus(JsonObject o, int status, String address) {
        o.addProperty("status", status);
        o.addProperty("update_time", now());
        if (status == DONE) {
            traded(i(o, "carriage_user_id"));
        }
        if (status == CANCELLED && d(o, "insurance") > 0) {
            b.wallet.premium(user(i(o, "user_id")), o, true);
        }
        if (status == TO_PAY || status == TO_SEND) {
            if (s(o, "accept_time").isEmpty()) {
                o.addProperty("accept_time", now());
            }
        }
        JsonObject t = new JsonObject();
        boolean to = address.equals(s(o, "to_address")) && !address.isEmpty();
        t.addProperty("address", address.isEmpty() ? s(o, "from_address") : address);
        t.addProperty("lat", d(o, to ? "to_lat" : "from_lat"));
        t.addProperty("lng", d(o, to ? "to_lng" : "from_lng"));
        t.addProperty("status", ConstantUtil.Orderstastu.get(status));
        t.addProperty("update_time", now());
        o.getAsJsonArray("track").add(t);
    }

    /** The order named by order_id (or order_no) in the request. */
    private JsonObject order(Req r) {
        JsonObject o = findOrder(r.param("order_id", r.param("order_no", "")));
        if (o == null) {
            throw new ApiError("订单不存在");
        }
        return o;
    }

    private static JsonObject mine(JsonObject o, JsonObject u) {
        if (i(o, "user_id") != uid(u)) {
            throw new ApiError("该订单不属于您");
        }
        return o;
    }

    private static JsonObject carried(JsonObject o, JsonObject u) {
        if (i(o, "carriage_user_id") != uid(u)) {
            throw new ApiError("该订单不属于您");
        }
        return o;
    }

    static JsonObject find(List<JsonObject> l, String idOrNo) {
        for (JsonObject o : l) {
            if (s(o, "order_no").equals(idOrNo) || String.valueOf(i(o, "order_id")).equals(idOrNo)) {
                return o;
            }
        }
        return null;
    }

    JsonObject user(int id) {
        return id == 0 ? null : b.accounts.userById(id);
    }

    /** A car of the carrier's own (Cars.cars, by car_id), or null. */
    private JsonObject car(int owner, int carId) {
        for (JsonObject c : b.accounts.cars.cars) {
            if (i(c, "car_id") == carId && i(c, "user_id") == owner) {
                return c;
            }
        }
        return null;
    }

    /** An area's name as the lists show it: a district with its city ("南昌市东湖区"). */
    String areaName(int id) {
        Dicts d = b.accounts.dicts;
        String name = d.areaName(id);
        if (name == null) {
            return "";
        }
        String city = Dicts.level(id) == 3 ? d.areaName(Dicts.parent(id)) : null;
        return city == null ? name : city + name;
    }

    static int uid(JsonObject u) {
        return i(u, "user_id");
    }

    /** A company's name, else the person's. */
    static String display(JsonObject u) {
        return s(u, "company_name").isEmpty() ? s(u, "name") : s(u, "company_name");
    }

    static int i(JsonObject o, String k) {
        try {
            return o.has(k) && !o.get(k).isJsonNull() ? (int) o.get(k).getAsDouble() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static double d(JsonObject o, String k) {
        try {
            return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String s(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "";
    }

    private static boolean has(JsonArray a, int id) {
        for (JsonElement e : a) {
            if (e.getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", v);
    }

    static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /** An order number: the time and the id. */
    static String orderNo(int id) {
        return now() + id;
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    /** Whether a yyyyMMddHHmmss time lies between two dates given in any digit form (or none); an
     * end at midnight (a day picked without a time) covers that day. */
    static boolean inDates(String time, String start, String end) {
        String a = digits(start), z = digits(end).replaceFirst("^(\\d{8})000000$", "$1");
        return (a.isEmpty() || time.compareTo(a) >= 0) && (z.isEmpty() || time.substring(0, Math.min(time.length(), z.length())).compareTo(z) <= 0);
    }

    /** Whether an area id lies in the area picked (a province or city id covers its children). */
    static boolean inArea(int picked, int area) {
        return picked == 0 || Dicts.within(area, picked);
    }

    /** Hours from 22:00 to 06:00 are night (the time as "HH:mm" or yyyyMMddHHmm…). */
    static boolean isNight(String time) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{1,2}):\\d{2}").matcher(time);
        String d = digits(time);
        int h = m.find() ? Integer.parseInt(m.group(1)) : d.length() >= 10 ? Integer.parseInt(d.substring(8, 10)) : 12;
        return h >= 22 || h < 6;
    }

    private static double km(JsonObject o) {
        if (d(o, "from_lat") == 0 || d(o, "to_lat") == 0) {
            return 0;
        }
        return haversine(d(o, "from_lat"), d(o, "from_lng"), d(o, "to_lat"), d(o, "to_lng"));
    }

    /** Great-circle distance in km. */
    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double h = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }
}
