/*
 * Looks up the five farm-information text views of a home page row once, so binding can set them
 * without searching the row again.
 */
package cn.pelnolio.android.ui.adatper.homepage;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.pelnolio.android.R;

/**
 * 首页农场信息：名称、地址、面积、负责人、品种
 */
public class FarmDataHodler extends RecyclerView.ViewHolder {
    TextView name, address, size, administrators, type;

    public FarmDataHodler(@NonNull View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.name);
        address = itemView.findViewById(R.id.address);
        size = itemView.findViewById(R.id.size);
        administrators = itemView.findViewById(R.id.administrators);
        type = itemView.findViewById(R.id.type);
    }
}
