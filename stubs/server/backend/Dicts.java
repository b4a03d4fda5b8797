/*
 * Stand-in backend (see Backend): the platform's dictionaries — areas with
 * 6-digit ids, system config, car types and prices, distribution centres, reasons, banks, version
 * info, ads and notices.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Dicts {

    /** Area id → name: provinces (xx0000), cities (xxxx00), districts; parents follow from the id. */
    public final Map<Integer, String> areas = new LinkedHashMap<>();
    /** sys_config codes and their int values, as /sys/config/list sends them. */
    public final Map<String, Integer> config = new LinkedHashMap<>();
    /** Car types: car_type_id, name, sizes, load and the same-city prices. */
    public final List<JsonObject> carTypes = new ArrayList<>();
    /** The version the server offers (/bac/version/info; its url follows the version); a test may change it. */
    public final JsonObject version = new JsonObject();

    private final Backend b;
    private final String[] adTitles = {"同城配送 一键叫车", "专线物流 全国通达"};
    private final String[] noticeTitles = {"平台服务费调整通知", "春节期间物流安排公告"};
    private final String[][] centres = {{"1", "南昌配送中心"}, {"2", "九江配送中心"}, {"3", "北京配送中心"}, {"4", "广州配送中心"}};
    /** The cities that the same-city car types and the prices are seeded for (those of the centres). */
    private final int[] pricedCities = {360100, 360400, 110100, 440100};

    public Dicts(Backend b) {
        this.b = b;
        String[] tree = {
                "360000 江西省", "360100 南昌市", "360102 东湖区", "360103 西湖区", "360104 青云谱区",
                "360111 青山湖区", "360112 新建区", "360121 南昌县", "360400 九江市", "360402 濂溪区",
                "360403 浔阳区", "360481 瑞昌市", "360700 赣州市", "360702 章贡区", "360703 南康区",
                "110000 北京市", "110100 北京市", "110101 东城区", "110102 西城区", "110105 朝阳区",
                "110108 海淀区", "310000 上海市", "310100 上海市", "310101 黄浦区", "310104 徐汇区",
                "310115 浦东新区", "440000 广东省", "440100 广州市", "440106 天河区", "440111 白云区",
                "440113 番禺区", "440300 深圳市", "440303 罗湖区", "440304 福田区", "440305 南山区", "441900 东莞市",
                "330000 浙江省", "330100 杭州市", "330102 上城区", "330105 拱墅区", "330108 滨江区"};
        for (String s : tree) {
            areas.put(Integer.parseInt(s.substring(0, 6)), s.substring(7));
        }
        String[] codes = {"05001=0", "02001=1", "02002=1", "02003=1", "03006=1", "03009=10", "03014=1",
                "03017=1", "03019=100000", "02004=2047", "02005=31", "03023=5", "03025=1", "03026=3",
                "03031=1", "03033=500", "02007=1"};
        for (String s : codes) {
            config.put(s.substring(0, 5), Integer.parseInt(s.substring(6)));
        }
        // id, name, length, width, height (m), load (t), volume (m³), start price (first 5 km),
        // price a km up to 10 km, beyond 10 km, same-city type
        Object[][] types = {
                {13, "小型面包", 1.8, 1.3, 1.1, 0.8, 2.6, 30, 3, 2.5, true},
                {14, "大面包车", 2.7, 1.4, 1.2, 1.0, 4.5, 40, 4, 3, true},
                {15, "4.2标准货车", 4.2, 1.8, 1.8, 2.0, 13.6, 100, 6, 5, true},
                {22, "6.8米货车", 6.8, 2.4, 2.5, 10.0, 40.8, 300, 8, 7, false},
                {23, "9.6米货车", 9.6, 2.4, 2.6, 18.0, 59.9, 450, 10, 9, false},
                {24, "13.5米货车", 13.5, 2.5, 2.7, 32.0, 91.1, 650, 12, 11, false},
                {25, "17.5米货车", 17.5, 3.0, 2.8, 40.0, 147.0, 900, 15, 13, false}};
        for (Object[] t : types) {
            JsonObject o = new JsonObject();
            o.addProperty("car_type_id", (Integer) t[0]);
            o.addProperty("name", (String) t[1]);
            o.addProperty("length", (Number) t[2]);
            o.addProperty("width", (Number) t[3]);
            o.addProperty("height", (Number) t[4]);
            o.addProperty("limit_weight", (Number) t[5]);
            o.addProperty("volume", (Number) t[6]);
            o.addProperty("start_price", (Number) t[7]);
            o.addProperty("step_price1", (Number) t[8]);
            o.addProperty("step_price2", (Number) t[9]);
            o.addProperty("same_city", (Boolean) t[10]);
            carTypes.add(o);
        }
        version.addProperty("version", "1.4");
        version.addProperty("description", "<p>1.4 版本：优化下单流程，修复已知问题。</p>");

        b.route("/bac/area/list", this::districts);
        b.route("/bac/area/list2", req -> children(req.param("parent_id"), false));
        b.route("/bac/area/list3", req -> children(null, true));
        b.route("/bac/area/list4", req -> children(req.param("parent_id"), true));
        b.route("/sys/config/list", this::config);
        b.route("/sys/distributionCenter/getEnabledList", this::centres);
        b.route("/bac/cartype/list", this::carTypes);
        b.route("/bac/cartype/samecity/list", this::sameCityTypes);
        b.route("/bac/cartype/carTypeDetail", this::carTypeDetail);
        b.route("/bac/cartypeprice/list", this::prices);
        b.route("/bac/reasons/list", this::reasons);
        b.route("/bac/bank/list", this::banks);
        b.route("/bac/version/info", this::version);
        b.route("/bac/ads/list", this::ads);
        b.route("/bac/ads/system/notifyList", this::notices);
    }

    /** 1 province, 2 city, 3 district. */
    public static int level(int id) {
        return id % 10000 == 0 ? 1 : id % 100 == 0 ? 2 : 3;
    }

    public static int parent(int id) {
        return level(id) == 3 ? id - id % 100 : level(id) == 2 ? id - id % 10000 : 0;
    }

    /** Whether area lies in region (a province, a city or the area itself). */
    public static boolean within(int area, int region) {
        int l = level(region);
        return l == 1 ? area / 10000 == region / 10000 : l == 2 ? area / 100 == region / 100 : area == region;
    }

    /** The name of an area id, or null. */
    public String areaName(int id) {
        return areas.get(id);
    }

    /** The area named by an id ("360103") or by a name ("西湖区", the deepest match); 0 when none. */
    public int areaOf(String text) {
        if (text == null) {
            return 0;
        }
        try {
            int id = Integer.parseInt(text.trim());
            return areas.containsKey(id) ? id : 0;
        } catch (NumberFormatException e) {
            int found = 0;
            for (Map.Entry<Integer, String> a : areas.entrySet()) {
                if (a.getValue().equals(text.trim()) && (found == 0 || level(a.getKey()) > level(found))) {
                    found = a.getKey();
                }
            }
            return found;
        }
    }

    /** The name of a distribution centre given by id or by name; the text itself when unknown. */
    public String centreName(String idOrName) {
        for (String[] c : centres) {
            if (c[0].equals(idOrName)) {
                return c[1];
            }
        }
        return idOrName;
    }

    public JsonObject carType(int id) {
        for (JsonObject t : carTypes) {
            if (t.get("car_type_id").getAsInt() == id) {
                return t;
            }
        }
        return null;
    }

    private static JsonObject area(int id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("area_id", id);
        o.addProperty("name", name);
        return o;
    }

    /** Every district: the areas whose names the screens match against contacts and places. */
    private Object districts(Backend.Req req) {
        JsonArray a = new JsonArray();
        areas.forEach((id, name) -> {
            if (level(id) == 3) {
                a.add(area(id, name));
            }
        });
        return a;
    }

    /**
     * The children of parent ("" or absent: the provinces). With county types (list3/list4), a
     * municipality is given at its city level with county_type -1 (picked with one tap), a
     * district has county_type 2.
     */
    private Object children(String parent, boolean countyTypes) {
        JsonArray a = new JsonArray();
        int p;
        try {
            p = parent == null ? 0 : Integer.parseInt(parent);
        } catch (NumberFormatException e) {
            return a;
        }
        if (p != 0 && !areas.containsKey(p)) {
            return a;
        }
        for (Map.Entry<Integer, String> e : areas.entrySet()) {
            int id = e.getKey();
            if (parent(id) != p) {
                continue;
            }
            JsonObject o = area(id, e.getValue());
            if (countyTypes) {
                int only = 0;
                for (int c : areas.keySet()) {
                    if (parent(c) == id) {
                        only = only == 0 ? c : -1;
                    }
                }
                if (level(id) == 1 && only > 0 && areas.get(only).equals(e.getValue())) {
                    o = area(only, e.getValue());
                    o.addProperty("county_type", -1);
                } else {
                    o.addProperty("county_type", level(id) == 3 ? 2 : 0);
                }
            }
            a.add(o);
        }
        return a;
    }

    private Object config(Backend.Req req) {
        JsonArray a = new JsonArray();
        config.forEach((code, value) -> {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("value", value);
            a.add(o);
        });
        JsonObject o = new JsonObject();
        o.add("sys_config", a);
        return o;
    }

    private Object version(Backend.Req req) {
        JsonObject o = version.deepCopy();
        o.addProperty("url", b.url() + "/upload/files/csps-" + version.get("version").getAsString() + ".apk");
        return o;
    }

    private Object centres(Backend.Req req) {
        JsonArray a = new JsonArray();
        for (String[] c : centres) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Integer.parseInt(c[0]));
            o.addProperty("name", c[1]);
            a.add(o);
        }
        return a;
    }

    private Object carTypes(Backend.Req req) {
        JsonArray a = new JsonArray();
        for (JsonObject t : carTypes) {
            JsonObject o = new JsonObject();
            o.add("car_type_id", t.get("car_type_id"));
            o.add("name", t.get("name"));
            a.add(o);
        }
        return a;
    }

    /** A car type as the same-city screens show it (Seclrctcartype). */
    private JsonObject sameCity(JsonObject t) {
        JsonObject o = new JsonObject();
        o.add("car_type_id", t.get("car_type_id"));
        o.add("name", t.get("name"));
        for (String k : new String[]{"length", "width", "height", "limit_weight", "volume"}) {
            o.addProperty(k, t.get(k).getAsString());
        }
        o.addProperty("car_price", t.get("start_price").getAsString());
        o.addProperty("beyond_prompt", "起步5公里，5-10公里每公里" + t.get("step_price1").getAsString()
                + "元，超出10公里每公里" + t.get("step_price2").getAsString() + "元");
        o.addProperty("url", b.url() + "/upload/files/cartype-" + t.get("car_type_id").getAsInt() + ".png");
        return o;
    }

    /** Whether the car types and prices are seeded for the area_id asked for (or its city). */
    private boolean priced(Backend.Req req) {
        int area = areaOf(req.param("area_id"));
        for (int city : pricedCities) {
            if (area != 0 && within(area, city)) {
                return true;
            }
        }
        return false;
    }

    private Object sameCityTypes(Backend.Req req) {
        JsonArray a = new JsonArray();
        for (JsonObject t : carTypes) {
            if (t.get("same_city").getAsBoolean() && priced(req)) {
                a.add(sameCity(t));
            }
        }
        return a;
    }

    private Object carTypeDetail(Backend.Req req) {
        JsonObject t = carType(req.intParam("id", 0));
        if (t == null) {
            throw new Backend.ApiError("cartype.not.exist", "车型不存在");
        }
        return sameCity(t);
    }

    private Object prices(Backend.Req req) {
        JsonArray a = new JsonArray();
        for (JsonObject t : priced(req) ? carTypes : new ArrayList<JsonObject>()) {
            JsonObject o = new JsonObject();
            o.add("car_type_name", t.get("name"));
            o.addProperty("start_price", t.get("start_price").getAsString());
            o.addProperty("step_price1", t.get("step_price1").getAsString());
            o.addProperty("step_price2", t.get("step_price2").getAsString());
            a.add(o);
        }
        return a;
    }

    /** type 1: the carrier's reasons, 2: the shipper's. */
    private Object reasons(Backend.Req req) {
        String[] list = req.intParam("type", 2) == 1
                ? new String[]{"车辆故障", "路线不顺", "货物信息与实际不符", "联系不上发货人", "其他原因"}
                : new String[]{"计划有变，暂不发货", "信息填写错误", "已找到其他车辆", "司机迟迟未到", "其他原因"};
        JsonArray a = new JsonArray();
        for (String r : list) {
            JsonObject o = new JsonObject();
            o.addProperty("reason", r);
            a.add(o);
        }
        return a;
    }

    private Object banks(Backend.Req req) {
        return banks();
    }

    /** The banks that cards can be of: bank_id, cpcn_no, name. */
    static JsonArray banks() {
        String[][] list = {{"1", "102", "中国工商银行"}, {"2", "103", "中国农业银行"}, {"3", "104", "中国银行"},
                {"4", "105", "中国建设银行"}, {"5", "301", "交通银行"}, {"6", "308", "招商银行"}};
        JsonArray a = new JsonArray();
        for (String[] k : list) {
            JsonObject o = new JsonObject();
            o.addProperty("bank_id", Integer.parseInt(k[0]));
            o.addProperty("cpcn_no", k[1]);
            o.addProperty("name", k[2]);
            a.add(o);
        }
        return a;
    }

    private Object ads(Backend.Req req) {
        String[] titles = adTitles;
        JsonArray a = new JsonArray();
        for (int i = 0; i < titles.length; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(i + 1));
            o.addProperty("image_url", b.url() + "/upload/files/ad-" + (i + 1) + ".png");
            o.addProperty("title", titles[i]);
            a.add(o);
        }
        return a;
    }

    private Object notices(Backend.Req req) {
        String[] titles = noticeTitles;
        JsonArray a = new JsonArray();
        for (int i = 0; i < titles.length; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("title", titles[i]);
            o.addProperty("url", b.url() + "/msg/notice/app/view?id=" + (i + 1));
            a.add(o);
        }
        return a;
    }

    /** The title of ad or notice ("notice") id, for its page; null when none. */
    public String adTitle(String kind, int id) {
        String[] t = kind.equals("notice") ? noticeTitles : adTitles;
        return id >= 1 && id <= t.length ? t[id - 1] : null;
    }
}
