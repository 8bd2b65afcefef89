/*
 * Each API method only maps its arguments onto JSON keys, in order, and hands them to post. post
 * adds the stored access token and sends the request off the main thread. reply then routes the
 * parsed body by its own code field to ok, error or wxLogError. An expired-token reply first
 * triggers an autoLogin refresh before the caller is told. statistics wraps the same path in an rx
 * Observable that emits once and completes.
 */
package cn.pelnolio.android.base.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.pelnolio.android.bean.ChartBean;
import cn.pelnolio.android.bean.UserBean;
import cn.pelnolio.android.bean.auto.AutoBean;
import cn.pelnolio.android.bean.device_manage.AddDeviceBean;
import cn.pelnolio.android.bean.device_manage.DeviceDetailBean;
import cn.pelnolio.android.bean.find.repair.RepairCommitBean;
import cn.pelnolio.android.bean.irrigation.setting.SetDetailBean;
import cn.pelnolio.android.tools.Const;
import cn.pelnolio.android.ui.fragment.main.MainRefinementFragment;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ConvertUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;

/**
 * The farm server's API. Each call POSTs a JSON object of its parameters (plus the user's access_token)
 * to Const.BASE_URL + "/api/" + name on a background thread; the reply reaches the Http2Interface on the main thread.
 */
public class Http2request {
    /**
     * Compared with the code field inside the reply body, not with the HTTP status.
     */
    public static final int OK = 200;
    public static final int LOGIN_REFUSED = 401;
    /**
     * A body code of this value makes reply try a token refresh with autoLogin.
     */
    public static final int TOKEN_EXPIRED = 403;
    /**
     * A body code of this value is sent to wxLogError instead of error.
     */
    public static final int WX_UNBOUND = 1001;
    /**
     * Negative, so it can never clash with a real HTTP status. It marks requests that produced no
     * usable response.
     */
    public static final int NET_ERROR = -1;
    /**
     * Static, so every Http2request instance shares the same threads. Concurrent calls get
     * parallel threads.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    /**
     * Used only as the toast context that post hands to each callback.
     */
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Http2request(Context context) {
        this.context = context;
    }

