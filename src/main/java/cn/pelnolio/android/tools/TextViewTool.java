package cn.pelnolio.android.tools;

import android.graphics.Typeface;
import android.widget.TextView;

public class TextViewTool {
    /**
     * Marks the selected tab text bold and the others normal.
     */
    public static void setTextBold(TextView tv, boolean bold) {
        tv.setTypeface(Typeface.defaultFromStyle(bold ? Typeface.BOLD : Typeface.NORMAL));
    }
}
