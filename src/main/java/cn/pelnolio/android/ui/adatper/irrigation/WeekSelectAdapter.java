/*
 * Draws seven fixed day cells whose state lives only in the caller's selected list. Binding reads
 * the list, clicks add or remove values in it, and getWeekStr turns it into a string. The adapter
 * keeps the same list object the caller passed in, so the caller sees each toggle at once.
 */
package cn.pelnolio.android.ui.adatper.irrigation;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelnolio.android.R;

import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择星期：一到日，点一下选中/取消。选中的值存在传入的列表里（"0"为星期日，"1"~"6"为星期一~六）
 */
public class WeekSelectAdapter extends RecyclerView.Adapter<WeekSelectAdapter.Holder> {
    private static final String[] NAMES = {"一", "二", "三", "四", "五", "六", "日"};
    /**
     * Lines up with NAMES by index, so position 6 draws 日 and stands for "0".
     */
    private static final String[] VALUES = {"1", "2", "3", "4", "5", "6", "0"};
    private final List<String> selected;

    public WeekSelectAdapter(List<String> selected) {
        this.selected = selected;
    }

    /** 选中的星期，按星期一到日排列，逗号分隔，如 "1,3,0" */
    public String getWeekStr() {
        // Walks VALUES instead of the list, so the order follows the week, not the clicks. For
        // example, selected ["0","3","1"] gives "1,3,0", and values outside VALUES never appear.
        List<String> list = new ArrayList<>();
        for (String value : VALUES) {
            if (selected.contains(value)) list.add(value);
        }
        return android.text.TextUtils.join(",", list);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tv = new TextView(parent.getContext());
        // Cells are 36 dp squares with 4 dp of margin on each side.
        int size = SizeUtils.dp2px(36);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(SizeUtils.dp2px(4), 0, SizeUtils.dp2px(4), 0);
        tv.setLayoutParams(params);
        tv.setGravity(Gravity.CENTER);
        return new Holder(tv);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final String value = VALUES[position];
        boolean isSelect = selected.contains(value);
        holder.tv.setText(NAMES[position]);
        holder.tv.setTextColor(isSelect ? Color.WHITE : Color.parseColor("#5C6980"));
        holder.tv.setBackgroundColor(isSelect ? ContextCompat.getColor(holder.tv.getContext(), R.color.theme_color) : Color.TRANSPARENT);
        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns false when the day is absent, and the day is then added. A value
                // listed twice needs two clicks to clear.
                if (!selected.remove(value)) selected.add(value);
                // Rebinds all seven cells, so colours follow the list right away.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return VALUES.length;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        TextView tv;

        Holder(TextView tv) {
            super(tv);
            this.tv = tv;
        }
    }
}
