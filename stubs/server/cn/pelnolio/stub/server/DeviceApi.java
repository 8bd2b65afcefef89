/*
 * Answers farm-server actions about RTU devices, their relay and instrument channels, serial ports
 * and head systems (capitals). register binds each action name on the FarmServer to a lambda that
 * reads request parameters through Req and reads or changes the rows that Req.list returns, while
 * fixed type tables are read from the server's db. Listing actions build new summary objects, and
 * detail and capitalType build their answers from rows passed through Req.copy, with channel slots
 * or instrument choices filled in. Edits write into stored rows: upDateRru copies a few device
 * fields and then channels adds, updates or removes per-channel rows matched by rtu_id and
 * channel_id. Failed checks throw Req.fail with status 400.
 */
package cn.pelnolio.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static cn.pelnolio.stub.server.Req.fail;
import static cn.pelnolio.stub.server.Req.of;

/** Farm server stand-in: RTU devices and their relay/instrument channels, serial ports, head systems (capitals). */
class DeviceApi {
    static final String[] RELAY = {"relays_name", "relays_order", "relays_type", "relays_output", "ins_flow_id", "farmland_id", "pressure_range",
            "design_pressure", "overload_pressure", "open_order", "close_order"};
    static final String[] INSTRUMENT = {"instrument_name", "instrument_order", "instrument_type_id", "is_stop"};

