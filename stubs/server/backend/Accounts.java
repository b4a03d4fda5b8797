/*
 * Stand-in backend, part 1 (see Backend): users, SMS codes, login, registration, passwords and
 * profile; builds the parts Dicts, Contacts, Cars and News.
 * User types: 1 个人货主, 2 个人司机, 11 商户企业, 12 物流企业.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Accounts {

    /** Each user: the UserMsg fields plus user_id, username (as registered), token, password, pay_password, device_token, source. */
    public final List<JsonObject> users = new ArrayList<>();
    public final Dicts dicts;
    public final Contacts contacts;
    public final Cars cars;
    public final News news;

    private static final String[] TEXTS = {"company_name", "name", "header_url", "referee_name", "address",
            "area_name", "area_id", "short_name", "car_no", "id_card_url", "id_card_negative_url",
            "driving_license_url", "travel_license_url", "primary_biz", "legal_person_name", "biz_license_url",
            "transport_license_url", "start_address_name", "freeze_time", "car_brand", "car_type_name",
            "hot_phone", "vehicle_business_risk", "referee_telephone", "distribution_center", "gesture_cipher",
            "telephone", "pay_password", "device_token", "source"};
    private static final String[] NUMBERS = {"status", "type", "collection_frequency", "start_area_id",
            "freeze_status", "car_type_id", "type_of_enterprise", "insurance_signed", "pre_insurance_amount",
            "change_referee", "amount", "recommend_status", "match_switch", "if_bind_bank_card",
            "car_service_type", "line_service_type"};
    /** What commit/audit may set: posted name → user field. */
    private static final String[][] PROFILE = {{"head_url", "header_url"}, {"dataile_adress", "address"},
            {"company_name", "company_name"}, {"name", "name"}, {"short_name", "short_name"},
            {"id_card_url", "id_card_url"}, {"id_card_negative_url", "id_card_negative_url"},
            {"driving_license_url", "driving_license_url"}, {"travel_license_url", "travel_license_url"},
            {"biz_license_url", "biz_license_url"}, {"transport_license_url", "transport_license_url"},
            {"car_brand", "car_brand"}, {"car_no", "car_no"}, {"vehicle_business_risk", "vehicle_business_risk"},
            {"hot_phone", "hot_phone"}};

    private final Backend b;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> sent = new HashMap<>();
    private final Random random = new Random();

    public Accounts(Backend b) {
        this.b = b;
        dicts = new Dicts(b);
        contacts = new Contacts(b, this);
        cars = new Cars(b, this);
        news = new News(b, this);
        b.route("/sys/validcode/generate", this::generate);
        b.route("/biz/user/login", this::login);
        b.route("/biz/user/loginTel", this::loginTel);
        b.route("/biz/user/register/person", req -> register(req, 1, 2));
        b.route("/biz/user/register/company", req -> register(req, 11, 12));
        b.route("/biz/user/detail", req -> detail(req.login()));
        b.route("/biz/user/resetPassword", this::resetPassword);
        b.route("/biz/user/updatePassword", this::updatePassword);
        b.route("/biz/user/updatePayPassword", this::updatePayPassword);
        b.route("/biz/user/resetPayPassword", this::resetPayPassword);
        b.route("/biz/user/check/payPassword", this::checkPayPassword);
        b.route("/biz/user/updateTelephone", this::updateTelephone);
        b.route("/biz/user/setGestureCipher", req -> set(req, "gesture_cipher", req.param("gesture_cipher", "")));
        b.route("/biz/user/setMatchSwitch", req -> set(req, "match_switch", req.intParam("match_switch", 0) == 1 ? 1 : 0));
        b.route("/biz/user/commit/audit", this::audit);
        b.route("/biz/user/list/carriage", req -> carriers(req, req.intParam("user_type", 0)));
        // type is the caller's own type here; if_order=1 keeps the carriers of the caller's orders
        b.route("/biz/user/list", req -> carriers(req, 0));
    }

    /** The user whose login token this is, or null. */
    public JsonObject userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (JsonObject u : users) {
            if (token.equals(str(u, "token"))) {
                return u;
            }
        }
        return null;
    }

    public JsonObject userById(int id) {
        for (JsonObject u : users) {
            if (u.get("user_id").getAsInt() == id) {
                return u;
            }
        }
        return null;
    }

    public JsonObject userByTelephone(String telephone) {
        for (JsonObject u : users) {
            if (str(u, "telephone").equals(telephone)) {
                return u;
            }
        }
        return null;
    }

    /** The last code sent to this phone for this purpose (biz_name), or null. */
    public String smsCode(String telephone, String bizName) {
        return sent.get(telephone + "/" + bizName);
    }

    /** A new user, as a registration without SMS would make it (status 1: not yet certified). */
    public JsonObject addUser(String telephone, String password, int type) {
        JsonObject u = new JsonObject();
        for (String k : TEXTS) {
            u.addProperty(k, "");
        }
        for (String k : NUMBERS) {
            u.addProperty(k, 0);
        }
        u.addProperty("user_id", b.nextId());
        u.addProperty("telephone", telephone);
        u.addProperty("username", telephone);
        u.addProperty("password", password);
        u.addProperty("type", type);
        u.addProperty("status", 1);
        u.addProperty("collection_frequency", 30);
        u.addProperty("begin_collection_time", "0000");
        u.addProperty("stop_collection_time", "2359");
        u.addProperty("recommend_status", type == 2 || type == 12 ? 1 : 0);
        u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        users.add(u);
        return u;
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static String need(Backend.Req req, String name, String what) {
        String v = req.param(name);
        if (v == null || v.trim().isEmpty()) {
            throw new Backend.ApiError("param.empty", what + "不能为空");
        }
        return v.trim();
    }

    private static void phone(String telephone) {
        if (telephone == null || !telephone.matches("1\\d{10}")) {
            throw new Backend.ApiError("telephone.error", "手机号码格式不正确");
        }
    }

    private JsonObject existing(String telephone) {
        JsonObject u = userByTelephone(telephone);
        if (u == null) {
            throw new Backend.ApiError("user.not.exist", "该手机号未注册");
        }
        return u;
    }

    private void unused(String telephone) {
        if (userByTelephone(telephone) != null) {
            throw new Backend.ApiError("telephone.exist", "该手机号已注册");
        }
    }

    /** A code is good once: the one last sent to this phone for this purpose. */
    private void checkCode(String telephone, String biz, String code) {
        String key = telephone + "/" + biz;
        if (code == null || !code.equals(codes.get(key))) {
            throw new Backend.ApiError("valid.code.error", "验证码错误");
        }
        codes.remove(key);
    }

    private Object generate(Backend.Req req) {
        String telephone = req.param("telephone");
        String biz = req.param("biz_name", "");
        phone(telephone);
        switch (biz) {
            case "person.register":
            case "company.register":
            case "update.telephone.new":
                unused(telephone);
                break;
            case "login.telephone":
            case "reset.password":
            case "set.pay.password":
            case "update.telephone.old":
                existing(telephone);
                break;
            default:
                throw new Backend.ApiError("biz.name.error", "不支持的验证码类型");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(telephone + "/" + biz, code);
        sent.put(telephone + "/" + biz, code);
        // No text message goes out here, unlike an SMS gateway; the code is only printed to
        // standard output and kept in sent, where smsCode lets a caller read it back.
        System.out.println("[短信] " + telephone + "（" + biz + "）：您的验证码是 " + code);
        return null;
    }

    /** The User reply of login and registration: a new token for the user. */
    private JsonObject loggedIn(JsonObject u, Backend.Req req) {
        u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        u.addProperty("device_token", req.param("device_token", ""));
        u.addProperty("source", req.param("source", ""));
        JsonObject o = new JsonObject();
        o.add("token", u.get("token"));
        o.add("type", u.get("type"));
        o.add("user_id", u.get("user_id"));
        o.add("username", u.get("telephone"));
        return o;
    }

    private Object login(Backend.Req req) {
        String name = need(req, "username", "用户名");
        JsonObject u = userByTelephone(name);
        for (JsonObject o : users) {
            u = u == null && str(o, "username").equals(name) ? o : u;
        }
        if (u == null) {
            throw new Backend.ApiError("user.not.exist", "用户不存在");
        }
        if (!str(u, "password").equals(req.param("password", ""))) {
            throw new Backend.ApiError("password.error", "用户名或密码错误");
        }
        return loggedIn(u, req);
    }

    private Object loginTel(Backend.Req req) {
        String telephone = need(req, "telephone", "手机号");
        JsonObject u = existing(telephone);
        checkCode(telephone, "login.telephone", req.param("valid_code"));
        return loggedIn(u, req);
    }

    /** register/person (types 1, 2) and register/company (11, 12). */
    private Object register(Backend.Req req, int typeA, int typeB) {
        String telephone = req.param("telephone");
        phone(telephone);
        unused(telephone);
        int type = req.intParam("type", 0);
        if (type != typeA && type != typeB) {
            throw new Backend.ApiError("type.error", "用户类型错误");
        }
        String password = need(req, "password", "密码");
        String[][] fields = type == 2 ? new String[][]{{"driver_name", "司机姓名"}, {"car_no", "车牌号"}}
                : type > 10 ? new String[][]{{"company_name", "企业名称"}, {"name", "联系人"}} : new String[0][];
        for (String[] f : fields) {
            need(req, f[0], f[1]);
        }
        JsonObject carType = dicts.carType(req.intParam("car_type_id", 0));
        if (type == 2 && carType == null) {
            throw new Backend.ApiError("cartype.not.exist", "请选择车型");
        }
        checkCode(telephone, typeA == 1 ? "person.register" : "company.register", req.param("valid_code"));
        JsonObject u = addUser(telephone, password, type);
        u.addProperty("username", req.param("username", telephone));
        String centre = req.param("distribution_center");
        if (centre != null) {
            u.addProperty("distribution_center", dicts.centreName(centre));
        }
        referee(u, req.param("referee_telephone"));
        if (type > 10) {
            u.addProperty("company_name", req.param("company_name"));
            u.addProperty("name", req.param("name"));
        }
        if (type == 2) {
            u.addProperty("name", req.param("driver_name"));
            u.addProperty("car_no", req.param("car_no"));
            u.addProperty("car_type_id", carType.get("car_type_id").getAsInt());
            u.addProperty("car_type_name", carType.get("name").getAsString());
            area(u, req.param("area"));
            cars.add(u, u.get("name").getAsString(), telephone, carType, req.param("car_no"), "", u.get("area_id").getAsString());
        }
        news.message(u, "欢迎注册，完善资料并提交认证后即可使用全部功能。");
        return loggedIn(u, req);
    }

    private void referee(JsonObject u, String telephone) {
        JsonObject r = telephone == null ? null : userByTelephone(telephone);
        if (telephone != null) {
            u.addProperty("referee_telephone", telephone);
            u.addProperty("referee_name", r == null ? "" : str(r, str(r, "company_name").isEmpty() ? "name" : "company_name"));
        }
    }

    private void area(JsonObject u, String idOrName) {
        int id = dicts.areaOf(idOrName);
        if (id != 0) {
            u.addProperty("area_id", String.valueOf(id));
            u.addProperty("area_name", dicts.areaName(id));
        }
    }

    /** The UserMsg of a user: everything but the secrets. */
    public JsonObject detail(JsonObject u) {
        JsonObject o = u.deepCopy();
        for (String k : new String[]{"password", "pay_password", "token", "device_token", "source"}) {
            o.remove(k);
        }
        return o;
    }

    private Object resetPassword(Backend.Req req) {
        String telephone = need(req, "telephone", "手机号");
        JsonObject u = existing(telephone);
        String password = need(req, "password", "新密码");
        checkCode(telephone, "reset.password", req.param("valid_code"));
        u.addProperty("password", password);
        return null;
    }

    private Object updatePassword(Backend.Req req) {
        JsonObject u = req.login();
        if (!str(u, "password").equals(req.param("old_password", ""))) {
            throw new Backend.ApiError("password.error", "原密码错误");
        }
        u.addProperty("password", need(req, "new_password", "新密码"));
        return null;
    }

    private static String payPassword(Backend.Req req, String name) {
        String p = req.param(name, "");
        if (!p.matches("\\d{6}")) {
            throw new Backend.ApiError("pay.password.format", "支付密码须为6位数字");
        }
        return p;
    }

    private Object updatePayPassword(Backend.Req req) {
        JsonObject u = req.login();
        if (str(u, "pay_password").isEmpty()) {
            throw new Backend.ApiError("pay.password.unset", "尚未设置支付密码");
        }
        if (!str(u, "pay_password").equals(req.param("old_pay_password", ""))) {
            throw new Backend.ApiError("pay.password.error", "原支付密码错误");
        }
        u.addProperty("pay_password", payPassword(req, "new_pay_password"));
        return null;
    }

    private Object resetPayPassword(Backend.Req req) {
        String telephone = need(req, "telephone", "手机号");
        JsonObject u = req.user() != null ? req.user() : existing(telephone);
        if (!str(u, "telephone").equals(telephone)) {
            throw new Backend.ApiError("telephone.error", "手机号与当前账号不符");
        }
        String p = payPassword(req, "pay_password");
        checkCode(telephone, "set.pay.password", req.param("valid_code"));
        u.addProperty("pay_password", p);
        return null;
    }

    private Object checkPayPassword(Backend.Req req) {
        JsonObject u = req.login();
        if (str(u, "pay_password").isEmpty() || !str(u, "pay_password").equals(req.param("pay_password"))) {
            throw new Backend.ApiError("pay.password.error", "支付密码错误");
        }
        return new JsonObject();
    }

    private Object updateTelephone(Backend.Req req) {
        JsonObject u = req.login();
        String old = need(req, "old_telephone", "原手机号");
        String now = req.param("new_telephone");
        if (!str(u, "telephone").equals(old)) {
            throw new Backend.ApiError("telephone.error", "原手机号与当前账号不符");
        }
        phone(now);
        unused(now);
        checkCode(old, "update.telephone.old", req.param("old_code"));
        checkCode(now, "update.telephone.new", req.param("new_code"));
        u.addProperty("telephone", now);
        return null;
    }

    private Object set(Backend.Req req, String field, Object value) {
        JsonObject u = req.login();
        if (value instanceof Integer) {
            u.addProperty(field, (Integer) value);
        } else {
            u.addProperty(field, (String) value);
        }
        return null;
    }

    /** Certification (operation_type COMMITAUDIT: status 2, under review) or a profile edit (EDIT). */
    private Object audit(Backend.Req req) {
        JsonObject u = req.login();
        boolean commit = "COMMITAUDIT".equals(req.param("operation_type"));
        int type = u.get("type").getAsInt();
        if (commit) {
            int status = u.get("status").getAsInt();
            if (status == 2 || status == 3) {
                throw new Backend.ApiError("audit.repeat", status == 2 ? "认证资料审核中，请勿重复提交" : "已通过认证");
            }
            String[] need = type == 1 ? new String[]{"id_card_url", "id_card_negative_url"}
                    : type == 2 ? new String[]{"id_card_url", "id_card_negative_url", "driving_license_url", "travel_license_url"}
                    : type == 11 ? new String[]{"biz_license_url"} : new String[]{"biz_license_url", "transport_license_url"};
            for (String k : need) {
                if (req.param(k) == null) {
                    throw new Backend.ApiError("audit.incomplete", "请上传完整的认证资料");
                }
            }
        }
        for (String[] f : PROFILE) {
            String v = req.param(f[0]);
            if (v != null) {
                u.addProperty(f[1], v);
            }
        }
        if (req.param("distribution_center") != null) {
            u.addProperty("distribution_center", dicts.centreName(req.param("distribution_center")));
        }
        if (req.param("referee_telephone") != null && !req.param("referee_telephone").equals(str(u, "referee_telephone"))) {
            referee(u, req.param("referee_telephone"));
        }
        area(u, req.param("are_id"));
        int enterprise = req.intParam("type_of_enterprise", 0);
        if (enterprise != 0) {
            u.addProperty("type_of_enterprise", enterprise);
        }
        JsonObject carType = dicts.carType(req.intParam("car_type_id", 0));
        if (carType != null) {
            u.addProperty("car_type_id", carType.get("car_type_id").getAsInt());
            u.addProperty("car_type_name", carType.get("name").getAsString());
        }
        if (commit) {
            u.addProperty("status", 2);
            news.message(u, "您的认证资料已提交，请等待审核。");
        }
        return null;
    }

    /**
     * Carriers (drivers 2, logistics companies 12, or both when type is 0) other than the asker,
     * matched by name, company, phone or plate; car_area_id keeps drivers whose area is in that
     * city.
     */
    private Object carriers(Backend.Req req, int type) {
        JsonObject me = req.login();
        String name = req.param("name");
        int city = dicts.areaOf(req.param("car_area_id"));
        if (city != 0 && Dicts.level(city) == 3) {
            city = Dicts.parent(city);
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : users) {
            int t = u.get("type").getAsInt();
            if (u == me || (type != 0 ? t != type : t != 2 && t != 12)) {
                continue;
            }
            if (req.path.equals("/biz/user/list") && req.intParam("if_order", 0) == 1 && !b.orders.carries(u, me)) {
                continue;
            }
            if (name != null && !(str(u, "name") + "|" + str(u, "company_name") + "|" + str(u, "telephone")
                    + "|" + str(u, "car_no")).contains(name)) {
                continue;
            }
            if (city != 0 && t == 2 && (str(u, "area_id").isEmpty() || !Dicts.within(Integer.parseInt(str(u, "area_id")), city))) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("user_id", String.valueOf(u.get("user_id").getAsInt()));
            o.addProperty("user_type", t);
            o.addProperty("type", t);
            for (String k : new String[]{"name", "company_name", "telephone", "car_no", "car_brand", "car_type_name"}) {
                o.addProperty(k, str(u, k));
            }
            o.add("recommend_status", u.get("recommend_status"));
            o.addProperty("trade_count", u.has("trade_count") ? u.get("trade_count").getAsInt() : 0);
            list.add(o);
        }
        return Backend.page(list, req);
    }
}
