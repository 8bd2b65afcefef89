package cn.pelnolio.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import static cn.pelnolio.stub.server.FarmServer.now;
import static cn.pelnolio.stub.server.Req.fail;
import static cn.pelnolio.stub.server.Req.of;

/** Farm server stand-in: map, relays (valves, pumps), irrigation groups, rotation programs, logs, statistics, exports. */
class ControlApi {
    static final String[] RUN = {"program_id", "farm_id", "program_run_state", "program_run_setup", "program_run_time", "setup_run_time", "pause_time"};

    static void register(FarmServer s) {
        s.on("farmMap", r -> {
            JSONObject m = r.farm.getJSONObject("map");
            for (Object a : Req.list(m, "areas")) {
                JSONObject relay = Req.find(r.list("relays"), "relays_id", ((JSONObject) a).get("relays_id"));
                if (relay != null) ((JSONObject) a).put("relays_name", relay.get("relays_name"));
            }
            return of("farm_id", r.farm.get("farm_id"), "time", now(), "map", s.text(m.get("map")), "areas", s.text(m.get("areas")),
                    "points", s.text(m.get("points")), "line", s.text(m.get("line")));
        });
        s.on("loadFarmRelays", r -> relaysOut(r.farm));
        s.on("farmRelays", r -> {
            if (!r.farm.getBooleanValue("online")) throw fail(400, "农场已离线不能控制");
            int state = r.num("state");
            if (state != 1 && state != 2) throw fail(400, "未知的操作");
            JSONArray ids = r.p.containsKey("relays_ids") ? r.p.getJSONArray("relays_ids") : new JSONArray();
            if (ids.isEmpty()) ids.add(r.lng("relays_id"));
            for (Object id : ids) r.get("relays", "relays_id", id);
            for (Object id : ids) setRelay(s, r.farm, r.get("relays", "relays_id", id), state, r.lng("time"), r.user);
            return null;
        });
        s.on("relaysPressureList", r -> s.db.getJSONArray("relays_pressure"));
        s.on("loadTotalType", r -> {
            JSONArray out = new JSONArray();
            for (Object o : r.list("instruments"))
                if (((JSONObject) o).getIntValue("instrument_type_id") == 1) out.add(of("instrument_id", ((JSONObject) o).get("instrument_id"), "instrument_name", ((JSONObject) o).get("instrument_name")));
            return out;
        });

        // irrigation groups
        s.on("loadFarmland", r -> r.list("farmlands"));
        s.on("addFarmland", r -> Req.none(r.add("farmlands", "farmland_id", of("farmland_name", r.str("farmland_name")))));
        s.on("changeFarmlandName", r -> Req.none(r.get("farmlands", "farmland_id").put("farmland_name", r.str("farmland_name"))));
        s.on("deleteFarmland", r -> {
            r.delete("farmlands", "farmland_id");
            for (Object o : r.list("relays")) if (((JSONObject) o).getLongValue("farmland_id") == r.lng("farmland_id")) ((JSONObject) o).put("farmland_id", 0);
            return null;
        });

        // rotation programs
        s.on("wheelIrrigationGroup", r -> r.list("programs"));
        s.on("wheelIrrigationDetail", r -> r.get("programs", "program_id"));
        s.on("programController", r -> {
            if (!r.farm.getBooleanValue("online")) throw fail(400, "农场已离线不能控制");
            program(s, r.farm, r.get("programs", "program_id"), r.num("type"), r.user);
            return null;
        });
        s.on("IrrigationAdd", r -> {
            JSONObject row = Req.merge(new JSONObject(true), checked(r.obj("program")), RUN);
            for (String k : RUN) if (!k.endsWith("_id")) row.put(k, 0);
            r.add("programs", "program_id", row);
            r.log("新建了轮灌程序" + row.getString("program_name"), row.getLongValue("program_id"));
            return null;
        });
        FarmServer.Api edit = r -> {
            JSONObject pg = r.obj("program");
            JSONObject row = r.get("programs", "program_id", pg.get("program_id"));
            Req.merge(row, pg.containsKey("command") ? checked(pg) : pg, RUN);
            r.log("修改了轮灌程序" + row.getString("program_name"), row.getLongValue("program_id"));
            return null;
        };
        s.on("IrrigationEdit", edit);
        // the base of a program: its name, shared time, and each step's time and state (2 = left out), by position
        s.on("updateProgramBase", r -> {
            JSONObject pg = r.obj("program"), row = r.get("programs", "program_id", pg.get("program_id"));
            JSONArray cmd = pg.getJSONArray("command"), old = row.getJSONArray("command");
            JSONArray steps = new JSONArray();
            for (int i = 0; i < old.size(); i++) {
                JSONObject c = Req.copy(old.getJSONObject(i));
                if (cmd != null && i < cmd.size()) c.fluentPut("state", cmd.getJSONObject(i).getIntValue("state")).fluentPut("time", cmd.getJSONObject(i).getLongValue("time"));
                steps.add(c);
            }
            if (nextStep(steps, 1) < 0) throw fail(400, "最少选择1个阀门");
            row.fluentPut("command", steps).fluentPut("universal_time", pg.getLongValue("universal_time"));
            if (pg.getString("program_name") != null) row.put("program_name", pg.getString("program_name"));
            r.log("修改了轮灌程序" + row.getString("program_name"), row.getLongValue("program_id"));
            return null;
        });
        s.on("deleteProgram", r -> {
            if (r.get("programs", "program_id").getIntValue("program_run_state") != 0) throw fail(400, "请先停止轮灌程序");
            r.delete("programs", "program_id");
            return null;
        });

        // logs
        s.on("loadCpLog", r -> of("offset", r.num("offset"), "number", r.list("cp_logs").size(),
                "logs", Req.page(withUsers(s, newest(r.list("cp_logs"), "log_time"), "user_id"), r.num("offset"), r.num("limit"))));
        s.on("farmRelaysLog", r -> Req.page(withUsers(s, newest(r.list("relay_logs"), "start_time"), "start_user"), r.num("offset"), r.num("limit")));
        s.on("farmProgramLog", r -> Req.page(withUsers(s, newest(r.list("program_logs"), "start_time"), "user_id"), r.num("offset"), r.num("limit")));

        // statistics and exports
        s.on("refinementHour", r -> refinement(r.farm, "DAY", r.lng("time")));
        s.on("refinementMonth", r -> refinement(r.farm, "MONTH", r.lng("time")));
        s.on("refinementYear", r -> refinement(r.farm, "YEAR", r.lng("time")));
        s.on("refinementExport", r -> r.add("exports", "export_id", of("export_type", 1, "export_name", "精细化" + r.str("type"), "export_des", r.str("type"),
                "start_time", r.lng("time") / 1000, "export_time", now(), "export_state", 0, "download_url", "", "error_info", "", "polls", 0)));
        s.on("instrumnetExport", r -> {
            if (r.str("instrument_ids").isEmpty()) throw fail(400, "必须选择一个元素");
            return r.add("exports", "export_id", of("export_type", 2, "export_name", "传感器数据", "sensor_id", r.num("sensor_id"), "instrument", r.str("instrument_ids"),
                    "start_time", r.lng("start_time"), "end_time", r.lng("end_time"), "export_time", now(), "export_state", 0, "download_url", "", "error_info", "", "polls", 0));
        });
        FarmServer.Api poll = r -> export(s, r.farm, r.get("exports", "export_id"));
        s.on("refinemrntExport", poll);
        s.on("export", poll);
        s.on("statistics", r -> statistics(r.farm, r.num("type")));
        s.on("mainStatus", r -> {
            JSONArray chart = new JSONArray();
            for (Object o : r.list("instruments")) {
                JSONObject i = (JSONObject) o;
                chart.add(of("name", i.get("instrument_name"), "unit", i.get("instrument_unit"), "min", i.get("instrument_min"), "max", i.get("instrument_max"),
                        "value", i.getFloatValue("instrument_value") / Math.max(1, i.getFloatValue("instrument_multiple"))));
            }
            long day = dayStart(now());
            return of("total_flow", (int) sum(r.farm, 0, Long.MAX_VALUE), "daily", sum(r.farm, day, day + 86400), "et", "3.2",
                    "online", r.farm.getBooleanValue("online"), "chart", chart);
        });
    }

