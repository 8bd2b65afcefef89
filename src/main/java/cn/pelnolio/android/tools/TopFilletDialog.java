package cn.pelnolio.android.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.ui.adatper.auto.DialogAdapter;

import java.util.Arrays;

/**
 * Bottom dialog with rounded top corners for picking one automation result. Items are numbered
 * from 1; checkId marks the current one (0 marks none). A tap moves the mark, "确定" reports it.
 */
public class TopFilletDialog {

    public void show(Context context, String title, String[] items, int checkId, final RuleCallBack callBack) {
        final Dialog dialog = new Dialog(context, R.style.BottomDialog);
        View root = LayoutInflater.from(context).inflate(R.layout.top_fillet_dialog, null);
        float r = 12 * context.getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        root.setBackground(bg);
        ((TextView) root.findViewById(R.id.title)).setText(title);
        ListView listView = root.findViewById(R.id.listView);
        final int[] selectId = {checkId};
        final DialogAdapter adapter = new DialogAdapter(context, Arrays.asList(items), checkId);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectId[0] = position + 1;
                adapter.setId(selectId[0]);
                adapter.notifyDataSetChanged();
            }
        });
        root.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callBack.getId(selectId[0]);
            }
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        dialog.show();
    }

    public interface RuleCallBack {
        void getId(int id);
    }
}
