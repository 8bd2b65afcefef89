// Stand-in for the SmartTable library: draws a cell's value as centred text in the content style.
package com.bin.david.form.data.format.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.column.Column;

public class TextDrawFormat<T> implements IDrawFormat<T> {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The paint for one cell; subclasses may change it, e.g. its colour. */
    protected Paint getPaint(Column<T> column, int position, TableConfig config) {
        config.getContentStyle().fillPaint(paint);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    @Override
    public int measureWidth(Column<T> column, int position, TableConfig config) {
        return (int) Math.ceil(getPaint(column, position, config).measureText(column.format(position)));
    }

    @Override
    public int measureHeight(Column<T> column, int position, TableConfig config) {
        Paint.FontMetrics fm = getPaint(column, position, config).getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    @Override
    public void draw(Canvas c, Column<T> column, int position, Rect rect, TableConfig config) {
        Paint p = getPaint(column, position, config);
        c.drawText(column.format(position), rect.exactCenterX(), rect.exactCenterY() - (p.descent() + p.ascent()) / 2, p);
    }
}
