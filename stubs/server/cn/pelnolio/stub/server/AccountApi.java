package cn.pelnolio.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

import static cn.pelnolio.stub.server.Req.fail;
import static cn.pelnolio.stub.server.Req.of;

/** Farm server stand-in: logins, SMS codes, WeChat binding, QR login, the user, farms and members, uploads. */
class AccountApi {
    static void register(FarmServer s) {
        s.onOpen("login", r -> {
            JSONObject u = s.userBy("user_name", r.str("username"));
            if (u == null) u = s.userBy("user_phone", r.str("username"));
            if (u == null || u.getString("password").isEmpty() || !u.getString("password").equals(r.str("password")))
                throw fail(401, "用户名或密码错误");
            return login(s, u, null);
        });
        s.onOpen("smsLogin", r -> sms(s, r.str("phone")));
        s.onOpen("smsForget", r -> sms(s, r.str("phone")));
        s.onOpen("codeLogin", r -> login(s, smsUser(s, r), null));
        s.onOpen("forgetPasswd", r -> {
            if (r.str("password").length() < 6) throw fail(400, "密码小于6位");
            smsUser(s, r).put("password", r.str("password"));
            return null;
        });
        s.onOpen("wxLogin", r -> {
            String openid = "wx-" + r.str("code");
            JSONObject u = s.userBy("openid", openid);
            if (u != null) return login(s, u, null);
            throw new FarmServer.Fail(1001, "微信未绑定账号", of("openid", openid, "access_token", UUID.randomUUID().toString()));
        });
        s.onOpen("wxBandLogin", r -> {
            JSONObject u = s.userBy("user_name", r.str("username"));
            if (u == null || u.getString("password").isEmpty() || !u.getString("password").equals(r.str("password")))
                throw fail(401, "用户名或密码错误");
            if (r.str("openid").isEmpty()) throw fail(400, "微信授权失败");
            u.put("openid", r.str("openid"));
            return login(s, u, null);
        });
        s.onOpen("autoLogin", r -> {
            JSONObject old = s.refreshes.get(r.str("refresh_token"));
            if (old == null) throw fail(401, "登录已失效，请重新登录");
            return login(s, s.user(old.getLongValue("user_id")), old);
        });
        s.onOpen("tourist", r -> {
            Req.list(s.db, "tourists").add(of("name", r.str("name"), "phone", r.str("phone"), "address", r.str("address"),
                    "area", r.str("area"), "type", r.str("type"), "time", FarmServer.now()));
            return null;
        });
        s.onOpen("api_version", r -> s.db.getJSONObject("version"));
        s.on("scanQrOk", r -> {
            JSONObject q = s.qr.get(r.str("qr_token"));
            if (q == null || !q.getString("state").equals("shown")) throw fail(400, "二维码已失效");
            q.put("state", "scanned");
            JSONObject f = s.farm(q.getLongValue("farm_id"));
            return of("farm_id", f.get("farm_id"), "farm_name", f.get("farm_name"));
        });
        s.on("qrQuerendenglu", r -> {
            JSONObject q = s.qr.get(r.str("qr_token"));
            if (q == null || !q.getString("state").equals("scanned")) throw fail(400, "二维码已失效");
            q.put("state", r.p.getBooleanValue("cancel") ? "cancelled" : "confirmed");
            q.put("user_id", r.user.get("user_id"));
            return null;
        });

        // the user
        s.on("loadUserBaseData", r -> of("user", userOut(r.user), "farm", farmOut(r.farm, r.farm)));
        s.on("changePwd", r -> {
            if (!r.user.getString("password").equals(r.str("old_password"))) throw fail(400, "原密码错误");
            if (r.str("new_password").length() < 6) throw fail(400, "密码小于6位");
            r.user.put("password", r.str("new_password"));
            return null;
        });
        s.on("changeNickName", r -> Req.none(r.user.put("user_nickname", r.str("nickname"))));
        s.on("changeUserHeadImg", r -> Req.none(r.user.put("user_img", r.str("head_img_url"))));
        s.on("loadUserHeadImgUrl", r -> uploads(s, r.str("file_names")));
        s.on("uploadImg", r -> uploads(s, r.str("file_names")));

        // farms
        s.on("userFarm", r -> {
            JSONArray farms = new JSONArray();
            for (Object f : s.db.getJSONArray("farms"))
                if (member((JSONObject) f, r.user.getLongValue("user_id")) != null) farms.add(farmOut((JSONObject) f, r.farm));
            return of("farms", farms, "now_farm", r.farm.get("farm_id"));
        });
        s.on("changeFarm", r -> {
            JSONObject f = s.farm(r.lng("farm_id"));
            if (f == null || member(f, r.user.getLongValue("user_id")) == null) throw fail(400, "没有该农场的权限");
            r.user.put("last_farm", f.get("farm_id"));
            JSONObject ns = s.newSession(r.user.getLongValue("user_id"), f.getLongValue("farm_id"), r.session.getString("refresh_token"));
            return of("farm_id", f.get("farm_id"), "farm", farmOut(f, f), "access_token", ns.get("access_token"), "expires_in", 7200,
                    "user_farm_type", member(f, r.user.getLongValue("user_id")).get("subset_type"));
        });

        // members
        s.on("farmUserTypeList", r -> s.db.getJSONArray("user_types"));
        s.on("farmUserList", r -> {
            JSONArray out = new JSONArray();
            for (Object m : r.list("members")) {
                JSONObject u = s.user(((JSONObject) m).getLongValue("user_id"));
                JSONObject row = Req.merge(Req.copy((JSONObject) m), u, "password", "openid", "last_farm");
                row.put("subset_type", ((JSONObject) m).get("subset_type"));
                out.add(row);
            }
            return out;
        });
        s.on("farmUserAdd", r -> {
            if (r.str("user_phone").length() != 11) throw fail(400, "请输入正确的手机号");
            JSONObject u = s.userBy("user_phone", r.str("user_phone"));
            if (u == null) {
                u = of("user_id", s.newId(), "user_name", r.str("user_phone"), "password", "", "user_phone", r.str("user_phone"),
                        "user_nickname", r.str("user_nickname"), "user_img", "", "user_type", 2, "openid", "");
                s.db.getJSONArray("users").add(u);
            }
            if (member(r.farm, u.getLongValue("user_id")) != null) throw fail(400, "该用户已是农场成员");
            r.list("members").add(of("user_id", u.get("user_id"), "subset_type", r.num("subset_type"), "is_owner", 0, "is_staff", 1, "state", 1,
                    "app_warn_push", 1, "sms_warn_push", 0, "wechat_warn_push", 0));
            return null;
        });
        s.on("farmUserUpdate", r -> Req.none(r.get("members", "user_id").put("subset_type", r.num("subset_type"))));
        s.on("farmUserDelete", r -> {
            r.delete("members", "user_id");
            return null;
        });

        // notice settings
        s.on("loadPushSetList", r -> r.list("push_set"));
        s.on("changePushSet", r -> Req.none(r.get("push_set", "push_key").put("push_value", r.num("push_value"))));
    }