    static JSONObject checked(JSONObject pg) {
        if (pg.getString("program_name") == null || pg.getString("program_name").trim().isEmpty()) throw fail(400, "请填写名称");
        JSONArray cmd = pg.getJSONArray("command");
        if (cmd == null || cmd.size() < 2) throw fail(400, "请添加分组");
        for (int i = 1; i < cmd.size(); i++)
            if (cmd.getJSONObject(i).getJSONArray("relays") == null || cmd.getJSONObject(i).getJSONArray("relays").isEmpty())
                throw fail(400, cmd.getJSONObject(i).getString("name") + "未添加设备");
        return pg;
    }

    // ---- relays
    static JSONArray relaysOut(JSONObject farm) {
        JSONArray out = new JSONArray();
        for (Object o : Req.list(farm, "relays")) out.add(relayOut(farm, (JSONObject) o));
        return out;
    }

    static JSONObject relayOut(JSONObject farm, JSONObject relay) {
        JSONObject land = Req.find(Req.list(farm, "farmlands"), "farmland_id", relay.get("farmland_id"));
        return Req.copy(relay).fluentPut("farmland_name", land == null ? "" : land.get("farmland_name"));
    }

    /** Opens (2) or closes (1) a relay, keeps its irrigation log and pushes it; an open with minutes closes itself after them. */
    static void setRelay(FarmServer s, JSONObject farm, JSONObject relay, int state, long minutes, JSONObject user) {
        long now = now(), uid = user == null ? 0 : user.getLongValue("user_id");
        int old = relay.getIntValue("relays_state");
        String name = relay.getString("relays_name");
        if (state == 2) {
            relay.fluentPut("relays_state", 2).fluentPut("start_time", now).fluentPut("end_time", minutes > 0 ? now + minutes * 60 : 0)
                    .fluentPut("relays_pressure", relay.getIntValue("design_pressure") * 10);
            if (old != 2) Req.list(farm, "relay_logs").add(of("log_id", s.newId(), "relays_id", relay.get("relays_id"), "relays_name", name,
                    "start_user", uid, "start_time", now, "end_user", 0, "end_time", 0, "irrigation", 0));
        } else {
            relay.fluentPut("relays_state", 1).fluentPut("relays_pressure", 0);
            if (old == 2) {
                float water = relay.getFloatValue("relays_output") * (now - relay.getLongValue("start_time")) / 3600f;
                relay.fluentPut("end_time", now).fluentPut("last_irrigation", water);
                for (Object o : Req.list(farm, "relay_logs")) {
                    JSONObject l = (JSONObject) o;
                    if (l.getLongValue("relays_id") == relay.getLongValue("relays_id") && l.getLongValue("end_time") == 0)
                        l.fluentPut("end_time", now).fluentPut("end_user", uid).fluentPut("irrigation", water);
                }
            }
        }
        Req.list(farm, "cp_logs").add(0, of("log_id", s.newId(), "user_id", uid, "log_time", now,
                "log_content", (state == 2 ? "开启了" : "关闭了") + name, "platform", 1, "data_id", relay.get("relays_id"), "data_type", 1));
        s.push(farm.getLongValue("farm_id"), user == null ? "relays_state" : "relays_change", relayOut(farm, relay));
        if (state == 2 && minutes > 0) {
            long end = relay.getLongValue("end_time");
            s.timer.schedule(() -> {
                synchronized (s.db) {
                    if (relay.getIntValue("relays_state") == 2 && relay.getLongValue("end_time") == end) setRelay(s, farm, relay, 1, 0, null);
                }
            }, minutes * 60, TimeUnit.SECONDS);
        }
    }

