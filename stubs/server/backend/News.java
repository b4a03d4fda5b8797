/*
 * Stand-in backend (see Backend): news and the message centre, Rong IM tokens and customer
 * service, uploads and stored files, and the web pages the app opens.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds news, messages, stored files and static pages in memory and serves them over Backend
 * routes. The constructor seeds three news sections and draws one-colour PNG placeholders that
 * other parts reuse by file name. Uploads are parsed from the raw multipart body, stored under a
 * fresh id and served back from /upload/files/.
 */
public class News {

    /** Stored files by name, served at /upload/files/<name>. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** News items (NewsItem) by section: government, policy, infomation. */
    public final Map<String, List<JsonObject>> news = new LinkedHashMap<>();
    /** Messages to users: user_id, content, create_time. */
    public final List<JsonObject> messages = new ArrayList<>();

    private final Backend b;
    private final Accounts accounts;
    private final Map<String, String> pages = new LinkedHashMap<>();

    public News(Backend b, Accounts accounts) {
        this.b = b;
        this.accounts = accounts;
        pages.put("app-aboutus", "关于我们|货运服务平台为货主、司机和物流企业提供同城配送、城际运输和专线物流的在线撮合与结算服务。");
        pages.put("app-agree", "用户注册协议|注册即表示您同意遵守平台的服务规则，保证所填资料真实有效，并对账号下的操作负责。");
        pages.put("app-pay-agree", "支付服务协议|钱包余额用于支付平台订单，提现将转入您绑定的银行卡，支付密码请妥善保管。");
        pages.put("integralRule", "积分规则|每完成一笔订单可获得相应积分，积分可在积分商城兑换商品或抵扣现金。");
        pages.put("app-coupons", "优惠券说明|优惠券在有效期内支付订单时使用，每笔订单限用一张，过期作废。");
        pages.put("app-firends", "邀请好友|邀请好友注册并完成首单，您和好友都可获得优惠券。");
        pages.put("app-kefu", "在线客服|客服工作时间：每天 8:00-20:00，客服电话 4001234567。");
        String[][] seed = {
                {"government", "关于进一步规范道路货运市场秩序的通知", "关于做好节假日期间物流保障工作的通知",
                        "城市配送车辆通行管理办法发布"},
                {"policy", "网络平台道路货物运输经营管理办法", "道路货物运输及站场管理规定", "关于促进物流业降本增效的意见"},
                {"infomation", "冷链物流需求持续增长", "新能源货车在城配领域加快普及", "托盘循环共用试点取得进展",
                        "物流资讯周报（第1期）", "物流资讯周报（第2期）", "物流资讯周报（第3期）", "物流资讯周报（第4期）",
                        "物流资讯周报（第5期）", "物流资讯周报（第6期）", "物流资讯周报（第7期）", "物流资讯周报（第8期）",
                        "物流资讯周报（第9期）"}};
        long day = 24L * 3600 * 1000;
        for (String[] s : seed) {
            List<JsonObject> list = new ArrayList<>();
            for (int i = 1; i < s.length; i++) {
                JsonObject o = new JsonObject();
                int id = b.nextId();
                o.addProperty("id", id);
                o.addProperty(s[0] + "_id", id);
                o.addProperty("title", s[i]);
                o.addProperty("summary", s[i] + "。详情请点击查看全文。");
                o.addProperty("source", "货运服务平台");
                o.addProperty("release_time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() - i * day)));
                o.addProperty("image_url", i <= 2 ? b.url() + "/upload/files/news-" + id + ".png" : "");
                if (i <= 2) {
                    files.put("news-" + id + ".png", image(new Color(0x3F51B5 + i * 0x202020)));
                }
                list.add(o);
            }
            news.put(s[0], list);
        }
        files.put("ad-1.png", image(new Color(0xE53935)));
        files.put("ad-2.png", image(new Color(0x1E88E5)));
        for (JsonObject t : accounts.dicts.carTypes) {
            files.put("cartype-" + t.get("car_type_id").getAsInt() + ".png", image(new Color(0x43A047)));
        }
        b.route("/bac/message/list", this::messages);
        b.route("/msg/*", req -> section(req, req.path.substring("/msg/".length())));
        b.route("/ls/msgNews/*", req -> section(req, req.path.substring("/ls/msgNews/".length())));
        b.route("/msg/rong/get/token", this::rongToken);
        b.route("/msg/rong/list/customerService", this::customerService);
        b.route("/upload/file", this::upload);
        b.route("/upload/files/*", this::file);
        b.route("/static/*", this::staticPage);
        b.route("/biz/user/app/register", req -> html("注册", "推荐人：" + req.param("refereeTelephone", "无")
                + "。下载货运服务平台 App，填写推荐人手机号完成注册。"));
    }

    /** A message in user's message centre. */
    public void message(JsonObject user, String content) {
        JsonObject o = new JsonObject();
        o.add("user_id", user.get("user_id"));
        o.addProperty("content", content);
        o.addProperty("create_time", Backend.now());
        messages.add(o);
    }

    /** A plain placeholder image (PNG) of one colour. */
    private static byte[] image(Color color) {
        BufferedImage img = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 320, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    static Backend.Raw html(String title, String text) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + text + "</p></body></html>";
        return new Backend.Raw(page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** The user's messages, newest first, matching name. */
    private Object messages(Backend.Req req) {
        JsonObject user = req.login();
        String name = req.param("name");
        List<JsonObject> list = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            JsonObject m = messages.get(i);
            if (m.get("user_id").equals(user.get("user_id")) && (name == null || m.get("content").getAsString().contains(name))) {
                JsonObject o = m.deepCopy();
                o.remove("user_id");
                list.add(o);
            }
        }
        return Backend.page(list, req);
    }

    /** "<tag>/list" (news of a section whose title holds every word of `title`) or "<tag>/app/view"
     * (a page: news, ad, notice). */
    private Object section(Backend.Req req, String rest) {
        int slash = rest.indexOf('/');
        String tag = slash < 0 ? rest : rest.substring(0, slash);
        String what = slash < 0 ? "" : rest.substring(slash + 1);
        // Three client section names map onto the seeded sections; any other tag without a list
        // ends in not.found.
        tag = tag.equals("standardNews") ? "government" : tag.equals("pilotCases") ? "policy"
                : tag.equals("palletInformation") ? "infomation" : tag;
        int id = req.intParam("id", 0);
        if (what.equals("app/view") && (tag.equals("fkptNews") || tag.equals("notice"))) {
            String title = accounts.dicts.adTitle(tag, id);
            if (title != null) {
                return html(title, title + "：详情请咨询客服 4001234567。");
            }
        }
        List<JsonObject> list = news.get(tag);
        if (list == null || !(what.equals("list") || what.equals("app/view"))) {
            throw new Backend.ApiError("not.found", "接口不存在：" + req.path);
        }
        String title = req.param("title");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : list) {
            if (what.equals("app/view") && o.get("id").getAsInt() == id) {
                return html(o.get("title").getAsString(), o.get("summary").getAsString());
            }
            boolean all = true;
            for (String word : title == null ? new String[0] : title.trim().split("\\s+")) {
                all &= o.get("title").getAsString().contains(word);
            }
            if (all) {
                found.add(o);
            }
        }
        if (what.equals("app/view")) {
            throw new Backend.ApiError("not.found", "内容不存在");
        }
        return Backend.page(found, req);
    }

    private Object rongToken(Backend.Req req) {
        JsonObject user = req.login();
        JsonObject o = new JsonObject();
        // Made locally from the user id and the first 8 characters of the login token, whereas
        // Rong Cloud issues real tokens from its server API; a token shorter than 8 characters
        // throws here.
        o.addProperty("token", "rong" + user.get("user_id").getAsInt() + Accounts.str(user, "token").substring(0, 8));
        return o;
    }

    private Object customerService(Backend.Req req) {
        JsonObject o = new JsonObject();
        o.addProperty("rong_id", "KEFU146001");
        o.addProperty("url", b.url() + "/static/app-kefu.html");
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    /** multipart/form-data: each file part is stored; the reply lists their URLs as [{"http":…}]. */
    private Object upload(Backend.Req req) {
        req.login();
        int at = req.contentType.indexOf("boundary=");
        if (at < 0) {
            throw new Backend.ApiError("upload.empty", "请选择要上传的文件");
        }
        byte[] boundary = ("--" + req.contentType.substring(at + 9).replace("\"", "").split(";")[0]).getBytes(StandardCharsets.ISO_8859_1);
        byte[] raw = req.raw;
        JsonArray a = new JsonArray();
        for (int start = indexOf(raw, boundary, 0); start >= 0; ) {
            int next = indexOf(raw, boundary, start + boundary.length);
            if (next < 0) {
                break;
            }
            int head = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(raw, start, head - start, StandardCharsets.UTF_8);
            int f = headers.indexOf("filename=\"");
            if (f >= 0) {
                String name = headers.substring(f + 10, headers.indexOf('"', f + 10));
                String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
                String stored = b.nextId() + ext.toLowerCase();
                // The 2 bytes dropped are the CRLF before the next boundary, and head + 4 skips
                // the blank line after the part headers.
                byte[] data = new byte[Math.max(0, next - 2 - (head + 4))];
                System.arraycopy(raw, head + 4, data, 0, data.length);
                files.put(stored, data);
                JsonObject o = new JsonObject();
                o.addProperty("http", b.url() + "/upload/files/" + stored);
                a.add(o);
            }
            start = next;
        }
        if (a.size() == 0) {
            throw new Backend.ApiError("upload.empty", "请选择要上传的文件");
        }
        return a;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private Object file(Backend.Req req) {
        String name = req.path.substring("/upload/files/".length());
        byte[] data = files.get(name);
        if (data == null) {
            throw new Backend.ApiError("not.found", "文件不存在");
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg")
                ? "image/jpeg" : "application/octet-stream";
        return new Backend.Raw(data, type);
    }

    /** /static/<name>.html; fee-standard is made from the car types' prices. */
    private Object staticPage(Backend.Req req) {
        String name = req.path.substring("/static/".length()).replaceFirst("\\.html$", "");
        if (name.equals("fee-standard")) {
            StringBuilder s = new StringBuilder();
            for (JsonObject t : accounts.dicts.carTypes) {
                s.append(t.get("name").getAsString()).append("：起步价").append(t.get("start_price").getAsString())
                        .append("元（5公里），5-10公里每公里").append(t.get("step_price1").getAsString())
                        .append("元，超出10公里每公里").append(t.get("step_price2").getAsString()).append("元；<br>");
            }
            return html("收费标准", s.toString());
        }
        String page = pages.get(name);
        if (page == null) {
            throw new Backend.ApiError("not.found", "页面不存在");
        }
        return html(page.substring(0, page.indexOf('|')), page.substring(page.indexOf('|') + 1));
    }
}
