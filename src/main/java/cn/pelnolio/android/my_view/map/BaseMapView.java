/*
 * Renders a SurfaceView from a worker thread. The constructor registers the view as its holder's
 * callback. surfaceCreated raises the volatile mIsDrawing flag and starts a thread that runs
 * run(). run() calls draw() with a 50 ms pause until surfaceDestroyed clears the flag and joins
 * that thread. Each draw() locks the holder's canvas, fills it black, writes two lines of white
 * text and posts the frame.
 */
package cn.pelnolio.android.my_view.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class BaseMapView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private SurfaceHolder mHolder;
    private Canvas mCanvas;
    /**
     * The surface callbacks write this on the UI thread and the drawing thread reads it; volatile
     * makes the stop request visible to the loop.
     */
    private volatile boolean mIsDrawing;
    private Thread mThread;

    public BaseMapView(Context context) {
        this(context,null);
    }

    public BaseMapView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BaseMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mHolder = getHolder();
        mHolder.addCallback(this);

        setKeepScreenOn(true);

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mIsDrawing = true;
        // A fresh thread is made for each surface creation, since the previous one was joined and
        // cleared in surfaceDestroyed.
        mThread = new Thread(this);
        mThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The drawing thread exits at its next loop check, after the frame it is currently on;
        // this callback waits for it to finish before the surface goes away.
        mIsDrawing = false;
        if (mThread != null) {
            try {
                mThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }
    }

    @Override
    public void run() {
        while(mIsDrawing){
            draw();

            try {
                // The pause between frames caps the rate at about 20 frames per second, plus the
                // time draw() takes.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    public void draw() {

        try {
            // lockCanvas returns null when the surface cannot be drawn on, and the null checks
            // then skip both drawing and posting.
            mCanvas = mHolder.lockCanvas();

            if(mCanvas!=null){
                mCanvas.drawColor(Color.BLACK);
                Paint paint = new Paint();
                paint.setColor(Color.parseColor("#ffffff"));
                mCanvas.drawText("奋斗的小猿", 100,100,paint);
                mCanvas.drawText("加班，还是不加班，it's a question!",100,130,paint);
            }
        }catch (Exception e){

        }finally {
            if(mCanvas!=null){
                mHolder.unlockCanvasAndPost(mCanvas);

            }
        }
    }
}
