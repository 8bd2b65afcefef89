/*
 * A pannable, zoomable map drawn from area paths in map units. initMap feeds it a MapBeanUtil:
 * setAreas splits the areas by relays_id, setMapBean applies map size, zoom limits and an initial
 * or saved zoom and center, and a background image may be fetched and later decoded off the UI
 * thread. onDraw scales the scroll-translated canvas by size, so scroll offsets are in scaled
 * pixels while paths stay in map units. Single-finger touches go to a GestureDetector that pans
 * with clamping, and multi-finger touches go to a ScaleGestureDetector that zooms around the focus
 * point. Each lift or cancel may save zoom and center to MapStatusBean.
 */
package cn.pelnolio.android.my_view.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.OverScroller;

import cn.pelnolio.android.bean.map.AreasBean;
import cn.pelnolio.android.bean.map.LineBean;
import cn.pelnolio.android.bean.map.MapBean;
import cn.pelnolio.android.bean.map.MapPoints;
import cn.pelnolio.android.bean.map.MapStatusBean;
import cn.pelnolio.android.bean.map.TestBean;
import cn.pelnolio.android.tools.file.LoadImg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class GnMapView extends View implements GestureDetector.OnGestureListener,
        ScaleGestureDetector.OnScaleGestureListener,ScaleDetector.OnScaleListener {

    /**
     * viewWidth and viewHigh keep the raw spec size and bound panning; realWidth and realHeiht are
     * the measured size and bound zooming and the visible-window tests.
     */
    int viewWidth;//当前view的宽度
    protected int realWidth;//实际宽度
    int viewHigh;//当前view的高度
    protected int realHeiht;//实际高度
    Paint mapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint noSelectMapPaint = new Paint();//没有被选中的部分
    private Paint otherMapPaint = new Paint();//其他区域

    public Paint bluePaint = new Paint();
    public Paint pipePaint = new Paint();
    GestureDetector mGestureDetector;
    ScaleGestureDetector scaleGestureDetector;
    ScaleDetector scaleDetector;

    public float maxWidth = 4000;//地图最大宽度
    public float maxHigh = 4000;
    /**
     * Scale from map units to screen pixels. -1 means not yet set, and setMapBean replaces it with
     * the map's init value.
     */
    public float size = -1;//地图缩放比例
    public float minSize = 1;
    public float MaxSize = 1;
    public long mapId = -1;

    public int display_background = 0;//是否显示背景图：0不显示，1显示

    //单位像素
    public static final int SingleSize = 80;

    protected static final float STROKE_SIZE = 2;

    /**
     * setAreas fills this with areas whose relays_id is nonzero and puts the rest in
     * otherAreasBeans.
     */
    protected List<AreasBean> areasBeans;
    protected List<AreasBean> otherAreasBeans;

    private OverScroller mScroller;
    public static final int SNAP_VELOCITY = 1000;

    protected MapBeanUtil mapBeanUtil;

    protected List<MapPoints> mapPoints;

    Context mContext;

    /**
     * The background download sets this; drawBgImg starts decoding from it once it is non-null.
     */
    BitmapRegionDecoder bitmapRegionDecoder;

    /**
     * The decoding thread writes this and onDraw reads it on the UI thread, hence volatile.
     */
    volatile Bitmap bitMap;

    private BitmapFactory.Options mOptions;

    protected LineBean lineData;

    String pipeDefaultColor = "#efefef";

    int font_size = 0;

    float initSize = 0;

    public GnMapView(Context context) {
        this(context, null);
    }

    public GnMapView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public GnMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        mGestureDetector = new GestureDetector(this);
        scaleGestureDetector = new ScaleGestureDetector(context,this);
        scaleDetector = new ScaleDetector(this);

    }

    /**
     * 初始化图层
     * @param mapBeanUtil 地图数据
     */
    public void initMap(MapBeanUtil mapBeanUtil) {
        // The order matters: setMapBean assigns display_background before the check below, so the
        // background decision uses the new map's flag.
        this.mapBeanUtil = mapBeanUtil;

        setAreas(mapBeanUtil.getMapAreasBean());
        setMapBean(mapBeanUtil.getMapBean());
        mapPoints = mapBeanUtil.getMapPointsBean();
        if(display_background ==1){
            if(mapBeanUtil.getMapBean().background_image!=null&&!mapBeanUtil.getMapBean().background_image.equals("")){
                loadBgImg(mapBeanUtil.getMapBean().background_image);
            }
        }


        setPipe(mapBeanUtil.getLineData());

        invalidate();
    }

    private void setPipe(LineBean lineData) {
        this.lineData = lineData;
    }

    private void loadBgImg(String url) {
        Log.e("yjz", "f (loadBgImgloadBgImg()");
        // onError and onCompleted do nothing, so a failed download leaves the decoder null and the
        // map draws without a background.
        LoadImg.getImageByte(url)
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(byte[] data) {
                        try {
                            // The decoder only appears here; the redraw lets drawBgImg pick it up.
                            bitmapRegionDecoder = BitmapRegionDecoder.newInstance(data,0,data.length,false);
                            invalidate();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 自定义地图属性
     * @param mapBean
     */
    public void setMapBean(MapBean mapBean) {
        maxWidth = mapBean.width;
        maxHigh = mapBean.height;
        mapId = mapBean.map_id;
        display_background = mapBean.display_background;
        font_size = mapBean.font_size;
        // A saved state with the same map id restores zoom and center. Any other id clears it and
        // falls back to the init zoom and a center computed in toCenter.
        if(mapBean.map_id == MapStatusBean.mapId){//这个地图曾被打开过
            size = MapStatusBean.size;
            centerP = MapStatusBean.centP;
        }else{
            MapStatusBean.clean();
            size = -1;
            centerP = null;
        }


        if(size==-1)
            size = ((float)mapBean.init)/100;
        // Map limits arrive in percent: init 150, min 50 and max 300 give 1.5, 0.5 and 3.0.
        minSize = ((float)mapBean.min)/100;
        MaxSize = ((float)mapBean.max)/100;
        initSize = ((float)mapBean.init)/100;
        toCenter();
    }
    protected PointF centerP;

    /**
     *  滚动到中心位置
     */
    private void toCenter() {
        // A fresh center is in map units and is multiplied by size. A 4000-wide map at size 0.5 in
        // a 1000 px view has center x 2000, so scrollX = 2000*0.5-500 = 500. A saved center comes
        // from getCenterP, already in scaled pixels, so it is used unmultiplied.
        if(centerP ==null){
            centerP = new PointF(maxWidth/2,maxHigh/2);//中心点
            scrollTo((int)(centerP.x*size-realWidth/2), (int)(centerP.y*size-realHeiht/2));
        }else{
            scrollTo((int)(centerP.x-realWidth/2), (int)(centerP.y-realHeiht/2));
        }
    }
    public void setCenterP(PointF p){
        centerP = p;
    }
    /**
     * 获取实际尺寸的中心点坐标
     * @return
     */
    public PointF getCenterP(){
        // The result is in scaled scroll pixels, not map units; divide by size to get a map point.
        return new PointF( getScrollX()+ realWidth/2,getScrollY()+ realHeiht/2);
    }

    /**
     * 设置小区图层
     */
    public void setAreas(List<AreasBean> areasBeans){
        // Both lists are replaced on each call, and the input list is only read.
        this.areasBeans = new ArrayList<>();
        this.otherAreasBeans = new ArrayList<>();
        for(int i = 0;i<areasBeans.size();i++){
            if(areasBeans.get(i).relays_id==0){
                otherAreasBeans.add(areasBeans.get(i));
            }else{
                this.areasBeans.add(areasBeans.get(i));
            }
        }

    }
    private void initView() {
        mScroller = new OverScroller(getContext());
        mapPaint.setColor(Color.parseColor("#EAEAE9"));
        mapPaint.setStrokeWidth(STROKE_SIZE);
        mapPaint.setStyle(Paint.Style.STROKE);

        noSelectMapPaint.setColor(Color.parseColor("#F4F3F0"));
        noSelectMapPaint.setStyle(Paint.Style.FILL);
        noSelectMapPaint.setAlpha(200);

        otherMapPaint.setColor(Color.parseColor("#FDFDFD"));
        otherMapPaint.setStyle(Paint.Style.FILL);

        mOptions = new BitmapFactory.Options();
        mOptions.inPreferredConfig = Bitmap.Config.RGB_565;

        bluePaint.setColor(Color.parseColor("#1b97f7"));
        bluePaint.setStyle(Paint.Style.STROKE);


        pipePaint.setColor(Color.parseColor(pipeDefaultColor));
        pipePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 画地图
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The View has already translated the canvas by the scroll offset, so this scale maps
        // map-unit drawing onto scaled pixels. The background is drawn first so areas lie over it.
        canvas.scale(size, size);
        drawBgImg(canvas);
        drawOtherAreas(canvas);
    }

    /**
     * 逐步打开这个测点所在区域的所有节点
     *
     * @param tests
     * @param node
     */
    private void openTest(Map<String, TestBean> tests, String node) {
        // Marks the entry for node open, then follows its node field to the next entry. The walk
        // stops at a missing or already open entry, so a cycle of nodes ends.
        TestBean testBean = tests.get(node);
        if (testBean != null && !testBean.isOpen) {
            testBean.isOpen = true;
            openTest(tests, testBean.node);
        }
    }

    private void drawBgImg(Canvas canvas) {

        // Once decoded, the bitmap is drawn at the map origin and scaled along with the canvas.
        if(bitMap !=null){
            Log.e("yjz", "f (bitMap != null)");
            canvas.drawBitmap(bitMap,0,0,null);
            return;
        }
        if(bitmapRegionDecoder ==null){
            Log.e("yjz", "f (bitmapRegionDecoder == null)");
            return;
        }

        // Every frame before the bitmap exists may start a thread. loadMapBgImg is synchronized
        // and rechecks bitMap, so only the first thread decodes and the rest return.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadMapBgImg();
            }
        }).start();

    }

    public synchronized void loadMapBgImg(){
        Log.e("yjz", "f (loadMapBgImg()");
        if(bitMap !=null){
            return;
        }
        Log.e("yjz", "f (loadMapBgImg()111");

        int mImageWidth = bitmapRegionDecoder.getWidth();
        int mImageHeight = bitmapRegionDecoder.getHeight();
        Rect rect = new Rect(0,0,mImageWidth,mImageHeight);

        // Decodes the whole image in RGB_565, then calls postInvalidate because this runs off the
        // UI thread. The next onDraw takes the early-return path in drawBgImg.
        bitMap = bitmapRegionDecoder.decodeRegion(rect, mOptions);
        postInvalidate();

    }

    /**
     * Scales both sides by ratio and recycles the source, except when createBitmap hands back the
     * source itself, which must stay usable.
     */
    private Bitmap scaleBitmap(Bitmap origin, float ratio) {
        if(origin == null)
            return null;
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(ratio, ratio);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        if(newBM.equals(origin))
        {
            return newBM;
        }
        origin.recycle();
        return newBM;
    }

    /**
     * 画其他的区域，不可选中的小区块
     * @param canvas
     */
    private void drawOtherAreas(Canvas canvas) {
        if(otherAreasBeans ==null){
            return;
        }
        // Each area is stroked with the outline paint and then filled on top, so the fill covers
        // the inner half of the stroke.
        for (int i = 0; i< otherAreasBeans.size(); i++){
            Path path = otherAreasBeans.get(i).getPath();
            drawPath(canvas,path,mapPaint);
            drawPath(canvas,path,otherMapPaint);
        }

    }

    public void drawPath(Canvas canvas, Path path, Paint paint) {
        if(pathInWind(path)){//只画出可见的，不然每次move 都要画所有区域。
            canvas.drawPath(path,paint);
        }
    }

    /**
     * 画有关联的区域
     * @param canvas
     */
    protected void drawAreas(Canvas canvas) {
        if(areasBeans ==null)
            return;

        for (int i = 0; i< areasBeans.size(); i++){
            Path path = areasBeans.get(i).getPath();
            drawPath(canvas,path,mapPaint);
            drawPath(canvas,path, noSelectMapPaint );

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A wrap_content view inside a 1080 px parent gets realWidth 200 but viewWidth 1080; an
        // exact size makes the two equal.
        measureWidth(widthMeasureSpec);
        measureHeiht(heightMeasureSpec);
        setMeasuredDimension(realWidth, realHeiht);
    }
    /**
     * 测量宽度
     * @param widthMeasureSpec
     */
    private void measureWidth(int widthMeasureSpec) {
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        viewWidth = widthSize;
        int size = 200;
        switch (widthModel) {
            case MeasureSpec.EXACTLY://精准模式

                realWidth = widthSize;
                break;
            case MeasureSpec.AT_MOST://最大模式
                realWidth = Math.min(size, widthSize);
                break;
            case MeasureSpec.UNSPECIFIED://自由模式
                realWidth = size;
                break;
        }
    }

    private void measureHeiht(int measureSpec) {
        int model = MeasureSpec.getMode(measureSpec);
        int measureSize = MeasureSpec.getSize(measureSpec);
        viewHigh = measureSize;

        int size = 200;

        switch (model) {
            case MeasureSpec.EXACTLY://精准模式

                realHeiht = measureSize;
                break;
            case MeasureSpec.AT_MOST://最大模式

                realHeiht = Math.min(size, measureSize);
                break;
            case MeasureSpec.UNSPECIFIED://自由模式

                realHeiht = size;
                break;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    protected Boolean isOnePointerClick = null;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any lift or cancel, including the end of a pinch, may save state, subject to the 10 s
        // limit in saveMapSizeCenter.
        if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL){
            saveMapSizeCenter();
        }


        // A single-finger lift that ends a gesture where a second pointer was seen clears the flag
        // back to null and resets scaleDetector.
        if(event.getPointerCount()==1&&event.getAction()==MotionEvent.ACTION_UP&&!isOnePointerClick){
            isOnePointerClick = null;
            scaleDetector.clean();

        }


        // One pointer means pan and tap handling, and more pointers mean pinch zoom. A one-pointer
        // down marks the gesture single-finger, and any multi-pointer event marks it otherwise
        // until the next down.
        if(event.getPointerCount()==1){
            if(event.getAction()==MotionEvent.ACTION_DOWN){
                isOnePointerClick = true;
            }
            return mGestureDetector.onTouchEvent(event);

        }else {
            isOnePointerClick = false;
            return scaleGestureDetector.onTouchEvent(event);
        }
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Claims the gesture from scrolling parents at its start; onScroll may hand it back at the
        // right edge.
        getParent().requestDisallowInterceptTouchEvent(true);

        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }

    /**
     * Before panning, size is raised so the scaled map is at least the view size. A 4000-wide map
     * at 0.2 in a 1080 px view is 800 px wide, so size becomes 1080/4000 = 0.27. Panning happens
     * only for gestures marked single-finger.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        //拖动

        //地图显示尺寸不能小于控件尺寸
        if (maxWidth * size < viewWidth) {
            size = viewWidth/maxWidth;
        }
        if (maxHigh * size < viewHigh) {
            size = viewHigh/maxHigh;
        }

        //只有单指操作时才移动
        if(isOnePointerClick!=null&&isOnePointerClick){

            //必须移动一定距离才算移动（要滑动距离大于80）
            if(Math.abs(e1.getX() -e2.getX())<80){
                // Together with the X test above, this ignores pans until the finger has moved at
                // least 80 px from the down point on either axis.
                if(Math.abs(e1.getY() -e2.getY())<80){
                    return false;
                }
            }

            //滑到右边界后交还父layout处理滑动
            if (distanceX > 0&&(int) (maxWidth * size - viewWidth) == getScrollX()) {
                // distanceX > 0 means the finger moves left, scrolling toward the map's right
                // side. When scrollX already equals the right limit, the parent may take over the
                // swipe.
                getParent().requestDisallowInterceptTouchEvent(false);//允许父View分发原有的事件

            } else {
                getParent().requestDisallowInterceptTouchEvent(true);//让父View不再分发原有的事件
            }

            moveScroll((int)distanceX,(int)distanceY);
        }

        return false;
    }

    /**
     * 按偏移量滚动，限制在地图范围内
     * @param x 横向偏移量
     * @param y 纵向偏移量
     */
    private void moveScroll(int x,int y) {
        // Clamps the step so scrollX stays within 0 to maxWidth*size - viewWidth. A 4000-wide map
        // at 0.5 in a 1000 px view allows 0 to 1000, so from 950 a step of 100 becomes 50. The
        // vertical clamp works the same way against the bottom edge.
        if(getScrollX()+x<0){
            x = -getScrollX();
        }else if((getScrollX()+x )> (maxWidth * size - viewWidth)){
            x = (int) (maxWidth * size - viewWidth - getScrollX());
        }

        if(getScrollY()+y<0){

            y = -getScrollY();
        }else if(getScrollY()+viewHigh+y > maxHigh*size){
            y = (int) (maxHigh * size - viewHigh - getScrollY());
        }

        scrollBy(x,y);
    }


    long saveTime = 0;

    /**
     * 保存地图显示尺寸和中心点信息
     */
    private void saveMapSizeCenter() {
        // Saves at most once per 10 s; lifts in between are dropped rather than deferred.
        if(System.currentTimeMillis()-saveTime>10000){
            saveTime = System.currentTimeMillis();
        }else {
            return;
        }
        // Runs off the UI thread, and size and getCenterP are read when the thread runs, not at
        // the lift.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MapStatusBean.save(mapId,size,getCenterP());
            }
        }).start();
    }

    public void mySingleTapUp(MotionEvent e1){

    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        //移动距离很小时当作单击处理
        if(Math.abs(e1.getX() -e2.getX())<80){
            // A fling under 80 px on both axes counts as a tap and goes to mySingleTapUp, which is
            // empty here.
            if(Math.abs(e1.getY() -e2.getY())<80){
                mySingleTapUp(e1);
            }
        }
        return false;
    }


    private void fling(int x,int y) {
        // Flings from the scroller's last final position, bounded by the scroll limits of the
        // current size.
        mScroller.fling(mScroller.getFinalX(), mScroller.getFinalY(), -x, -y, 0, (int) (maxWidth * size - viewWidth), 0, (int) (maxHigh * size - viewHigh), 0, 0);

    }

    @Override
    public void computeScroll() {
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {

        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        //缩放
        float scaleFactor = detector.getScaleFactor();

        toScale(detector.getFocusX(),detector.getFocusY(),scaleFactor);

        return true;
    }

    public void toScale(float focusX, float focusY,float scaleFactor) {
        // Zooming in stops when size is exactly MaxSize; zooming out passes this check.
        if (scaleFactor > 1 && size == MaxSize) {
            return;
        }
        //缩放中点在viewScrollbar上坐标
        PointF pointF = new PointF(focusX + getScrollX(), focusY + getScrollY());
        //缩放前的比例
        float size2 = size;

        float minX = scaleFactor*size;

        //缩小到最小控件就缩放到最小
        if((maxWidth*minX)<realWidth||(maxHigh*minX)<realHeiht){
            // If the new scale would leave the map smaller than the view on either axis, size is
            // set to fit the axis with the larger pixel shortfall instead of applying the factor.
            // Otherwise the factor applies, capped at MaxSize.
            if((realWidth - maxWidth * minX)<(realHeiht - maxHigh * minX)){
                size = realHeiht/maxHigh;
            }else{
                size = realWidth/maxWidth;
            }
        }else{
            size*=scaleFactor;

            if (size > MaxSize) {
                size = MaxSize;
            }
        }

        //缩放实际点在缩放比例上的坐标
        PointF pointF1 = new PointF(pointF.x/size2 * size, pointF.y/size2 * size);


        // Keeps the map point under the focus fixed, unless moveScroll clamps the step. With
        // scrollX 500 and focusX 300 the point is at 800. Going from size 1 to 2 moves it to 1600,
        // so scrolling 800 more puts it at 1600 - 1300 = 300 on screen again.
        moveScroll((int) (pointF1.x - pointF.x), (int) (pointF1.y - pointF.y));
    }

    protected boolean outBoundary(PointF p) {
        // Converts the visible window to map units by dividing the scroll bounds by size, then
        // reports whether the point lies outside it.
        if (p.x < getScrollX() / size || p.x > (getScrollX() + realWidth) / size || p.y < getScrollY() / size || p.y > (getScrollY() + realHeiht) / size)
            return true;
        else
            return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    public void update() {
        invalidate();
    }

    /**
     * Stretches to exactly w by h, independently per axis: 100x50 to 200x200 scales by 2 and 4. If
     * creation throws, the original bitmap is returned.
     */
    public Bitmap setImgSize(Bitmap bitmap, int w, int h){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 设置想要的大小
        int newWidth = w;
        int newHeight = h;

        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // 得到新的图片
        try {
            return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }catch (Exception e){
            Log.e("yjz", e.getLocalizedMessage());
        }
        return bitmap;
    }


    protected boolean pathInWind(Path path){
        //可见区域范围
        Region region = new Region((int) (getScrollX() / size),
                (int) (getScrollY() / size),
                (int) ((getScrollX() + realWidth) / size),
                (int) ((getScrollY() + realHeiht) / size));
        // Clips the path to the visible window in map units. setPath returns true when the clipped
        // region is non-empty, so only paths reaching the screen are drawn.
        return region.setPath(path, region);
    }

    @Override
    public void onMyScale(ScaleDetector.Detector detector) {
        // Takes the same zoom steps as toScale, driven by ScaleDetector's focus and factor fields.
        float scaleFactor = detector.scaleFactor;

        float minX = scaleFactor*size;

        if(scaleFactor>1&&size==MaxSize){//如果是放大,并且到达最大就不在放大
            return;
        }

        //缩放中点在viewScrollbar上坐标
        PointF pointF = new PointF(detector.focusX + getScrollX(), detector.focusY + getScrollY());
        //缩放前的比例
        float size2 = size;
        //缩小到最小控件就缩放到最小

        if((maxWidth*minX)<realWidth||(maxHigh*minX)<realHeiht){
            if((realWidth - maxWidth * minX)<(realHeiht - maxHigh * minX)){
                size = realHeiht/maxHigh;
            }else{
                size = realWidth/maxWidth;
            }
        }else{
            size*=scaleFactor;

            if (size > MaxSize) {
                size = MaxSize;
            }
        }
        PointF pointF1 = new PointF(pointF.x/size2 * size, pointF.y/size2 * size);


        moveScroll((int)(pointF1.x - pointF.x),(int)(pointF1.y - pointF.y));



    }
}
