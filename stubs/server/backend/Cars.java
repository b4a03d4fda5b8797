/*
 * Stand-in backend (see Backend): a user's own cars and the car sources users publish, found by
 * others.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Cars {

    /** Own cars (CarE: car_id, name = driver, telephone, car_type_id, car_type, car_no, car_brand,
     * area = its name, area_id, status 0 free / else on an order) plus user_id. */
    public final List<JsonObject> cars = new ArrayList<>();
    /** Car sources (car_id, car_type_id, car_type, car_no, car_brand, contact_name,
     * contact_telephone, from_area = its name, from_area_id, price, car_status, transport_type,
     * revoked, create_time) plus user_id. */
    public final List<JsonObject> sources = new ArrayList<>();

    private final Backend b;
    private final Accounts accounts;

    public Cars(Backend b, Accounts accounts) {
        this.b = b;
        this.accounts = accounts;
        b.route("/bac/car/list", req -> Backend.page(shown(mine(cars, req.login())), req));
        b.route("/bac/car/edit", this::editCar);
        b.route("/bac/car/delete", this::deleteCar);
        b.route("/biz/car/list/my", this::mySources);
        b.route("/biz/car/edit", this::editSource);
        b.route("/biz/car/cancel", this::revoke);
        b.route("/biz/car/list", this::find);
    }

    /** Adds a car to user's cars (a driver's own car is added at registration). */
    public JsonObject add(JsonObject user, String driver, String telephone, JsonObject carType, String carNo,
                          String brand, String areaId) {
        JsonObject c = new JsonObject();
        c.addProperty("car_id", b.nextId());
        c.add("user_id", user.get("user_id"));
        c.addProperty("status", 0);
        cars.add(c);
        fill(c, driver, telephone, carType, carNo, brand, areaId);
        return c;
    }

    private void fill(JsonObject c, String driver, String telephone, JsonObject carType, String carNo,
                      String brand, String areaId) {
        c.addProperty("name", driver);
        c.addProperty("telephone", telephone);
        c.add("car_type_id", carType.get("car_type_id"));
        c.add("car_type", carType.get("name"));
        c.addProperty("car_no", carNo);
        c.addProperty("car_brand", brand);
        c.addProperty("area_id", areaId);
        c.addProperty("area", areaId.isEmpty() ? "" : accounts.dicts.areaName(Integer.parseInt(areaId)));
    }

    private static List<JsonObject> mine(List<JsonObject> all, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : all) {
            if (c.get("user_id").getAsInt() == user.get("user_id").getAsInt()) {
                list.add(c);
            }
        }
        return list;
    }

    private static List<JsonObject> shown(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : list) {
            JsonObject o = c.deepCopy();
            o.remove("user_id");
            out.add(o);
        }
        return out;
    }

    private static JsonObject byId(List<JsonObject> list, int id) {
        for (JsonObject c : list) {
            if (c.get("car_id").getAsInt() == id) {
                return c;
            }
        }
        return null;
    }

    private JsonObject carType(Backend.Req req) {
        JsonObject t = accounts.dicts.carType(req.intParam("car_type_id", 0));
        if (t == null) {
            throw new Backend.ApiError("cartype.not.exist", "请选择车型");
        }
        return t;
    }

    /** Carbianji: car_id 0 adds a car; `area` is the area's name (or id). */
    private Object editCar(Backend.Req req) {
        JsonObject user = req.login();
        List<JsonObject> own = mine(cars, user);
        int id = req.intParam("car_id", 0);
        JsonObject c = byId(own, id);
        if (id != 0 && c == null) {
            throw new Backend.ApiError("car.not.exist", "车辆不存在");
        }
        String driver = Accounts.need(req, "name", "司机姓名");
        String telephone = Accounts.need(req, "telephone", "司机电话");
        String carNo = Accounts.need(req, "car_no", "车牌号");
        JsonObject type = carType(req);
        int area = accounts.dicts.areaOf(req.param("area"));
        if (area == 0) {
            throw new Backend.ApiError("area.empty", "请选择区域");
        }
        for (JsonObject e : own) {
            if (e != c && Accounts.str(e, "car_no").equals(carNo)) {
                throw new Backend.ApiError("car.exist", "该车牌号已添加");
            }
        }
        if (c == null) {
            add(user, driver, telephone, type, carNo, req.param("car_brand", ""), String.valueOf(area));
        } else {
            fill(c, driver, telephone, type, carNo, req.param("car_brand", ""), String.valueOf(area));
        }
        return null;
    }

    private Object deleteCar(Backend.Req req) {
        JsonObject user = req.login();
        JsonObject c = byId(mine(cars, user), req.intParam("car_id", 0));
        if (c == null) {
            throw new Backend.ApiError("car.not.exist", "车辆不存在");
        }
        if (user.get("type").getAsInt() == 2) {
            throw new Backend.ApiError("car.driver", "司机，车辆不能被删除");
        }
        if (c.get("status").getAsInt() != 0) {
            throw new Backend.ApiError("car.busy", "车辆正在运输中，不能删除");
        }
        cars.remove(c);
        return null;
    }

    /** A car source as the lists show it, with the sizes of its car type. */
    private JsonObject source(JsonObject s) {
        JsonObject o = s.deepCopy();
        JsonObject t = accounts.dicts.carType(s.get("car_type_id").getAsInt());
        for (String k : new String[]{"length", "width", "height"}) {
            o.addProperty(k, t.get(k).getAsString());
        }
        JsonObject owner = accounts.userById(s.get("user_id").getAsInt());
        o.addProperty("user_type", owner == null ? 0 : owner.get("type").getAsInt());
        return o;
    }

    private List<JsonObject> active(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!list.get(i).get("revoked").getAsBoolean()) {
                out.add(source(list.get(i)));
            }
        }
        return out;
    }

    private Object mySources(Backend.Req req) {
        return Backend.page(active(mine(sources, req.login())), req);
    }

    /** EditCarSource: publishes a car source, or updates the user's live source of that plate. */
    private Object editSource(Backend.Req req) {
        JsonObject user = req.login();
        String carNo = Accounts.need(req, "car_no", "车牌号");
        String driver = Accounts.need(req, "driver_name", "司机姓名");
        String telephone = Accounts.need(req, "driver_telephone", "司机电话");
        JsonObject type = carType(req);
        int area = accounts.dicts.areaOf(req.param("from_area"));
        if (area == 0) {
            throw new Backend.ApiError("area.empty", "请选择出发地");
        }
        double price = req.doubleParam("price", -1);
        if (price < 0) {
            throw new Backend.ApiError("price.error", "请填写正确的价格");
        }
        JsonObject s = null;
        for (JsonObject e : mine(sources, user)) {
            if (!e.get("revoked").getAsBoolean() && Accounts.str(e, "car_no").equals(carNo)) {
                s = e;
            }
        }
        if (s == null) {
            s = new JsonObject();
            s.addProperty("car_id", b.nextId());
            s.add("user_id", user.get("user_id"));
            s.addProperty("revoked", false);
            sources.add(s);
        }
        s.add("car_type_id", type.get("car_type_id"));
        s.add("car_type", type.get("name"));
        s.addProperty("car_no", carNo);
        s.addProperty("car_brand", req.param("car_brand", ""));
        s.addProperty("contact_name", driver);
        s.addProperty("contact_telephone", telephone);
        s.addProperty("from_area_id", area);
        s.addProperty("from_area", accounts.dicts.areaName(area));
        s.addProperty("price", String.valueOf(price));
        s.addProperty("car_status", req.intParam("car_status", 0));
        s.addProperty("transport_type", req.intParam("transport_type", 0));
        s.addProperty("create_time", Backend.now());
        return null;
    }

    private Object revoke(Backend.Req req) {
        JsonObject s = byId(mine(sources, req.login()), req.intParam("car_id", 0));
        if (s == null || s.get("revoked").getAsBoolean()) {
            throw new Backend.ApiError("car.not.exist", "车源不存在或已撤销");
        }
        s.addProperty("revoked", true);
        return null;
    }

    /** Live car sources of everyone: name (plate, contact, brand or type), from_area_id (in that
     * area), car_type_id. */
    private Object find(Backend.Req req) {
        String name = req.param("name");
        int area = req.intParam("from_area_id", 0);
        int type = req.intParam("car_type_id", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : active(sources)) {
            if ((name == null || (Accounts.str(s, "car_no") + "|" + Accounts.str(s, "contact_name") + "|"
                    + Accounts.str(s, "car_brand") + "|" + Accounts.str(s, "car_type")).contains(name))
                    && (area == 0 || Dicts.within(s.get("from_area_id").getAsInt(), area))
                    && (type == 0 || s.get("car_type_id").getAsInt() == type)) {
                list.add(s);
            }
        }
        return Backend.page(list, req);
    }
}