    // ---- rotation programs: step 0 is the pump group, open while the program runs; steps with state 2 are left out
    static void program(FarmServer s, JSONObject farm, JSONObject pg, int type, JSONObject user) {
        int st = pg.getIntValue("program_run_state");
        long now = now();
        JSONArray cmd = pg.getJSONArray("command");
        if (type == 1) {
            if (st != 0) throw fail(400, "轮灌程序正在运行");
            int step = nextStep(cmd, 1);
            if (step < 0) throw fail(400, "没有可运行的分组");
            pg.fluentPut("program_run_state", 1).fluentPut("program_run_time", now).fluentPut("program_run_setup", step)
                    .fluentPut("setup_run_time", now).fluentPut("pause_time", 0);
            group(s, farm, cmd, 0, 2, user);
            group(s, farm, cmd, step, 2, user);
            Req.list(farm, "program_logs").add(of("log_id", s.newId(), "program_id", pg.get("program_id"), "program_name", pg.get("program_name"),
                    "user_id", user.get("user_id"), "start_time", now, "end_time", 0, "irrigation", 0));
        } else if (type == 2) {
            if (st != 2) throw fail(400, "轮灌程序未暂停");
            pg.fluentPut("setup_run_time", pg.getLongValue("setup_run_time") + now - pg.getLongValue("pause_time")).fluentPut("pause_time", 0).fluentPut("program_run_state", 1);
            group(s, farm, cmd, 0, 2, user);
            group(s, farm, cmd, pg.getIntValue("program_run_setup"), 2, user);
        } else if (type == 3) {
            if (st != 1) throw fail(400, "轮灌程序未运行");
            pg.fluentPut("program_run_state", 2).fluentPut("pause_time", now);
            group(s, farm, cmd, pg.getIntValue("program_run_setup"), 1, user);
            group(s, farm, cmd, 0, 1, user);
        } else if (type == 4) {
            if (st == 0) throw fail(400, "轮灌程序未运行");
            finish(s, farm, pg, user);
        } else throw fail(400, "未知的操作");
        run(s, farm, pg);
    }

