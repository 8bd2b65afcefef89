/*
 * Draws a farm map on top of GnMapView and turns taps into relay selections and control commands.
 * setRelayBeans builds mapIconBeans by matching areas and map points to RelayBean records, and it
 * groups SHUI_BEANG relays by ins_flow_id in shuiBengMap. onDraw paints areas, pipes, names and
 * icons according to mode, and taps reach a per-mode handler through mySingleTapUp. In KONG_ZHI,
 * selectMode together with each icon's isSelect flag holds a pending batch. controlRelays checks
 * that batch against SHUI_BEANG output, marks the relays as states 4 or 5, and passes their ids to
 * MapCallback.changeRelays. update animates dashed outlines and fill alpha, and controlError rolls
 * states 4 and 5 back.
 */
package cn.pelnolio.android.my_view.map;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.ServerTimeBean;
import cn.pelnolio.android.bean.map.AreasBean;
import cn.pelnolio.android.bean.map.LineBean;
import cn.pelnolio.android.bean.map.MapIconBean;
import cn.pelnolio.android.bean.map.MapPoints;
import cn.pelnolio.android.bean.valve.RelayBean;

import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 农场地图
 */

public class MyMapView extends GnMapView {

    /**
     * Static, so every instance shares it, and each constructor overwrites it with 14sp in pixels.
     * It only seeds the paints in init, because onDraw sets text sizes directly on every frame.
     */
    private static float TEXT_SIZE = 30;
    private MapCallback callback;

    /**
     * Each bitmap is a btnSize by btnSize square. initBitMap rebuilds all of them on every onDraw,
     * so they follow the current btnSize.
     */
    Bitmap img_shuiben0, img_shuiben1, img_famen0, img_famen1, img_famen_select, img_shuibeng_select, img_camera;

