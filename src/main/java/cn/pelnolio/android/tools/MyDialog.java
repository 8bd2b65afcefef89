/*
 * Builds, shows and wires up the app's pop-up dialogs: list pickers, a share sheet, an hour/minute
 * picker, log and warning cards, a map list, a tag list, an irrigation-time slider and a two-level
 * rule editor. Each helper inflates its own layout into a new Dialog, sizes the window through its
 * WindowManager.LayoutParams and shows it. Where the user makes a choice, the helper passes it
 * back through a callback interface declared here or through the shared OnItemClickListener.
 * Bottom sheets take the full screen width and the measured height of their root view, while the
 * centered pickers and cards take 80% of the screen width. Values that change while a dialog is
 * open sit in one-element arrays so the anonymous listeners can update them, and the rule editor
 * opens the comparison picker on top of itself.
 */
package cn.pelnolio.android.tools;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.bean.Export;
import cn.pelnolio.android.bean.FarmGroupBean;
import cn.pelnolio.android.bean.ServerTimeBean;
import cn.pelnolio.android.bean.auto.AutoBean;
import cn.pelnolio.android.bean.irrigation.CommandBean;
import cn.pelnolio.android.bean.map.MapDialogBean;
import cn.pelnolio.android.bean.status.WeatherConditionBean;
import cn.pelnolio.android.interfaces.OnItemClickListener;
import cn.pelnolio.android.my_view.bar.TimeSeekBar;
import cn.pelnolio.android.my_view.picker.ArrayAdapter;
import cn.pelnolio.android.my_view.picker.MyWheelView;
import cn.pelnolio.android.ui.adatper.auto.DialogAdapter;
import cn.pelnolio.android.ui.adatper.control.map.MapAdapter;
import cn.pelnolio.android.ui.adatper.control.valve.GroupAdapter;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wx.wheelview.widget.WheelView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The class has no fields, and only the generic bottomDialog overload needs an instance.
 */
public class MyDialog {

    //共通的dialog
    public static void bottomDialog(Context context, String name, List<FarmGroupBean> list, OnItemClickListener onItemClickListener) {
        //自定义BottomSheeyDialog
        final Dialog mCameraDialog = new Dialog(context, R.style.BottomDialog);
        //获取dialog布局
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.bottom_dialog, null);
        //获取控件id并且设置点击事件
        TextView t2 = root.findViewById(R.id.t2);
        // Shows a bottom list picker titled with name over the given groups. Tapping a row passes
        // its position to the listener and closes the sheet, while tapping the ll area or the
        // cancel button only closes it.
        t2.setText(name);
        final ListView listView = root.findViewById(R.id.listview);
        //根据数据数目修改listview的大小
        List<WeatherConditionBean> beans = new ArrayList<>();
        // This list is filled only to count rows: each entry is a fresh empty bean, and only its
        // size, which equals list.size(), is read below.
        for (int i = 0; i < list.size(); i++) {
            WeatherConditionBean weatherConditionBean = new WeatherConditionBean();
            beans.add(weatherConditionBean);
        }
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // More than five rows cap the list at six 50dp rows, and the rest scroll; otherwise each
        // row gets 49dp. For example, 3 groups give 147dp, 8 groups give 300dp and an empty list
        // gives a height of 0.
        if (beans.size() > 5) {
            layoutParams.height = SizeUtils.dp2px(50) * 6;
        } else {
            layoutParams.height = SizeUtils.dp2px(49) * beans.size();
        }
        listView.setLayoutParams(layoutParams);
        // GroupAdapter gets the same list, so the row index handed to the listener maps directly
        // into the caller's list.
        listView.setAdapter(new GroupAdapter(context, list));