    /** Pushes the program's state and, while it runs, has its current step end on time. */
    static void run(FarmServer s, JSONObject farm, JSONObject pg) {
        long id = pg.getLongValue("program_id");
        int seq = s.runs.merge(id, 1, Integer::sum);
        s.push(farm.getLongValue("farm_id"), "program_change", of("program_id", id, "program_run_state", pg.get("program_run_state"),
                "program_run_setup", pg.get("program_run_setup"), "program_run_time", pg.get("program_run_time"),
                "setup_run_time", pg.get("setup_run_time"), "pause_time", pg.get("pause_time")));
        if (pg.getIntValue("program_run_state") != 1) return;
        JSONArray cmd = pg.getJSONArray("command");
        int step = pg.getIntValue("program_run_setup");
        long left = pg.getLongValue("setup_run_time") + stepTime(pg, cmd.getJSONObject(step)) - now();
        s.timer.schedule(() -> {
            synchronized (s.db) {
                if (s.runs.get(id) != seq || pg.getIntValue("program_run_state") != 1) return;
                group(s, farm, cmd, step, 1, null);
                int next = nextStep(cmd, step + 1);
                if (next < 0) finish(s, farm, pg, null);
                else {
                    pg.fluentPut("program_run_setup", next).fluentPut("setup_run_time", now());
                    group(s, farm, cmd, next, 2, null);
                }
                run(s, farm, pg);
            }
        }, Math.max(left, 0), TimeUnit.SECONDS);
    }

    static void finish(FarmServer s, JSONObject farm, JSONObject pg, JSONObject user) {
        JSONArray cmd = pg.getJSONArray("command");
        group(s, farm, cmd, pg.getIntValue("program_run_setup"), 1, user);
        group(s, farm, cmd, 0, 1, user);
        long start = pg.getLongValue("program_run_time");
        for (Object o : Req.list(farm, "program_logs")) {
            JSONObject l = (JSONObject) o;
            if (l.getLongValue("program_id") == pg.getLongValue("program_id") && l.getLongValue("end_time") == 0)
                l.fluentPut("end_time", now()).fluentPut("irrigation", sum(farm, start, Long.MAX_VALUE));
        }
        pg.fluentPut("program_run_state", 0).fluentPut("program_run_setup", 0).fluentPut("program_run_time", 0).fluentPut("setup_run_time", 0).fluentPut("pause_time", 0);
    }

    static int nextStep(JSONArray cmd, int from) {
        for (int i = Math.max(from, 1); i < cmd.size(); i++) if (cmd.getJSONObject(i).getIntValue("state") != 2) return i;
        return -1;
    }

    static long stepTime(JSONObject pg, JSONObject c) {
        return c.getLongValue("time") > 0 ? c.getLongValue("time") : pg.getLongValue("universal_time");
    }

    /** Switches the relays of one step that are not in that state yet. */
    static void group(FarmServer s, JSONObject farm, JSONArray cmd, int step, int state, JSONObject user) {
        if (step < 0 || step >= cmd.size()) return;
        JSONArray ids = cmd.getJSONObject(step).getJSONArray("relays");
        for (Object id : ids == null ? new JSONArray() : ids) {
            JSONObject relay = Req.find(Req.list(farm, "relays"), "relays_id", id);
            if (relay != null && (relay.getIntValue("relays_state") == 2) != (state == 2)) setRelay(s, farm, relay, state, 0, user);
        }
    }

    // ---- logs, statistics, exports
    static JSONArray newest(JSONArray a, String timeKey) {
        JSONArray out = new JSONArray(a);
        out.sort((x, y) -> Long.compare(((JSONObject) y).getLongValue(timeKey), ((JSONObject) x).getLongValue(timeKey)));
        return out;
    }

