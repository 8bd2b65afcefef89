/*
 * Binds camera preset rows, each with a thumbnail, a name and a selection marker. getView inflates
 * max_preset_item only when no recycled view is given, caching its child views in a Holder stored
 * as the view's tag. Every call then rebinds all three children from the preset at that position.
 */
package cn.pelnolio.android.ui.adatper.control.monitor

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.pelnolio.android.R
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter
import cn.pelnolio.android.bean.map.CameraPresetBean

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class MaxPresetAdapter(context: Context, listData: MutableList<CameraPresetBean>) : AbstractAdapter<CameraPresetBean>(context, listData) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val holder: Holder?
        var view: View? = convertView
        // A fresh view is inflated only when nothing is recycled. Otherwise the Holder saved in
        // the tag is reused, which skips repeated findViewById lookups.
        if (null == convertView) {
            view = inflate(R.layout.max_preset_item)
            holder = Holder()
            holder.img = view.findViewById(R.id.img)
            holder.name = view.findViewById(R.id.name)
            holder.view = view.findViewById(R.id.view)
            view.tag = holder
        } else {
            holder = convertView.tag as Holder
        }
        val bean= listData[position]
        // The preset image is center-cropped before its corners are rounded to 9dp, so the
        // rounding follows the cropped bounds.
        Glide.with(context).load(bean.preset_img)
            .apply(RequestOptions.bitmapTransform(MultiTransformation(CenterCrop(), RoundedCorners(SizeUtils.dp2px(9f)))))
            .into(holder!!.img!!)
        holder!!.name!!.text = bean.preset_name
        // Both branches set visibility because a recycled row may still show the marker from a
        // previously selected preset.
        if(bean.isSelect){
            holder!!.view!!.visibility = View.VISIBLE
        }else  {
            holder!!.view!!.visibility = View.GONE
        }
        return view
    }

    inner class Holder {
        var img: ImageView? = null
        var name: TextView? = null
        var view: View? = null
    }

}
