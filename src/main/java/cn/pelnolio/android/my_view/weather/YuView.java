/*
 * Draws six white rain streaks, each with its own frame counter. The owner calls draw once per
 * frame, and each Yudian draws one segment for its current type and then advances its counter.
 * Drops built with different start types run the same cycle at different phases.
 */
package cn.pelnolio.android.my_view.weather;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class YuView {

    List<Yudian> yudians=new ArrayList<>();
    public YuView() {
        yudians.add(new Yudian(500,200,0));
        yudians.add(new Yudian(150,200,1));
        yudians.add(new Yudian(220,200,2));
        yudians.add(new Yudian(370,200,0));
        yudians.add(new Yudian(400,200,2));
        yudians.add(new Yudian(650,200,1));

    }
    public void draw(Canvas canvas){
        for (int i = 0; i <yudians.size() ; i++) {
            yudians.get(i).draw(canvas);
        }
    }
    /**
     * Every type draws a piece of one line through p that falls 500 for every 250 across. Type 1
     * runs from (x+50,y+100) to (x+150,y+300), and type 2 from (x+125,y+250) to (x+270,y+540).
     * Type 3 uses the type 2 geometry at alpha 0, so it draws nothing visible.
     */
    private static class Yudian{
        int type=0;
        int maxLength=500;
        Point p;
        Paint paint=new Paint();
        int count=0;
        public Yudian(int x, int y, int t) {
            p=new Point();
            p.x=x;
            p.y=y;
            this.type=t;
            // The start count places the drop inside its type's range in changeType: t=1 gives 6,
            // and the first advance makes it 7, which is still type 1.
            if (t==0){
                count=0;
            }else  if (t==1){
                count=6;
            }else  {
                count=11;
            }
            paint.setColor(Color.parseColor("#ffffff"));
        }
        public void draw(Canvas canvas){
            float sx,sy,ex,ey;
            if (type==0){//小雨
                sx=p.x;
                sy=p.y;
                ex=p.x+(maxLength/2);
                ey=p.y+maxLength;
                Logger.e("000000000000");
                paint.setAlpha(190);
            }else if (type==1){//中雨
                sx=p.x+0.2F*maxLength/2;
                sy=p.y+0.2F*maxLength;
                ex=p.x+0.60F*maxLength/2;
                ey=p.y+0.60F*maxLength;
                Logger.e("1111111111");
                paint.setAlpha(160);

            }else  if (type==2){//大雨
                sx=p.x+0.50F*maxLength/2;
                sy=p.y+0.50F*maxLength;
                ex=p.x+1.08F*maxLength/2;
                ey=p.y+1.08F*maxLength;
                Logger.e("2222222222");
                paint.setAlpha(120);
            }else {
                sx=p.x+0.50F*maxLength/2;
                sy=p.y+0.50F*maxLength;
                ex=p.x+1.08F*maxLength/2;
                ey=p.y+1.08F*maxLength;
                Logger.e("2222222222");
                paint.setAlpha(0);
            }
            canvas.drawLine(sx,sy,ex,ey,paint);
            changeType();
        }
        private  void changeType(){
            // Count 1–2 gives type 0, 3–8 type 1, 9–15 type 2 and 16–24 type 3. At 25 the count
            // resets to 0 while the type stays 3 for one more frame.
            count++;
            if (count<3){
                type=0;
            }else if (count<9){
                type=1;
            }else if (count<16){
                type=2;
            }else if (count<25){
                type=3;
            }else {
                count=0;
            }
        }
    }
}
