/*
 * Animates a weather scene for the chosen Mode. setMode starts a worker thread that every 2 *
 * baseSpeed ms lazily decodes and scales that mode's frame bitmaps and posts a redraw. onDraw then
 * draws from the current mode's list: sunny frames cycled in place, white clouds moved by
 * WuyunView for cloudy, darkened clouds plus YuView for rain. onDestory sets mode to none, which
 * ends the worker loop, and recycles the cloud bitmaps. mode, the bitmap lists and the measured
 * size are read on both the UI thread and the worker.
 */
package cn.pelnolio.android.my_view.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.pelnolio.android.R;

import java.util.ArrayList;
import java.util.List;

public class WeatherView extends View {
    /**
     * Milliseconds; the worker sleeps twice this, 100 ms per tick.
     */
    private int baseSpeed = 50;
    private Mode mode = Mode.none;

    /**
     * Recycles and drops the cloudy and rain bitmaps so the next tick decodes fresh ones; the
     * sunny frames are kept.
     */
    public void onDestory() {
        mode = Mode.none;
        if (wuYuns != null) {
            for (int j = 0; j < wuYuns.size(); j++) {
                wuYuns.get(j).recycle();
            }
            wuYuns.clear();
            wuYuns = null;
        }
        if (yuns != null) {
            for (int j = 0; j < yuns.size(); j++) {
                yuns.get(j).recycle();
            }
            yuns.clear();
            yuns = null;
        }
    }

    public enum Mode {
        none, cloudy, fine, rain
    }


    public WeatherView(Context context) {
        this(context, null);
    }

