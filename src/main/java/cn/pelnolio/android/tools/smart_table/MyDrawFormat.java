/*
 * Paints a cell's text in the theme colour when its formatted value parses as a non-zero number.
 * Text that is not a number, such as a valve name, and values that parse to 0 keep
 * TextDrawFormat's paint.
 */
package cn.pelnolio.android.tools.smart_table;

import android.graphics.Paint;
import android.support.v4.content.ContextCompat;

import cn.pelnolio.android.R;

import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.draw.TextDrawFormat;
import com.blankj.utilcode.util.Utils;

/**
 * 精细化表格的单元格格式：数值不为0的格子用主题色显示，其余（阀门名、0）保持内容样式。
 */
public class MyDrawFormat<T> extends TextDrawFormat<T> {
    @Override
    protected Paint getPaint(Column<T> column, int position, TableConfig config) {
        Paint paint = super.getPaint(column, position, config);
        try {
            // "0", "0.0" and "-0" all compare equal to 0 and stay uncoloured, while "1.5" is
            // coloured.
            if (Float.parseFloat(column.format(position)) != 0) {
                paint.setColor(ContextCompat.getColor(Utils.getApp(), R.color.theme_color));
            }
        } catch (NumberFormatException ignored) {
        }
        return paint;
    }
}