    static void register(FarmServer s) {
        s.on("loadRtu", r -> r.p.containsKey("rtu_id") ? detail(s, r, r.get("rtus", "rtu_id")) : rtus(r, 1));
        s.on("loadNoActiveRtu", r -> rtus(r, 0));
        s.on("active", r -> {
            JSONObject rtu = r.get("rtus", "rtu_id");
            rtu.put("active", 1);
            if (rtu.getString("rtu_name").isEmpty()) rtu.put("rtu_name", String.format("设备%04X", rtu.getIntValue("rtu_sn")));
            r.log("激活了设备" + rtu.getString("rtu_name"), rtu.getLongValue("rtu_id"));
            return of("rtu_id", rtu.get("rtu_id"));
        });
        s.on("deleteRtu", r -> {
            long id = r.get("rtus", "rtu_id").getLongValue("rtu_id");
            r.delete("rtus", "rtu_id");
            r.list("relays").removeIf(o -> ((JSONObject) o).getLongValue("rtu_id") == id);
            r.list("instruments").removeIf(o -> ((JSONObject) o).getLongValue("rtu_id") == id);
            return null;
        });
        s.on("upDateRru", r -> {
            JSONObject d = r.obj("rtu"), in = d.getJSONObject("rtu");
            JSONObject rtu = r.get("rtus", "rtu_id", in.get("rtu_id"));
            for (String k : new String[]{"rtu_name", "rtu_addr", "rtu_serial"}) if (in.containsKey(k)) rtu.put(k, in.get(k));
            channels(s, r, rtu, d.getJSONArray("relays"), "relays", "relays_id", "relays_type", RELAY);
            channels(s, r, rtu, d.getJSONArray("instruments"), "instruments", "instrument_id", "instrument_type_id", INSTRUMENT);
            r.log("修改了设备" + rtu.getString("rtu_name"), rtu.getLongValue("rtu_id"));
            return null;
        });
        s.on("deviceRegistered", r -> {
            JSONObject dev = r.obj("device");
            for (Object o : Req.list(dev, "data")) {
                JSONObject a = (JSONObject) o;
                if (a.getIntValue("addr") < 1 || a.getIntValue("addr") > 255) throw fail(400, "网关地址不能大于255");
                JSONObject serial = r.get("serials", "serial_id", a.get("serial"));
                r.add("rtus", "rtu_id", of("rtu_name", dev.getString("name"), "rtu_addr", a.get("addr"), "rtu_serial", serial.get("serial_id"),
                        "serial_protocol", serial.get("serial_protocol"), "rtu_sn", s.newId(), "rtu_type_id", 1, "active", 1, "device_sn", dev.get("sn")));
            }
            return null;
        });
        s.on("loadRtuType", r -> s.db.getJSONArray("rtu_types"));
        s.on("loadOldRtuType", r -> s.db.getJSONArray("rtu_types"));
        s.on("addOldRtuType", r -> {
            JSONObject type = Req.find(s.db.getJSONArray("rtu_types"), "rtu_type_id", r.num("rtu_type_id"));
            if (type == null) throw fail(400, "请选择类型");
            if (r.num("address") < 1 || r.num("address") > 255) throw fail(400, "请填写正确的地址");
            JSONObject rtu = r.add("rtus", "rtu_id", of("rtu_name", r.str("rtu_name"), "rtu_addr", r.num("address"), "rtu_serial", r.get("serials", "serial_id").get("serial_id"),
                    "serial_protocol", type.get("serial_protocol"), "rtu_sn", s.newId(), "rtu_type_id", type.get("rtu_type_id"), "active", 1));
            r.log("添加了设备" + r.str("rtu_name"), rtu.getLongValue("rtu_id"));
            return of("rtu_id", rtu.get("rtu_id"));
        });
        s.on("loadInstrument_nameType", r -> s.db.getJSONArray("instrument_types"));

        // serial ports
        s.on("rtu_serial", r -> Req.page(r.list("serials"), r.num("offset"), 0));
        s.on("getSerial", r -> r.get("serials", "serial_id"));
        s.on("serial_add", r -> Req.none(r.add("serials", "serial_id", serial(r, new JSONObject(true)))));
        s.on("updateSerial", r -> Req.none(serial(r, r.get("serials", "serial_id"))));
        s.on("deleteSerial", r -> {
            r.delete("serials", "serial_id");
            return null;
        });

        // head systems
        s.on("capitalList", r -> {
            JSONArray out = new JSONArray();
            for (Object o : r.list("capitals")) {
                JSONObject c = (JSONObject) o;
                out.add(of("capital_id", c.get("capital_id"), "capital_name", c.get("capital_name"), "capital_order", c.get("capital_order"),
                        "capital_status", c.get("capital_status"), "capital_type", c.get("capital_type"), "farm_id", r.farm.get("farm_id")));
            }
            out.sort((a, b) -> ((JSONObject) a).getIntValue("capital_order") - ((JSONObject) b).getIntValue("capital_order"));
            return out;
        });
        s.on("capitalTypeList", r -> {
            JSONArray out = new JSONArray();
            for (Object o : s.db.getJSONArray("capital_types"))
                out.add(of("capital_type_id", ((JSONObject) o).get("capital_type_id"), "capital_type_name", ((JSONObject) o).get("capital_type_name")));
            return out;
        });
        s.on("capitalType", r -> of("capital_type", capitalType(s, r, r.str("capital_type_id"))));
        s.on("getCaptital", r -> {
            JSONObject c = r.get("capitals", "capital_id");
            return of("capital", of("capital_id", c.get("capital_id"), "capital_name", c.get("capital_name"), "capital_order", c.get("capital_order"),
                    "capital_content", c.get("capital_content")), "capital_type", capitalType(s, r, c.getString("capital_type")));
        });
        s.on("capitalDelete", r -> {
            r.delete("capitals", "capital_id");
            return null;
        });
        s.on("addOrUpdateCapital", r -> {
            if (r.str("capital_name").trim().isEmpty()) throw fail(400, "请填写首部名称");
            JSONObject c = r.p.containsKey("capital_id") ? r.get("capitals", "capital_id")
                    : r.add("capitals", "capital_id", of("capital_status", 1, "capital_type", capitalType(s, r, r.str("capital_type_id")).get("capital_type_id")));
            c.fluentPut("capital_name", r.str("capital_name")).fluentPut("capital_order", r.num("capital_order"))
                    .fluentPut("capital_content", JSON.parseArray(r.str("content").isEmpty() ? "[]" : r.str("content")));
            return null;
        });
    }

    static JSONObject rtus(Req r, int active) {
        JSONArray all = new JSONArray();
        for (Object o : r.list("rtus")) {
            JSONObject t = (JSONObject) o;
            if (t.getIntValue("active") == active) all.add(of("rtu_id", t.get("rtu_id"), "rtu_name", t.get("rtu_name"), "rtu_sn", t.get("rtu_sn"), "rtu_type_id", t.get("rtu_type_id")));
        }
        return of("offset", r.num("offset"), "rtus", Req.page(all, r.num("offset"), r.num("limit")));
    }