    static FarmServer.Top sms(FarmServer s, String phone) {
        if (phone.length() != 11) throw fail(400, "请输入正确的手机号码");
        if (s.userBy("user_phone", phone) == null) throw fail(400, "该手机号未注册");
        String code = String.format("%06d", s.random.nextInt(1000000)), token = UUID.randomUUID().toString();
        s.smsCodes.put(phone, code);
        s.smsTokens.put(token, phone);
        FarmServer.Top t = new FarmServer.Top();
        t.put("access_token", token);
        return t;
    }

    /** The user of phone when code is the one sent with that SMS session (access_token); the code is used up. */
    static JSONObject smsUser(FarmServer s, Req r) {
        String phone = r.str("phone");
        if (!phone.equals(s.smsTokens.get(r.str("access_token"))) || !r.str("code").equals(s.smsCodes.get(phone)))
            throw fail(401, "验证码错误");
        s.smsCodes.remove(phone);
        s.smsTokens.remove(r.str("access_token"));
        return s.userBy("user_phone", phone);
    }

    static FarmServer.Top login(FarmServer s, JSONObject u, JSONObject old) {
        long uid = u.getLongValue("user_id");
        JSONObject f = old != null ? s.farm(old.getLongValue("farm_id")) : s.farm(u.getLongValue("last_farm"));
        if (f == null || member(f, uid) == null) {
            f = null;
            for (Object o : s.db.getJSONArray("farms")) if (f == null && member((JSONObject) o, uid) != null) f = (JSONObject) o;
        }
        if (f == null) throw fail(401, "该账号没有可用的农场");
        JSONObject m = member(f, uid);
        JSONObject ses = s.newSession(uid, f.getLongValue("farm_id"), old == null ? null : old.getString("refresh_token"));
        JSONObject menu = new JSONObject();
        Object allowed = Req.find(s.db.getJSONArray("user_types"), "subset_type", m.get("subset_type")).get("menu");
        for (Object tag : s.db.getJSONArray("menu_tags"))
            menu.put((String) tag, "*".equals(allowed) || ((JSONArray) allowed).contains(tag));
        FarmServer.Top t = new FarmServer.Top();
        t.put("access_token", ses.get("access_token"));
        t.put("refresh_token", ses.get("refresh_token"));
        t.put("expires_in", 7200);
        t.put("farm_id", f.get("farm_id"));
        t.put("user_farm_type", m.get("subset_type"));
        t.put("farm_subset_type", f.getIntValue("farm_subset_type"));
        t.put("user", userOut(u));
        t.put("menu", menu);
        return t;
    }

    static JSONObject member(JSONObject farm, long userId) {
        return Req.find(Req.list(farm, "members"), "user_id", userId);
    }

    static JSONObject userOut(JSONObject u) {
        return of("user_id", u.get("user_id"), "user_type", u.get("user_type"), "user_nickname", u.get("user_nickname"), "user_img", u.get("user_img"));
    }

    static JSONObject farmOut(JSONObject f, JSONObject now) {
        JSONObject o = of("isSelect", f == now ? 1 : 0);
        for (String k : new String[]{"farm_id", "type", "state", "farm_name", "farm_addr", "farm_coordinate", "farm_reg_time", "farm_effective_time", "farm_state"})
            o.put(k, f.get(k));
        return o;
    }

    /** One upload slot per local path (joined by "%3B"): the app PUTs the file to upload_url, it is served at get_url. */
    static JSONArray uploads(FarmServer s, String names) {
        JSONArray out = new JSONArray();
        for (String path : names.split("%3B")) {
            if (path.isEmpty()) continue;
            String name = path.substring(path.lastIndexOf('/') + 1), key = s.newId() + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
            String ext = name.toLowerCase();
            out.add(of("file_name", path, "content_type", ext.endsWith(".png") ? "image/png" : ext.endsWith(".gif") ? "image/gif" : "image/jpeg",
                    "upload_url", "{base}/upload/" + key, "get_url", "{base}/files/" + key));
        }
        return out;
    }
}
