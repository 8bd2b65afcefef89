/*
 * Builds the popup menus, pickers and editor used by irrigation screens, each inflating a layout,
 * wiring click handlers and closing itself after a choice. Three popups dim the activity window to
 * 0.8 through backgroundAlpha, and each PopupWindow's dismiss listener restores alpha 1. Results
 * leave through callbacks (an item position, a year or an edited bean) or by starting activities.
 * The edit popup seeds two wheels from the bean's start time and, on confirm, writes name,
 * weekdays and start time in seconds back into that same bean.
 */
package cn.pelnolio.android.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.ServerTimeBean;
import cn.pelnolio.android.bean.irrigation.CommandBean;
import cn.pelnolio.android.bean.irrigation.setting.SetDetailBean;
import cn.pelnolio.android.interfaces.OnItemClickListener;
import cn.pelnolio.android.my_view.picker.ArrayAdapter;
import cn.pelnolio.android.my_view.picker.MyWheelView;
import cn.pelnolio.android.ui.activity.QrCodeActivity;
import cn.pelnolio.android.ui.activity.WebActivity;
import cn.pelnolio.android.ui.activity.irrigation.IrrigationAddEquipmentActivity;
import cn.pelnolio.android.ui.activity.mine.SettingActivity;
import cn.pelnolio.android.ui.activity.tv_control.ControlActivity;
import cn.pelnolio.android.ui.adatper.control.valve.GroupAdapter;
import cn.pelnolio.android.ui.adatper.irrigation.WeekSelectAdapter;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.wx.wheelview.widget.WheelView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PopupWindowTools {

    /**
     * Shows a drop-down under v, moved 70 dp left and 10 px up; being focusable with outside touch
     * enabled, a tap outside closes it. The scanning and setting items close the popup after
     * starting their screen, whereas the baoxiu and tv items start theirs and leave it shown.
     */
    public static void showIrrigationMenu(Activity activity, View v) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        //引入窗口配置文件
        View view = inflater.inflate(R.layout.menu_irrigation, null, false);

        //创建PopupWindow对象
        final PopupWindow pp = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置背景颜色
        pp.setBackgroundDrawable(new ColorDrawable(0));
        //设置外部可点击
        pp.setOutsideTouchable(true);
        //设置可触摸
        pp.setTouchable(true);
        //设置弹窗位置
        pp.showAsDropDown(v, SizeUtils.dp2px(-70), -10);
        view.findViewById(R.id.scanning).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                QrCodeActivity.start(activity);
                pp.dismiss();
            }
        });

        view.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                activity.startActivity(new Intent(activity, SettingActivity.class));
                pp.dismiss();
            }
        });

        view.findViewById(R.id.baoxiu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                WebActivity.startBaoxiu(activity);
            }
        });
        view.findViewById(R.id.tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, ControlActivity.class));
            }
        });

        pp.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // No dimming is applied when this popup opens, so this just sets alpha 1.
                backgroundAlpha(activity, 1f);
            }
        });
    }

    /**
     * Drop-down like showIrrigationMenu but dimmed; its single item opens the equipment screen for
     * a result with request code 100.
     */
    public static void showIrrigationMenu1(Activity activity, View v, List<CommandBean> cBean, int index, AddTimeCallBack addTimeCallBack) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        //引入窗口配置文件
        View view = inflater.inflate(R.layout.menu_irrigation1, null, false);

        //创建PopupWindow对象
        final PopupWindow pp = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置背景颜色
        pp.setBackgroundDrawable(new ColorDrawable(0));
        //设置外部可点击
        pp.setOutsideTouchable(true);
        //设置可触摸
        pp.setTouchable(true);
        //设置弹窗位置
        pp.showAsDropDown(v, SizeUtils.dp2px(-70), -10);
        // Dims the activity while the popup is open; the dismiss listener below sets it back to 1.
        backgroundAlpha(activity, 0.8f);

        ((TextView) view.findViewById(R.id.selectSb)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is cast to Serializable to fit putExtra, so cBean must be a
                // serializable List such as ArrayList or this throws ClassCastException; index and
                // sb=true travel with it.
                activity.startActivityForResult(new Intent(activity, IrrigationAddEquipmentActivity.class)
                        .putExtra("bean", (Serializable) cBean).putExtra("index", index).putExtra("sb", true), 100);
                pp.dismiss();
            }
        });

        pp.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(activity, 1f);
            }
        });
    }

    /**
     * Full-screen popup listing the commands through GroupAdapter; tapping a row reports its
     * position, and tapping the ll view reports -1 instead of a position.
     */
    public static void showIrrigationGroup(Activity activity, View v, List<CommandBean> cBean, OnItemClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        //引入窗口配置文件
        View view = inflater.inflate(R.layout.group_irrigation, null, false);

        //创建PopupWindow对象
        final PopupWindow pp = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        //设置背景颜色
        pp.setBackgroundDrawable(new ColorDrawable(0));
        //设置外部可点击
        pp.setOutsideTouchable(true);
        //设置可触摸
        pp.setTouchable(true);
        //设置弹窗位置
        pp.showAsDropDown(v);
        backgroundAlpha(activity, 0.8f);
        ListView listView = view.findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs before dismiss here, while the ll handler dismisses first; the
                // alpha is restored either way.
                listener.onItemClick(position);
                pp.dismiss();
            }
        });
        listView.setAdapter(new GroupAdapter(activity, cBean));
        view.findViewById(R.id.ll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pp.dismiss();
                listener.onItemClick(-1);

            }
        });
        pp.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(activity, 1f);
            }
        });
    }

    public interface YearCallBack {
        void seletYear(int year);
    }

    /**
     * Bottom dialog with a three-row year wheel; commit closes it and hands the selected year to
     * the callback as an int.
     */
    public static void showYear(final Context activity, YearCallBack callBack) {
        final Dialog mCameraDialog = new Dialog(activity, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(activity).inflate(
                R.layout.wheelview_year, null);

        final WheelView wheelView = root.findViewById(R.id.wheel);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.holoBorderColor = Color.parseColor("#E3E4E6");
        style.textColor = Color.parseColor("#BDC2CF");
        style.selectedTextColor = Color.parseColor("#1B97F7");
        style.textSize = 18;
        style.selectedTextSize = 30;
        wheelView.setWheelAdapter(new ArrayAdapter(activity));
        wheelView.setSkin(WheelView.Skin.Holo);
        wheelView.setStyle(style);
        wheelView.setWheelSize(3);
        List<String> years = new ArrayList<>();
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        boolean b = false;
        // Adds each year before testing it, counting down from the current year and stopping once
        // 2018 is added, so the current year appears even if it is 2018 or earlier.
        for (int i = thisYear; !b; i--) {
            years.add(i + "");
            if (i <= 2018) {
                b = true;
            }
        }
        wheelView.setWheelData(years);
        root.findViewById(R.id.commit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraDialog.dismiss();
                // The wheel items are the strings built from ints above, so parseInt receives a
                // digit string.
                String selectionItem = (String) wheelView.getSelectionItem();
                callBack.seletYear(Integer.parseInt(selectionItem));
            }
        });
        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        // The window sits at the bottom, spans the screen width and takes the root's natural
        // height.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.width = ScreenUtils.getScreenWidth();
        // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredHeight returns the height the
        // content wants without limits.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9.0f; // 透明度
        dialogWindow.setAttributes(lp);
        mCameraDialog.show();

    }

    public interface ChangeBeanCallBack {
        void changeBean(SetDetailBean bean);
    }

    /**
     * Full-screen editor for a program: a name field, a weekday row and hour and minute wheels,
     * preloaded from bean. The button writes the edits into bean through getBean, passes it to the
     * callback and dismisses; tapping ll only dismisses.
     */
    public static void showIrrigationEdit(Activity activity, SetDetailBean bean, View v, ChangeBeanCallBack changeBeanCallBack) {
        // One-element arrays let the anonymous wheel listeners update the chosen hour and minute,
        // which plain locals could not.
        final int[] selHour = {0};
        final int[] selMinute = {0};
        LayoutInflater inflater = LayoutInflater.from(activity);
        //引入窗口配置文件
        View view = inflater.inflate(R.layout.irrigation_eite, null, false);

        //创建PopupWindow对象
        final PopupWindow pp = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        //设置背景颜色
        pp.setBackgroundDrawable(new ColorDrawable(0));
        //设置外部可点击
        pp.setOutsideTouchable(true);
        //设置可触摸
        pp.setTouchable(true);
        //设置弹窗位置
        pp.showAsDropDown(v);
        backgroundAlpha(activity, 0.8f);
        RecyclerView list = view.findViewById(R.id.list);
        EditText name = view.findViewById(R.id.name);
        name.setText(bean.getProgram_name());
        String[] s;
        // Any exception here, such as from a null weekly string, leaves an empty array.
        try {
            s = bean.getWeekly().split(",");
        } catch (Exception e) {
            s = new String[0];
        }
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and the
        // removals below would throw UnsupportedOperationException.
        List<String> strings = new ArrayList<>(Arrays.asList(s));

        WeekSelectAdapter adapter = new WeekSelectAdapter(strings);

        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // Drops empty entries; i-- re-checks the slot the next element shifted into. Example:
        // "1,,3" splits to ["1", "", "3"] and ends as ["1", "3"].
        for (int i = 0; i < strings.size(); i++) {
            if (strings.get(i).equals("")) {
                strings.remove(strings.get(i));
                i--;
            }
        }

        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.holoBorderColor = Color.parseColor("#E3E4E6");
        style.textColor = Color.parseColor("#BDC2CF");
        style.selectedTextColor = Color.parseColor("#1B97F7");
        style.textSize = 18;
        style.selectedTextSize = 30;
        MyWheelView wheelView = view.findViewById(R.id.wheel1);
        wheelView.setWheelSize(3);
        wheelView.setWheelAdapter(new ArrayAdapter(activity));
        wheelView.setSkin(WheelView.Skin.Holo);
        wheelView.setStyle(style);

        MyWheelView wheelView1 = view.findViewById(R.id.wheel2);
        wheelView1.setWheelSize(3);
        wheelView1.setWheelAdapter(new ArrayAdapter(activity));
        wheelView1.setSkin(WheelView.Skin.Holo);
        wheelView1.setStyle(style);
        Button button = view.findViewById(R.id.button);
        // start_time is in seconds, so it is scaled to milliseconds for setItem; the selections
        // are then read back so the button has values before any wheel is scrolled.
        setItem(wheelView, wheelView1, bean.getStart_time() * 1000L);
        selHour[0] = wheelView.getSelection();
        selMinute[0] = wheelView1.getSelection();
        // Position 0 holds the label, so position n shows n. Positions map directly to 1–23 hours
        // and 1–59 minutes, and position 0 counts as 0.
        List<String> wheel1 = new ArrayList<>();
        wheel1.add("时");
        for (int i = 1; i < 24; i++) {
            wheel1.add(i + "");

        }
        List<String> wheel2 = new ArrayList<>();
        wheel2.add("分");
        for (int i = 1; i < 60; i++) {
            wheel2.add(i + "");
        }
        wheelView.setWheelData(wheel1);
        wheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                selHour[0] = position;
            }
        });
        wheelView1.setWheelData(wheel2);
        wheelView1.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                selMinute[0] = position;
            }
        });


        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Turns wheel positions into seconds, e.g. hour position 7 and minute position 30
                // give 7*3600 + 30*60 = 27000.
                int time = selHour[0] * 60 * 60 + selMinute[0] * 60;
                changeBeanCallBack.changeBean(getBean(name, adapter, time, bean));
                pp.dismiss();
            }
        });
        pp.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(activity, 1f);
            }
        });
        view.findViewById(R.id.ll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pp.dismiss();
            }
        });

    }

    /**
     * Writes the edited name, the adapter's week string and the time into the given bean and
     * returns that same instance, so the caller's bean changes too.
     */
    public static SetDetailBean getBean(EditText name, WeekSelectAdapter adapter, int time, SetDetailBean bean) {
        bean.setProgram_name(name.getText().toString());
        bean.setWeekly(adapter.getWeekStr());
        bean.setStart_time(time);
        return bean;
    }

    private static void setItem(MyWheelView wheelView, MyWheelView wheelView1, long l) {
        // Both values are differences from new Date(0) to l computed by ServerTimeBean.dateDiff.
        int hour = ServerTimeBean.dateDiff(new Date(0), new Date(l), 10).intValue();//小时
        int minute = ServerTimeBean.dateDiff(new Date(0), new Date(l), 12).intValue();//分钟

        // Clamps to the last wheel positions: 23 of 0–23 and 59 of 0–59.
        wheelView.setSelection(hour > 23 ? 23 : hour);
        wheelView1.setSelection(minute > 59 ? 59 : minute);
    }

    /**
     * Changes the alpha of the whole activity window; the popups call it with 0.8 when shown and 1
     * on dismiss.
     */
    public static void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    public interface AddTimeCallBack {
        void ok();
    }

}