    /** DeviceDetailBean: the RTU and one row per relay and instrument channel of its type (id 0 = channel not used). */
    static JSONObject detail(FarmServer s, Req r, JSONObject rtu) {
        JSONObject type = Req.find(s.db.getJSONArray("rtu_types"), "rtu_type_id", rtu.get("rtu_type_id"));
        JSONArray relays = new JSONArray(), instruments = new JSONArray();
        for (int ch = 1; ch <= type.getIntValue("relay_channels"); ch++) {
            JSONObject x = onChannel(r.list("relays"), rtu, ch);
            relays.add((x == null ? of("relays_id", 0, "relays_type", 0, "relays_name", "") : Req.copy(x))
                    .fluentPut("channel_id", ch).fluentPut("channel_name", "继电器通道" + ch).fluentPut("default_data", s.db.get("default_data")));
        }
        for (int ch = 1; ch <= type.getIntValue("instrument_channels"); ch++) {
            JSONObject x = onChannel(r.list("instruments"), rtu, ch);
            instruments.add((x == null ? of("instrument_id", 0, "instrument_type_id", 0, "instrument_name", "") : Req.copy(x))
                    .fluentPut("channel_id", ch).fluentPut("channel_name", "仪器通道" + ch));
        }
        return of("rtu", of("rtu_id", rtu.get("rtu_id"), "rtu_name", rtu.get("rtu_name"), "rtu_addr", rtu.get("rtu_addr"), "rtu_serial", rtu.get("rtu_serial"),
                "serial_protocol", rtu.get("serial_protocol")), "relays", relays, "instruments", instruments);
    }

    static JSONObject onChannel(JSONArray rows, JSONObject rtu, int ch) {
        for (Object o : rows)
            if (((JSONObject) o).getLongValue("rtu_id") == rtu.getLongValue("rtu_id") && ((JSONObject) o).getIntValue("channel_id") == ch) return (JSONObject) o;
        return null;
    }

    /** Saves the channel rows of an edited device: type 0 frees the channel, else its relay/instrument is updated or created. */
    static void channels(FarmServer s, Req r, JSONObject rtu, JSONArray rows, String key, String idKey, String typeKey, String[] fields) {
        for (Object o : rows == null ? new JSONArray() : rows) {
            JSONObject in = (JSONObject) o, x = onChannel(r.list(key), rtu, in.getIntValue("channel_id"));
            if (in.getIntValue(typeKey) == 0) {
                if (x != null) r.list(key).remove(x);
                continue;
            }
            if (x == null) {
                x = r.add(key, idKey, of("rtu_id", rtu.get("rtu_id"), "channel_id", in.get("channel_id")));
                if (key.equals("relays")) x.fluentPut("relays_state", 1).fluentPut("relays_pressure", 0).fluentPut("relays_voltage", 100)
                        .fluentPut("start_time", 0).fluentPut("end_time", 0).fluentPut("last_irrigation", 0);
                else x.fluentPut("instrument_value", 0).fluentPut("instrument_state", 1).fluentPut("instrument_multiple", 1).fluentPut("final_time", 0);
            }
            for (String k : fields) if (in.containsKey(k)) x.put(k, in.get(k));
            JSONObject t = Req.find(s.db.getJSONArray("instrument_types"), "instrument_type_id", x.get("instrument_type_id"));
            if (t != null) x.put("instrument_unit", t.get("unit"));
        }
    }

    static JSONObject serial(Req r, JSONObject row) {
        if (r.str("serial_name").trim().isEmpty() || (r.str("serial_str").trim().isEmpty() && r.num("serial_protocol") != 3) || r.str("serial_speed").trim().isEmpty())
            throw fail(400, "有未填项");
        if (r.num("time_out") < 3 || r.num("time_out") > 60) throw fail(400, "不符合超时范围（范围:3~60秒)");
        return row.fluentPut("serial_name", r.str("serial_name")).fluentPut("serial_str", r.str("serial_str")).fluentPut("serial_speed", r.num("serial_speed"))
                .fluentPut("status", r.num("status")).fluentPut("time_out", r.num("time_out")).fluentPut("serial_protocol", r.num("serial_protocol"));
    }

    /** The head-system type, each data slot offering the farm's instruments of its element_type. */
    static JSONObject capitalType(FarmServer s, Req r, String id) {
        JSONObject t = Req.find(s.db.getJSONArray("capital_types"), "capital_type_id", id);
        if (t == null) throw fail(400, "请选择类型");
        t = Req.copy(t);
        for (Object e : t.getJSONArray("default_element"))
            for (Object d : ((JSONObject) e).getJSONArray("data")) {
                JSONArray list = new JSONArray();
                for (Object o : r.list("instruments"))
                    if (((JSONObject) o).getIntValue("instrument_type_id") == ((JSONObject) d).getIntValue("element_type"))
                        list.add(of("id", ((JSONObject) o).get("instrument_id"), "name", ((JSONObject) o).get("instrument_name")));
                ((JSONObject) d).put("list", list);
            }
        return t;
    }
}