    static JSONArray withUsers(FarmServer s, JSONArray rows, String userKey) {
        JSONArray out = new JSONArray();
        for (Object o : rows) {
            JSONObject row = Req.copy((JSONObject) o), u = s.user(row.getLongValue(userKey));
            row.put("user_name", u == null ? "" : u.get("user_name"));
            row.put("user_nickname", u == null ? "系统" : u.get("user_nickname"));
            row.put("user_img", u == null ? "" : u.get("user_img"));
            out.add(row);
        }
        return out;
    }

    /** Water (m³) of the irrigations that started in [from, to). */
    static float sum(JSONObject farm, long from, long to) {
        float w = 0;
        for (Object o : Req.list(farm, "relay_logs")) {
            JSONObject l = (JSONObject) o;
            if (l.getLongValue("start_time") >= from && l.getLongValue("start_time") < to) w += l.getFloatValue("irrigation");
        }
        return w;
    }

    static long dayStart(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /** Irrigation per relay: DAY by hour, MONTH by day, YEAR by month, of the period starting at ms. */
    static JSONObject refinement(JSONObject farm, String type, long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        long sti = ms / 1000;
        int count = type.equals("DAY") ? 24 : type.equals("MONTH") ? c.getActualMaximum(Calendar.DAY_OF_MONTH) : 12;
        long interval = type.equals("DAY") ? 3600 : 86400;
        JSONArray fine = new JSONArray();
        for (Object o : Req.list(farm, "relays")) {
            JSONObject relay = (JSONObject) o;
            float[] v = new float[count];
            for (Object lo : Req.list(farm, "relay_logs")) {
                JSONObject l = (JSONObject) lo;
                if (l.getLongValue("relays_id") != relay.getLongValue("relays_id")) continue;
                long t = l.getLongValue("start_time");
                int i;
                if (type.equals("YEAR")) {
                    Calendar lc = Calendar.getInstance();
                    lc.setTimeInMillis(t * 1000);
                    i = lc.get(Calendar.YEAR) == c.get(Calendar.YEAR) ? lc.get(Calendar.MONTH) : -1;
                } else i = t < sti ? -1 : (int) ((t - sti) / interval);
                if (i >= 0 && i < count) v[i] += l.getFloatValue("irrigation");
            }
            fine.add(of("relays_id", relay.get("relays_id"), "relays_name", relay.get("relays_name"), "vlaue", v));
        }
        return of("fine", fine, "count", count, "unit", "m³", "sti", sti, "interval", interval);
    }

    /** Total water per hour of today (1), per day of the last week (2) or of the last 30 days (3). */
    static JSONObject statistics(JSONObject farm, int type) {
        long day = dayStart(now());
        int n = type == 1 ? 24 : type == 2 ? 7 : 30;
        long step = type == 1 ? 3600 : 86400, from = type == 1 ? day : day - (n - 1) * 86400L;
        JSONArray x = new JSONArray(), y = new JSONArray();
        for (int i = 0; i < n; i++) {
            long t = from + i * step;
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(t * 1000);
            x.add(type == 1 ? c.get(Calendar.HOUR_OF_DAY) + "时" : (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH));
            y.add(sum(farm, t, t + step));
        }
        return of("unit", "m³", "x", x, "y", y);
    }

    /** An export is ready on its second poll: its CSV is then served at download_url. */
    static JSONObject export(FarmServer s, JSONObject farm, JSONObject e) {
        e.put("polls", e.getIntValue("polls") + 1);
        if (e.getIntValue("polls") >= 2 && e.getString("download_url").isEmpty()) {
            StringBuilder csv = new StringBuilder();
            if (e.getIntValue("export_type") == 1) {
                JSONObject t = refinement(farm, e.getString("export_des"), e.getLongValue("start_time") * 1000);
                for (Object o : t.getJSONArray("fine")) {
                    csv.append(((JSONObject) o).getString("relays_name"));
                    for (float v : (float[]) ((JSONObject) o).get("vlaue")) csv.append(',').append(v);
                    csv.append('\n');
                }
            } else {
                for (String id : e.getString("instrument").split(",")) {
                    JSONObject i = Req.find(Req.list(farm, "instruments"), "instrument_id", id.trim());
                    if (i != null) csv.append(i.getString("instrument_name")).append(',').append(i.get("instrument_value")).append(',')
                            .append(i.getString("instrument_unit")).append(',').append(i.get("final_time")).append('\n');
                }
            }
            String key = "export-" + e.get("export_id") + ".csv";
            s.files.put(key, csv.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            s.fileTypes.put(key, "text/csv; charset=utf-8");
            e.fluentPut("download_url", "{base}/files/" + key).fluentPut("export_state", 1);
        }
        return e;
    }
}