    /** kv: name, value, name, value... A null value is left out. */
    private void post(final String name, final Http2Interface back, Object... kv) {
        final Map<String, Object> params = new LinkedHashMap<>();
        // kv must alternate String key and value, so its length has to be even. A repeated key
        // overwrites the earlier value but keeps its first position in the ordered map.
        for (int i = 0; i < kv.length; i += 2) params.put((String) kv[i], kv[i + 1]);
        // The token is read on the caller's thread when the request is built, not when it is sent.
        String token = UserBean.getUser().access_token;
        // The user's token is added only when the caller did not pass its own. codeLogin passes an
        // access_token key, so even a null value there blocks the stored token, and that null key
        // is then dropped from the JSON.
        if (token != null && !token.equals("") && !params.containsKey("access_token")) params.put("access_token", token);
        // Writing toastContext onto the callback lets the default error() show a toast. Reusing
        // one callback object for several requests simply sets it again.
        back.toastContext = context;
        POOL.execute(() -> {
            // Remains NET_ERROR if anything fails before a response code is obtained.
            int status = NET_ERROR;
            String body = null;
            HttpURLConnection c = null;
            try {
                // For example, the name "login" is posted to Const.BASE_URL + "/api/login".
                c = (HttpURLConnection) new URL(Const.BASE_URL + "/api/" + name).openConnection();
                // Connecting is given up after 15 s, and waiting for data after 30 s. Either
                // timeout lands in the catch block as NET_ERROR.
                c.setConnectTimeout(15000);
                c.setReadTimeout(30000);
                c.setDoOutput(true);
                c.setRequestMethod("POST");
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    // fastjson skips null map values by default, and that is how the null values
                    // described above disappear from the body.
                    out.write(JSON.toJSONString(params).getBytes("UTF-8"));
                }
                // Reading the response code completes the request, which was sent when the output
                // stream closed.
                status = c.getResponseCode();
                // Error statuses are read from the error stream, so a JSON body the server sends
                // with a 4xx or 5xx can still be parsed and routed by its code.
                InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
                // getErrorStream may return null, which leaves body null.
                body = in == null ? null : ConvertUtils.inputStream2String(in, "UTF-8");
            } catch (Exception e) {
                // Any failure, including one that happens while reading the body after a status
                // arrived, discards that status and reports a network error.
                status = NET_ERROR;
            } finally {
                if (c != null) c.disconnect();
            }
            final int st = status;
            final String text = body;
            // Copied into final locals for the lambda. reply, and so every callback, runs on the
            // main thread.
            handler.post(() -> reply(name, back, st, text));
        });
    }

    private void reply(String name, final Http2Interface back, int status, final String body) {
        if (status == NET_ERROR) {
            back.error(NET_ERROR, "网络连接失败，请检查网络");
            return;
        }
        // The whole body is parsed as an HttpBean. Routing below depends only on its code field,
        // so an HTTP 500 whose body carries code 200 still reaches ok.
        HttpBean bean = new HttpJsonBean<>(body, HttpBean.class).getBean();
        if (bean == null) {
            // A status below 400 is reported as 500. For example, an unparseable body with status
            // 200 gives error(500, "服务器错误(200)"), while status 502 gives error(502, "服务器错误(502)").
            back.error(status < 400 ? 500 : status, "服务器错误(" + status + ")");
        } else if (bean.code == OK) {
            back.ok(body, bean);
        } else if (bean.code == WX_UNBOUND) {
            back.wxLogError(bean);
        } else if (bean.code == TOKEN_EXPIRED && !name.equals("autoLogin") && UserBean.getUser().refresh_token != null
                && !UserBean.getUser().refresh_token.equals("")) {
            // Gets a new access_token with the refresh_token; the caller may then send its request again.
            final String msg = bean.msg == null ? "" : bean.msg;
            // The refresh is skipped when the expired request was autoLogin itself, which keeps a
            // failing refresh from calling itself again. It also needs a non-empty refresh_token,
            // and without one the reply falls through to the plain error branch.
            autoLogin(UserBean.getUser().refresh_token, new Http2Interface() {
                @Override
                public void ok(String m, HttpBean b) {
                    // The new tokens are stored here, so the next post picks up the fresh
                    // access_token at the token step.
                    UserBean.getUser().setUser(b);
                    // Even after a successful refresh the caller receives TOKEN_EXPIRED with the
                    // original message. The first request is not repeated automatically.
                    back.error(TOKEN_EXPIRED, msg);
                }

                @Override
                public void error(int code, String m) {
                    // A failed refresh reports the refresh call's own code and message, not the
                    // original ones.
                    back.error(code, m);
                }
            });
        } else {
            // Any other body code goes to error, with a fixed fallback text when the server sent
            // no message.
            back.error(bean.code, bean.msg == null ? "请求失败" : bean.msg);
        }
    }

    // 登录、账号
    public void login(String username, String password, Http2Interface back) { post("login", back, "username", username, "password", password); }
    public void smsLogin(String phone, Http2Interface back) { post("smsLogin", back, "phone", phone); }
    /**
     * Sends its own access_token key, so the user's stored token is not added to this request.
     */
    public void codeLogin(String phone, String code, String access_token, Http2Interface back) { post("codeLogin", back, "phone", phone, "code", code, "access_token", access_token); }
    public void smsForget(String phone, Http2Interface back) { post("smsForget", back, "phone", phone); }
    /**
     * Like codeLogin, the caller's access_token overrides the stored one. If it is null, no token
     * is sent at all.
     */
    public void forgetPasswd(String phone, String code, String password, String access_token, Http2Interface back) { post("forgetPasswd", back, "phone", phone, "code", code, "password", password, "access_token", access_token); }
    /**
     * A reply with body code WX_UNBOUND goes to the callback's wxLogError rather than to ok or
     * error.
     */
    public void wxLogin(String code, Http2Interface back) { post("wxLogin", back, "code", code); }
    public void wxBandLogin(String openid, String wx_access_token, String username, String password, Http2Interface back) { post("wxBandLogin", back, "openid", openid, "wx_access_token", wx_access_token, "username", username, "password", password); }
    /**
     * reply checks for this name so that an expired-token answer to the refresh itself goes
     * straight to error.
     */
    public void autoLogin(String refresh_token, Http2Interface back) { post("autoLogin", back, "refresh_token", refresh_token); }
    public void tourist(String name, String phone, String address, String area, String type, Http2Interface back) { post("tourist", back, "name", name, "phone", phone, "address", address, "area", area, "type", type); }
    public void scanQrOk(String qr_token, Http2Interface back) { post("scanQrOk", back, "qr_token", qr_token); }
    /**
     * A boolean is written as JSON true or false, not as a string.
     */
    public void qrQuerendenglu(String qr_token, boolean cancel, Http2Interface back) { post("qrQuerendenglu", back, "qr_token", qr_token, "cancel", cancel); }
    public void api_version(Http2Interface back) { post("api_version", back); }
    public void loadUserBaseData(Http2Interface back) { post("loadUserBaseData", back); }
    public void changePwd(String old_password, String new_password, Http2Interface back) { post("changePwd", back, "old_password", old_password, "new_password", new_password); }
    public void changeNickName(String nickname, Http2Interface back) { post("changeNickName", back, "nickname", nickname); }
    public void loadUserHeadImgUrl(String file_names, Http2Interface back) { post("loadUserHeadImgUrl", back, "file_names", file_names); }
    public void changeUserHeadImg(String head_img_url, Http2Interface back) { post("changeUserHeadImg", back, "head_img_url", head_img_url); }
    public void userFarm(Http2Interface back) { post("userFarm", back); }
    /**
     * Parameter names become the JSON keys exactly as spelled here, so changeFarm(5, cb) posts
     * {"farm_id":5, "access_token": ...}.
     */
    public void changeFarm(long farm_id, Http2Interface back) { post("changeFarm", back, "farm_id", farm_id); }

    // 首页、状态、统计
    public void loadHomePageData(Http2Interface back) { post("loadHomePageData", back); }
    /**
     * Calls without arguments still send a JSON object, holding only access_token when the user
     * has one.
     */
    public void mainStatus(Http2Interface back) { post("mainStatus", back); }

    /** Emits the chart of type (1 day, 2 week, 3 month), or null when the request fails, then completes. */
    public Observable<ChartBean> statistics(final int type) {
        // Observable.create is lazy, so nothing is sent until someone subscribes, and each
        // subscription sends its own request. Failures emit null and then complete, never onError,
        // so subscribers must check for null. Overriding error also suppresses the default toast.
        return Observable.create(s -> post("statistics", new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean bean) {
                // The data field of the already parsed reply is parsed again, this time as a
                // ChartBean.
                s.onNext(new HttpJsonBean<>(bean.data, ChartBean.class).getBean());
                s.onCompleted();
            }

            @Override
            public void error(int code, String msg) {
                s.onNext(null);
                s.onCompleted();
            }
        }, "type", type));
    }

    public void refinementYear(long time, Http2Interface back) { post("refinementYear", back, "time", time); }
    public void refinementMonth(long time, Http2Interface back) { post("refinementMonth", back, "time", time); }
    public void refinementHour(long time, Http2Interface back) { post("refinementHour", back, "time", time); }
    /**
     * The enum is sent as its constant name, the string from type.name().
     */
    public void refinementExport(long time, MainRefinementFragment.Type type, Http2Interface back) { post("refinementExport", back, "time", time, "type", type.name()); }
    public void refinemrntExport(String export_id, Http2Interface back) { post("refinemrntExport", back, "export_id", export_id); }
    public void export(String export_id, Http2Interface back) { post("export", back, "export_id", export_id); }
    public void instrumnetExport(String sensor_id, String instrument_ids, long start_time, long end_time, Http2Interface back) { post("instrumnetExport", back, "sensor_id", sensor_id, "instrument_ids", instrument_ids, "start_time", start_time, "end_time", end_time); }
    /**
     * offset and limit page the list and are passed to the server unchanged.
     */
    public void sensorList(int offset, int limit, Http2Interface back) { post("sensorList", back, "offset", offset, "limit", limit); }
    public void sensorCollect(long sensor_id, Http2Interface back) { post("sensorCollect", back, "sensor_id", sensor_id); }
    public void loadWeatherBaseData(Http2Interface back) { post("loadWeatherBaseData", back); }
    public void loadWeather(String location, Http2Interface back) { post("loadWeather", back, "location", location); }
    public void weatherList(String node_id, Http2Interface back) { post("weatherList", back, "node_id", node_id); }
    /**
     * state goes out as a JSON number.
     */
    public void agriculturalUpdateState(String agricultural_id, int state, Http2Interface back) { post("agriculturalUpdateState", back, "agricultural_id", agricultural_id, "state", state); }

    // 控制：地图、继电器、灌区、轮灌程序
    public void farmMap(Http2Interface back) { post("farmMap", back); }
    public void loadFarmRelays(Http2Interface back) { post("loadFarmRelays", back); }
    /**
     * Switches a single relay by id.
     */
    public void farmRelays(long relays_id, int state, Http2Interface back) { post("farmRelays", back, "relays_id", relays_id, "state", state); }
    /**
     * Same endpoint as above, but for several relays at once. The ids go out as a JSON array next
     * to time and state.
     */
    public void farmRelays(List<Long> relays_ids, long time, int state, Http2Interface back) { post("farmRelays", back, "relays_ids", relays_ids, "time", time, "state", state); }
    public void relaysPressureList(Http2Interface back) { post("relaysPressureList", back); }
    public void loadTotalType(Http2Interface back) { post("loadTotalType", back); }
    public void loadFarmland(Http2Interface back) { post("loadFarmland", back); }
    public void addFarmland(String farmland_name, Http2Interface back) { post("addFarmland", back, "farmland_name", farmland_name); }
    public void changeFarmlandName(String farmland_name, long farmland_id, Http2Interface back) { post("changeFarmlandName", back, "farmland_name", farmland_name, "farmland_id", farmland_id); }
    public void deleteFarmland(long farmland_id, Http2Interface back) { post("deleteFarmland", back, "farmland_id", farmland_id); }
    public void wheelIrrigationGroup(Http2Interface back) { post("wheelIrrigationGroup", back); }
    public void wheelIrrigationDetail(long program_id, Http2Interface back) { post("wheelIrrigationDetail", back, "program_id", program_id); }
    public void programController(long program_id, int type, Http2Interface back) { post("programController", back, "program_id", program_id, "type", type); }
    /**
     * The whole SetDetailBean is serialized by fastjson as a nested JSON object under the key
     * "program". IrrigationEdit and updateProgramBase below send it the same way.
     */
    public void IrrigationAdd(SetDetailBean program, Http2Interface back) { post("IrrigationAdd", back, "program", program); }
    public void IrrigationEdit(SetDetailBean program, Http2Interface back) { post("IrrigationEdit", back, "program", program); }
    public void updateProgramBase(SetDetailBean program, Http2Interface back) { post("updateProgramBase", back, "program", program); }
    public void deleteProgram(long program_id, Http2Interface back) { post("deleteProgram", back, "program_id", program_id); }

    // 自动化、通用设置、通知设置
    public void autoRuleList(Http2Interface back) { post("autoRuleList", back); }
    public void auto_rule(long rule_id, Http2Interface back) { post("auto_rule", back, "rule_id", rule_id); }
    /**
     * The cron object is nested under "condition_cron" in the same way.
     */
    public void auto_ruleCron(AutoBean.CronBean condition_cron, Http2Interface back) { post("auto_ruleCron", back, "condition_cron", condition_cron); }
    /**
     * addAuto_rule and updateAuto_rule differ only in endpoint name. Both send the full AutoBean
     * under "rule".
     */
    public void addAuto_rule(AutoBean rule, Http2Interface back) { post("addAuto_rule", back, "rule", rule); }
    public void updateAuto_rule(AutoBean rule, Http2Interface back) { post("updateAuto_rule", back, "rule", rule); }
    public void deleteAuto(long rule_id, Http2Interface back) { post("deleteAuto", back, "rule_id", rule_id); }
    public void loadInstrumnet(Http2Interface back) { post("loadInstrumnet", back); }
    public void loadGeneralSetList(Http2Interface back) { post("loadGeneralSetList", back); }
    /**
     * This overload sends a single boolean value for a general setting.
     */
    public void changeGeneral(int general_id, boolean general_value, Http2Interface back) { post("changeGeneral", back, "general_id", general_id, "general_value", general_value); }
    /**
     * Same endpoint as above, but the map is sent as a nested JSON object under "general_set" in
     * place of a single value.
     */
    public void changeGeneral(int general_id, Map<String, Object> general_set, Http2Interface back) { post("changeGeneral", back, "general_id", general_id, "general_set", general_set); }
    public void loadPushSetList(Http2Interface back) { post("loadPushSetList", back); }
    /**
     * push_value is sent as a number.
     */
    public void changePushSet(String push_key, int push_value, Http2Interface back) { post("changePushSet", back, "push_key", push_key, "push_value", push_value); }

    // 设备告警
    public void deviceWarning(int offset, int limit, Http2Interface back) { post("deviceWarning", back, "offset", offset, "limit", limit); }
    /**
     * redWarn takes a numeric push_id, while delWarn below sends its push_id as a string.
     */
    public void redWarn(long push_id, Http2Interface back) { post("redWarn", back, "push_id", push_id); }
    public void redWarnAll(Http2Interface back) { post("redWarnAll", back); }
    public void delWarn(String push_id, Http2Interface back) { post("delWarn", back, "push_id", push_id); }

    // 报修
    public void repairType(Http2Interface back) { post("repairType", back); }
    /**
     * FileUploadTool.upload then PUTs each local file to the upload_url entries this call hands
     * out.
     */
    public void uploadImg(String file_names, Http2Interface back) { post("uploadImg", back, "file_names", file_names); }
    /**
     * The RepairCommitBean is nested as a JSON object under "repair".
     */
    public void addRepair(RepairCommitBean repair, Http2Interface back) { post("addRepair", back, "repair", repair); }
    public void repair_state(String repair_id, Http2Interface back) { post("repair_state", back, "repair_id", repair_id); }
    public void repair_state_work(String repair_id, Http2Interface back) { post("repair_state_work", back, "repair_id", repair_id); }
    public void repair_bean(String repair_id, Http2Interface back) { post("repair_bean", back, "repair_id", repair_id); }
    public void repair_bean_worker(String repair_id, Http2Interface back) { post("repair_bean_worker", back, "repair_id", repair_id); }
    /**
     * score and imgs are sent as strings exactly as given.
     */
    public void commentRepair(String repair_id, String content, String score, String imgs, Http2Interface back) { post("commentRepair", back, "repair_id", repair_id, "content", content, "score", score, "imgs", imgs); }
    public void adminEndRepair(String repair_id, String content, String imgs, Http2Interface back) { post("adminEndRepair", back, "repair_id", repair_id, "content", content, "imgs", imgs); }

    // 摄像头、图片、延时视频
    public void loadYs7(Http2Interface back) { post("loadYs7", back); }
    public void loadCamera_preset(String camera_id, Http2Interface back) { post("loadCamera_preset", back, "camera_id", camera_id); }
    public void moveToCamera_preset(String camera_id, String preset_id, Http2Interface back) { post("moveToCamera_preset", back, "camera_id", camera_id, "preset_id", preset_id); }
    public void capturePic(String camera_id, String preset_id, Http2Interface back) { post("capturePic", back, "camera_id", camera_id, "preset_id", preset_id); }
    public void loadCameraData(String camera_id, String preset_id, int offset, int limit, Http2Interface back) { post("loadCameraData", back, "camera_id", camera_id, "preset_id", preset_id, "offset", offset, "limit", limit); }
    /**
     * Pages by pic_id plus limit rather than by offset.
     */
    public void cameraImages(String camera_id, String preset_id, long start_time, long end_time, int pic_id, int limit, Http2Interface back) { post("cameraImages", back, "camera_id", camera_id, "preset_id", preset_id, "start_time", start_time, "end_time", end_time, "pic_id", pic_id, "limit", limit); }
    public void picDelete(long pic_id, Http2Interface back) { post("picDelete", back, "pic_id", pic_id); }
    /**
     * offset and limit come before the time range, both in the signature and in the JSON.
     */
    public void farm_videoList(String camera_id, String preset_id, int offset, int limit, long start_time, long end_time, Http2Interface back) { post("farm_videoList", back, "camera_id", camera_id, "preset_id", preset_id, "offset", offset, "limit", limit, "start_time", start_time, "end_time", end_time); }
    public void videoAdd(String camera_id, String preset_id, String video_name, long start_time, long end_time, Http2Interface back) { post("videoAdd", back, "camera_id", camera_id, "preset_id", preset_id, "video_name", video_name, "start_time", start_time, "end_time", end_time); }
    public void videoAddImg(String camera_id, String preset_id, long start_time, long end_time, Http2Interface back) { post("videoAddImg", back, "camera_id", camera_id, "preset_id", preset_id, "start_time", start_time, "end_time", end_time); }
    /**
     * videoDelete and videoRegenerate below both identify the video by generate_id.
     */
    public void videoDelete(long generate_id, Http2Interface back) { post("videoDelete", back, "generate_id", generate_id); }
    public void videoRegenerate(long generate_id, Http2Interface back) { post("videoRegenerate", back, "generate_id", generate_id); }
    public void video_url(String video_id, Http2Interface back) { post("video_url", back, "video_id", video_id); }

    // 日志
    public void loadCpLog(int offset, int limit, Http2Interface back) { post("loadCpLog", back, "offset", offset, "limit", limit); }
    /**
     * Both log lists page with offset and limit.
     */
    public void farmRelaysLog(int offset, int limit, Http2Interface back) { post("farmRelaysLog", back, "offset", offset, "limit", limit); }
    public void farmProgramLog(int offset, int limit, Http2Interface back) { post("farmProgramLog", back, "offset", offset, "limit", limit); }

    // 成员
    public void farmUserList(Http2Interface back) { post("farmUserList", back); }
    public void farmUserTypeList(Http2Interface back) { post("farmUserTypeList", back); }
    /**
     * subset_type is a string here, but an int in farmUserUpdate below.
     */
    public void farmUserAdd(String user_phone, String user_nickname, String subset_type, Http2Interface back) { post("farmUserAdd", back, "user_phone", user_phone, "user_nickname", user_nickname, "subset_type", subset_type); }
    public void farmUserUpdate(long user_id, int subset_type, Http2Interface back) { post("farmUserUpdate", back, "user_id", user_id, "subset_type", subset_type); }
    /**
     * The user id is passed as a string.
     */
    public void farmUserDelete(String user_id, Http2Interface back) { post("farmUserDelete", back, "user_id", user_id); }

    // 首部
    public void capitalList(Http2Interface back) { post("capitalList", back); }
    /**
     * capitalType takes a string type id, while capitalDelete below takes a numeric capital id.
     */
    public void capitalTypeList(Http2Interface back) { post("capitalTypeList", back); }
    public void capitalType(String capital_type_id, Http2Interface back) { post("capitalType", back, "capital_type_id", capital_type_id); }
    public void getCaptital(String capital_id, Http2Interface back) { post("getCaptital", back, "capital_id", capital_id); }
    public void capitalDelete(long capital_id, Http2Interface back) { post("capitalDelete", back, "capital_id", capital_id); }

    /** Adds when isAdd (no capital_id sent), else updates capital_id. content: JSON list of the chosen elements. */
    public void addOrUpdateCapital(boolean isAdd, int capital_id, String capital_type_id, String capital_name, String capital_order, String content, Http2Interface back) {
        // The conditional yields a boxed Integer. When isAdd is true it is null and the key is
        // dropped. When isAdd is false with capital_id 7, the body carries "capital_id":7.
        post("addOrUpdateCapital", back, "capital_id", isAdd ? null : capital_id, "capital_type_id", capital_type_id, "capital_name", capital_name, "capital_order", capital_order, "content", content);
    }

    // 设备、串口
    public void loadRtu(int offset, int limit, Http2Interface back) { post("loadRtu", back, "offset", offset, "limit", limit); }
    /**
     * Same endpoint as the paged overload above, but it asks for a single device by rtu_id.
     */
    public void loadRtu(long rtu_id, Http2Interface back) { post("loadRtu", back, "rtu_id", rtu_id); }
    public void loadNoActiveRtu(Http2Interface back) { post("loadNoActiveRtu", back); }
    public void active(long rtu_id, Http2Interface back) { post("active", back, "rtu_id", rtu_id); }
    public void deleteRtu(String rtu_id, Http2Interface back) { post("deleteRtu", back, "rtu_id", rtu_id); }
    /**
     * The DeviceDetailBean is nested under "rtu".
     */
    public void upDateRru(DeviceDetailBean rtu, Http2Interface back) { post("upDateRru", back, "rtu", rtu); }
    public void deviceRegistered(AddDeviceBean device, Http2Interface back) { post("deviceRegistered", back, "device", device); }
    public void loadRtuType(Http2Interface back) { post("loadRtuType", back); }
    public void loadOldRtuType(Http2Interface back) { post("loadOldRtuType", back); }
    /**
     * Every argument is sent as a flat key; only rtu_name is a string.
     */
    public void addOldRtuType(int address, int rtu_type_id, String rtu_name, int serial_id, Http2Interface back) { post("addOldRtuType", back, "address", address, "rtu_type_id", rtu_type_id, "rtu_name", rtu_name, "serial_id", serial_id); }
    public void loadInstrument_nameType(long channel_id, Http2Interface back) { post("loadInstrument_nameType", back, "channel_id", channel_id); }
    /**
     * Pages with an offset only; no limit is sent.
     */
    public void rtu_serial(int offset, Http2Interface back) { post("rtu_serial", back, "offset", offset); }
    public void getSerial(int serial_id, Http2Interface back) { post("getSerial", back, "serial_id", serial_id); }
    public void serial_add(String serial_name, String serial_str, String serial_speed, int status, int time_out, int serial_protocol, Http2Interface back) { post("serial_add", back, "serial_name", serial_name, "serial_str", serial_str, "serial_speed", serial_speed, "status", status, "time_out", time_out, "serial_protocol", serial_protocol); }
    /**
     * Takes the same fields as serial_add, plus serial_id to pick the entry to update.
     */
    public void updateSerial(int serial_id, String serial_name, String serial_str, String serial_speed, int status, int time_out, int serial_protocol, Http2Interface back) { post("updateSerial", back, "serial_id", serial_id, "serial_name", serial_name, "serial_str", serial_str, "serial_speed", serial_speed, "status", status, "time_out", time_out, "serial_protocol", serial_protocol); }
    /**
     * serial_id is sent as a JSON number.
     */
    public void deleteSerial(int serial_id, Http2Interface back) { post("deleteSerial", back, "serial_id", serial_id); }
}
