package cn.pelnolio.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.Arrays;

/** One API call of the farm server stand-in: its parameters, the caller's session, user and farm, and list helpers. */
public class Req {
    final FarmServer s;
    final JSONObject p;
    JSONObject session, user, farm;

    Req(FarmServer s, JSONObject p) {
        this.s = s;
        this.p = p;
    }

    void auth() {
        String t = p.getString("access_token");
        session = t == null ? null : s.sessions.get(t);
        if (session == null) throw new FarmServer.Fail(403, "登录已过期，请重新登录");
        user = s.user(session.getLongValue("user_id"));
        farm = s.farm(session.getLongValue("farm_id"));
        if (user == null || farm == null) throw new FarmServer.Fail(403, "登录已过期，请重新登录");
    }

    String str(String k) {
        String v = p.getString(k);
        return v == null ? "" : v;
    }

    long lng(String k) {
        String v = str(k).trim();
        return v.isEmpty() ? 0 : (long) Double.parseDouble(v);
    }

    int num(String k) {
        return (int) lng(k);
    }

    /** A bean parameter (nested object, or its JSON text). */
    JSONObject obj(String k) {
        Object v = p.get(k);
        if (v instanceof String) v = JSON.parse((String) v);
        if (!(v instanceof JSONObject)) throw new FarmServer.Fail(400, "缺少参数" + k);
        return (JSONObject) v;
    }

    /** For handlers whose reply carries no data. */
    static Object none(Object ignored) {
        return null;
    }

    static FarmServer.Fail fail(int code, String msg) {
        return new FarmServer.Fail(code, msg);
    }

    // ---- lists of the caller's farm
    JSONArray list(String key) {
        return list(farm, key);
    }

    static JSONArray list(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        if (a == null) o.put(key, a = new JSONArray());
        return a;
    }

    static JSONObject find(JSONArray a, String idKey, Object id) {
        for (Object o : a) if (String.valueOf(id).equals(((JSONObject) o).getString(idKey))) return (JSONObject) o;
        return null;
    }

    /** The row of list key whose idKey equals the parameter idKey. */
    JSONObject get(String key, String idKey) {
        return get(key, idKey, p.get(idKey));
    }

    JSONObject get(String key, String idKey, Object id) {
        JSONObject o = find(list(key), idKey, String.valueOf(id).trim());
        if (o == null) throw fail(404, "数据不存在");
        return o;
    }

    JSONObject add(String key, String idKey, JSONObject row) {
        row.put(idKey, s.newId());
        row.put("farm_id", farm.getLongValue("farm_id"));
        list(key).add(row);
        return row;
    }

    /** Copies the fields of from into the row, except the keys named. */
    static JSONObject merge(JSONObject row, JSONObject from, String... except) {
        for (String k : from.keySet()) if (!Arrays.asList(except).contains(k)) row.put(k, from.get(k));
        return row;
    }

    void delete(String key, String idKey) {
        for (String id : str(idKey).split("[,;]")) list(key).remove(get(key, idKey, id));
    }

    static JSONArray page(JSONArray a, int offset, int limit) {
        JSONArray out = new JSONArray();
        for (int i = Math.max(offset, 0); i < a.size() && (limit <= 0 || out.size() < limit); i++) out.add(a.get(i));
        return out;
    }

    static JSONObject copy(JSONObject o) {
        return JSON.parseObject(JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect));
    }

    static JSONObject of(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    /** Adds an operation log of the caller (the 操作日志 list). */
    void log(String content, long dataId) {
        list("cp_logs").add(0, of("log_id", s.newId(), "user_id", user.getLongValue("user_id"), "log_time", FarmServer.now(),
                "log_content", content, "platform", 1, "data_id", dataId, "data_type", 1));
    }
}
