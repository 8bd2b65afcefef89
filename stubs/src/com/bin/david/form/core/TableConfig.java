// Stand-in for the SmartTable library: styles and paddings of a SmartTable.
package com.bin.david.form.core;

import android.graphics.Color;

import com.bin.david.form.data.format.bg.BaseBackgroundFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.style.LineStyle;

public class TableConfig {
    FontStyle columnTitleStyle, contentStyle;
    int horizontalPadding = 10, verticalPadding = 10, columnTitleHorizontalPadding = 10, columnTitleVerticalPadding = 10;
    BaseBackgroundFormat columnTitleBackground = new BaseBackgroundFormat(Color.TRANSPARENT);
    LineStyle contentGridStyle = new LineStyle();
    boolean showTableTitle = true;

    public FontStyle getContentStyle() {
        return contentStyle;
    }

    public void setColumnTitleStyle(FontStyle style) {
        columnTitleStyle = style;
    }

    public void setContentStyle(FontStyle style) {
        contentStyle = style;
    }

    public void setHorizontalPadding(int padding) {
        horizontalPadding = padding;
    }

    public void setVerticalPadding(int padding) {
        verticalPadding = padding;
    }

    public void setColumnTitleHorizontalPadding(int padding) {
        columnTitleHorizontalPadding = padding;
    }

    public void setColumnTitleVerticalPadding(int padding) {
        columnTitleVerticalPadding = padding;
    }

    public void setColumnTitleBackground(BaseBackgroundFormat background) {
        columnTitleBackground = background;
    }

    public void setContentGridStyle(LineStyle style) {
        contentGridStyle = style;
    }

    public void setShowTableTitle(boolean show) {
        showTableTitle = show;
    }

    /** This stand-in draws no column letters (X sequence) or row numbers (Y sequence). */
    public void setShowXSequence(boolean show) {
    }

    public void setShowYSequence(boolean show) {
    }
}
