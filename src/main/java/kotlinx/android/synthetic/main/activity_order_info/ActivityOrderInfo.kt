// Served in place of the kotlin-android-extensions plugin: the views OrderInfoActivity reads from activity_order_info.
package kotlinx.android.synthetic.main.activity_order_info

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aldavik.sbregquery.R
import com.aldavik.sbregquery.view.timelinestepview.view.TimeLineStepView

/**
 * Each getter searches the view tree again on every read, with no cache; the declared property
 * type is what findViewById is asked for, so a view of another type under that id fails the cast
 * at the read.
 */
val Activity.post: TextView get() = findViewById(R.id.post)
val Activity.editbtn: TextView get() = findViewById(R.id.editbtn)
val Activity.no: TextView get() = findViewById(R.id.no)
val Activity.date: TextView get() = findViewById(R.id.date)
val Activity.ordertitle: TextView get() = findViewById(R.id.ordertitle)
val Activity.serviceprice: TextView get() = findViewById(R.id.serviceprice)
val Activity.guanfei: TextView get() = findViewById(R.id.guanfei)
val Activity.price: TextView get() = findViewById(R.id.price)
val Activity.bottomprice: TextView get() = findViewById(R.id.bottomprice)
val Activity.status: TextView get() = findViewById(R.id.status)
val Activity.typetext: TextView get() = findViewById(R.id.typetext)
val Activity.ettype: TextView get() = findViewById(R.id.ettype)
val Activity.etaddress: TextView get() = findViewById(R.id.etaddress)
val Activity.idcard: TextView get() = findViewById(R.id.idcard)
val Activity.etidcard: TextView get() = findViewById(R.id.etidcard)
val Activity.etname: TextView get() = findViewById(R.id.etname)
val Activity.etacompanyidcard: TextView get() = findViewById(R.id.etacompanyidcard)
val Activity.etzipcode: TextView get() = findViewById(R.id.etzipcode)
val Activity.etrequestname: TextView get() = findViewById(R.id.etrequestname)
val Activity.etrequestPhone: TextView get() = findViewById(R.id.etrequestPhone)
val Activity.etrequestEmail: TextView get() = findViewById(R.id.etrequestEmail)
/**
 * Extensions on Activity rather than on one screen class, so any activity can call these, and the
 * lookup runs against whatever content view that activity has set.
 */
val Activity.pic: ImageView get() = findViewById(R.id.pic)
/**
 * Returns the layout's own view object, so changes made through it persist across later reads.
 */
val Activity.bottomlayout: LinearLayout get() = findViewById(R.id.bottomlayout)
val Activity.piclistrec: RecyclerView get() = findViewById(R.id.piclistrec)
/**
 * The custom view type works like the platform ones, since findViewById only needs a View
 * subclass.
 */
val Activity.timeLineStep: TimeLineStepView get() = findViewById(R.id.timeLineStep)
