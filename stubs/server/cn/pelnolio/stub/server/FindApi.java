package cn.pelnolio.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static cn.pelnolio.stub.server.FarmServer.now;
import static cn.pelnolio.stub.server.Req.fail;
import static cn.pelnolio.stub.server.Req.of;

/** Farm server stand-in: home page, sensors, weather, automation, general settings, warnings, repairs, cameras and videos. */
class FindApi {
    static void register(FarmServer s) {
        s.on("loadHomePageData", r -> home(s, r));
        s.on("sensorList", r -> Req.page(sensors(r.farm), r.num("offset"), r.num("limit")));
        s.on("sensorCollect", r -> {
            JSONObject sensor = r.get("sensors", "sensor_id");
            sensor.put("update_time", now());
            for (Object o : sensor.getJSONArray("data_list")) {
                JSONObject i = Req.find(r.list("instruments"), "instrument_id", ((JSONObject) o).get("instrument_id"));
                if (i == null) continue;
                i.put("final_time", now());
                s.push(r.farm.getLongValue("farm_id"), "instrument_change", i);
            }
            return null;
        });
        s.on("agriculturalUpdateState", r -> Req.none(r.get("agricultural", "agricultural_id").put("agricultural_state", r.num("state"))));

        // weather
        s.on("loadWeatherBaseData", r -> of("location", weather(r).get("location"), "node_id", weather(r).get("node_id")));
        s.on("loadWeather", r -> {
            JSONObject w = null;
            for (Object f : s.db.getJSONArray("farms")) {
                JSONObject fw = ((JSONObject) f).getJSONObject("weather");
                if (fw != null && r.str("location").equals(fw.getString("location"))) w = fw;
            }
            if (w == null) throw fail(404, "没有该地区的天气");
            JSONArray forecast = new JSONArray();
            Calendar c = Calendar.getInstance();
            for (Object o : w.getJSONArray("forecast")) {
                JSONArray d = (JSONArray) o;
                forecast.add(of("predictDate", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()), "conditionDay", d.get(0), "conditionIdDay", d.get(1), "tempDay", d.get(2)));
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            FarmServer.Top t = new FarmServer.Top();
            t.put("state", "0");
            t.put("data", of("pname", w.get("pname"), "name", w.get("name"), "forecast", forecast));
            return t;
        });
        s.on("weatherList", r -> {
            JSONObject w = weather(r);
            if (w.getLongValue("node_id") == 0 || w.getLongValue("node_id") != r.lng("node_id")) throw fail(404, "没有该气象站");
            JSONArray elements = new JSONArray();
            for (Object o : w.getJSONArray("elements")) elements.add(Req.copy((JSONObject) o).fluentPut("node_id", w.get("node_id")).fluentPut("element_time", now()));
            return of("update_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "node", w.get("node"), "elements", elements);
        });

        // automation
        s.on("autoRuleList", r -> r.list("rules"));
        s.on("auto_rule", r -> r.get("rules", "rule_id"));
        s.on("auto_ruleCron", r -> cron(r.obj("condition_cron")));
        s.on("addAuto_rule", r -> {
            JSONObject rule = Req.merge(new JSONObject(true), r.obj("rule"), "rule_id");
            if (rule.getString("rule_name") == null || rule.getString("rule_name").trim().isEmpty()) throw fail(400, "请填名称");
            r.add("rules", "rule_id", rule.fluentPut("now_status", 0).fluentPut("last_trigger", 0));
            r.log("新建了自动化" + rule.getString("rule_name"), rule.getLongValue("rule_id"));
            return null;
        });
        s.on("updateAuto_rule", r -> {
            JSONObject rule = r.obj("rule");
            Req.merge(r.get("rules", "rule_id", rule.get("rule_id")), rule, "farm_id");
            return null;
        });
        s.on("deleteAuto", r -> {
            r.delete("rules", "rule_id");
            return null;
        });
        s.on("loadInstrumnet", r -> r.list("instruments"));

        // general settings
        s.on("loadGeneralSetList", r -> r.list("general"));
        s.on("changeGeneral", r -> {
            JSONObject g = r.get("general", "general_id");
            if (r.p.containsKey("general_set")) g.put("general_set", r.obj("general_set"));
            else g.put("general_value", r.p.getBooleanValue("general_value"));
            r.log("修改了通用设置" + g.getString("general_name"), g.getLongValue("general_id"));
            return null;
        });

        // device warnings
        s.on("deviceWarning", r -> {
            int unread = 0;
            for (Object o : r.list("warnings")) if (((JSONObject) o).getIntValue("push_state") == 1) unread++;
            JSONArray page = Req.page(ControlApi.newest(r.list("warnings"), "push_time"), r.num("offset"), r.num("limit"));
            return of("number", unread, "offset", r.num("offset"), "push", page);
        });
        s.on("redWarn", r -> Req.none(r.get("warnings", "push_id").put("push_state", 2)));
        s.on("redWarnAll", r -> {
            for (Object o : r.list("warnings")) ((JSONObject) o).put("push_state", 2);
            return null;
        });
        s.on("delWarn", r -> {
            r.delete("warnings", "push_id");
            return null;
        });

        // repairs: 1 待处理, 2 处理中, 3 已处理, 4 已完成
        s.on("repairType", r -> s.db.getJSONArray("repair_types"));
        s.on("addRepair", r -> {
            JSONObject c = r.obj("repair");
            JSONObject type = Req.find(s.db.getJSONArray("repair_types"), "repair_type_id", c.get("repair_type"));
            if (type == null) throw fail(400, "请选择报修类型");
            String name = c.getString("contact_name");
            r.add("repairs", "repair_id", Req.merge(of("repair_type_name", type.get("repair_type_name"), "repair_time", now(), "repair_state", 1,
                    "dealer_name", "", "dealer_phone", "", "dealer_time", 0, "dealer_imgs", "", "dealer_content", "", "signature", "",
                    "comment_count", 0, "comment_content", "", "comment_time", 0), c)
                    .fluentPut("contact_name", name == null || name.isEmpty() ? r.user.get("user_nickname") : name));
            return null;
        });
        FarmServer.Api states = r -> {
            JSONArray out = new JSONArray();
            for (Object o : ControlApi.newest(r.list("repairs"), "repair_time"))
                if (r.str("repair_id").isEmpty() || r.str("repair_id").equals(((JSONObject) o).getString("repair_state"))) out.add(o);
            return out;
        };
        s.on("repair_state", states);
        s.on("repair_state_work", states);
        s.on("repair_bean", r -> r.get("repairs", "repair_id"));
        s.on("repair_bean_worker", r -> r.get("repairs", "repair_id"));
        s.on("adminEndRepair", r -> {
            JSONObject rp = r.get("repairs", "repair_id");
            if (rp.getIntValue("repair_state") != 2) throw fail(400, "该报修不在处理中");
            rp.fluentPut("repair_state", 3).fluentPut("dealer_content", r.str("content")).fluentPut("dealer_imgs", r.str("imgs")).fluentPut("dealer_time", now())
                    .fluentPut("dealer_name", r.user.get("user_nickname")).fluentPut("dealer_phone", r.user.get("user_phone"));
            return null;
        });
        s.on("commentRepair", r -> {
            JSONObject rp = r.get("repairs", "repair_id");
            if (rp.getIntValue("repair_state") != 3) throw fail(400, "该报修还未处理完成");
            rp.fluentPut("repair_state", 4).fluentPut("comment_content", r.str("content")).fluentPut("comment_count", r.num("score"))
                    .fluentPut("signature", r.str("imgs")).fluentPut("comment_time", now());
            return null;
        });

        // cameras, pictures, time-lapse videos
        s.on("loadYs7", r -> Req.copy(s.db.getJSONObject("ys7")).fluentPut("cameras", r.list("cameras")));
        s.on("loadCamera_preset", r -> presets(r));
        s.on("moveToCamera_preset", r -> {
            preset(r, r.str("preset_id"));
            return Req.none(r.get("cameras", "camera_id").put("preset_id", r.str("preset_id")));
        });
        s.on("capturePic", r -> {
            JSONObject cam = r.get("cameras", "camera_id");
            String preset = r.str("preset_id").isEmpty() ? cam.getString("preset_id") : r.str("preset_id");
            long id = s.newId();
            r.list("pics").add(of("pic_id", id, "camera_id", cam.getString("camera_id"), "preset_id", preset == null ? "" : preset,
                    "pic_url", "{base}/img/pic-" + id + ".png", "time", now(), "is_delete", 0));
            return null;
        });
        s.on("loadCameraData", r -> {
            JSONObject cam = r.get("cameras", "camera_id"), ys = s.db.getJSONObject("ys7");
            JSONArray pics = pics(r, 0, 0);
            return Req.copy(cam).fluentPut("app_key", ys.get("app_key")).fluentPut("appkey", ys.get("app_key")).fluentPut("access_token", ys.get("access_token"))
                    .fluentPut("expire_time", ys.get("expire_time")).fluentPut("camera", cam).fluentPut("offset", r.num("offset"))
                    .fluentPut("number", pics.size()).fluentPut("pics", Req.page(pics, r.num("offset"), r.num("limit")));
        });
        s.on("cameraImages", r -> {
            JSONArray pics = pics(r, r.lng("start_time"), r.lng("end_time")), out = new JSONArray();
            boolean after = r.lng("pic_id") <= 0;
            for (Object o : pics) {
                if (after && out.size() < r.num("limit")) out.add(o);
                if (((JSONObject) o).getLongValue("pic_id") == r.lng("pic_id")) after = true;
            }
            return of("offset", 0, "number", pics.size(), "pics", out);
        });
        s.on("picDelete", r -> {
            r.delete("pics", "pic_id");
            return null;
        });
        s.on("farm_videoList", r -> {
            JSONArray out = new JSONArray();
            long from = sec(r.lng("start_time")), to = sec(r.lng("end_time"));
            for (Object o : ControlApi.newest(r.list("videos"), "generate_time")) {
                JSONObject v = (JSONObject) o;
                if (!r.str("camera_id").equals(v.getString("camera_id")) || !r.str("preset_id").isEmpty() && !r.str("preset_id").equals(v.getString("preset_id"))) continue;
                if (from > 0 && to > 0 && (v.getLongValue("generate_time") < from || v.getLongValue("generate_time") > to)) continue;
                if (v.getIntValue("generate_status") == 1 && v.fluentPut("generate_progress", v.getIntValue("generate_progress") + 50).getIntValue("generate_progress") >= 100)
                    v.fluentPut("generate_status", 2).fluentPut("finish_time", now()).fluentPut("video_url", "{base}/video/" + v.get("generate_id") + ".mp4");
                out.add(v);
            }
            return of("offset", r.num("offset"), "number", out.size(), "count", out.size(), "farm_videos", Req.page(out, r.num("offset"), r.num("limit")));
        });
        s.on("videoAddImg", r -> preview(r));
        s.on("videoAdd", r -> {
            if (r.str("video_name").trim().isEmpty()) throw fail(400, "请填写视频名");
            JSONObject pv = preview(r);
            if (pv.getIntValue("pic_count") == 0) throw fail(400, "所选时间内没有图片");
            JSONArray pics = pv.getJSONArray("pics");
            r.add("videos", "generate_id", of("camera_id", r.lng("camera_id"), "preset_id", r.lng("preset_id"), "video_title", r.str("video_name"),
                    "generate_status", 1, "generate_progress", 0, "generate_time", now(), "finish_time", 0, "collect_start", r.lng("start_time"),
                    "collect_end", r.lng("end_time"), "video_pic", pics.getJSONObject(0).get("pic_url"), "video_url", "", "generate_remark", "",
                    "generator", r.user.get("user_nickname"), "generator_id", r.user.get("user_id"), "generate_err", "", "exclude_pic", "",
                    "extract_interval", 5, "gen_interval", 0, "gen_fps", 10, "video_format", "mp4", "video_bitrate", 0));
            return pv;
        });
        s.on("videoDelete", r -> {
            r.delete("videos", "generate_id");
            return null;
        });
        s.on("videoRegenerate", r -> Req.none(r.get("videos", "generate_id").fluentPut("generate_status", 1).fluentPut("generate_progress", 0)
                .fluentPut("generate_err", "").fluentPut("video_url", "").fluentPut("generate_time", now())));
        s.on("video_url", r -> {
            JSONObject v = r.get("videos", "generate_id", r.str("video_id"));
            return of("video_pic", v.get("video_pic"), "video_title", v.get("video_title"), "generate_remark", v.get("generate_remark"),
                    "video_url", v.get("video_url"), "url", v.getString("video_url").isEmpty() ? "" : "{base}/video/share-" + v.get("generate_id"));
        });
    }

    static long sec(long t) {
        return t > 100000000000L ? t / 1000 : t;
    }

    static JSONObject weather(Req r) {
        JSONObject w = r.farm.getJSONObject("weather");
        if (w == null) throw fail(404, "没有天气数据");
        return w;
    }

    static JSONArray presets(Req r) {
        JSONArray out = new JSONArray();
        for (Object o : r.list("presets")) if (r.str("camera_id").equals(((JSONObject) o).getString("camera_id"))) out.add(o);
        return out;
    }

    static JSONObject preset(Req r, String id) {
        JSONObject p = Req.find(presets(r), "preset_id", id);
        if (p == null) throw fail(400, "请选择预置点");
        return p;
    }

    /** Pictures of camera_id (and preset_id when given), newest first, taken in [from, to] when both are set. */
    static JSONArray pics(Req r, long from, long to) {
        from = sec(from);
        to = sec(to);
        JSONArray out = new JSONArray();
        for (Object o : ControlApi.newest(r.list("pics"), "time")) {
            JSONObject p = (JSONObject) o;
            if (!r.str("camera_id").equals(p.getString("camera_id")) || !r.str("preset_id").isEmpty() && !r.str("preset_id").equals(p.getString("preset_id"))) continue;
            if (from > 0 && to > 0 && (p.getLongValue("time") < from || p.getLongValue("time") > to)) continue;
            out.add(p);
        }
        return out;
    }

    static JSONObject preview(Req r) {
        preset(r, r.str("preset_id"));
        if (r.lng("start_time") <= 0 || r.lng("end_time") < r.lng("start_time")) throw fail(400, "请选择时间");
        // the app picks days: the range covers both whole days
        JSONArray pics = pics(r, ControlApi.dayStart(sec(r.lng("start_time"))), ControlApi.dayStart(sec(r.lng("end_time"))) + 86399);
        return of("pic_count", pics.size(), "video_time", pics.size() / 10.0, "pics", pics);
    }

    static JSONArray sensors(JSONObject farm) {
        JSONArray out = new JSONArray();
        for (Object o : Req.list(farm, "sensors")) {
            JSONObject sensor = Req.copy((JSONObject) o);
            sensor.put("update_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(sensor.getLongValue("update_time") * 1000)));
            for (Object d : sensor.getJSONArray("data_list")) {
                JSONObject i = Req.find(Req.list(farm, "instruments"), "instrument_id", ((JSONObject) d).get("instrument_id"));
                ((JSONObject) d).put("content_value", i == null ? "--" : value(i) + i.getString("instrument_unit"));
            }
            out.add(sensor);
        }
        return out;
    }

    static String value(JSONObject i) {
        double v = i.getDoubleValue("instrument_value") / Math.max(1, i.getDoubleValue("instrument_multiple"));
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    static JSONObject home(FarmServer s, Req r) {
        JSONObject f = r.farm, w = f.getJSONObject("weather");
        long day = ControlApi.dayStart(now());
        JSONArray capital = new JSONArray(), monitoring = new JSONArray();
        for (Object o : r.list("capitals")) {
            JSONObject c = (JSONObject) o;
            JSONArray element = new JSONArray();
            for (Object e : Req.list(c, "capital_content"))
                for (Object id : Req.list((JSONObject) e, "data_id")) {
                    JSONObject i = Req.find(r.list("instruments"), "instrument_id", id);
                    if (i != null) element.add(of("id", i.get("instrument_id"), "name", i.get("instrument_name"),
                            "value", value(i) + i.getString("instrument_unit"), "type", ((JSONObject) e).get("data_type")));
                }
            capital.add(of("capital_id", c.get("capital_id"), "capital_name", c.get("capital_name"), "element", element));
        }
        for (Object o : r.list("cameras")) monitoring.add(o);
        return of("farm", of("farm_name", f.get("farm_name"), "farm_addr", f.get("farm_addr"), "farm_coordinate", f.get("farm_coordinate")),
                "irrigation", of("today", String.format("%.1f", ControlApi.sum(f, day, day + 86400)), "yesterday", String.format("%.1f", ControlApi.sum(f, day - 86400, day)),
                        "total", String.format("%.1f", ControlApi.sum(f, 0, Long.MAX_VALUE))),
                "condition", w == null ? null : w.get("condition"), "shortforecast", of("banner", w == null ? "" : w.get("banner")),
                "sensor", sensors(f), "capital", capital, "online", f.getBooleanValue("online"),
                "logs", Req.page(ControlApi.withUsers(s, ControlApi.newest(r.list("cp_logs"), "log_time"), "user_id"), 0, 5),
                "farm_info", f.get("farm_info"), "agricultural", r.list("agricultural"), "list", r.list("home_list"), "monitoring", monitoring);
    }

    // ---- cron preview: fields are "", "*", "a", "a,b", "a-b" or "*/n"; week 0 is Sunday
    static JSONObject cron(JSONObject c) {
        String mi = c.getString("minute"), h = c.getString("hour"), d = c.getString("day"), mo = c.getString("month"), w = c.getString("week");
        JSONArray next = new JSONArray();
        Calendar t = Calendar.getInstance();
        t.set(Calendar.SECOND, 0);
        t.set(Calendar.MILLISECOND, 0);
        t.add(Calendar.MINUTE, 1);
        long end = t.getTimeInMillis() + 5L * 366 * 86400000;
        while (next.size() < 5 && t.getTimeInMillis() < end) {
            boolean dayOk = any(d) && any(w) ? true : !any(d) && !any(w) ? match(d, t.get(Calendar.DAY_OF_MONTH)) || match(w, t.get(Calendar.DAY_OF_WEEK) - 1)
                    : match(d, t.get(Calendar.DAY_OF_MONTH)) && match(w, t.get(Calendar.DAY_OF_WEEK) - 1);
            if (!match(mo, t.get(Calendar.MONTH) + 1)) {
                t.add(Calendar.MONTH, 1);
                t.set(Calendar.DAY_OF_MONTH, 1);
                t.set(Calendar.HOUR_OF_DAY, 0);
                t.set(Calendar.MINUTE, 0);
            } else if (!dayOk) {
                t.add(Calendar.DAY_OF_MONTH, 1);
                t.set(Calendar.HOUR_OF_DAY, 0);
                t.set(Calendar.MINUTE, 0);
            } else if (!match(h, t.get(Calendar.HOUR_OF_DAY))) {
                t.add(Calendar.HOUR_OF_DAY, 1);
                t.set(Calendar.MINUTE, 0);
            } else if (!match(mi, t.get(Calendar.MINUTE))) {
                t.add(Calendar.MINUTE, 1);
            } else {
                next.add(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(t.getTime()));
                t.add(Calendar.MINUTE, 1);
            }
        }
        String str = !any(mo) ? "每年" : !any(d) ? "每月" : !any(w) ? "每周" : !any(h) ? "每日" : !any(mi) ? "每时" : "实时";
        if (!any(mo)) str += " " + mo + "月";
        if (!any(d)) str += " " + d + "日";
        if (!any(w)) str += " 星期" + w;
        if (!any(h)) str += " " + h + "时";
        if (!any(mi)) str += " " + mi + "分";
        return of("str", str, "next_time", next);
    }

    static boolean any(String f) {
        return f == null || f.trim().isEmpty() || f.trim().equals("*");
    }

    static boolean match(String f, int v) {
        if (any(f)) return true;
        for (String part : f.split(",")) {
            part = part.trim();
            if (part.startsWith("*/")) {
                if (v % Integer.parseInt(part.substring(2)) == 0) return true;
            } else if (part.contains("-")) {
                String[] ab = part.split("-");
                if (v >= Integer.parseInt(ab[0]) && v <= Integer.parseInt(ab[1])) return true;
            } else if (Integer.parseInt(part) == v) return true;
        }
        return false;
    }
}