        //将布局设置给Dialog
        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);//设置dialog的位置
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        wl.x = 0;
        wl.y = 0;
        wl.width = ScreenUtils.getScreenWidth();
        //设置dialog的高度为动态高度
        root.measure(0, 0);
        // The measure(0, 0) call above uses an unspecified size spec, so this height is the
        // content's natural height, including the list height fixed earlier.
        wl.height = root.getMeasuredHeight();
        wl.alpha = 9f; //设置透明度
        dialogWindow.setAttributes(wl);
        // The listeners are attached after show(); they only fire on later user input, so
        // attaching them here still catches every tap.
        mCameraDialog.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs before dismiss, so the caller reacts while the sheet is still
                // open.
                onItemClickListener.onItemClick(position);
                mCameraDialog.dismiss();
            }
        });
        // Taps on ll and on cancel close the sheet without calling the listener.
        root.findViewById(R.id.ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraDialog.dismiss();
            }
        });
        root.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraDialog.dismiss();
            }
        });
    }

    /**
     * Shows a bottom share sheet for an export's download link. The link is copied to the
     * clipboard when the sheet opens, and the share button sends it to WeChat as a web-page card
     * with the export's name and description.
     */
    public static void shareStringDialog(Context context, Export bean) {
        //自定义BottomSheeyDialog
        final Dialog mCameraDialog = new Dialog(context, R.style.BottomDialog);
        //获取dialog布局
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.share_string_dialog, null);
        //获取控件id并且设置点击事件
        TextView urlTv = root.findViewById(R.id.urlTv);
        urlTv.setText(bean.getDownload_url());
        TextView sharTv = root.findViewById(R.id.sharTv);

        //将布局设置给Dialog
        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);//设置dialog的位置
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        wl.x = 0;
        wl.y = 0;
        wl.width = ScreenUtils.getScreenWidth();
        //设置dialog的高度为动态高度
        root.measure(0, 0);
        wl.height = root.getMeasuredHeight();
        wl.alpha = 9f; //设置透明度
        dialogWindow.setAttributes(wl);
        sharTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is filled in now but sent only after the thumbnail arrives, because
                // the card carries that image.
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = bean.getDownload_url();
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = bean.getExport_name();
                msg.description = bean.getExport_des();
                // The thumbnail fetch runs on an io scheduler thread and its result comes back on
                // the main thread, so the blocking download stays off the UI thread while the SDK
                // call runs on it.
                Observable.create(new Observable.OnSubscribe<Bitmap>() {
                    @Override
                    public void call(Subscriber<? super Bitmap> subscriber) {
                        //relatively heavy work, eg. download a picture from website
                        try {
                            subscriber.onNext(ShareTool.thumbnail("http://cdn.example/static/logo_min.jpg"));
                            subscriber.onCompleted();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // An IOException ends the stream through onError, which goes to the
                            // error action below instead of the send action.
                            subscriber.onError(e);
                        }
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()) //this call comes back on the main thread
                        .subscribe(new Action1<Bitmap>() {
                            @Override
                            public void call(Bitmap bitmap) {
                                //do work on main thread eg. update UI
                                msg.setThumbImage(bitmap);
                                // 构造一个Req
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                // The transaction is a fixed tag, so repeated shares cannot be
                                // told apart by it.
                                req.transaction = "ss";
                                req.message = msg;
                                // Scene 0 equals SendMessageToWX.Req.WXSceneSession, which targets
                                // a chat.
                                req.scene = 0;
                                String appid = "YOUR_WECHAT_APP_ID";

                                // A new IWXAPI is created on each successful fetch, with the third
                                // argument turning on signature checking.
                                IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
                                api.sendReq(req);
                            }
                        }, new Action1<Throwable>() {
                            // With an error action supplied, a failed download ends quietly and
                            // nothing is sent.
                            @Override
                            public void call(Throwable throwable) {
                                //缩略图加载失败时不分享
                            }
                        });
            }
        });
        mCameraDialog.show();
        // The copy runs right after show() and before any tap, so just opening the sheet puts the
        // link on the clipboard and shows the toast.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("Label", bean.getDownload_url()));//设置剪贴板内容
        //这里可以加一些提示让用户知道已经复制成功
        Toast.makeText(context, "成功复制链接", Toast.LENGTH_SHORT).show();

    }

    /**
     * Works like the static list picker, but sizes rows from the list itself and passes elements
     * of any type straight to GroupAdapter. Callers need a MyDialog instance because this method
     * is not static.
     */
    public <T> void bottomDialog(Context context, List<T> list, String name, OnItemClickListener onItemClickListener) {
        //自定义BottomSheeyDialog
        final Dialog mCameraDialog = new Dialog(context, R.style.BottomDialog);
        //获取dialog布局
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.bottom_dialog, null);
        //获取控件id并且设置点击事件
        TextView t2 = root.findViewById(R.id.t2);
        t2.setText(name);
        final ListView listView = root.findViewById(R.id.listview);
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // This uses the same sizing rule as the static overload: 7 items give 300dp and 4 items
        // give 196dp.
        if (list.size() > 5) {
            layoutParams.height = SizeUtils.dp2px(50) * 6;
        } else {
            layoutParams.height = SizeUtils.dp2px(49) * list.size();
        }
        listView.setLayoutParams(layoutParams);
        listView.setAdapter(new GroupAdapter(context, list));
        //将布局设置给Dialog
        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);//设置dialog的位置
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        wl.x = 0;
        wl.y = 0;
        wl.width = ScreenUtils.getScreenWidth();
        //设置dialog的高度为动态高度
        root.measure(0, 0);
        wl.height = root.getMeasuredHeight();
        wl.alpha = 9f; //设置透明度
        dialogWindow.setAttributes(wl);
        mCameraDialog.show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the list passed in, and the sheet closes after the listener
                // returns.
                onItemClickListener.onItemClick(position);
                mCameraDialog.dismiss();
            }
        });
        root.findViewById(R.id.ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraDialog.dismiss();
            }
        });
        root.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraDialog.dismiss();
            }
        });

    }

    /**
     * Shows a centered hour/minute picker for a duration given in seconds. When the button is
     * tapped, it returns the chosen duration in seconds through callBack.
     */
    public static void setHourMinDialog(Context context, long time, String s1, TimeCallBack callBack) {
        // The wheels are preset from milliseconds, hence the factor of 1000: 5400 seconds becomes
        // 5,400,000 ms.
        long longTime = time * 1000;
        // These one-element arrays let the wheel listeners and the button listener update the
        // chosen hour and minute from inside their callbacks.
        int[] hour = new int[1];
        int[] minute = new int[1];
        hour[0] = 0;
        minute[0] = 0;
        final Dialog mCameraDialog = new Dialog(context, R.style.BottomDialog);
        //获取dialog布局
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.time_dialog, null);
        TextView titleTv = root.findViewById(R.id.titleTv);
        titleTv.setText(s1);
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.holoBorderColor = Color.parseColor("#E3E4E6");
        style.textColor = Color.parseColor("#BDC2CF");
        style.selectedTextColor = ContextCompat.getColor(context, R.color.theme_color);
        style.textSize = 18;
        style.selectedTextSize = 30;
        MyWheelView wheel1 = root.findViewById(R.id.wheel1);
        wheel1.setWheelSize(3);
        wheel1.setWheelAdapter(new ArrayAdapter(context)); // 文本数组
        wheel1.setSkin(WheelView.Skin.Holo);
        wheel1.setStyle(style);

        MyWheelView wheel2 = root.findViewById(R.id.wheel2);
        wheel2.setWheelSize(3);
        wheel2.setWheelAdapter(new ArrayAdapter(context)); // 文本数组
        wheel2.setSkin(WheelView.Skin.Holo);
        wheel2.setStyle(style);
        Button button = root.findViewById(R.id.button);
        // setItem moves both wheels to the stored duration before the selections are read back, so
        // the button colour can reflect a preset time.
        setItem(wheel1, wheel2, longTime);
        hour[0] = wheel1.getSelection();
        minute[0] = wheel2.getSelection();
        // A nonzero hour or minute counts as a preset time. The single | evaluates both sides,
        // which gives the same result here as ||.
        boolean hasTime = hour[0] != 0 | minute[0] != 0;
        if (hasTime) {
            button.setBackgroundResource(R.drawable.round_angle_blue);
        } else {
            button.setBackgroundResource(R.drawable.round_angle_gray);
        }

        // Index 0 of each wheel holds the unit label, so a number's position equals its value:
        // position 5 shows "5" and means 5 hours, while position 0 means zero.
        List<String> wheelData1 = new ArrayList<>();
        wheelData1.add("时");
        for (int i = 1; i < 24; i++) {
            wheelData1.add(i + "");
        }
        List<String> wheelData2 = new ArrayList<>();
        wheelData2.add("分");
        for (int i = 1; i < 60; i++) {
            wheelData2.add(i + "");
        }

        wheel1.setWheelData(wheelData1);  // 数据集合
        wheel1.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                hour[0] = position;
                // Any selection, including position 0, turns the button blue.
                button.setBackgroundResource(R.drawable.round_angle_blue);


            }
        });
        wheel2.setWheelData(wheelData2);  // 数据集合
        wheel2.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                minute[0] = position;
                button.setBackgroundResource(R.drawable.round_angle_blue);
            }
        });


        //将布局设置给Dialog
        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);//设置dialog在屏幕中间
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        wl.x = 0;
        wl.y = 0;
        // The picker takes 80% of the screen width, for example 864px on a 1080px-wide screen.
        wl.width = (int) (ScreenUtils.getScreenWidth() * 0.8f);
        wl.alpha = 9f; //设置透明度
        dialogWindow.setAttributes(wl);
        mCameraDialog.show();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions become seconds: hour 2 and minute 30 give 2*3600 + 30*60 = 9000.
                int time = hour[0] * 60 * 60 + minute[0] * 60;
                callBack.getTime(time);
                mCameraDialog.dismiss();
            }
        });

    }

    /**
     * Shows a centered card with a name, a text, a timestamp given in epoch seconds and a
     * circle-cropped avatar loaded from img; the button only closes it.
     */
    public static void logDialog(Context context, String nameStr, String px, long time, String img) {
        final Dialog mCameraDialog = new Dialog(context, R.style.BottomDialog);
        //获取dialog布局
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.log_dialog, null);
        //获取控件id并且设置点击事件
        TextView name = root.findViewById(R.id.name);
        TextView content = root.findViewById(R.id.content);
        TextView timeTv = root.findViewById(R.id.time);
        ImageView imageView = root.findViewById(R.id.img);
        // The same drawable serves as the placeholder while loading and as the error image, so a
        // failed load leaves the default avatar showing.
        Glide.with(context).load(img).
                apply(RequestOptions.bitmapTransform(new CircleCrop())
                        .error(R.drawable.my_head_img_icon)
                        .placeholder(R.drawable.my_head_img_icon)
                ).into(imageView);
        name.setText(nameStr);
        content.setText(px);
        // time is in seconds, while Date takes milliseconds. The pattern prints the date with
        // Chinese year, month and day markers, in the device's default time zone.
        timeTv.setText(TimeUtils.date2String(new Date(time * 1000), new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss")));

        //将布局设置给Dialog
        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        wl.x = 0;
        wl.y = 0;
        wl.width = (int) (ScreenUtils.getScreenWidth() * 0.8f);
        wl.alpha = 9f; //设置透明度
        dialogWindow.setAttributes(wl);
        // setGravity writes into the same window attributes, so calling it after setAttributes
        // still centers the card.
        dialogWindow.setGravity(Gravity.CENTER);//设置dialog在屏幕中间
        mCameraDialog.show();
        root.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraDialog.dismiss();
            }
        });
    }


    /**
     * Shows the same centered card as logDialog from the warn_dialog layout, but without an
     * avatar.
     */
    public static void warnDialog(Context context, String nameStr, String px, long time) {
        final Dialog mCameraDialog = new Dialog(context, R.style.BottomDialog);
        //获取dialog布局
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.warn_dialog, null);
        //获取控件id并且设置点击事件
        TextView name = root.findViewById(R.id.name);
        TextView content = root.findViewById(R.id.content);
        TextView timeTv = root.findViewById(R.id.time);
        name.setText(nameStr);
        content.setText(px);
        // The time is again in epoch seconds, converted to milliseconds and formatted like the log
        // card.
        timeTv.setText(TimeUtils.date2String(new Date(time * 1000), new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss")));

        //将布局设置给Dialog
        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        wl.x = 0;
        wl.y = 0;
        wl.width = (int) (ScreenUtils.getScreenWidth() * 0.8f);
        wl.alpha = 9f; //设置透明度
        dialogWindow.setAttributes(wl);
        dialogWindow.setGravity(Gravity.CENTER);//设置dialog在屏幕中间
        mCameraDialog.show();
        root.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraDialog.dismiss();
            }
        });
    }


    /**
     * Shows a 250dp-wide list of map entries with a title and a status line. A row tap reports its
     * position and closes the dialog, and a tap on mll closes it without a report.
     */
    public static void mapDialog(Context context, List<MapDialogBean> list, String name, String str, OnItemClickListener onItemClickListener) {
        // No gravity is set, so placement follows the window defaults under the BottomDialog1
        // theme.
        final Dialog mCameraDialog = new Dialog(context, R.style.BottomDialog1);
        //获取dialog布局
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_map, null);
        //获取控件id并且设置点击事件
        TextView t2 = root.findViewById(R.id.title);
        t2.setText(name);
        TextView statusTv = root.findViewById(R.id.statusTv);
        statusTv.setText(str);
        ListView listView = root.findViewById(R.id.listview);
        // The adapter is final so that the dismiss listener below can reach it.
        final MapAdapter mapAdapter = new MapAdapter(context, list);
        listView.setAdapter(mapAdapter);
        //将布局设置给Dialog
        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        wl.x = 0;
        wl.y = 0;
        wl.width = SizeUtils.dp2px(250);
        wl.alpha = 9f; //设置透明度
        dialogWindow.setAttributes(wl);
        mCameraDialog.show();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemClickListener.onItemClick(position);
                mCameraDialog.dismiss();
            }
        });
        root.findViewById(R.id.mll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraDialog.dismiss();
            }
        });
        // The dismiss listener runs however the dialog closes, whether by row tap, mll tap or back
        // press, so setStop() is reached on each close.
        mCameraDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mapAdapter.setStop();
            }
        });
    }


    //根据时长选中对应的时、分
    private static void setItem(MyWheelView wheel1, MyWheelView wheel2, long time) {
        // Measures the span from the epoch to time with ServerTimeBean.dateDiff, once for each of
        // the two unit codes. Each result then becomes a wheel position, since position n shows
        // the number n.
        Date date1 = new Date(0);
        Date date2 = new Date(time);
        int hour = ServerTimeBean.dateDiff(date1, date2, 10).intValue();
        int minute = ServerTimeBean.dateDiff(date1, date2, 12).intValue();
        // Hour is capped at 23 and minute at 59 before being used as wheel positions.
        hour = hour > 23 ? 23 : hour;
        minute = minute > 59 ? 59 : minute;
        // setSelection gets the capped values, so position 23 and position 59 are the largest the
        // wheels are asked to show.
        wheel1.setSelection(hour);
        wheel2.setSelection(minute);

    }

    /**
     * Receives a duration in seconds, computed in setHourMinDialog from the hour and minute
     * positions.
     */
    public interface TimeCallBack {
        void getTime(long time);
    }


    /**
     * Shows a bottom sheet with a title, an HTML-formatted subtitle built with Html.fromHtml, and
     * one tag view per string in list; the icon button closes it.
     */
    public static <T> void showLgCount(Context context, ArrayList<String> list, String s1, String s2) {
        //自定义BottomSheeyDialog
        final Dialog mCameraDialog = new Dialog(context, R.style.BottomDialog);
        //获取dialog布局
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.show_lg_count, null);
        TagFlowLayout mFlowLayout = root.findViewById(R.id.id_flowlayout);
        ImageView button = root.findViewById(R.id.button);
        TextView name = root.findViewById(R.id.name);
        name.setText(s1);
        TextView fm = root.findViewById(R.id.fm);
        fm.setText(Html.fromHtml(s2));
        mFlowLayout.setAdapter(new TagAdapter<String>(list) {
            @Override
            public View getView(FlowLayout parent, int position, String bean) {
                // Each tag is inflated with the flow layout as parent but not attached, so it gets
                // that layout's params while TagFlowLayout adds the view itself.
                TextView inflate = (TextView) LayoutInflater.from(context).inflate(R.layout.famen_tv, mFlowLayout, false);
                inflate.setText(bean);
                return inflate;
            }

        });
        //将布局设置给Dialog
        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);//设置dialog的位置
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        wl.x = 0;
        wl.y = 0;
        wl.width = ScreenUtils.getScreenWidth();
        //设置dialog的高度为动态高度
        root.measure(0, 0);
        // The sheet height comes from measuring the root after the tag adapter is set.
        wl.height = root.getMeasuredHeight();
        wl.alpha = 9f; //设置透明度
        dialogWindow.setAttributes(wl);
        mCameraDialog.show();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraDialog.dismiss();
            }
        });
    }

    /**
     * Shows a bottom sheet with a slider for one command's duration. bean.getTime() is in seconds,
     * while TimeSeekBar works in milliseconds.
     */
    public static void lgSetGroupTime(Context context, CommandBean bean, long value, LgGroupTimeCallBack callBack) {

        //自定义BottomSheeyDialog
        final Dialog mCameraDialog = new Dialog(context, R.style.BottomDialog);
        //获取dialog布局
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.lg_set_group_time, null);
        ImageView button = root.findViewById(R.id.button);
        TextView name = root.findViewById(R.id.name);
        name.setText(bean.getName());
        TextView tv = root.findViewById(R.id.seekTv);
        TimeSeekBar seekbar = root.findViewById(R.id.seekbar);
        seekbar.isZeroMode = true;
        // Seconds become milliseconds, so 90 s is passed as 90,000. The 1000L makes the product a
        // long, so large values do not overflow int arithmetic.
        seekbar.setTimeValue(bean.getTime() * 1000L);
        // The label starts from the bean's own seconds, formatted by ServerTimeBean, before the
        // bar reports any change.
        tv.setText(ServerTimeBean.getIrrigationTime(bean.getTime()));
        seekbar.setCallBack(new TimeSeekBar.SeekCallBack() {
            @Override
            public void change(String s) {
                // The bar supplies already formatted text, so the label tracks the thumb.
                tv.setText(s);
            }

            @Override
            public void getValue(long value) {
                // Each value report writes seconds back into the same bean and notifies callBack
                // at once, so the caller sees changes before the sheet closes. Integer division
                // truncates, so 90,500 ms is stored as 90.
                bean.setTime(value / 1000);
                callBack.changeBean(bean);
            }
        });
        //将布局设置给Dialog
        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);//设置dialog的位置
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        wl.x = 0;
        wl.y = 0;
        wl.width = ScreenUtils.getScreenWidth();
        //设置dialog的高度为动态高度
        root.measure(0, 0);
        wl.height = root.getMeasuredHeight();
        wl.alpha = 9f; //设置透明度
        dialogWindow.setAttributes(wl);
        mCameraDialog.show();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraDialog.dismiss();
            }
        });
    }

    /**
     * Shows a bottom sheet for editing one rule condition: its comparison (picked in condition1),
     * a numeric threshold with its unit, and a close toggle. Commit reports the edited bean
     * through callBack.
     */
    public static void condition(AutoBean.RuleConditionBean showBean, RuleSetCallBack callBack, Context context) {
        //自定义BottomSheeyDialog
        final Dialog mCameraDialog = new Dialog(context, R.style.BottomDialog);
        //获取dialog布局
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.condition_dialog, null);
        //将布局设置给Dialog
        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);//设置dialog的位置
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        wl.x = 0;
        wl.y = 0;
        wl.width = ScreenUtils.getScreenWidth();
        //设置dialog的高度为动态高度
        root.measure(0, 0);
        wl.height = root.getMeasuredHeight();
        wl.alpha = 9f; //设置透明度
        dialogWindow.setAttributes(wl);


        // isClose starts false on every opening and is not read from showBean, so the toggle
        // always begins unselected.
        final boolean[] isClose = {false};
        TextView nameTv = root.findViewById(R.id.name);
        TextView bjgzTv = root.findViewById(R.id.bjgzTv);
        nameTv.setText(showBean.getName());
        ImageView closeSelectImg = root.findViewById(R.id.closeSelectImg);
        View.OnClickListener o = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.rl1:
                        // The nested picker opens with the current comparison id. Its result is
                        // written into showBean at once, even if this sheet is later left with
                        // back.
                        condition1(context, showBean.getComparison(), new RuleCallBack() {
                            @Override
                            public void getId(int id) {
                                showBean.setComparison(id);
                                // An empty comparison string means no rule is set, so the "未设定"
                                // label is shown instead.
                                bjgzTv.setText(showBean.getComparisonStr().equals("") ? "未设定" : showBean.getComparisonStr());
                            }
                        });
                        break;
                    case R.id.rl3:
                        isClose[0] = !isClose[0];
                        closeSelectImg.setImageResource(isClose[0] ? R.drawable.item_select_icon1 : R.drawable.item_select_icon);
                        break;
                }
            }
        };

        root.findViewById(R.id.rl1).setOnClickListener(o);
        bjgzTv.setText(showBean.getComparisonStr().equals("") ? "未设定" : showBean.getComparisonStr());
        final EditText valueTv = root.findViewById(R.id.valueTv);
        // A threshold of 0 shows as an empty field, the same as no value.
        valueTv.setText(showBean.getThreshold() != 0 ? showBean.getThreshold() + "" : "");
        TextView dw = root.findViewById(R.id.dw);
        dw.setText(showBean.getUnit());
        closeSelectImg.setImageResource(isClose[0] ? R.drawable.item_select_icon1 : R.drawable.item_select_icon);
        root.findViewById(R.id.rl3).setOnClickListener(o);
        root.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraDialog.dismiss();
            }
        });
        root.findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With close selected, the bean is sent with true and no comparison or threshold
                // check.
                if (isClose[0]) {
                    callBack.getSetBean(true, showBean);
                    mCameraDialog.dismiss();
                    return;
                }
                // Comparison 0 means none has been picked; condition1 reports 1-based ids, so any
                // picked rule is at least 1.
                if (showBean.getComparison() != 0) {
                    try {
                        // A parse failure, such as an empty field or "abc", leaves the earlier
                        // threshold in showBean. Clearing a field that held 5 therefore still
                        // commits 5, while entering 0 is rejected below.
                        float v1 = Float.parseFloat(valueTv.getText().toString());
                        showBean.setThreshold(v1);
                    } catch (Exception e) {

                    }
                    if (showBean.getThreshold() != 0) {
                        callBack.getSetBean(false, showBean);
                        mCameraDialog.dismiss();
                    } else {
                        Toast.makeText(context, "设定值不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "请设置比较规则", Toast.LENGTH_SHORT).show();
                }

            }
        });

        mCameraDialog.show();
    }


    /**
     * Shows a bottom list of six comparison operators with id preselected. Taps only move the
     * highlight; commit reports the chosen 1-based id, and back discards it.
     */
    public static void condition1(Context context, int id, RuleCallBack callBack) {
        //自定义BottomSheeyDialog
        final Dialog mCameraDialog = new Dialog(context, R.style.BottomDialog);
        //获取dialog布局
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.condition1_dialog, null);
        final ListView listView = root.findViewById(R.id.listView);
        final List<String> list = new ArrayList<>();
        list.add("等于(=)");
        list.add("不等于(!=)");
        list.add("小于(<)");
        list.add("小于等于(≦)");
        list.add("大于(>)");
        list.add("大于等于(≧)");
        // selectId holds the working choice and starts at the caller's id, so committing without a
        // tap returns that id unchanged, including 0.
        final int[] selectId = {id};
        final DialogAdapter adapter = new DialogAdapter(context, list, selectId[0]);
        listView.setAdapter(adapter);
        //将布局设置给Dialog
        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);//设置dialog的位置
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        wl.x = 0;
        wl.y = 0;
        wl.width = ScreenUtils.getScreenWidth();
        //设置dialog的高度为动态高度
        root.measure(0, 0);
        wl.height = root.getMeasuredHeight();
        wl.alpha = 9f; //设置透明度
        dialogWindow.setAttributes(wl);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are 0-based and ids are 1-based: tapping the third row, 小于(<), gives
                // id 3.
                selectId[0] = position + 1;
                adapter.setId(selectId[0]);
                // notifyDataSetChanged redraws the rows so the adapter's new id shows as selected.
                adapter.notifyDataSetChanged();
            }
        });


        root.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCameraDialog.dismiss();
            }
        });
        root.findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only commit passes the working choice to callBack.
                callBack.getId(selectId[0]);
                mCameraDialog.dismiss();
            }
        });
        mCameraDialog.show();
    }

    /**
     * b is true when the close toggle was on at commit. bean is the object passed into condition,
     * edited in place.
     */
    public interface RuleSetCallBack {
        void getSetBean(boolean b, AutoBean.RuleConditionBean bean);
    }

    /**
     * id is the 1-based comparison picked in condition1, or the starting id if no row was tapped.
     */
    public interface RuleCallBack {
        void getId(int id);
    }


    /**
     * bean is the CommandBean given to lgSetGroupTime, with its time updated in seconds.
     */
    public interface LgGroupTimeCallBack {
        void changeBean(CommandBean bean);
    }
}