    Paint mapNamePaint = new Paint(Paint.ANTI_ALIAS_FLAG);//名称画笔
    Paint mapSelectNamePaint = new Paint(Paint.ANTI_ALIAS_FLAG);//选中区域的名称画笔
    Paint selectFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);//选中的区域框
    Paint selectFillPaint = new Paint();//选中的区域颜色
    Paint greenFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);//绿色的区域框
    Paint greenFillPaint = new Paint();//绿色的区域填充
    Paint greenFrameDottedLine = new Paint(Paint.ANTI_ALIAS_FLAG);//绿色的区域框的虚线
    Paint redFrameDottedLine = new Paint(Paint.ANTI_ALIAS_FLAG);//红色的区域框的虚线

    Paint redFillPaint = new Paint();//红色的区域填充
    Paint redFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);//红色的区域框
    /**
     * Its fill colour is chosen per area in zhuang_tai_drawAreas; ztFramePaint draws the black
     * outline at alpha 100.
     */
    Paint ztPaint = new Paint();
    Paint ztFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * setMapIconBean replaces this list as a whole. It holds one FA_MENG icon per area and relay
     * match, plus one SHUI_BEANG icon per matched map point. Their isSelect flags form the
     * KONG_ZHI selection.
     */
    private List<MapIconBean> mapIconBeans = new ArrayList<>();
    /**
     * Passed to PathUtil.pathCenterString to place the anchor of each FA_MENG icon.
     */
    private float deviationY = 0.05F;
    /**
     * Starts at 74dp but is recomputed at the start of every onDraw from the view height and the
     * zoom.
     */
    private int btnSize = SizeUtils.dp2px(74);//图片按钮的大小
    /**
     * The icons point at the same RelayBean objects as this list, so state written through an
     * icon, such as 4 or 5 in caozuofamen, is seen through this list as well.
     */
    private List<RelayBean> relayBeans;
    /**
     * When true, an area tap selects every non-SHUI_BEANG icon with the same farmland_id whose
     * state fits selectMode. When false, it selects only the icons that share the tapped icon's
     * relays_id.
     */
    public boolean isRelation = true;//控制是否模式需要关联控制
    public Mode mode = Mode.KONG_ZHI;//当前地图的显示模式

    /**
     * The first KONG_ZHI tap sets this from the tapped relay's state: 1 or 3 gives OPEN, anything
     * else gives CLOSE. Later taps are accepted only for relays in matching states. It returns to
     * NONE when the last selection is cleared or a batch is sent.
     */
    private SelectMode selectMode = SelectMode.NONE;//用户选择的处于什么模式
    private boolean isShowCamera = false;//是否显示摄像头

    /**
     * When false, pipe flow is not drawn, areas are drawn plain in KONG_ZHI, and control taps show
     * a toast instead of selecting.
     */
    public boolean isOnline = false;//是否在线

    /**
     * frames steps through 0, 2, 4, 6, 8, 10, 12 and wraps to 0, and twice its value is the dash
     * phase. runMapAlpha bounces between 0 and 15, and isAddRunMapAlpha holds its direction.
     */
    int frames = 0;
    int runMapAlpha = 0;
    boolean isAddRunMapAlpha = false;
    MapHandler handler;

    public MyMapView(Context context) {
        this(context, null);
    }

    public MyMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before init(), which reads TEXT_SIZE for both name paints.
        TEXT_SIZE = SizeUtils.sp2px(14);
        init();
        initBitMap(context);
        // One empty message is posted 1000 ms after construction. destroy() removes anything still
        // pending.
        handler = new MapHandler(this);
        Message message = new Message();
        handler.sendMessageDelayed(message, 1000);
    }

    /**
     * Decodes each drawable and scales it to btnSize by btnSize through setImgSize. The unscaled
     * decode is then dropped by reassigning the local or the field.
     */
    private void initBitMap(Context context) {
        Bitmap shuiben0 = BitmapFactory.decodeResource(context.getResources(), R.drawable.map_shuibeng0);
        img_shuiben0 = setImgSize(shuiben0, btnSize, btnSize);
        shuiben0 = BitmapFactory.decodeResource(context.getResources(), R.drawable.map_shuibeng1);
        img_shuiben1 = setImgSize(shuiben0, btnSize, btnSize);
        Bitmap famen0 = BitmapFactory.decodeResource(context.getResources(), R.drawable.map_famen0);
        img_famen0 = setImgSize(famen0, btnSize, btnSize);
        famen0 = BitmapFactory.decodeResource(context.getResources(), R.drawable.map_famen1);
        img_famen1 = setImgSize(famen0, btnSize, btnSize);

        img_famen_select = BitmapFactory.decodeResource(context.getResources(), R.drawable.map_famen_select);
        img_famen_select = setImgSize(img_famen_select, btnSize, btnSize);
        img_shuibeng_select = BitmapFactory.decodeResource(context.getResources(), R.drawable.map_shuibeng_select);
        img_shuibeng_select = setImgSize(img_shuibeng_select, btnSize, btnSize);

        img_camera = BitmapFactory.decodeResource(context.getResources(), R.drawable.map_camera);
        img_camera = setImgSize(img_camera, btnSize, btnSize);
    }

    /**
     * frames is still 0 here, so both dashed paints start with phase 0; update() later replaces
     * their path effects.
     */
    private void init() {
        //初始化画笔
        mapNamePaint.setColor(Color.parseColor("#5C6980"));
        mapNamePaint.setTextSize(TEXT_SIZE);
        mapNamePaint.setTextAlign(Paint.Align.CENTER);
        mapSelectNamePaint.setColor(Color.parseColor("#ffffff"));
        mapSelectNamePaint.setTextSize(TEXT_SIZE);
        mapSelectNamePaint.setTextAlign(Paint.Align.CENTER);
        selectFillPaint.setColor(Color.parseColor("#66758F"));
        selectFillPaint.setStyle(Paint.Style.FILL);
        // Alpha is set after setColor because setColor replaces the alpha with the colour's own,
        // which is opaque here. 200 out of 255 leaves the map slightly visible through the fill.
        selectFillPaint.setAlpha(200);
        selectFramePaint.setColor(Color.parseColor("#5C6980"));
        selectFramePaint.setStrokeWidth((float) 2);
        selectFramePaint.setStyle(Paint.Style.STROKE);

        greenFillPaint.setColor(Color.parseColor("#5EEBA4"));
        greenFillPaint.setStyle(Paint.Style.FILL);
        greenFillPaint.setAlpha(200);
        greenFramePaint.setColor(Color.parseColor("#59E09C"));
        greenFramePaint.setStrokeWidth((float) 2);
        greenFramePaint.setStyle(Paint.Style.STROKE);

        redFillPaint.setColor(Color.parseColor("#ff8d8d"));
        redFillPaint.setStyle(Paint.Style.FILL);
        redFillPaint.setAlpha(200);
        redFramePaint.setColor(Color.parseColor("#D5A69A"));
        redFramePaint.setStrokeWidth((float) 2);
        redFramePaint.setStyle(Paint.Style.STROKE);

        greenFrameDottedLine.setColor(Color.parseColor("#59E09C"));
        greenFrameDottedLine.setStrokeWidth(5);
        // Pattern of 15 on, 4 off, 5 on and 4 off, which repeats every 28 pixels.
        greenFrameDottedLine.setPathEffect(new DashPathEffect(new float[]{15, 4, 5, 4}, frames * 2));
        greenFrameDottedLine.setStyle(Paint.Style.STROKE);

        redFrameDottedLine.setColor(Color.parseColor("#FE6E35"));
        redFrameDottedLine.setStrokeWidth((float) 3.6);
        redFrameDottedLine.setPathEffect(new DashPathEffect(new float[]{15, 4, 5, 4}, frames * 2));
        redFrameDottedLine.setStyle(Paint.Style.STROKE);


        ztPaint.setStyle(Paint.Style.FILL);
        ztFramePaint.setColor(Color.parseColor("#000000"));
        ztFramePaint.setStrokeWidth((float) 2);
        ztFramePaint.setStyle(Paint.Style.STROKE);
        ztFramePaint.setAlpha(100);
    }

    @Override
    public void update() {
        // Trace: frames goes 0 to 2, and so on up to 10, then 12, since 10 is still below 11. The
        // next call resets it to 0, so the dash phase frames * 2 runs 0 to 24 and marches the
        // outline.
        if (frames < 11) {
            frames += 2;
        } else {
            frames = 0;
        }
        // After the first update the green pattern is 20, 4, 5, 4, longer than the 15, 4, 5, 4 set
        // in init.
        greenFrameDottedLine.setPathEffect(new DashPathEffect(new float[]{20, 4, 5, 4}, frames * 2));
        redFrameDottedLine.setPathEffect(new DashPathEffect(new float[]{15, 4, 5, 4}, frames * 2));
        // runMapAlpha rises from 1 up to 15. At 15 the flag flips and it falls back to 0, where
        // the flag flips again, so the sequence is 1..15, 14..0, 1 and so on.
        if (runMapAlpha > 14) {
            isAddRunMapAlpha = false;
        } else if (runMapAlpha < 1) {
            isAddRunMapAlpha = true;
        }
        if (isAddRunMapAlpha) {
            runMapAlpha += 1;
        } else {
            runMapAlpha -= 1;
        }
        // Maps 0..15 to alpha 100..250. For example, runMapAlpha 7 gives 170, which makes areas in
        // state 2 pulse.
        greenFillPaint.setAlpha(runMapAlpha * 10 + 100);
        // Called after the paints change, so the base class works with the new frame's effects.
        super.update();
    }

    /**
     * 设置地图显示模式
     *
     * @param mode Mode.KONG_ZHI,Mode.ZHUANG_TAI,Mode.JIAN_KONG
     */
    public void setMode(Mode mode) {
        // Any mode change drops the current selection.
        allMapIconSetNoSelect();
        this.mode = mode;
        // Leaving KONG_ZHI resets selectMode; switching to KONG_ZHI keeps its current value.
        if (mode != Mode.KONG_ZHI) {
            selectMode = SelectMode.NONE;
        }
        // The callback is told NONE on every mode change.
        if (callback != null) {
            callback.kzSelect(SelectMode.NONE);
        }
        invalidate();
    }

    public void showCameraIcon(boolean isShowCamera) {
        this.isShowCamera = isShowCamera;
        invalidate();
    }

    /**
     * Affects only later taps; icons already selected keep their flags.
     */
    public void setRelation(boolean b) {
        isRelation = b;
    }

    public enum Mode {
        KONG_ZHI, ZHUANG_TAI, JIAN_KONG
    }

    /**
     * 用户点击了阀门
     *
     * @param mapIconBean
     */
    private void setKongzhiSelect(MapIconBean mapIconBean) {
        // A tap on a selected icon deselects it along with its isRelation group. When nothing is
        // left selected, selectMode goes back to NONE so the next tap picks OPEN or CLOSE afresh.
        if (mapIconBean.isSelect) {
            setKongzhiSelect(mapIconBean, false);
            if (getSelectSize() == 0) {
                selectMode = SelectMode.NONE;
            }
        } else {
            setKongzhiSelect(mapIconBean, true);
        }
    }

    /**
     * 用户点击了水泵
     *
     * @param mapIconBean
     */
    private void setKongzhiShuibengSelect(MapIconBean mapIconBean) {
        // Toggles only this SHUI_BEANG icon; isRelation grouping does not apply here.
        if (mapIconBean.isSelect) {
            mapIconBean.isSelect = false;
            if (getSelectSize() == 0) {
                selectMode = SelectMode.NONE;
            }
        } else {
            mapIconBean.isSelect = true;
        }
    }

    /**
     * 关联设置Icon的选择状态
     *
     * @param mapIconBean
     */
    private void setKongzhiSelect(MapIconBean mapIconBean, boolean isSelect) {
        // Trace: with selectMode OPEN and three FA_MENG icons of farmland_id 9 in states 1, 2 and
        // 3, only the first and third change. The state-2 icon is left alone, and SHUI_BEANG icons
        // are always skipped.
        if (isRelation) {
            for (int i = 0; i < mapIconBeans.size(); i++) {
                MapIconBean temp = mapIconBeans.get(i);
                if (temp.mode != MapIconBean.Mode.SHUI_BEANG && temp.relayBean.farmland_id == mapIconBean.relayBean.farmland_id) {
                    if (selectMode == SelectMode.OPEN) {
                        if (temp.relayBean.relays_state == 1 || temp.relayBean.relays_state == 3) {
                            temp.isSelect = isSelect;
                        }
                    } else if (selectMode == SelectMode.CLOSE) {
                        if (temp.relayBean.relays_state == 2) {
                            temp.isSelect = isSelect;
                        }
                    }
                }
            }
        } else { //非关联只设置自己即可
            // Matching by relays_id means several FA_MENG icons bound to one relay toggle
            // together.
            for (int i = 0; i < mapIconBeans.size(); i++) {
                MapIconBean temp = mapIconBeans.get(i);
                if (temp.mode != MapIconBean.Mode.SHUI_BEANG) {
                    if (temp.relayBean.relays_id == mapIconBean.relayBean.relays_id) {
                        temp.isSelect = isSelect;
                    }
                }
            }
        }
    }

    public void setCallback(MapCallback callback) {
        this.callback = callback;
    }

    /**
     * 点击确认按钮，开始控制
     */
    public void controlRelays() {
        // Sends nothing without a callback, outside KONG_ZHI, or with no selection.
        if (callback == null) {
            return;
        }
        if (mode != Mode.KONG_ZHI) {
            return;
        }
        if (selectMode == SelectMode.NONE) {
            return;
        }
        if (SelectMode.OPEN == selectMode) {
            //判断当前的设计流量，超过、没有超过
            if (testCanOpen()) {
                //没有超过，开启阀门即可
                testShuibengOpen();
            } else {
                //超过了，提示用户，是否继续打开阀门
                new AlertDialog.Builder(getContext())
                        .setTitle("提示")
                        .setMessage("您选择开启的阀门超过了设计流可能导致流量不足，是否继续开启阀门")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                quxiaokaiqi();
                            }
                        }).setPositiveButton("开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        testShuibengOpen();
                    }
                }).create().show();
            }

        } else {
            // CLOSE batches skip both the flow check and the SHUI_BEANG prompt.
            caozuofamen();
        }
    }

    /**
     * 测试水泵状态，如果有没有开启的，提示用户开启
     */
    private void testShuibengOpen() {
        boolean isOpenFamen = true;
        // Used as a set of ins_flow_id values for every selected icon. It must be filled before
        // caozuofamen(), which clears every isSelect flag.
        Map<Integer, Integer> selectFamenMap = new HashMap<>();//筛选出选中的阀门的集合
        for (int i = 0; i < mapIconBeans.size(); i++) {
            MapIconBean item = mapIconBeans.get(i);
            if (item.isSelect) {
                if (selectFamenMap.get(item.relayBean.ins_flow_id) == null) {
                    selectFamenMap.put(item.relayBean.ins_flow_id, item.relayBean.ins_flow_id);
                }
            }
        }
        // The batch is sent first, so any prompt about SHUI_BEANG relays appears after the command
        // has gone out.
        caozuofamen();
        //是否有没有开启的水泵
        for (Map.Entry<Integer, List<RelayBean>> entry : shuiBengMap.entrySet()) {
            for (int i = 0; i < entry.getValue().size(); i++) {
                if (entry.getValue().get(i).relays_state == 1 || entry.getValue().get(i).relays_state == 3) {
                    //存在未开启(关闭)状态的水泵
                    isOpenFamen = false;
                    break;
                }
            }
        }
        // The prompt appears when any SHUI_BEANG relay in any group is in state 1 or 3.
        if (isOpenFamen == false) {
            //存在没有开启的水泵，提示用户，是否开启
            test(selectFamenMap);
        }

    }

    /**
     * 用户选择的阀门中，存在水泵没有开启的关联水泵，提示用户，是否开启
     */
    private void test(Map<Integer, Integer> selectFamenMap) {
        // Confirm sends the ids from selectAllUseSb with command 2; cancel only closes the dialog.
        new AlertDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage("您选择的阀门中存在未开启的关联水泵，是否开启关联水泵")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 2 is the same command value caozuofamen() sends for an OPEN batch. Only pumps in
                // state 1 or 3 are collected.
                List<Long> shuibengIds = selectAllUseSb(selectFamenMap);
                callback.changeRelays(shuibengIds, 2);//控制水泵
            }
        }).create().show();
    }

    /**
     * 获取选中的阀门所关联的所有的水泵的ID
     *
     * @param selectFamenMap
     * @return
     */
    public List<Long> selectAllUseSb(Map<Integer, Integer> selectFamenMap) {
        // Groups with no entry in shuiBengMap are skipped. The order of ids follows the HashMap
        // key order, and only relays in state 1 or 3 are returned.
        List<Long> shuibengIds = new ArrayList<>();
        for (Integer insFlowId : selectFamenMap.keySet()) {
            List<RelayBean> relayBeans = shuiBengMap.get(insFlowId);
            if (relayBeans == null) {
                continue;
            }
            for (int i = 0; i < relayBeans.size(); i++) {
                if (relayBeans.get(i).relays_state == 1 || relayBeans.get(i).relays_state == 3) {
                    shuibengIds.add(relayBeans.get(i).getRelays_id());
                }
            }
        }
        return shuibengIds;
    }

    /**
     * 将选中的继电器置为下发中状态，并通知回调进行控制
     */
    public void caozuofamen() {
        // Marks every selected relay 4 for an OPEN batch and 5 otherwise. kong_zhi_drawAreas shows
        // these states as dashed outlines until relayBeanChange, setRelayStatus or controlError
        // writes a new state.
        for (int i = 0; i < mapIconBeans.size(); i++) {
            if (mapIconBeans.get(i).isSelect) {
                MapIconBean item = mapIconBeans.get(i);
                if (selectMode == SelectMode.OPEN) {
                    item.relayBean.relays_state = 4;
                } else {
                    item.relayBean.relays_state = 5;
                }
            }
        }
        // Ids are collected before allMapIconSetNoSelect, which clears the flags they are read
        // from. The command is 2 for OPEN and 1 for CLOSE.
        List<Long> selectRelayIds = getSelectMapIconIds();
        callback.changeRelays(selectRelayIds, (selectMode == SelectMode.OPEN) ? 2 : 1);//控制阀门
        selectMode = SelectMode.NONE;
        // Clears the selection and notifies NONE so the caller's control UI resets after each sent
        // batch.
        allMapIconSetNoSelect();
        callback.kzSelect(selectMode);
        invalidate();
    }

    /**
     * 点击取消的时候，执行的取消选择操作
     */
    public void quxiaokaiqi() {
        // Needs a non-null callback; it is reached from controlRelays only after its callback
        // check.
        selectMode = SelectMode.NONE;
        allMapIconSetNoSelect();
        callback.kzSelect(selectMode);
        invalidate();
    }

    /**
     * 测试当前用户的选择，阀门流量是否超过水泵流量
     *
     * @return
     */
    private boolean testCanOpen() {
        //当前选择的所有
        Map<Integer, Float> flowDevices = new HashMap<>();//按ins_flow_id统计开启及选中阀门的流量
        // Only relays_type 3 icons count, and each counts when it is in state 2 or selected.
        // Trace: in group 7, one state-2 relay with output 3 and one selected relay with output 4
        // give a flow of 7.
        for (int i = 0; i < mapIconBeans.size(); i++) {
            if (mapIconBeans.get(i).relayBean.relays_type == 3) {//阀门

                if (mapIconBeans.get(i).relayBean.relays_state == 2 ||
                        mapIconBeans.get(i).isSelect) {
                    RelayBean item = mapIconBeans.get(i).relayBean;
                    float relays_output = item.relays_output;
                    if (flowDevices.get(item.ins_flow_id) == null) {
                        flowDevices.put(item.ins_flow_id, relays_output);
                    } else {
                        float sum = flowDevices.get(item.ins_flow_id);
                        flowDevices.put(item.ins_flow_id, sum + relays_output);
                    }
                }
            }
        }

        //计算阀门的流量与水泵流量是否相匹配
        for (Map.Entry<Integer, List<RelayBean>> entry : shuiBengMap.entrySet()) {
            int ins_flow_id = entry.getKey();
            Float flow = flowDevices.get(ins_flow_id);
            if (flow != null) {
                List<RelayBean> value = entry.getValue();
                float sum = 0;
                for (int i = 0; i < value.size(); i++) {
                    sum += value.get(i).relays_output;
                }
                // Continuing the trace: SHUI_BEANG outputs of 5 in group 7 are less than 7, so the
                // check fails. A sum equal to the flow passes.
                if (sum < flow) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 控制失败时，恢复下发中的继电器状态
     */
    public void controlError() {

        // Rolls the states set by caozuofamen back: 4 becomes 1 and 5 becomes 2. A relay that was
        // in state 3 before an OPEN comes back as 1.
        for (int i = 0; i < mapIconBeans.size(); i++) {
            MapIconBean item = mapIconBeans.get(i);
            if (item.relayBean.relays_state == 4) {
                item.relayBean.relays_state = 1;
            } else if (item.relayBean.relays_state == 5) {
                item.relayBean.relays_state = 2;
            }
        }
        invalidate();
    }

    public void destroy() {
        // After this the handler field is null, so the view must not post to it again.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    public enum SelectMode {
        OPEN, CLOSE, NONE
    }

    /**
     * 设置更改过的继电器数据
     *
     * @param relayBean
     */
    public void relayBeanChange(RelayBean relayBean) {
        // Copies the new values onto the existing bean, which is the same object held in
        // relayBeans. Every icon is deselected, not only the matching one; selectMode is reset
        // whenever a selected icon is cleared.
        for (int i = 0; i < mapIconBeans.size(); i++) {
            MapIconBean iconBean = mapIconBeans.get(i);
            // Matches on relays_id. Unlike setRelayStatus, last_irrigation is not copied and the
            // loop does not stop at the first match.
            if (iconBean.relayBean.relays_id == relayBean.relays_id) {
                iconBean.relayBean.relays_pressure = relayBean.relays_pressure;
                iconBean.relayBean.relays_voltage = relayBean.relays_voltage;
                iconBean.relayBean.start_time = relayBean.start_time;
                iconBean.relayBean.end_time = relayBean.end_time;
                iconBean.relayBean.relays_state = relayBean.relays_state;
            }
            if (mapIconBeans.get(i).isSelect) {
                selectMode = SelectMode.NONE;
                if (callback != null) {
                    callback.kzSelect(selectMode);
                }
            }
            mapIconBeans.get(i).isSelect = false;
        }
        invalidate();
    }

    /**
     * 更改继电器的状态
     */
    public void setRelayStatus(RelayBean relayBean) {
        // Copies the same fields as relayBeanChange plus last_irrigation. It updates only the
        // first icon with this relays_id and leaves the selection and selectMode as they are.
        for (int i = 0; i < mapIconBeans.size(); i++) {
            MapIconBean iconBean = mapIconBeans.get(i);
            if (iconBean.relayBean.relays_id == relayBean.relays_id) {
                iconBean.relayBean.relays_pressure = relayBean.relays_pressure;
                iconBean.relayBean.relays_voltage = relayBean.relays_voltage;
                iconBean.relayBean.start_time = relayBean.start_time;
                iconBean.relayBean.end_time = relayBean.end_time;
                iconBean.relayBean.last_irrigation = relayBean.last_irrigation;
                iconBean.relayBean.relays_state = relayBean.relays_state;
                break;
            }
        }
        invalidate();
    }

    /**
     * relayBeans must be non-null before setMapIconBean runs while areasBeans is set, since both
     * matching loops walk it.
     */
    public void setRelayBeans(List<RelayBean> relayBeans) {
        this.relayBeans = relayBeans;
        if (callback != null) {
            selectMode = SelectMode.NONE;
            callback.kzSelect(selectMode);
        }
        setMapIconBean();
    }

    /**
     * Maps ins_flow_id to the SHUI_BEANG relays in that group. setMapIconBean rebuilds it, and
     * testCanOpen, testShuibengOpen and selectAllUseSb read it.
     */
    Map<Integer, List<RelayBean>> shuiBengMap = new HashMap<>();

    private void setMapIconBean() {
        // A new list drops every old icon and its selection. If areasBeans is null the method
        // returns with no icons, but shuiBengMap and Cameras keep their previous content.
        mapIconBeans = new ArrayList<>();//清空所有的节点数据
        if (areasBeans == null) {
            return;
        }
        //可以关联 继电器 的阀门，进行赋值
        setAreas(mapBeanUtil.getMapAreasBean());
        //先筛选对于关联的阀门
        List<AreasBean> temp = new ArrayList<>();//没有绑定继电器的区域
        for (int i = 0; i < areasBeans.size(); i++) {
            AreasBean areasBean = areasBeans.get(i);
            boolean isFind = false;
            // There is no break, so an area whose relays_id appears in several RelayBeans produces
            // one FA_MENG icon for each.
            for (int j = 0; j < relayBeans.size(); j++) {
                RelayBean relayBean = relayBeans.get(j);
                if (areasBean.relays_id == relayBean.relays_id) {
                    MapIconBean mapIconBean = new MapIconBean();
                    mapIconBean.index = PathUtil.pathCenterString(areasBean.area_data, deviationY);
                    mapIconBean.mode = MapIconBean.Mode.FA_MENG;
                    mapIconBean.relayBean = relayBean;
                    mapIconBean.areasBean = areasBean;
                    mapIconBeans.add(mapIconBean);
                    isFind = true;
                }
            }
            // Unmatched areas keep their name drawn through otherAreasBeans but get no icon or
            // control.
            if (isFind == false) {
                otherAreasBeans.add(areasBean);
                temp.add(areasBean);
            }

        }

        //把没有关联的删除
        for (int i = 0; i < temp.size(); i++) {
            areasBeans.remove(temp.get(i));
        }
        //处理水泵
        shuiBengMap.clear();
        for (int i = 0; i < mapPoints.size(); i++) {
            MapPoints mapPointsItem = mapPoints.get(i);
            for (int j = 0; j < relayBeans.size(); j++) {
                RelayBean relayBean = relayBeans.get(j);
                // Map points reference relays by string, so relays_id 42 matches a data_id of
                // exactly "42".
                if (mapPointsItem.data_id.equals(relayBean.relays_id + "")) {
                    // Only point_type 1 points become SHUI_BEANG icons and enter shuiBengMap.
                    if (mapPointsItem.point_type == 1) {
                        MapIconBean mapIconBean = new MapIconBean();
                        mapIconBean.index = mapPointsItem.point_data;
                        mapIconBean.mode = MapIconBean.Mode.SHUI_BEANG;
                        mapIconBean.relayBean = relayBean;
                        mapIconBeans.add(mapIconBean);

                        if (shuiBengMap.get(relayBean.ins_flow_id) == null) {
                            List<RelayBean> shuibengs = new ArrayList<>();
                            shuibengs.add(relayBean);
                            shuiBengMap.put(relayBean.ins_flow_id, shuibengs);
                        } else {
                            shuiBengMap.get(relayBean.ins_flow_id).add(relayBean);
                        }
                    }
                }
            }
        }

        //处理摄像头
        Cameras.clear();
        // Every point_type 3 point becomes a camera icon, whether or not it matches a relay.
        for (int i = 0; i < mapPoints.size(); i++) {
            MapPoints mapPointsItem = mapPoints.get(i);
            if (mapPointsItem.point_type == 3) {
                MapIconBean mapIconBean = new MapIconBean();
                mapIconBean.index = mapPointsItem.point_data;
                mapIconBean.mode = MapIconBean.Mode.SHE_XIANG_TOU;
                mapIconBean.cameraId = mapPointsItem.data_id;
                Cameras.add(mapIconBean);
            }
        }
        invalidate();
    }

    ArrayList<MapIconBean> Cameras = new ArrayList<>();

    /**
     * phase runs from 1 to 12, advancing once per drawPipe call to move the flow dashes. sgSize is
     * the stroke width bluePaint is given back afterwards.
     */
    int phase = 1;
    int sgSize = 5;

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Trace: viewHigh 1800 at size 2 gives 1800 / 9 / 2 = 100, so icons keep the same size
            // on screen at any zoom.
            btnSize = (int) ((viewHigh / 9) / size);//图片按钮的大小
            initBitMap(getContext());
            // With no font_size, the text is one thirtieth of the view width in map units. For
            // example, viewWidth 1080 at size 1 gives 36.
            mapNamePaint.setTextSize(font_size == 0 ?
                    (viewWidth / 30) / size : font_size * 2 / size);
            mapSelectNamePaint.setTextSize(font_size == 0 ?
                    (viewWidth / 30) / size : font_size * 2 / size);
        } catch (Exception e) {
            // Any exception while sizing skips the whole frame, super.onDraw included.
            return;
        }
        super.onDraw(canvas);
        drawAreas(canvas);
        // Later draws cover earlier ones: in KONG_ZHI names sit above pipes, and in ZHUANG_TAI
        // pipes sit above names. JIAN_KONG adds nothing beyond the areas.
        switch (mode) {
            case KONG_ZHI:
                drawPipe(canvas);
                drawAreaName(canvas);
                drawIconCameras(canvas);
                if (mapIconBeans == null) {
                    break;
                }
                for (int i = 0; i < mapIconBeans.size(); i++) {
                    MapIconBean item = mapIconBeans.get(i);
                    if (item.mode == MapIconBean.Mode.SHUI_BEANG) {
                        drawSuiBeanIcon(canvas, item);
                    }
                }
                break;
            case ZHUANG_TAI:
                drawAreaName(canvas);
                drawPipe(canvas);
                drawIcon(canvas);
                drawIconCameras(canvas);
                break;
            case JIAN_KONG:

                break;
        }
    }

    public void drawPipe(Canvas canvas) {
        // No pipes are drawn without line data or while offline.
        if (lineData == null || lineData.line_data == null) {
            return;
        }
        if (isOnline == false) {//离线状态不显示
            return;
        }
        //初始化所有的管道的状态为false
        Iterator<Map.Entry<String, LineBean.LineDataBean>> it = lineData.line_data.entrySet().iterator();
        // isOpen is reset every frame because testOpenPipe only ever sets it to true and uses it
        // within one pass to reuse results.
        while (it.hasNext()) {
            LineBean.LineDataBean item = it.next().getValue();
            item.isOpen = false;
        }

        testOpenPipe();//管理那些需要开启

        //开始遍历绘制
        for (Map.Entry<String, LineBean.LineDataBean> entry : lineData.line_data.entrySet()) {
            LineBean.LineDataBean item = entry.getValue();
            // Each entry is a segment from the point encoded in its key to the point in its
            // parent.
            PointF r1 = LineBean.string2PointF(entry.getKey());
            r1.x = r1.x;
            r1.y = r1.y;
            PointF r2ointF = LineBean.string2PointF(item.parent);
            r2ointF.x = r2ointF.x;
            r2ointF.y = r2ointF.y;
            try {
                // An unparsable colour string falls back to pipeDefaultColor, so one bad segment
                // does not stop the loop.
                pipePaint.setColor(Color.parseColor(item.color));
            } catch (Exception e) {
                //设置默认颜色
                pipePaint.setColor(Color.parseColor(pipeDefaultColor));
            }

            float width = item.width;

            pipePaint.setStrokeWidth(item.width);
            // Trace: width 4 gives 24-pixel dashes with 2-pixel gaps, shifted by phase * 2 each
            // frame. The overlay stroke is 80 % of the pipe width so the pipe colour shows at the
            // edges.
            bluePaint.setPathEffect(new DashPathEffect(new float[]{width * 6, 2}, phase * width / 2.0f));
            bluePaint.setStrokeWidth(item.width * 0.8f);
            drawLine(canvas, r1, r2ointF, pipePaint);
            if (item.isOpen) {
                Path path = new Path();
                path.moveTo(r1.x, r1.y);
                path.lineTo(r2ointF.x, r2ointF.y);
                // The flow overlay is drawn only on segments marked open by testOpenPipe.
                if (pointInWind(r1) || pointInWind(r2ointF)) {
                    canvas.drawPath(path, bluePaint);
                }
            }
        }
        if (phase < 12) {
            phase += 1;
        } else {
            phase = 1;
        }
        bluePaint.setStrokeWidth(sgSize);
    }

    public void drawLine(Canvas canvas, PointF r1, PointF r2ointF, Paint mPaint) {
        // The segment is drawn when at least one of its endpoints lies in the visible window.
        if (pointInWind(r1) || pointInWind(r2ointF)) {
            canvas.drawLine(r1.x, r1.y, r2ointF.x, r2ointF.y, mPaint);
        }
    }

    /**
     * 判断点是否在显示的窗口内
     *
     * @param point
     * @return
     */
    public boolean pointInWind(PointF point) {
        // Converts the scrolled screen window to map units. Trace: scrollX 200, realWidth 1000 and
        // size 2 give x bounds from 100 to 600.
        int left = (int) (getScrollX() / size);
        int right = (int) ((getScrollX() + realWidth) / size);
        int top = (int) (getScrollY() / size);
        int bottom = (int) ((getScrollY() + realHeiht) / size);

        if (point.x < left || point.x > right) {
            return false;
        } else if (point.y < top || point.y > bottom) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 测试打开某根管线
     */
    private void testOpenPipe() {
        //测试那些需要开启
        Map<String, LineBean.LineDataBean> pipes = lineData.line_data;//所有的管线集合
        Map<String, LineBean.LinePoint> relays = lineData.line_point;//所有的继电器集合
        // For each relays_type 3 point that isValveOpen reports open, follows parent links upward
        // to find whether the chain ends at an open relays_type 1 point. If it does, every segment
        // passed on the way is marked open.
        for (Map.Entry<String, LineBean.LinePoint> entry : relays.entrySet()) {
            LineBean.LinePoint item = entry.getValue();

            if (item.relays_type != 3) {//阀门
                continue;
            } else {
                if (isValveOpen(item.relays_id)) {//阀门开启了
                    String startKey = entry.getKey();//记下阀门的key
                    //一直向上寻找到结束（结束是指向一个水泵，同时
                    //水泵是打开状态），或者管线中已没有这个点
                    boolean isEnd = false;
                    boolean isOpen = false;
                    Set<String> pointKeys = new HashSet<>();
                    String temp = startKey;
                    while (isEnd == false) {
                        // The chain ends where the key has no segment. That end counts as open
                        // only if it is a relays_type 1 point in state 2.
                        if (pipes.get(temp) == null) {//不存在
                            // 如果管线数据里面没有，查找控制点里面有没有当做最后一个点
                            LineBean.LinePoint linePoint = relays.get(temp);
                            if (linePoint != null) {//某根管道的终点就是一个控制点
                                if (linePoint.relays_type == 1
                                        && isBengOpen(linePoint.relays_id)) {
                                    isOpen = true;
                                }
                            }
                            isEnd = true;
                        } else if (pipes.get(temp).isOpen) {//该管道已经开启（同一棵树已经处理过）
                            // Reaching a segment already opened by an earlier start point in this
                            // pass reuses that result, relying on the reset in drawPipe.
                            isOpen = true;
                            isEnd = true;
                        } else {
                            pointKeys.add(temp);//记录下经过的水管的key
                            //否则去上一根
                            temp = pipes.get(temp).parent;
                        }
                    }

                    // If the chain ends closed, none of the collected segments are marked, though
                    // a later start point sharing them may still open them.
                    if (isOpen) {//将经过的水管的ID，设置为open
                        Iterator<String> keys = pointKeys.iterator();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            pipes.get(key).isOpen = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * 阀门是否开启了
     */
    private boolean isValveOpen(long id) {
        // Returns true when any icon with this relays_id is in state 2. The relay type is not
        // checked here.
        for (int i = 0; i < mapIconBeans.size(); i++) {
            MapIconBean mapIconBean = mapIconBeans.get(i);
            if (mapIconBean.relayBean.relays_id == id) {
                if (mapIconBean.relayBean.relays_state == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否有水泵开启了
     *
     * @param id
     * @return
     */
    private boolean isBengOpen(long id) {
        // Same scan as isValveOpen, but it also requires relays_type 1.
        for (int i = 0; i < mapIconBeans.size(); i++) {
            MapIconBean mapIconBean = mapIconBeans.get(i);
            if (mapIconBean.relayBean.relays_id == id) {
                if (mapIconBean.relayBean.relays_state == 2) {
                    if (mapIconBean.relayBean.relays_type == 1) {
                        return true;
                    }

                }
            }
        }
        return false;
    }

    private void drawIconCameras(Canvas canvas) {
        // Camera icons are drawn only after showCameraIcon(true).
        if (isShowCamera == false) {
            return;
        }
        for (int i = 0; i < Cameras.size(); i++) {
            drawCameraIcon(canvas, Cameras.get(i));
        }
    }

    @Override
    protected void drawAreas(Canvas canvas) {
        // Only JIAN_KONG uses the base drawing; the other two modes colour FA_MENG areas by relay
        // state.
        if (mode == Mode.JIAN_KONG) {
            super.drawAreas(canvas);//继承
        } else if (mode == Mode.KONG_ZHI) {
            kong_zhi_drawAreas(canvas);
        } else if (mode == Mode.ZHUANG_TAI) {
            zhuang_tai_drawAreas(canvas);
        }
    }

    /**
     * 状态模式，绘制地图
     *
     * @param canvas
     */
    private void zhuang_tai_drawAreas(Canvas canvas) {
        // Only FA_MENG icons have an area path to fill; SHUI_BEANG icons are skipped.
        for (int i = 0; i < mapIconBeans.size(); i++) {
            MapIconBean item = mapIconBeans.get(i);
            if (item.mode == MapIconBean.Mode.FA_MENG) {
                Path path = item.areasBean.getPath();
                if (item.relayBean.relays_state == 2) {//绿色，看守中
                    ztPaint.setColor(Color.parseColor("#E8F9D6"));
                } else {
                    //判断时间,根据时间，判断颜色
                    //1天之内 用绿色 E8F9D6
                    //1-3天 用黄色 F1F1B3
                    //3天以上 用橙色 FBBF98
                    long disTime = ServerTimeBean.getServerTime() - item.relayBean.end_time * 1000L;
                    long dis4 = 1000L * 60 * 60 * 24;
                    long dis6 = dis4 * 3;
                    if (disTime < dis4) {//1天之内
                        ztPaint.setColor(Color.parseColor("#E8F9D6"));
                    } else if (disTime < dis6) {//3天
                        ztPaint.setColor(Color.parseColor("#F1F1B3"));
                    } else {
                        ztPaint.setColor(Color.parseColor("#FBBF98"));
                    }
                }
                // Reapplied after every setColor, which resets the alpha to that of the colour.
                ztPaint.setAlpha(200);
                drawPath(canvas, path, ztPaint);
                drawPath(canvas, path, ztFramePaint);

            }
        }
    }

    /**
     * 控制模式，绘制地图
     *
     * @param canvas
     */
    private void kong_zhi_drawAreas(Canvas canvas) {
        // A selected area is drawn in the selection colours whatever its state. States 4 and 5 use
        // the animated dashed outlines, and any state without a case uses the plain map paints.
        for (int i = 0; i < mapIconBeans.size(); i++) {
            MapIconBean item = mapIconBeans.get(i);
            if (item.mode == MapIconBean.Mode.FA_MENG) {
                Path path = item.areasBean.getPath();
                if (isOnline == false) {
                    drawPath(canvas, path, mapPaint);
                    drawPath(canvas, path, noSelectMapPaint);
                } else {
                    if (item.isSelect) {
                        drawPath(canvas, path, selectFillPaint);
                        drawPath(canvas, path, selectFramePaint);
                    } else {
                        if (item.relayBean.relays_state == 2) {
                            drawPath(canvas, path, greenFillPaint);
                            drawPath(canvas, path, greenFramePaint);
                        } else if (item.relayBean.relays_state == 3) {
                            drawPath(canvas, path, redFillPaint);
                            drawPath(canvas, path, redFramePaint);
                        } else if (item.relayBean.relays_state == 4) {
                            drawPath(canvas, path, selectFillPaint);
                            drawPath(canvas, path, greenFrameDottedLine);
                        } else if (item.relayBean.relays_state == 5) {
                            drawPath(canvas, path, selectFillPaint);
                            drawPath(canvas, path, redFrameDottedLine);
                        } else {
                            drawPath(canvas, path, mapPaint);
                            drawPath(canvas, path, noSelectMapPaint);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only SHUI_BEANG icons are drawn as bitmaps; FA_MENG relays show through their area fill.
     */
    private void drawIcon(Canvas canvas) {
        if (mapIconBeans == null) {
            return;
        }
        for (int i = 0; i < mapIconBeans.size(); i++) {
            MapIconBean item = mapIconBeans.get(i);
            if (item.mode == MapIconBean.Mode.SHUI_BEANG) {
                drawSuiBeanIcon(canvas, item);
            }
        }
    }

    /**
     * The bitmap is drawn with its bottom centre at the point. An unselected icon in a state other
     * than 1 or 2 gets no bitmap.
     */
    private void drawFamenIcon(Canvas canvas, MapIconBean item) {
        RelayBean relayBean = item.relayBean;
        PointF PointF = PathUtil.pathCenter(item.index, 0);
        if (outBoundary(PointF)) {
            return;
        }
        if (item.isSelect) {//被选中的阀门
            canvas.drawBitmap(img_famen_select, PointF.x - btnSize / 2, PointF.y - btnSize, mapNamePaint);
        } else if (relayBean.relays_state == 1) {//关闭的阀门
            canvas.drawBitmap(img_famen0, PointF.x - btnSize / 2, PointF.y - btnSize, mapNamePaint);
        } else if (relayBean.relays_state == 2) {//打开的阀门
            canvas.drawBitmap(img_famen1, PointF.x - btnSize / 2, PointF.y - btnSize, mapNamePaint);
        }
    }

    /**
     * 绘制水泵的Icon
     *
     * @param canvas
     * @param item
     */
    private void drawSuiBeanIcon(Canvas canvas, MapIconBean item) {
        RelayBean relayBean = item.relayBean;
        // Icons whose anchor fails outBoundary are not drawn.
        PointF PointF = PathUtil.pathCenter(item.index, 0);
        if (outBoundary(PointF)) {
            return;
        }
        // Any state other than 2, including 4 and 5, draws the bitmap used for state 1.
        if (item.isSelect) {//被选中的水泵
            canvas.drawBitmap(img_shuibeng_select, PointF.x - btnSize / 2, PointF.y - btnSize, mapNamePaint);
        } else if (relayBean.relays_state == 2) {//打开的水泵
            canvas.drawBitmap(img_shuiben1, PointF.x - btnSize / 2, PointF.y - btnSize, mapNamePaint);
        } else if (relayBean.relays_state == 1) {//关闭的水泵
            canvas.drawBitmap(img_shuiben0, PointF.x - btnSize / 2, PointF.y - btnSize, mapNamePaint);
        } else {
            //关闭的水泵
            canvas.drawBitmap(img_shuiben0, PointF.x - btnSize / 2, PointF.y - btnSize, mapNamePaint);

        }
    }

    /**
     * 绘制摄像头的Icon
     *
     * @param canvas
     * @param item
     */
    private void drawCameraIcon(Canvas canvas, MapIconBean item) {
        // Uses the same bottom-centre anchoring, so the tap rectangles in kongzhiSelect and
        // selectIcon line up with it.
        PointF PointF = PathUtil.pathCenter(item.index, 0);
        if (outBoundary(PointF)) {
            return;
        }
        canvas.drawBitmap(img_camera, PointF.x - btnSize / 2, PointF.y - btnSize, mapNamePaint);

    }

    /**
     * 绘制地块的名称
     *
     * @param canvas
     */
    public void drawAreaName(Canvas canvas) {
        // Names are hidden while zoomed out below initSize.
        if (mapIconBeans == null) {
            return;
        }
        if (size < initSize) {
            return;
        }
        //需要绘制的icon，各自绘制
        for (int i = 0; i < mapIconBeans.size(); i++) {
            MapIconBean item = mapIconBeans.get(i);
            if (item.mode == MapIconBean.Mode.FA_MENG) {
                // A relays_id of 0 falls back to the area's own name; otherwise the relay name is
                // shown.
                String str = item.areasBean.relays_id == 0 ? item.areasBean.area_name : item.areasBean.relays_name;
                if (mode == Mode.KONG_ZHI) {
                    PointF center = item.areasBean.getCenter(0);
                    // Only unselected relays in state 1 use the darker name paint; selected and
                    // coloured areas get mapSelectNamePaint.
                    Paint paint = (item.isSelect != true && item.relayBean.relays_state == 1) ?
                            mapNamePaint : mapSelectNamePaint;
                    if (item.areasBean.isShowName()) {
                        canvas.drawText(str, center.x, center.y, paint);
                        if (isOnline) {
                            // The state text sits one and a half text heights below the name and
                            // appears only while online.
                            canvas.drawText(item.getStateStr(), center.x, center.y + paint.getTextSize() * 1.5f, paint);
                        }
                    }
                } else if (mode == Mode.ZHUANG_TAI) {
                    PointF center = item.areasBean.getCenter(0);
                    canvas.drawText(str, center.x, center.y, mapNamePaint);
                } else if (mode == Mode.JIAN_KONG) {
                    PointF center = item.areasBean.getCenter(0);
                    canvas.drawText(str, center.x, center.y + mapNamePaint.getTextSize(), mapNamePaint);
                }
            }
        }
        // Areas with no matching relay get a plain name in every mode, if their isShowName allows
        // it.
        if (otherAreasBeans == null) {
            return;
        }
        for (int i = 0; i < otherAreasBeans.size(); i++) {
            if (otherAreasBeans.get(i).isShowName()) {
                String str = otherAreasBeans.get(i).area_name;
                PointF center = otherAreasBeans.get(i).getCenter(0);
                canvas.drawText(str, center.x, center.y, mapNamePaint);
            }
        }
    }

    /**
     * The path is clipped to its own bounds and the point is truncated to integers, so the hit
     * test works at whole map units.
     */
    private boolean pointInPath(Path path, PointF point) {
        RectF rect = new RectF();
        path.computeBounds(rect, true);
        Region region = new Region();
        region.setPath(path, new Region((int) rect.left, (int) rect.top,
                (int) rect.right, (int) rect.bottom));
        return region.contains((int) point.x, (int) point.y);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mySingleTapUp(e);
        return super.onSingleTapUp(e);
    }

    @Override
    public void mySingleTapUp(MotionEvent e) {
        // isOnePointerClick is compared against null, so a tap is ignored until it has been set to
        // true.
        if (isOnePointerClick == null) {
            return;
        }
        if (isOnePointerClick != true) {
            return;
        }
        switch (mode) {
            case ZHUANG_TAI:
                selectIcon(e);
                break;
            case KONG_ZHI:
                kongzhiSelect(e);
                break;
            case JIAN_KONG:
                jiankongSelect(e);
                break;
        }
    }

    private void kongzhiSelect(MotionEvent e) {
        int index = -1;
        // Camera icons are checked first and win over anything under them. A hit reports cameraId
        // and stops, even while offline.
        if (isShowCamera) {
            for (int i = 0; i < Cameras.size(); i++) {
                // The hit rectangle matches the bitmap drawn with its bottom centre at the point.
                // Trace: a point at (300, 400) with btnSize 40 gives the box (280, 360, 320, 400).
                PointF PointF = PathUtil.stringToPointF(Cameras.get(i).index);
                Rect rect = new Rect((int) PointF.x - btnSize / 2,
                        (int) PointF.y - btnSize,
                        (int) PointF.x + btnSize / 2,
                        (int) (PointF.y));
                Region region = new Region(rect);
                // The tap is converted to map units by adding the scroll offset and dividing by
                // the zoom size.
                if (region.contains((int) ((e.getX() + getScrollX()) / size),
                        (int) ((e.getY() + getScrollY()) / size)) == true) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                MapIconBean mapIconBean = Cameras.get(index);
                if (callback != null) {
                    callback.jkSelect(mapIconBean.cameraId);
                }
                invalidate();
                return;
            }
        }


        //如果农场不在线，不能进行控制操作，给用户如下提示
        if (isOnline == false) {
            Toast.makeText(getContext(), "农场已离线不能控制", Toast.LENGTH_SHORT).show();
            return;
        }
        index = -1;
        //如果点击到了水泵的Icon
        for (int i = 0; i < mapIconBeans.size(); i++) {
            MapIconBean item = mapIconBeans.get(i);
            if (item.mode != MapIconBean.Mode.SHUI_BEANG) {
                continue;
            }
            PointF PointF = PathUtil.stringToPointF(item.index);
            Rect rect = new Rect((int) (PointF.x - btnSize / 2),
                    (int) (PointF.y - btnSize),
                    (int) (PointF.x + btnSize / 2),
                    (int) (PointF.y));
            Region region = new Region(rect);
            if (region.contains((int) ((e.getX() + getScrollX()) / size),
                    (int) ((e.getY() + getScrollY()) / size)) == true) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            //如果点击到了水泵
            MapIconBean mapIconBean = mapIconBeans.get(index);//得到被选中的水泵
            // Relays in states 4, 5 or 6 cannot be selected.
            if (mapIconBean.relayBean.relays_state == 4 || mapIconBean.relayBean.relays_state == 5
                    || mapIconBean.relayBean.relays_state == 6) {
                return;
            }
            switch (selectMode) {
                case NONE:
                    if (mapIconBean.relayBean.relays_state == 1 || mapIconBean.relayBean.relays_state == 3) {
                        selectMode = SelectMode.OPEN;
                    } else {
                        selectMode = SelectMode.CLOSE;
                    }
                    setKongzhiShuibengSelect(mapIconBean);
                    break;
                // In an OPEN batch, relays in state 2 are ignored; in a CLOSE batch, only state 2
                // is accepted.
                case OPEN:
                    if (mapIconBean.relayBean.relays_state == 2) {
                        return;
                    }
                    setKongzhiShuibengSelect(mapIconBean);
                    break;
                case CLOSE:
                    if (mapIconBean.relayBean.relays_state != 2) {
                        return;
                    }
                    setKongzhiShuibengSelect(mapIconBean);
                    break;
            }
            // The callback gets selectMode after every accepted tap, including a return to NONE.
            if (callback != null) {
                callback.kzSelect(selectMode);
            }
            invalidate();
        } else {
            int isAreaSelect = -1;
            //点击到了地图(当前未选择或者是当前选择的是阀门)
            for (int i = 0; i < mapIconBeans.size(); i++) {
                MapIconBean item = mapIconBeans.get(i);
                if (item.mode == MapIconBean.Mode.FA_MENG) {
                    Path itemPath = item.areasBean.getPath();
                    PointF region = new PointF((e.getX() + getScrollX()) / size,
                            (e.getY() + getScrollY()) / size);
                    if (pointInPath(itemPath, region)) {
                        //不能选择 下发/下发错误的的 item
                        if (item.relayBean.relays_state == 4 || item.relayBean.relays_state == 5
                                || item.relayBean.relays_state == 6) {
                            return;
                        }
                        isAreaSelect = i;
                        break;
                    }
                }
            }
            // A tap on empty map changes nothing and does not notify the callback.
            if (isAreaSelect != -1) {
                MapIconBean mapIconBean = mapIconBeans.get(isAreaSelect);//得到被选中的阀门
                switch (selectMode) {
                    case NONE:
                        if (mapIconBean.relayBean.relays_state == 1 || mapIconBean.relayBean.relays_state == 3) {
                            selectMode = SelectMode.OPEN;
                        } else {
                            selectMode = SelectMode.CLOSE;
                        }
                        setKongzhiSelect(mapIconBean);
                        break;
                    case OPEN:
                        if (mapIconBean.relayBean.relays_state == 2) {
                            return;
                        }
                        setKongzhiSelect(mapIconBean);
                        break;
                    case CLOSE:
                        if (mapIconBean.relayBean.relays_state != 2) {
                            return;
                        }
                        setKongzhiSelect(mapIconBean);
                        break;
                }
                if (callback != null) {
                    callback.kzSelect(selectMode);
                }
                invalidate();
            }
        }
    }

    private void selectIcon(MotionEvent e) {
        int index = -1;
        // Cameras take priority here too and report through jkSelect.
        if (isShowCamera) {
            for (int i = 0; i < Cameras.size(); i++) {
                PointF PointF = PathUtil.stringToPointF(Cameras.get(i).index);
                Rect rect = new Rect((int) PointF.x - btnSize / 2,
                        (int) PointF.y - btnSize,
                        (int) PointF.x + btnSize / 2,
                        (int) (PointF.y));
                Region region = new Region(rect);
                if (region.contains((int) ((e.getX() + getScrollX()) / size),
                        (int) ((e.getY() + getScrollY()) / size)) == true) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                MapIconBean mapIconBean = Cameras.get(index);
                if (callback != null) {
                    callback.jkSelect(mapIconBean.cameraId);
                }
                invalidate();
                return;
            }
        }
        index = -1;
        //如果点击到了水泵的Icon或阀门区域
        for (int i = 0; i < mapIconBeans.size(); i++) {
            MapIconBean item = mapIconBeans.get(i);
            if (item.mode == MapIconBean.Mode.SHUI_BEANG) {
                PointF PointF = PathUtil.stringToPointF(item.index);
                Rect rect = new Rect((int) PointF.x - btnSize / 2,
                        (int) PointF.y - btnSize,
                        (int) PointF.x + btnSize / 2,
                        (int) (PointF.y));
                Region region = new Region(rect);
                if (region.contains((int) ((e.getX() + getScrollX()) / size),
                        (int) ((e.getY() + getScrollY()) / size)) == true) {
                    index = i;
                    break;
                }
            } else if (item.mode == MapIconBean.Mode.FA_MENG) {
                Path itemPath = item.areasBean.getPath();
                PointF region = new PointF((e.getX() + getScrollX()) / size,
                        (e.getY() + getScrollY()) / size);
                if (pointInPath(itemPath, region)) {
                    index = i;
                    break;
                }
            }
        }
        // Every tap clears the selection. A hit reports the relay through ztClickIcon instead of
        // selecting it.
        if (index != -1) {
            MapIconBean mapIconBean = mapIconBeans.get(index);//得到被点击的Icon
            boolean isSelect = mapIconBean.isSelect;
            allMapIconSetNoSelect();
            if (callback != null) {
                callback.ztClickIcon(mapIconBean.relayBean);
            }
        } else {
            allMapIconSetNoSelect();
        }
        invalidate();
    }

    /**
     * In JIAN_KONG, taps reach here and have no effect.
     */
    private void jiankongSelect(MotionEvent e) {

    }

    /**
     * 获取到当前被选中的Icon的数量
     *
     * @return
     */
    private int getSelectSize() {
        // Counts both FA_MENG and SHUI_BEANG selections.
        int selectSoze = 0;
        for (int i = 0; i < mapIconBeans.size(); i++) {
            if (mapIconBeans.get(i).isSelect) {
                selectSoze += 1;
            }
        }
        return selectSoze;
    }

    /**
     * 设Icon全是没有被选中的
     */
    private void allMapIconSetNoSelect() {
        // Clears the flags only; selectMode and the callback are handled by the callers.
        for (int i = 0; i < mapIconBeans.size(); i++) {
            mapIconBeans.get(i).isSelect = false;
        }
    }

    /**
     * 撤销之前的选择
     */
    public void cancelZt() {
        // Clears the ZHUANG_TAI highlight without touching selectMode or notifying the callback.
        allMapIconSetNoSelect();
        invalidate();
    }

    /**
     * 获取到选中的地块的RelayBean Id
     */
    private List<Long> getSelectMapIconIds() {
        // One id per selected icon, so FA_MENG icons sharing one relay add that id more than once.
        List<Long> mapIconBeanIds = new ArrayList<>();
        for (int i = 0; i < mapIconBeans.size(); i++) {
            MapIconBean mapIconBean = mapIconBeans.get(i);
            if (mapIconBean.isSelect) {
                mapIconBeanIds.add(mapIconBean.relayBean.relays_id);
            }
        }
        return mapIconBeanIds;
    }
}
