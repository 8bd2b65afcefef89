/*
 * Loads the picture from the intent's uri at a reduced size and shows it in a ClipView under a
 * dimmed mask with a fixed, centred frame. The header button writes the framed part to a JPEG in
 * the cache directory. ClipView keeps one Matrix from bitmap to screen: onSizeChanged sets it so
 * the image covers the frame, drags and pinches post changes onto it, and clip() reuses it shifted
 * by the frame's corner. The output is a square at the frame's on-screen size, and circle mode
 * changes only the mask and the outline.
 */
package cn.pelnolio.android.my_view.clip_img;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelnolio.android.R;
import cn.pelnolio.android.ui.activity.TitleActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 裁剪图片：拖动、双指缩放图片，取中间方框内的部分。intent data 为图片uri，"type"==2 时方框显示为圆形（头像）。
 * 结果：RESULT_OK，data 为裁剪后图片的文件uri
 */
public class ClipImageActivity extends TitleActivity {
    ClipView clipView;

    @Override
    public int setLayout() {
        return R.layout.activity_clip_image;
    }

    @Override
    public void init() {
        setHead_title("裁剪图片");
        Bitmap bitmap = load(getIntent().getData());
        if (bitmap == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Any type other than 2, including a missing extra (which defaults to 1), gives the square
        // frame.
        clipView = new ClipView(this, bitmap, getIntent().getIntExtra("type", 1) == 2);
        ((FrameLayout) findViewById(R.id.clipFl)).addView(clipView);
    }

    @Override
    public void setEdit(TextView head_btn_tv) {
        head_btn_tv.setText("确定");
        head_btn_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private Bitmap load(Uri uri) {
        if (uri == null) return null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions, so the sample size can be chosen before
            // any pixels are decoded; the stream is then opened again for the real decode.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side, divided as an integer, fits within
            // 1600: a 4000-wide image gives 4000, then 2000, then 1000, so inSampleSize ends at 4.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1600) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            // Any failure, including an unreadable uri, comes back as null, which init reports
            // before closing the screen.
            return null;
        }
    }

    private void save() {
        // Before layout the frame is empty and clip() would ask for a zero-size bitmap, so a tap
        // at that point does nothing.
        if (clipView == null || clipView.getWidth() == 0) return;
        // A timestamped name keeps each result in its own file; if writing fails, a toast shows
        // and the screen stays open.
        File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            clipView.clip().compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
    }

    static class ClipView extends View {
        private final Bitmap bitmap;
        private final boolean circle;
        private final Matrix matrix = new Matrix();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private final RectF frame = new RectF();
        private final ScaleGestureDetector scaleDetector;
        private float lastX, lastY;

        ClipView(Context context, Bitmap bitmap, boolean circle) {
            super(context);
            this.bitmap = bitmap;
            this.circle = circle;
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Zoom is posted about the pinch focus, so the point between the fingers stays
                    // in place; no scale limit is applied.
                    matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    invalidate();
                    return true;
                }
            });
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The frame side is 80% of the smaller side: a 1000 by 1600 view gives a side of 800
            // and a frame from (100,400) to (900,1200).
            float side = Math.min(w, h) * 0.8f;
            frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
            // 图片刚好盖满方框，居中
            float scale = Math.max(side / bitmap.getWidth(), side / bitmap.getHeight());
            matrix.setScale(scale, scale);
            // Example: a 2000 by 1000 bitmap in that frame gets scale max(0.4, 0.8) = 0.8, becomes
            // 1600 by 800, and is shifted by -300 and 400, so it spans the frame's height exactly.
            matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, matrix, paint);
            Path path = new Path();
            // An even-odd fill of the full rectangle plus the frame shape leaves a hole, so only
            // the area outside the frame is dimmed.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (circle) path.addCircle(frame.centerX(), frame.centerY(), frame.width() / 2, Path.Direction.CW);
            else path.addRect(frame, Path.Direction.CW);
            Paint mask = new Paint(Paint.ANTI_ALIAS_FLAG);
            mask.setColor(0x99000000);
            canvas.drawPath(path, mask);
            mask.setColor(Color.WHITE);
            mask.setStyle(Paint.Style.STROKE);
            mask.setStrokeWidth(2);
            if (circle) canvas.drawCircle(frame.centerX(), frame.centerY(), frame.width() / 2, mask);
            else canvas.drawRect(frame, mask);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            scaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                        matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                        invalidate();
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
            }
            return true;
        }

        /** 方框内的图片 */
        Bitmap clip() {
            // The output size follows the on-screen frame in pixels, not the source resolution.
            int side = (int) frame.width();
            // RGB_565 has no alpha; the white fill below shows wherever a shrunk or moved image
            // leaves part of the frame uncovered.
            Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(out);
            canvas.drawColor(Color.WHITE);
            Matrix m = new Matrix(matrix);
            // Shifting by the frame's corner maps the frame's top-left to the output's 0,0 while
            // keeping the user's pan and zoom.
            m.postTranslate(-frame.left, -frame.top);
            canvas.drawBitmap(bitmap, m, paint);
            return out;
        }
    }
}
