/*
 * Builds a Dialog in the BottomDialog style and inflates the history item layout into a
 * LinearLayout, keeping only the context in a field.
 */
package cn.pelnolio.android.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.pelnolio.android.R;

public class HistoricalDataDialog {
    Context context;

    public void build(Context context) {
        this.context = context;
        Dialog dialog = new Dialog(context, R.style.BottomDialog);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.history_data_item, null);

    }
}
