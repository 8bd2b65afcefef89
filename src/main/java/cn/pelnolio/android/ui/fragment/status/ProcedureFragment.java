/*
 * Shows one fixed image from the app's bundled assets in an ImageView, loaded through Glide when
 * the view is created.
 */
package cn.pelnolio.android.ui.fragment.status;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.pelnolio.android.R;
import cn.pelnolio.android.ui.fragment.BaseFragment;

import com.bumptech.glide.Glide;

public class ProcedureFragment extends BaseFragment {
    private View view;
    ImageView img;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.procedure_fragment, null);
       img = view.findViewById(R.id.img);
        Glide.with(getContext()).load("file:///android_asset/v002/test11.jpg").into(img);
        return view;
    }

}
