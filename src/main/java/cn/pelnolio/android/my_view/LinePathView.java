/*
 * Records finger strokes. Each stroke is built as a smoothed Path while the finger moves, drawn
 * live on top of an off-screen white bitmap, and painted into that bitmap on release. The bitmap
 * only exists once the view has a size, and getBitMap returns that same bitmap rather than a copy.
 */
package cn.pelnolio.android.my_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Signature pad: strokes drawn with a finger are kept on a bitmap that getBitMap hands out.
 */
public class LinePathView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap bitmap;
    private Canvas cacheCanvas;
    private float lastX, lastY;
    private boolean touched = false;

    public LinePathView(Context context) {
        this(context, null);
    }

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.BLACK);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap rejects a zero width or height, so a collapsed view keeps its
        // previous bitmap.
        if (w <= 0 || h <= 0) {
            return;
        }
        Bitmap old = bitmap;
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(bitmap);
        cacheCanvas.drawColor(Color.WHITE);
        // Copies the old strokes to the top-left corner, so a resize keeps them, cropped if the
        // view shrank.
        if (old != null) {
            cacheCanvas.drawBitmap(old, 0, 0, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // The last point is the control point and the midpoint is the end point, so
                // segments join smoothly; moving from (0,0) to (10,0) ends the curve at (5,0).
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                // Only a move marks the pad as touched; a tap with no move leaves getTouched
                // false.
                touched = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Finishes the curve from the last midpoint to the lift point, commits the stroke
                // to the bitmap, and then empties the path so onDraw no longer draws it
                // separately.
                path.lineTo(x, y);
                if (cacheCanvas != null) {
                    cacheCanvas.drawPath(path, paint);
                }
                path.reset();
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Whether anything has been drawn since creation or the last clear.
     */
    public boolean getTouched() {
        return touched;
    }

    public Bitmap getBitMap() {
        return bitmap;
    }

    public void clear() {
        if (bitmap != null) {
            // Erases to white, the same fill that onSizeChanged uses, not to transparent.
            bitmap.eraseColor(Color.WHITE);
        }
        path.reset();
        touched = false;
        invalidate();
    }
}
