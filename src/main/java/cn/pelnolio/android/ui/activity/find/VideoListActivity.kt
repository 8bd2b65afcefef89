/*
 * Shows a list of cameras, and tapping one opens its monitor screen. init wires the adapter to the
 * shared data list and starts the load. The load's callback fills that list and refreshes the
 * adapter. A row tap reads the camera from data at the same position.
 */
package cn.pelnolio.android.ui.activity.find

import android.content.Intent
import android.view.View
import android.widget.AdapterView

import cn.pelnolio.android.R
import cn.pelnolio.android.base.http.Http2Interface
import cn.pelnolio.android.base.http.Http2request
import cn.pelnolio.android.base.http.HttpBean
import cn.pelnolio.android.base.http.HttpJsonBean
import cn.pelnolio.android.bean.map.MonitorBean
import cn.pelnolio.android.bean.map.MonitorListBean
import cn.pelnolio.android.ui.activity.TitleActivity
import cn.pelnolio.android.ui.activity.map.MonitorActivity
import cn.pelnolio.android.ui.adatper.find.VideoAdapter
import kotlinx.android.synthetic.main.activity_video_list.*

class VideoListActivity : TitleActivity() ,AdapterView.OnItemClickListener{
    lateinit var adapter : VideoAdapter
    // Backing list for the adapter. It is refilled in place by loadYs rather than replaced, and
    // onItemClick indexes it by row position.
    internal var data : MutableList<MonitorBean> = ArrayList()
    override fun init() {
        http2request = Http2request(this)
        adapter = VideoAdapter(this,data)
        voideListView.adapter = adapter
        voideListView.onItemClickListener = this
        loadYs();
        setHead_title("生长监测")
    }

    private fun loadYs() {
        // On success the list is replaced with the response's cameras. On both success and error
        // setNodataView is called on the list view.
        http2request.loadYs7(object : Http2Interface() {
            override fun ok(result: String, httpBean: HttpBean) {
                val bean: MonitorListBean? = HttpJsonBean(httpBean.data, MonitorListBean::class.java).getBean()
                // Clearing before addAll means repeated loads never stack duplicate rows.
                data.clear()
                data.addAll(bean!!.cameras)
                voideListView.setNodataView();
                // notifyDataSetChanged is needed because the adapter was given this same list in
                // init and only sees the new rows after being told.
                adapter.notifyDataSetChanged();
            }

            override fun error(code: Int, msg: String) {
                super.error(code, msg)
                voideListView.setNodataView();
            }
        })
    }

    override fun setLayout(): Int {
        return R.layout.activity_video_list
    }

    // Passes the camera id as a String (via toString) under "id", and the channel name under
    // "cameraName", to MonitorActivity.
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, l: Long) {
        startActivity(Intent(this,MonitorActivity::class.java)
            .putExtra("cameraName",data.get(position).channel_name)
            .putExtra("id",data.get(position).camera_id.toString()))
    }
}
