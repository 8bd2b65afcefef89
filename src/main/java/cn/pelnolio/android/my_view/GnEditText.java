/*
 * An input field whose left-hand icon switches between two images as it gains and loses focus. The
 * constructor decodes both images from custom attributes, gives them fixed bounds and shows the
 * unfocused one; onFocusChanged swaps them from then on.
 */
package cn.pelnolio.android.my_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import cn.pelnolio.android.R;

import com.blankj.utilcode.util.SizeUtils;
import com.xw.repo.XEditText;

/**
 * 左侧图标随焦点切换的输入框
 */
public class GnEditText extends com.xw.repo.XEditText {
    //选中时的图片
    private Drawable focusImg;
    //未选中时的图片
    private Drawable noFocusImg;
    private Drawable src;
    public GnEditText(Context context) {
        this(context, null);
    }
    public GnEditText(Context context, AttributeSet attrs) {
        //XEditText已经继承了EditText,如果要使用系统的样式就直接写形参 android.R.attr.editTextStyle
        this(context, attrs, android.R.attr.editTextStyle);
    }

    Bitmap bitmap;
    Bitmap bitmap1;
    public GnEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //使用自定义属性，获取到TypedArray
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.GnEditText, defStyleAttr, 0);
        //获取自定义资源的属性
        bitmap= BitmapFactory.decodeResource(getResources(), typedArray.getResourceId(typedArray.getIndex(0),0));
        // getIndex(i) gives the i-th attribute actually set, so the first attribute present
        // supplies the focused image and the second the unfocused one.
        bitmap1= BitmapFactory.decodeResource(getResources(), typedArray.getResourceId(typedArray.getIndex(1),0));

        // Recycled only after both resource ids are read, since a TypedArray must not be used
        // after recycling.
        typedArray.recycle();

        focusImg= new BitmapDrawable(bitmap);
        // setCompoundDrawables draws with the bounds already on the drawable, so each image gets a
        // 16 by 19 dp box here.
        focusImg.setBounds(0,0, SizeUtils.dp2px(16),SizeUtils.dp2px(19));
        noFocusImg= new BitmapDrawable(bitmap1);
        noFocusImg.setBounds(0,0, SizeUtils.dp2px(16),SizeUtils.dp2px(19));


        if(noFocusImg!=null){
            setCompoundDrawables(noFocusImg, null, null, null);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if(focused){//焦点在输入框
            if(focusImg!=null){
                setCompoundDrawables(focusImg, null,null,null);
            }
        }else{//焦点已经离开输入框
            if(noFocusImg!=null){
                setCompoundDrawables(noFocusImg, null,null,null);
            }
        }
    }
}
