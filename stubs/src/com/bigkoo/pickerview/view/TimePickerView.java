// Stand-in for the Android-PickerView library: a bottom dialog with one NumberPicker per shown
// field, kept inside the allowed range; "确定" hands the picked Date to the listener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final Calendar cur, start, end;
    private final Dialog dialog;

    public TimePickerView(final TimePickerBuilder b) {
        Context ctx = b.context;
        cur = copy(b.date, null);
        start = copy(b.startDate, new int[]{1900, 0, 1, 0, 0, 0});
        end = copy(b.endDate, new int[]{2100, 11, 31, 23, 59, 59});
        if (cur.before(start)) cur.setTimeInMillis(start.getTimeInMillis());
        if (cur.after(end)) cur.setTimeInMillis(end.getTimeInMillis());
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(ctx);
        final TextView cancel = button(ctx, "取消"), ok = button(ctx, "确定");
        View gap = new View(ctx);
        bar.addView(cancel);
        bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(ok);
        root.addView(bar);
        LinearLayout row = new LinearLayout(ctx);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            final int index = i;
            NumberPicker p = new NumberPicker(ctx);
            p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            if (FIELDS[i] == Calendar.MONTH) {
                p.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return String.valueOf(value + 1);
                    }
                });
            }
            p.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    set(index, newVal);
                }
            });
            pickers[i] = p;
            if (b.type != null && i < b.type.length && b.type[i]) {
                row.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        root.addView(row);
        update();
        dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window w = dialog.getWindow();
        if (w != null) {
            w.setGravity(Gravity.BOTTOM);
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (b.listener != null) b.listener.onTimeSelect(cur.getTime(), v);
            }
        });
    }

    private static TextView button(Context ctx, String text) {
        TextView t = new TextView(ctx);
        t.setText(text);
        t.setTextSize(16);
        t.setTextColor(Color.parseColor("#1B97F7"));
        int pad = (int) (15 * ctx.getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        return t;
    }

    private static Calendar copy(Calendar c, int[] def) {
        Calendar r = Calendar.getInstance();
        if (c != null) {
            r.setTimeInMillis(c.getTimeInMillis());
        } else if (def != null) {
            r.set(def[0], def[1], def[2], def[3], def[4], def[5]);
        }
        r.set(Calendar.MILLISECOND, 0);
        return r;
    }

    /** Sets one field, keeping the day inside the new month, then re-limits all pickers. */
    private void set(int index, int value) {
        int day = cur.get(Calendar.DAY_OF_MONTH);
        cur.set(Calendar.DAY_OF_MONTH, 1);
        cur.set(FIELDS[index], value);
        if (FIELDS[index] != Calendar.DAY_OF_MONTH) {
            cur.set(Calendar.DAY_OF_MONTH, Math.min(day, cur.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        update();
    }

    /** Each field's range is narrowed to the range bounds while the fields above it sit on them. */
    private void update() {
        boolean atStart = true, atEnd = true;
        for (int i = 0; i < 6; i++) {
            int f = FIELDS[i];
            int min = atStart ? start.get(f) : cur.getActualMinimum(f);
            int max = atEnd ? end.get(f) : cur.getActualMaximum(f);
            if (max < min) max = min;
            int v = Math.max(min, Math.min(max, cur.get(f)));
            if (f == Calendar.MONTH) {
                int day = cur.get(Calendar.DAY_OF_MONTH);
                cur.set(Calendar.DAY_OF_MONTH, 1);
                cur.set(f, v);
                cur.set(Calendar.DAY_OF_MONTH, Math.min(day, cur.getActualMaximum(Calendar.DAY_OF_MONTH)));
            } else {
                cur.set(f, v);
            }
            atStart &= v == start.get(f);
            atEnd &= v == end.get(f);
            NumberPicker p = pickers[i];
            p.setMaxValue(Math.max(max, p.getMaxValue()));
            p.setMinValue(min);
            p.setMaxValue(max);
            p.setValue(v);
        }
    }

    public void show() {
        dialog.show();
    }

}
