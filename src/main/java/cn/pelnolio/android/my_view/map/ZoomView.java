/*
 * A two-part zoom button drawn from three resource images, each stretched to the view size: one
 * neutral image, one for a press in the top half and one for the bottom half. Width comes from the
 * parent and height is fixed at 120/56 of it. The images are decoded on the first measure. Touch
 * down picks type 1 or 2 and up or cancel returns to 0. CallBack gets the new type when a press
 * changes it, and 0 on every release.
 */
package cn.pelnolio.android.my_view.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.pelnolio.android.R;

public class ZoomView extends View {
    private Context context;
    /**
     * Images for type 0, 1 and 2, created in initBitmap.
     */
    Bitmap bitmap1, bitmap2, bitmap3,bitmap4;
    /**
     * 控件宽度
     */
    private int viewWidth;

    /**
     * 控件高度
     */
    int height;

    /**
     * 0 when untouched, 1 for a press in the top half, 2 for the bottom half; onDraw uses it to
     * pick the image.
     */
    int type = 0;

    Paint paint = new Paint();

    public interface CallBack {
        void getZoomType(int type);
    }

    public CallBack callBack;

    public ZoomView(Context context) {
        this(context, null);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureWidth(widthMeasureSpec);
        setMeasuredDimension(viewWidth, height);

        // Bitmaps are only built while bitmap1 is null, so they keep the size from the first
        // measure pass.
        initBitmap();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int oType = type;
                // height / 2 is integer division, e.g. height 240 treats y below 120 as the top
                // half.
                if (event.getY() < height / 2)
                    type = 1;
                else
                    type = 2;
                // Reports only a change, so a repeated press in the same half does not call back
                // twice.
                if (oType!=type)
                    if (callBack != null) {
                        callBack.getZoomType(type);
                    }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                type = 0;
                // Release always reports 0, even if type was already 0.
                if (callBack != null) {
                    callBack.getZoomType(0);
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Relies on onMeasure having created the bitmaps before the first draw.
        switch (type) {
            case 0:
                canvas.drawBitmap(bitmap1, 0, 0, paint);
                break;
            case 1:
                canvas.drawBitmap(bitmap2, 0, 0, paint);
                break;
            case 2:
                canvas.drawBitmap(bitmap3, 0, 0, paint);
                break;
        }
    }

    private void initBitmap() {
        if (bitmap1 == null) {
            Bitmap source1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.zoom_view_1);
            Bitmap source2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.zoom_view_2);
            Bitmap source3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.zoom_view_3);
            bitmap1 = setImgSize(source1, viewWidth, height);
            bitmap2 = setImgSize(source2, viewWidth, height);
            bitmap3 = setImgSize(source3, viewWidth, height);
        }
    }

    public Bitmap setImgSize(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // The x and y factors are independent, so the image is stretched to exactly newWidth by
        // newHeight without keeping its aspect ratio, e.g. 112x240 into 56x120 scales by 0.5 each
        // way.
        matrix.postScale((float) newWidth / width, (float) newHeight / height);
        Bitmap aimBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return aimBitmap;
    }


    private void measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // Every mode takes the spec size, so the width is whatever the parent offers.
        switch (specMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                viewWidth = specSize;
                break;
            case MeasureSpec.EXACTLY:
                viewWidth = specSize;
                break;
            default:
                viewWidth = specSize;
                break;
        }

        // Integer math truncates: width 56 gives 120, and width 100 gives 12000/56 = 214.
        height = viewWidth * 120 / 56;
    }
}
