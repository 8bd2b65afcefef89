/*
 * Shows a statistics table for one day, month or year, picked with three title tabs and an export
 * icon. The active period kind is held in type, and each kind's period start is held in dayTime,
 * monthTime or yearTime, where 0 means no period has been chosen yet. onCreateView wires the
 * views, highlights the active tab and calls load, which fills in a default start and fires the
 * matching request. Each response is parsed into a RefinementBean and passed to setTableData only
 * while type still matches. A click on the table's first column opens a picker that stores a new
 * start and calls load again, and the export icon confirms, requests an export id and then polls
 * with retries for a download URL.
 */
package cn.pelnolio.android.ui.fragment.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.base.http.Http2Interface;
import cn.pelnolio.android.base.http.Http2request;
import cn.pelnolio.android.base.http.HttpBean;
import cn.pelnolio.android.base.http.HttpJsonBean;
import cn.pelnolio.android.bean.Export;
import cn.pelnolio.android.bean.RefinementBean;
import cn.pelnolio.android.rxjava.RetryWithDelay;
import cn.pelnolio.android.tools.MyDialog;
import cn.pelnolio.android.tools.MyTimeTool;
import cn.pelnolio.android.tools.PopupWindowTools;
import cn.pelnolio.android.tools.smart_table.MyDrawFormat;
import cn.pelnolio.android.ui.fragment.BaseFragment;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.column.ColumnInfo;
import com.bin.david.form.data.format.bg.BaseBackgroundFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.style.LineStyle;
import com.bin.david.form.data.table.ArrayTableData;
import com.bin.david.form.listener.OnColumnClickListener;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;

public class MainRefinementFragment extends BaseFragment {
    View view;
    private SmartTable<String> table;
    /**
     * Period kind on screen; only the tab click handler changes it, and load, setTableData,
     * setTitle and the export click all branch on it.
     */
    private Type type = Type.DAY;
    /**
     * 年 月 日
     */
    long yearTime;
    /**
     * Period starts in epoch milliseconds as produced by MyTimeTool; 0 means unset, so load and
     * the export click substitute the current day, month or year, and a failed request resets its
     * own field to 0.
     */
    long monthTime;
    long dayTime;