    public WeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setTextSize(20);
    }

    public void setMode(Mode mode) {
        // Returning early keeps the frames and the worker running when the same mode is set again.
        if (this.mode == mode) {
            return;
        }
        // onDestory briefly sets mode to none before the new mode is stored, and frees the
        // previous mode's cloud frames.
        onDestory();
        this.mode = mode;
        // A new worker starts only when none exists or the old one has finished; a still running
        // worker reads WeatherView.this.mode on each pass, so it picks up the new mode on its next
        // tick.
        if (thread == null || thread.getState() == Thread.State.NEW || thread.getState() == Thread.State.TERMINATED) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop ends once mode is none; the final postInvalidate repaints so the
                    // last frame is cleared.
                    while (WeatherView.this.mode != Mode.none) {
                        try {
                            // Thread.sleep is static and pauses the worker thread itself.
                            thread.sleep(baseSpeed * 2);
                            // After the first tick this call returns at once, since each loader
                            // skips work when its list is already filled.
                            loadBitMap(WeatherView.this.mode);
                            postInvalidate();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    postInvalidate();
                }
            });
            thread.start();
        }
    }

    /**
     * 加载位图
     */
    private void loadBitMap(Mode mode) {
        switch (mode) {
            case rain:
                loadRainBitMap();
                break;
            case cloudy:
                loadCloudyBitMap();
                break;
            case fine:
                loadFineBitMap();
                break;
            case none:
                break;
        }
    }

    /**
     * Sunny frames are scaled to the full size recorded by onMeasure, so each one covers the whole
     * view.
     */
    private void loadFineBitMap() {
        if (sunnys == null || sunnys.size() == 0) {
            // The list is filled locally and assigned only at the end, so onDraw on the UI thread
            // sees either no list or a complete one.
            List<Bitmap> sunnys = new ArrayList<>();
            sunnys.add(setImgSize(BitmapFactory.decodeResource(getResources(), R.drawable.sunny1), width, height));
            sunnys.add(setImgSize(BitmapFactory.decodeResource(getResources(), R.drawable.sunny2), width, height));
            sunnys.add(setImgSize(BitmapFactory.decodeResource(getResources(), R.drawable.sunny3), width, height));
            sunnys.add(setImgSize(BitmapFactory.decodeResource(getResources(), R.drawable.sunny4), width, height));
            sunnys.add(setImgSize(BitmapFactory.decodeResource(getResources(), R.drawable.sunny5), width, height));
            sunnys.add(setImgSize(BitmapFactory.decodeResource(getResources(), R.drawable.sunny6), width, height));
            sunnys.add(setImgSize(BitmapFactory.decodeResource(getResources(), R.drawable.sunny7), width, height));
            this.sunnys = sunnys;
        }
    }

    private void loadCloudyBitMap() {
        if (yuns == null || yuns.size() == 0) {
            List<Bitmap> yuns = new ArrayList<>();
            // Cloud frames are scaled to WuyunView.w by WuyunView.h, half the screen width and the
            // matching height.
            yuns.add(setImgSize(BitmapFactory.decodeResource(getResources(), R.drawable.ele_white_cloud_0), WuyunView.w, WuyunView.h));
            yuns.add(setImgSize(BitmapFactory.decodeResource(getResources(), R.drawable.ele_white_cloud_1), WuyunView.w, WuyunView.h));
            yuns.add(setImgSize(BitmapFactory.decodeResource(getResources(), R.drawable.ele_white_cloud_2), WuyunView.w, WuyunView.h));
            yuns.add(setImgSize(BitmapFactory.decodeResource(getResources(), R.drawable.ele_white_cloud_3), WuyunView.w, WuyunView.h));
            yuns.add(setImgSize(BitmapFactory.decodeResource(getResources(), R.drawable.ele_white_cloud_4), WuyunView.w, WuyunView.h));
            yuns.add(setImgSize(BitmapFactory.decodeResource(getResources(), R.drawable.ele_white_cloud_5), WuyunView.w, WuyunView.h));
            this.yuns = yuns;
        }
    }

    /**
     * The rain clouds reuse the white cloud images with colour, saturation and brightness changed
     * by beautyImage; their order starts with cloud_5, so each index j % 6 picks a different image
     * than in cloudy mode.
     */
    private void loadRainBitMap() {
        if (wuYuns == null || wuYuns.size() == 0) {
            List<Bitmap> wuYuns = new ArrayList<>();
            Bitmap bitmap = setImgSize(BitmapFactory.decodeResource(getResources(), R.drawable.ele_white_cloud_5), WuyunView.w, WuyunView.h);
            wuYuns.add(
                    beautyImage(
                            bitmap,
                            248f,
                            7f,
                            0.1f));
            wuYuns.add(
                    beautyImage(
                            setImgSize(BitmapFactory.decodeResource(getResources(), R.drawable.ele_white_cloud_0), WuyunView.w, WuyunView.h),
                            248f,
                            7f,
                            0.1f));

            wuYuns.add(
                    beautyImage(
                            setImgSize(BitmapFactory.decodeResource(getResources(), R.drawable.ele_white_cloud_1), WuyunView.w, WuyunView.h),
                            248f,
                            7f,
                            0.1f));

            wuYuns.add(
                    beautyImage(
                            setImgSize(BitmapFactory.decodeResource(getResources(), R.drawable.ele_white_cloud_2), WuyunView.w, WuyunView.h),
                            248f,
                            7f,
                            0.1f));

            wuYuns.add(
                    beautyImage(
                            setImgSize(BitmapFactory.decodeResource(getResources(), R.drawable.ele_white_cloud_3), WuyunView.w, WuyunView.h),
                            248f,
                            7f,
                            0.1f));
            wuYuns.add(
                    beautyImage(
                            setImgSize(BitmapFactory.decodeResource(getResources(), R.drawable.ele_white_cloud_4), WuyunView.w, WuyunView.h),
                            244f,
                            7f,
                            0.1f));
            this.wuYuns = wuYuns;
        }
    }

    /***
     * @param angle
     * 色调
     * @param hue
     * 饱和度
     * @param brightness
     * 亮度
     */
    public static Bitmap beautyImage(Bitmap bmp, float angle, float hue,
                                     float brightness) {
        // angle is passed as a rotation in degrees about each colour axis, hue goes to
        // setSaturation, and brightness scales red, green and blue while leaving alpha at 1; at
        // 0.1 a channel value of 200 leaving the saturation step becomes 20.
        ColorMatrix hueMatrix = new ColorMatrix();
        hueMatrix.setRotate(0, angle);
        hueMatrix.setRotate(1, angle);
        hueMatrix.setRotate(2, angle);
        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(hue);
        ColorMatrix brightnessMatrix = new ColorMatrix();
        brightnessMatrix.setScale(brightness, brightness, brightness, 1);
        // 效果叠加
        ColorMatrix imageMatrix = new ColorMatrix();
        // postConcat applies the steps in order: rotation, then saturation, then brightness.
        imageMatrix.postConcat(hueMatrix);
        imageMatrix.postConcat(saturationMatrix);
        imageMatrix.postConcat(brightnessMatrix);
        // The filtered copy is a new ARGB_8888 bitmap of the same size; the source bitmap is left
        // as it is.
        Bitmap bitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(imageMatrix));
        canvas.drawBitmap(bmp, 0, 0, paint);
        return bitmap;
    }

    /**
     * Scales bmp to wd by ht through a matrix; a 768x371 source to 540x260 scales by 0.703 and
     * 0.701. If createBitmap throws, the message is logged and the unscaled bitmap is returned.
     */
    public Bitmap setImgSize(Bitmap bmp, int wd, int ht) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) wd / width, (float) ht / height);
        try {
            Bitmap newbmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
            return newbmp;
        } catch (Exception e) {
            Log.e("yjz", e.getLocalizedMessage());
        }
        return bmp;
    }


    WuyunView wuyunView;
    YuView yuView;
    Thread thread;
    Paint paint;
    /**
     * Counts sunny draws; the frame shown is sunIndex / 10.
     */
    int sunIndex = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (mode) {
            case rain:
                drawRain(canvas);
                break;
            case cloudy:
                drawCloudy(canvas);
                break;
            case fine:
                if (sunnys == null || sunnys.size() == 0) {
                    return;
                }
                // With seven frames, indices 0 to 60 are drawn, so frames 0 to 5 each last ten
                // draws and frame 6 one draw before wrapping to 0.
                if (sunIndex > (sunnys.size() - 1) * 10) {
                    sunIndex = 0;
                }
                canvas.drawBitmap(sunnys.get(sunIndex / 10), 0, 0, paint);
                sunIndex += 1;
                break;
        }
    }

    /**
     * wuyunView is shared by cloudy and rain mode, so cloud positions carry over when the mode
     * changes.
     */
    private void drawCloudy(Canvas canvas) {
        if (yuns == null || yuns.size() == 0) {
            return;
        }
        if (wuyunView == null) {
            wuyunView = new WuyunView();
        }
        wuyunView.draw(yuns, canvas, paint);
    }

    private List<Bitmap> wuYuns;
    private List<Bitmap> yuns;
    private List<Bitmap> sunnys;

    /**
     * Rain draws the darkened clouds first, then YuView's rain over them.
     */
    private void drawRain(Canvas canvas) {

        if (wuYuns == null || wuYuns.size() == 0) {
            return;
        }
        if (wuyunView == null) {
            wuyunView = new WuyunView();
        }
        wuyunView.draw(wuYuns, canvas, paint);
        if (yuView == null) {
            yuView = new YuView();
        }
        yuView.draw(canvas);
    }

    /**
     * Written by onMeasure and read on the worker thread when the sunny frames are scaled.
     */
    private int width;
    private int height;

    // Takes the full size given by the parent and keeps it for scaling the frames
    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec) {
        // The MeasureSpec mode is ignored, so even under wrap_content the view takes the whole
        // size the parent offers.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height =  MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }
}
