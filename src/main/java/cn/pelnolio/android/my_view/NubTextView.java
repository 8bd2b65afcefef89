/*
 * Text view that counts its displayed integer up to a new value over one second.
 */
package cn.pelnolio.android.my_view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

public class NubTextView extends AppCompatTextView {
    public NubTextView(Context context) {
        super(context);
    }

    public NubTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NubTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    int duration = 1000;

    public void showNumberAnimation(int number) {
        int before = 0;
        try {
            // Text that is not a number, or is empty, leaves the start at 0.
            before = Integer.parseInt(NubTextView.this.getText().toString());
        } catch (Exception e) {

        }
        ObjectAnimator animator = null;
        // Example: showing 5 and asked for 20, it counts from 5 to 20; asked for 3, it counts from
        // 0 to 3 and never counts down.
        if (before < number) {
            // The "number" property drives setNumber by reflection, so that public setter must
            // keep its name and int parameter.
            animator = ObjectAnimator.ofInt(this, "number", before, number);
        } else {
            animator = ObjectAnimator.ofInt(this, "number", 0, number);
        }
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    int number;

    public void setNumber(int number) {
        this.number = number;
        NubTextView.this.setText(number + "");
    }
}
