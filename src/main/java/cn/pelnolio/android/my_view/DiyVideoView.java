/*
 * Sizes a video view either to a width and height given through setMeasure or, by default, to a
 * square whose side is the width the parent offers.
 */
package cn.pelnolio.android.my_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

public class DiyVideoView extends VideoView {

    private int width;
    private  int height;


    public DiyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public DiyVideoView(Context context) {
        super(context);
    }

    /**
     * The values are read only in onMeasure, so they apply from the next measure pass; both must
     * be positive or the square default is kept.
     */
    public void setMeasure(int width,int height){
        this.width=width;
        this.height=height;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int videoWidth=MeasureSpec.getSize(widthMeasureSpec);
        int videoHeight;
        if (width>0&&height>0){
            videoHeight=height;
            videoWidth=width;
        }else{
            videoHeight=videoWidth;
        }


        setMeasuredDimension(videoWidth, videoHeight);

    }
}
