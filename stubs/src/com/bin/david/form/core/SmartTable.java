// Stand-in for the SmartTable library: draws a table (optional name, a header row of column
// titles, then the rows), scrolls it by dragging, keeps fixed columns at the left edge and
// reports taps per column.
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.column.ColumnInfo;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.ArrayTableData;
import com.bin.david.form.listener.OnColumnClickListener;

import java.util.List;

public class SmartTable<T> extends View {
    private final TableConfig config = new TableConfig();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect rect = new Rect();
    private final GestureDetector gestures;
    private ArrayTableData<T> tableData;
    private OnColumnClickListener columnClickListener;
    private int[] widths = new int[0];
    private int nameH, titleH, rowH, rows, totalW;
    private float offsetX, offsetY;

    public SmartTable(Context context) {
        this(context, null);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontStyle font = new FontStyle(context, 13, Color.parseColor("#666666"));
        config.columnTitleStyle = font;
        config.contentStyle = font;
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                offsetX = Math.max(0, Math.min(offsetX + dx, totalW - getWidth()));
                offsetY = Math.max(0, Math.min(offsetY + dy, nameH + titleH + rows * rowH - getHeight()));
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int i = columnAt(e.getX());
                if (i >= 0 && columnClickListener != null) columnClickListener.onClick(new ColumnInfo(tableData.getColumns().get(i), i));
                return i >= 0;
            }
        });
    }

    public TableConfig getConfig() {
        return config;
    }

    public ArrayTableData<T> getTableData() {
        return tableData;
    }

    public void setOnColumnClickListener(OnColumnClickListener listener) {
        columnClickListener = listener;
    }

    public void setTableData(ArrayTableData<T> data) {
        tableData = data;
        offsetX = offsetY = 0;
        measureTable();
        requestLayout();
        invalidate();
    }

    private int textHeight(FontStyle style) {
        style.fillPaint(paint);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    private void measureTable() {
        List<Column<T>> columns = tableData.getColumns();
        widths = new int[columns.size()];
        rows = 0;
        totalW = 0;
        int cellH = 0;
        titleH = textHeight(config.columnTitleStyle) + 2 * config.columnTitleVerticalPadding;
        nameH = config.showTableTitle ? titleH : 0;
        for (int i = 0; i < columns.size(); i++) {
            Column<T> c = columns.get(i);
            config.columnTitleStyle.fillPaint(paint);
            int w = (int) paint.measureText(c.getColumnName()) + 2 * config.columnTitleHorizontalPadding;
            rows = Math.max(rows, c.getDatas().size());
            for (int r = 0; r < c.getDatas().size(); r++) {
                w = Math.max(w, c.getDrawFormat().measureWidth(c, r, config) + 2 * config.horizontalPadding);
                cellH = Math.max(cellH, c.getDrawFormat().measureHeight(c, r, config));
            }
            widths[i] = w;
            totalW += w;
        }
        rowH = cellH + 2 * config.verticalPadding;
    }

    /** Left edge of each column on screen: scrolled, but a fixed column never leaves the left edge. */
    private int[] lefts() {
        int[] x = new int[widths.length];
        int natural = 0, fixedLeft = 0;
        List<Column<T>> columns = tableData.getColumns();
        for (int i = 0; i < widths.length; i++) {
            x[i] = (int) (natural - offsetX);
            if (columns.get(i).isFixed()) {
                x[i] = Math.max(x[i], fixedLeft);
                fixedLeft = x[i] + widths[i];
            }
            natural += widths[i];
        }
        return x;
    }

    private int columnAt(float px) {
        if (tableData == null) return -1;
        int[] x = lefts();
        List<Column<T>> columns = tableData.getColumns();
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < x.length; i++) {
                boolean fixed = columns.get(i).isFixed();
                if (fixed == (pass == 0) && px >= x[i] && px < x[i] + widths[i]) return i;
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = tableData == null ? 0 : nameH + titleH + rows * rowH;
        setMeasuredDimension(resolveSize(totalW, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (tableData == null) return;
        List<Column<T>> columns = tableData.getColumns();
        int[] x = lefts();
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < columns.size(); i++) {
                if (columns.get(i).isFixed() == (pass == 1)) drawColumn(canvas, columns.get(i), x[i], widths[i]);
            }
        }
        if (nameH > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawRect(0, 0, getWidth(), nameH, paint);
            config.columnTitleStyle.fillPaint(paint);
            paint.setTextAlign(Paint.Align.CENTER);
            String name = tableData.getTableName() == null ? "" : tableData.getTableName();
            canvas.drawText(name, getWidth() / 2f, nameH / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    private void drawColumn(Canvas canvas, Column<T> c, int left, int w) {
        int top = (int) (nameH + titleH - offsetY);
        for (int r = 0; r < c.getDatas().size(); r++) {
            rect.set(left, top + r * rowH, left + w, top + (r + 1) * rowH);
            if (rect.bottom < nameH + titleH || rect.top > getHeight()) continue;
            if (c.isFixed()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                canvas.drawRect(rect, paint);
            }
            c.getDrawFormat().draw(canvas, c, r, rect, config);
            config.contentGridStyle.fillPaint(paint);
            canvas.drawRect(rect, paint);
        }
        rect.set(left, nameH, left + w, nameH + titleH);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(rect, paint);
        config.columnTitleBackground.drawBackground(canvas, rect, paint);
        config.columnTitleStyle.fillPaint(paint);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(c.getColumnName(), rect.exactCenterX(), rect.exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint);
        config.contentGridStyle.fillPaint(paint);
        canvas.drawRect(rect, paint);
    }
}
