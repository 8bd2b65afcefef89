/*
 * Draws one rolling digit: the last digit of the integer part of a double scrolls upward into the
 * next digit as the fraction grows. The constructor converts a fixed 40x50 dp frame and 10 dp
 * padding to pixels and scales ten preloaded images to fit inside the padding. setValue stores the
 * value and redraws, and onDraw offsets two stacked images by the fraction.
 */
package cn.pelnolio.android.my_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.pelnolio.android.R;

public class BaseSbView extends View {
    /**
     * The image at index n is drawn when the current digit is n, so the ids must stay in 0 to 9
     * order.
     */
    int[] imgIds={R.drawable.sb0,R.drawable.sb1,R.drawable.sb2,R.drawable.sb3,R.drawable.sb4,
        R.drawable.sb5,R.drawable.sb6,R.drawable.sb7,R.drawable.sb8,R.drawable.sb9};
    Bitmap[] imgs =new Bitmap[10];
    int vWidth=0;
    int vHigh=0;
    int padding=0;
    double value=0;
    Paint mPaint=new Paint();
    public BaseSbView(Context context) {
        this(context,null);
    }

    public BaseSbView(Context context,AttributeSet attrs){
        this(context,attrs,0);
    }

    public BaseSbView(Context context,AttributeSet attrs,int defStyleAttr){
        super(context, attrs, defStyleAttr);

        vWidth=dp2px(context,40);
        vHigh=dp2px(context,50);
        padding= dp2px(context,10);
        initBitMap(context);
    }

    public void setValue(double value){
        this.value=value;
        int id = getId();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int value=(int)this.value;
       int cu= value%10;
       int ne=(cu+1)%10;
        // Both images move up by vHigh times the fraction; for 3.25 at density 1 (vHigh 50,
        // padding 10), image 3 sits at y -2.5 and image 4 at 47.5, and 9 rolls to 0 through the
        // modulo.
        canvas.drawBitmap(imgs[cu], 0+padding, 0+padding-vHigh*((float) (this.value -value)), mPaint);
        canvas.drawBitmap(imgs[ne], 0+padding, vHigh+padding-vHigh*((float) (this.value -value)), mPaint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is fixed and ignores the parent's measure specs.
        setMeasuredDimension(vWidth,vHigh);
    }

    private void initBitMap(Context context) {
        for (int i = 0; i < imgIds.length; i++) {
            //使用BitmapFactory来加载图片，然后用decodeResource方法来解析出bitmap对象
            imgs[i]=setImgSize(BitmapFactory.decodeResource(context.getResources(),
                    imgIds[i]),vWidth-2*padding,vHigh-2*padding);
        }

    }

    //重新设置图片大小
    public Bitmap setImgSize(Bitmap bm, int newWidth, int newHeight) {
// 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
// 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
// 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // Width and height scale independently, so the image is stretched to the target box rather
        // than keeping its aspect ratio.
        matrix.postScale(scaleWidth, scaleHeight);
// 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
                true);
        return newbm;
    }

    private int dp2px(Context context,float dipValue){
        float scale=context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel; 40 dp at density 2.75 gives 110.5, which
        // truncates to 110.
        return (int) (dipValue*scale+0.5f);
    }


}
