/*
 * Draws a fixed set of 13 cloud sprites whose start x positions are multiples of w, half the
 * screen width, and whose kind sets a vertical offset and a speed. Each draw call paints every
 * sprite with bitmap j % 6 from the given list at its current position and then moves it right,
 * wrapping it back to -w near the right screen edge. WeatherView passes white frames for cloudy
 * mode and darkened frames for rain.
 */
package cn.pelnolio.android.my_view.weather;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.blankj.utilcode.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class WuyunView {
    public static final int w = ScreenUtils.getScreenWidth() / 2;
    /**
     * h keeps a 768:371 aspect ratio; on a 1080px wide screen w is 540 and h is 371 * 540 / 768 =
     * 260.
     */
    public static final int h = 371 * w / 768;
    List<Wy> clouds = null;

    public WuyunView() {
        clouds = new ArrayList<>();
        clouds.add(new Wy((int) (-0.8 * w), 1));
        clouds.add(new Wy((int) (-0.1 * w), 1));
        clouds.add(new Wy((int) (w - w * 0.4), 1));
        clouds.add(new Wy((int) (w + w * 0.1), 1));
        clouds.add(new Wy((int) (w + w * 0.4), 1));

        clouds.add(new Wy((int) (1.5f * w), 2));
        clouds.add(new Wy((int) (0.6f * w), 2));

        clouds.add(new Wy((int) (0.5f * w), 3));
        clouds.add(new Wy((int) (1.7f * w), 3));

        clouds.add(new Wy(w, 2));
        clouds.add(new Wy((int) (w - w * 0.4), 2));

        clouds.add(new Wy((int) (w + w * 0.1), 3));
        clouds.add(new Wy((int) (w + w * 0.4), 3));
    }

    public void draw(List<Bitmap> bitmaps, Canvas canvas, Paint paint) {
        try {
            // Bitmap j % 6 expects at least six bitmaps; with fewer, the index exception ends the
            // loop and the remaining clouds are neither drawn nor moved this frame.
            for (int j = 0; j < clouds.size(); j++) {
                canvas.drawBitmap(bitmaps.get(j % 6),
                        clouds.get(j).x,
                        clouds.get(j).y,
                        paint);
                clouds.get(j).move();
            }
        } catch (Exception e) {

        }
    }

    public static class Wy {
        int x;
        int y;
        float speed;

        public Wy(int x, int kind) {
            this.x = x;
            // A kind other than 1 to 3 leaves y and speed at 0, so that cloud never moves.
            switch (kind) {
                case 1:
                    y = 0;
                    speed = 1;
                    break;
                case 2:
                    y = (int) -(0.1f * h);
                    speed = 1.3f;
                    break;
                case 3:
                    y = (int) -(0.13f * h);
                    speed = 3;
                    break;
            }
        }

        public void move() {
            // The sum is truncated to int, so a speed of 1.3 still moves the cloud 1 px per draw,
            // the same as kind 1; kind 3 moves 3 px.
            x = (int) (x + speed);
            // On a 1080px screen with w 540, a cloud past 1026 jumps back to -540.
            if (x > ScreenUtils.getScreenWidth() - w * 0.1) {
                x = -w;
            }
        }
    }
}