    /**
     * Ordered DAY, MONTH, YEAR: index i is the tab that the click handler in initView maps to a
     * Type, and the one setTitle highlights.
     */
    int[] titleIds = new int[]{R.id.t1, R.id.t2, R.id.t3};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main_refinement, container, false);
        // initView must run first, because setTitle and the responses started by load use the
        // views it finds.
        initView();
        setTitle();
        load();
        return view;
    }

    /**
     * A start that is already set is kept, so switching tabs and back reloads the period picked
     * last rather than the current one.
     */
    private void load() {
        switch (type) {
            case DAY:
                if (dayTime == 0) {
                    dayTime = MyTimeTool.getToday(System.currentTimeMillis());
                }
                loadDay(dayTime);
                break;
            case MONTH:
                if (monthTime == 0) {
                    monthTime = MyTimeTool.getMonthFirst(new Date());
                    Log.e("yyy",TimeUtils.date2String(new Date(monthTime),new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));
                }
                loadMonth(monthTime);
                break;
            case YEAR:
                if (yearTime == 0) {
                    yearTime = MyTimeTool.getYearFrist(Calendar.getInstance().get(Calendar.YEAR));
                }
                loadYear(yearTime);

                break;
        }
    }

    /**
     * A response that arrives after type has moved away from the type that started the request is
     * dropped. A parse failure is only logged, and the table keeps its previous data.
     */
    private void loadYear(long yearTime) {
        new Http2request(getContext()).refinementYear(yearTime, new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean httpBean) {
                try {
                    RefinementBean refinementBean = (RefinementBean) new HttpJsonBean(httpBean.data, RefinementBean.class).getBean();
                    if (type == Type.YEAR) setTableData(type, refinementBean);

                }catch (Exception e){
                    Log.e("yjz",e.getLocalizedMessage());
                }
            }

            @Override
            public void error(int code, String msg) {
                super.error(code, msg);
                // Resetting to 0 makes the next load fall back to the current year instead of
                // asking again for the year that failed.
                MainRefinementFragment.this.yearTime = 0;
            }
        });
    }

    private void loadMonth(long monthTime) {
        new Http2request(getContext()).refinementMonth(monthTime, new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean httpBean) {
                // Same flow as loadYear, but the table is filled only while type is still MONTH;
                // this parse sits in no try block.
                RefinementBean refinementBean = (RefinementBean) new HttpJsonBean(httpBean.data, RefinementBean.class).getBean();
                if (type == Type.MONTH) setTableData(type, refinementBean);
            }

            @Override
            public void error(int code, String msg) {
                super.error(code, msg);
                // A failed month request clears monthTime, so the next load uses the first day of
                // the current month.
                MainRefinementFragment.this.monthTime = 0;
            }
        });
    }

    private void loadDay(long dayTime) {
        // The day view is requested through refinementHour with the day start that
        // MyTimeTool.getToday produced.
        new Http2request(getContext()).refinementHour(dayTime, new Http2Interface() {
            @Override
            public void ok(String msg, HttpBean httpBean) {
                try {
                    RefinementBean refinementBean = (RefinementBean) new HttpJsonBean(httpBean.data, RefinementBean.class).getBean();
                    if (type == Type.DAY) setTableData(type, refinementBean);
                }catch (Exception e){
                    Log.e("yyyy",e.getMessage());
                }
            }

            @Override
            public void error(int code, String msg) {
                super.error(code, msg);
                MainRefinementFragment.this.dayTime = 0;
            }
        });
    }

    /**
     * Builds the table from bean.getTitle(type) as column headers and bean.getDay() as rows, drawn
     * with MyDrawFormat, and replaces the column click listener on every refresh so only the
     * latest one is active.
     */
    private void setTableData(Type type, RefinementBean bean) {
        MyDrawFormat<String> format = new MyDrawFormat<>();
        ArrayTableData<String> tableData = ArrayTableData.create("日程表", bean.getTitle(type), bean.getDay(), format);
        ((Column) tableData.getColumns().get(0)).setFixed(true);
        // Inside this listener, type is the captured parameter, not the field; since setTableData
        // is only called while the two are equal, the picker matches the tab shown.
        table.setOnColumnClickListener(new OnColumnClickListener() {
            @Override
            public void onClick(ColumnInfo columnInfo) {
                // Both pickers are built on every click though at most one is shown; the boolean
                // arrays turn on year, month and day wheels for the day picker and only year and
                // month for the month picker.
                TimePickerView dayTimePV = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // type stays unchanged, so load takes the DAY branch and requests the
                        // picked day's start.
                        dayTime = MyTimeTool.getToday(date.getTime());
                        load();
                    }
                }).setType(new boolean[]{true, true, true, false, false, false}).build();
                TimePickerView monthTV = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        monthTime = MyTimeTool.getMonthFirst(date);

                        load();
                    }
                }).setType(new boolean[]{true, true, false, false, false, false}).build();

                // Only clicks whose columnInfo.left is 0 open a picker; clicks on any other column
                // do nothing.
                if (columnInfo.left == 0) {
                    switch (type) {
                        case DAY:
                            dayTimePV.show();
                            break;
                        case MONTH:
                            monthTV.show();
                            break;
                        case YEAR:
                            PopupWindowTools.showYear(getContext(), new PopupWindowTools.YearCallBack() {
                                @Override
                                public void seletYear(int year) {
                                    // showYear returns a plain year number, which getYearFrist
                                    // turns into the start value that load sends.
                                    yearTime = MyTimeTool.getYearFrist(year);
                                    load();
                                }
                            });
                            break;
                    }
                }
            }
        });
        table.setTableData(tableData);
    }

    /**
     * Resets all three tabs to transparent with theme-coloured text, then highlights only the tab
     * for type: the outer tabs get drawables and the middle one a flat theme colour, each with
     * white text.
     */
    private void setTitle() {
        for (int i = 0; i < titleIds.length; i++) {
            // A fully transparent colour also replaces any highlight drawable left on this tab by
            // an earlier selection.
            view.findViewById(titleIds[i]).setBackgroundColor(Color.parseColor("#00000000"));
            ((TextView) view.findViewById(titleIds[i])).setTextColor(ContextCompat.getColor(getContext(), R.color.theme_color));
        }

        switch (type) {
            case DAY:
                view.findViewById(titleIds[0]).setBackgroundResource(R.drawable.left_y_s);
                ((TextView) view.findViewById(titleIds[0])).setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                break;
            case MONTH:
                view.findViewById(titleIds[1]).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.theme_color));
                ((TextView) view.findViewById(titleIds[1])).setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                break;
            case YEAR:
                view.findViewById(titleIds[2]).setBackgroundResource(R.drawable.right_y_s);
                ((TextView) view.findViewById(titleIds[2])).setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                break;
            default:
                break;
        }

    }

    ImageView exportIv;

    private void initView() {
        table = (SmartTable<String>) view.findViewById(R.id.table);
        for (int i = 0; i < titleIds.length; i++) {
            // The anonymous listener needs an effectively final copy of the loop index, because i
            // changes on each pass.
            int finalIndex = i;
            view.findViewById(titleIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (finalIndex) {
                        case 0:
                            type=Type.DAY;
                            break;
                        case 1: type=Type.MONTH;
                            break;
                        case 2: type=Type.YEAR;
                            break;
                        default:
                            break;
                    }
                    // The tab highlight changes at once; the table changes only when load's
                    // response arrives, and only if type still matches by then.
                    setTitle();
                    load();
                }
            });
        }

        // Table styling is applied once here; setTableData later only swaps the data and the
        // listener.
        setTale();
        exportIv = (ImageView) view.findViewById(R.id.export);
        exportIv.setOnClickListener(exportOnClick);

    }

    /**
     * Fills in the same defaults as load, so an export before any data has loaded still targets
     * the current period; the message formats the start at the period's own granularity, e.g. a
     * month start shows as yyyy-MM.
     */
    View.OnClickListener exportOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (type) {
                case DAY:
                    if (dayTime == 0) dayTime = MyTimeTool.getToday(System.currentTimeMillis());
                    String msg = "导出" + TimeUtils.date2String(new Date(dayTime), new SimpleDateFormat("yyyy-MM-dd")) + "的数据";
                    exportDialog(msg, type, dayTime);

                    break;
                case MONTH:
                    if (monthTime == 0) monthTime = MyTimeTool.getMonthFirst(new Date());
                    String msg1 = "导出" + TimeUtils.date2String(new Date(monthTime), new SimpleDateFormat("yyyy-MM")) + "的数据";
                    exportDialog(msg1, type, monthTime);
                    break;
                case YEAR:
                    if (yearTime == 0) yearTime = MyTimeTool.getYearFrist(Calendar.getInstance().get(Calendar.YEAR));
                    String msg2 = "导出" + TimeUtils.date2String(new Date(yearTime), new SimpleDateFormat("yyyy")) + "的数据";
                    exportDialog(msg2, type, yearTime);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Asks for confirmation; Cancel only dismisses, while OK requests an export for time and type
     * and hands the returned export id to export, which polls for its file.
     */
    public void exportDialog(String msg, Type type, long time) {
        new AlertDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage(msg)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        new Http2request(getContext()).refinementExport(time, type, new Http2Interface() {
                            @Override
                            public void ok(String msg, HttpBean httpBean) {
                                Export export = (Export) new HttpJsonBean(httpBean.data, Export.class).getBean();
                                // Concatenating with an empty string turns the id into the String
                                // that export takes.
                                export(export.getExport_id() + "");
                            }
                        });
                    }
                }).create()
                .show();

    }

    /**
     * Wraps the status request in an Observable so that retryWhen can repeat it: each
     * resubscription runs call again and sends a new request, and RetryWithDelay, given 3 and
     * 3000, decides whether that happens; once it stops, the error only reaches the log, and on
     * success the Export goes to MyDialog.shareStringDialog.
     */
    public void export(String exportId) {
        Observable
                .create(new Observable.OnSubscribe<Export>() {
                    @Override
                    public void call(Subscriber<? super Export> subscriber) {
                        new Http2request(getContext()).refinemrntExport(exportId, new Http2Interface() {
                            @Override
                            public void ok(String msg, HttpBean httpBean) {
                                Export export = (Export) new HttpJsonBean(httpBean.data, Export.class).getBean();
                                String url = export.getDownload_url();
                                // A null or empty download URL counts as not ready and is raised
                                // as an error, which drives the retry.
                                if (url == null || url.equals("")) {
                                    subscriber.onError(new Exception("没返回"));
                                } else {
                                    subscriber.onNext(export);
                                    subscriber.onCompleted();
                                }

                            }

                            @Override
                            public void error(int code, String msg) {
                                super.error(code, msg);
                                // A request error feeds the same retry path as a missing URL.
                                subscriber.onError(new Exception(msg));
                            }
                        });
                    }
                })
                .retryWhen(new RetryWithDelay(3, 3000))//重试机制
                .subscribe(new Subscriber<Export>() {
                    @Override
                    public void onCompleted() {
                        Log.e("yjz", "onCompleted:");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e("yjz", "onError:" + throwable.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(Export export) {
                        MyDialog.shareStringDialog(getContext(), export);
                    }
                });


    }

    /**
     * One-time styling: the same grey 15-size font for headers and cells, dp paddings converted to
     * pixels, a light grey header background, and the table title and both sequence bars hidden so
     * only the data grid shows.
     */
    private void setTale() {
        FontStyle fontStyle = new FontStyle(MainRefinementFragment.this.getContext(), 15, Color.parseColor("#666666"));
        table.getConfig().setColumnTitleStyle(fontStyle);
        table.getConfig().setContentStyle(fontStyle);
        table.getConfig().setHorizontalPadding(SizeUtils.dp2px(12));
        table.getConfig().setVerticalPadding(SizeUtils.dp2px(18));
        table.getConfig().setColumnTitleHorizontalPadding(SizeUtils.dp2px(12));
        table.getConfig().setColumnTitleVerticalPadding(SizeUtils.dp2px(18));
        table.getConfig().setColumnTitleBackground(new BaseBackgroundFormat(Color.parseColor("#F2F2F2")));
        table.getConfig().setContentGridStyle(new LineStyle());
        table.getConfig().setShowTableTitle(false);
        table.getConfig().setShowXSequence(false);
        table.getConfig().setShowYSequence(false);
    }

    /**
     * Constant order matches titleIds, so tab index 0, 1, 2 maps to DAY, MONTH, YEAR.
     */
    public enum Type {
        DAY, MONTH, YEAR;
    }
}
