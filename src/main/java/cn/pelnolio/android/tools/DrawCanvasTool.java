/*
 * Draws a string whose vertical middle sits at y, anchored at x by its left or right edge. Both
 * helpers change the paint's alignment and leave it changed.
 */
package cn.pelnolio.android.tools;

import android.graphics.Canvas;
import android.graphics.Paint;

public class DrawCanvasTool {

    public static void drawTextLeftCenter(Paint paint, float x, float y, String text, Canvas mCanvas) {
        //绘制文字
        paint.setTextAlign(Paint.Align.LEFT);
        //设置文字垂直且居中
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        //compute the baseline
        int baseline = (int) (y - fontMetrics.top / 2 - fontMetrics.bottom / 2);
        // Font metrics top is negative and bottom is positive. For example, top -40 and bottom 10
        // give baseline y + 20 - 5 = y + 15, so the glyph box spans y - 25 to y + 25; the result
        // is truncated to int.
        mCanvas.drawText(text, x, baseline, paint);
    }

    public static void drawTextRightCenter(Paint paint, float x, float y, String text, Canvas mCanvas) {
        //绘制文字
        paint.setTextAlign(Paint.Align.RIGHT);
        //设置文字垂直且居中
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        //compute the baseline
        int baseline = (int) (y - fontMetrics.top / 2 - fontMetrics.bottom / 2);
        mCanvas.drawText(text, x, baseline, paint);
    }
}
