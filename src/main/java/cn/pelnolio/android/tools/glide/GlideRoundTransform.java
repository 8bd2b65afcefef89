/*
 * Center-crops a Glide bitmap to the requested size, then redraws it with rounded corners. The
 * corner radius is given in dp and converted to pixels with the system display density. transform
 * lets CenterCrop do the crop and passes the result to roundCrop. roundCrop takes a same-sized
 * bitmap from Glide's pool, or allocates one, and paints the source onto it through a rounded
 * rectangle.
 */
package cn.pelnolio.android.tools.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.security.MessageDigest;

/**
 * @function 圆角变换
 */

public class GlideRoundTransform extends CenterCrop {

    /**
     * Corner radius in pixels, fixed by the constructor.
     */
    private float radius = 0f;

    public GlideRoundTransform() {
        this(4);
    }

    public GlideRoundTransform(int dp) {
        super();
        float density = Resources.getSystem().getDisplayMetrics().density;
        // For example, 4 dp at a density of 2.0 gives an 8-pixel radius.
        radius = (float) (dp * density);
    }

    @Override
    protected Bitmap transform( BitmapPool pool, Bitmap toTransform, int outWidht, int outHeight) {

        // Cropping runs first, so the corners are cut on the bitmap already sized to the output.
        Bitmap  bitmap = super.transform(pool, toTransform, outWidht, outHeight);
        return roundCrop(pool, bitmap);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // ARGB_8888 keeps an alpha channel, so the area outside the rounded corners can be
        // transparent.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader and the canvas have the same size, so source pixels map one-to-one, and the
        // rounded shape decides which of them get drawn.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
