/*
 * Stand-in backend (see Backend): each user's address book of shippers and receivers,
 * with one default contact per side.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Contacts {

    /** Each contact: CantactE (contact_id, name, telephone, area = its name, areaId, address, lat,
     * lng, contact_type 1 shipper / 2 receiver, default_type Y/N) plus user_id. */
    public final List<JsonObject> contacts = new ArrayList<>();

    private final Backend b;
    private final Accounts accounts;

    public Contacts(Backend b, Accounts accounts) {
        this.b = b;
        this.accounts = accounts;
        b.route("/bac/contact/list", this::list);
        b.route("/bac/contact/view/default", this::defaults);
        b.route("/bac/contact/edit", this::edit);
        b.route("/bac/contact/delete", this::delete);
    }

    private List<JsonObject> mine(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : contacts) {
            if (c.get("user_id").getAsInt() == user.get("user_id").getAsInt()) {
                list.add(c);
            }
        }
        return list;
    }

    private static JsonObject shown(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.remove("user_id");
        return o;
    }

    /** The user's contacts of contact_type (when given) matching contactSearch; order_type and
     * area_id (the other side's area) filter nothing. */
    private Object list(Backend.Req req) {
        int type = req.intParam("contact_type", 0);
        String search = req.param("contactSearch");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : mine(req.login())) {
            if ((type == 0 || c.get("contact_type").getAsInt() == type) && (search == null
                    || (Accounts.str(c, "name") + "|" + Accounts.str(c, "telephone") + "|" + Accounts.str(c, "area")
                    + Accounts.str(c, "address")).contains(search))) {
                list.add(shown(c));
            }
        }
        return Backend.page(list, req);
    }

    /** {from: default shipper, to: default receiver}, each left out when there is none. */
    private Object defaults(Backend.Req req) {
        JsonObject o = new JsonObject();
        for (JsonObject c : mine(req.login())) {
            if ("Y".equals(Accounts.str(c, "default_type"))) {
                o.add(c.get("contact_type").getAsInt() == 1 ? "from" : "to", shown(c));
            }
        }
        return o;
    }

    /** A new contact, or contact_id's; `area` is an area id (or the name it was shown with). */
    private Object edit(Backend.Req req) {
        JsonObject user = req.login();
        int id = req.intParam("contact_id", 0);
        JsonObject c = null;
        for (JsonObject e : mine(user)) {
            if (e.get("contact_id").getAsInt() == id) {
                c = e;
            }
        }
        if (id != 0 && c == null) {
            throw new Backend.ApiError("contact.not.exist", "联系人不存在");
        }
        String name = req.param("name");
        String telephone = req.param("telephone");
        if (name == null || telephone == null) {
            throw new Backend.ApiError("param.empty", "请填写联系人姓名和电话");
        }
        int area = accounts.dicts.areaOf(req.param("area"));
        if (area == 0 && c == null) {
            throw new Backend.ApiError("area.empty", "请选择所在地区");
        }
        int type = req.intParam("contact_type", 1) == 2 ? 2 : 1;
        if (c == null) {
            c = new JsonObject();
            c.addProperty("contact_id", b.nextId());
            c.add("user_id", user.get("user_id"));
            contacts.add(c);
        }
        c.addProperty("name", name);
        c.addProperty("telephone", telephone);
        if (area != 0) {
            c.addProperty("area", accounts.dicts.areaName(area));
            c.addProperty("areaId", String.valueOf(area));
        }
        c.addProperty("address", req.param("address", ""));
        c.addProperty("lat", req.doubleParam("lat", 0));
        c.addProperty("lng", req.doubleParam("lng", 0));
        c.addProperty("contact_type", type);
        c.addProperty("default_type", "Y".equals(req.param("default_type")) ? "Y" : "N");
        if ("Y".equals(req.param("default_type"))) {
            for (JsonObject e : mine(user)) {
                if (e != c && e.get("contact_type").getAsInt() == type) {
                    e.addProperty("default_type", "N");
                }
            }
        }
        return shown(c);
    }

    private Object delete(Backend.Req req) {
        JsonObject user = req.login();
        int id = req.intParam("contact_id", 0);
        for (JsonObject c : mine(user)) {
            if (c.get("contact_id").getAsInt() == id) {
                contacts.remove(c);
                return null;
            }
        }
        throw new Backend.ApiError("contact.not.exist", "联系人不存在");
    }
}
