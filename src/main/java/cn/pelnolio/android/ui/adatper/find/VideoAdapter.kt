/*
 * Binds camera rows showing a channel name and a rounded thumbnail, with two text buttons per row.
 * One button opens MovieListAcitivity and the other opens ImgListActivity for that camera. Both
 * receive the camera id as a String, an empty second argument and the channel name. Rows are
 * recycled through a Holder kept in the view's tag.
 */
package cn.pelnolio.android.ui.adatper.find

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.pelnolio.android.R
import cn.pelnolio.android.base.ui_view.listview.AbstractAdapter
import cn.pelnolio.android.bean.map.MonitorBean
import cn.pelnolio.android.ui.activity.monitor.ImgListActivity
import cn.pelnolio.android.ui.activity.monitor.MovieListAcitivity

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class VideoAdapter(context: Context, listData: List<MonitorBean>) :
    AbstractAdapter<MonitorBean>(context, listData) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: Holder?
        val view: View
        // Inflates video_items only for a new row. A recycled row keeps its tag Holder, and its
        // views are rebound below.
        if (null == convertView) {
            holder = Holder()
            view = inflate(R.layout.video_items)
            holder.name = view.findViewById(R.id.name)
            holder.tpTv = view.findViewById(R.id.tpTv)
            holder.spTv = view.findViewById(R.id.spTv)
            holder.img = view.findViewById(R.id.img)
            view.tag = holder
        } else {
            holder = convertView.tag as Holder
            view = convertView
        }
        holder!!.name!!.text =  listData[position].channel_name
        // Thumbnails get 3dp rounded corners with no crop step.
        Glide.with(context).load(listData[position].pic_url)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(SizeUtils.dp2px(3f))))
            .into(holder.img!!)
        // bean is captured by both click lambdas, so each listener refers to this position's
        // camera.
        val bean=  listData[position]
        // Listeners are reassigned on every bind. This replaces any listener left from the row's
        // previous position when the view is recycled.
        holder.spTv!!.setOnClickListener {
           MovieListAcitivity.start(context,bean.camera_id.toString(),"",bean.channel_name)
        }
        holder.tpTv!!.setOnClickListener {
            ImgListActivity.start(context,bean.camera_id.toString(),"",bean.channel_name)
        }
        return view
    }

    inner class Holder {
        var img: ImageView? = null
        var tpTv: TextView? = null
        var spTv: TextView? = null
        var name: TextView? = null
    }

}
