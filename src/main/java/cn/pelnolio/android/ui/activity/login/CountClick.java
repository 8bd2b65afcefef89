/*
 * Click listener that calls ClickCallBack.ok once amount clicks have each come within millisecond
 * of the click before; firing resets count to 1 and lastTime to 0.
 */
package cn.pelnolio.android.ui.activity.login;

import android.view.View;

public class CountClick implements View.OnClickListener {
    private int amount;
    private long millisecond;
    private ClickCallBack clickCallBack;
    private int count = 1;
    private long lastTime = 0;

    public CountClick(int amount, long millisecond, ClickCallBack clickCallBack) {
        this.amount = amount;
        this.millisecond = millisecond;
        this.clickCallBack = clickCallBack;
    }

    @Override
    public void onClick(View view) {
        long nowTime = System.currentTimeMillis();
        // A slower click leaves count as it is instead of resetting it, and the first click,
        // measured against lastTime 0, never counts.
        if (nowTime - lastTime <= millisecond) {
            count++;
        }
        lastTime = nowTime;
        if (count >= amount) {
            if (clickCallBack != null) {
                clickCallBack.ok();
                count = 1;
                lastTime = 0;
            }
        }
    }

    public interface ClickCallBack {
        public void ok();
    }
}
