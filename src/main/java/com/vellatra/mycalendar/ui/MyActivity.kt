/*
 * Shows the stored items in a RecyclerView, reloads them from UsersLocalDataSource each time the
 * screen resumes, and lets the user swipe an item left or right to remove it. onCreate builds the
 * shared list, the adapter and an ItemTouchHelper. onResume reads the data source on a new thread
 * and passes the result to getData on the main thread, which replaces the list's contents; onPause
 * drops that subscription. A swipe removes the item from the list at once, but deletes it from the
 * database only when its Snackbar closes without the undo action, so until then the list and the
 * database differ.
 */
package com.vellatra.mycalendar.ui

import android.content.Intent
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.vellatra.mycalendar.R
import com.vellatra.mycalendar.adapter.MyAdapter
import com.vellatra.mycalendar.db.UsersLocalDataSource
import com.vellatra.mycalendar.model.DataModel
import com.vellatra.mycalendar.utils.SPUtil
import com.vellatra.mycalendar.utils.schedulers.SchedulerProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Name: MyActivity
 * Class Description:
 * "我的"页面
 */

class MyActivity : AppCompatActivity(), View.OnClickListener {

    // RecyclerView的列表
    private var list: ArrayList<DataModel>? = null
    // RecyclerView的适配器
    private var adapter: MyAdapter? = null
    // 用于Observable管理的CompositeDisposable
    private var mCompositeDisposable: CompositeDisposable? = null
    // 设置数据库的UsersLocalDataSource
    private var usersLocalDataSource: UsersLocalDataSource? = null

    // 点击事件实现
    override fun onClick(v: View?) {

        // 根据View的id进行判断
        when (v?.id) {

            // 返回按键
            R.id.ivMy_back -> {
                // Only this screen closes; the previous activity on the back stack is shown again.
                finish()
            }

            // 进入AddActivity
            R.id.tvMy_add -> {
                startActivity(Intent(this, AddActivity::class.java))
            }
        }
    }

    // Activity的初始化
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // 加载布局文件activity_my
        setContentView(R.layout.activity_my)

        // 初始化CompositeDisposable
        mCompositeDisposable = CompositeDisposable()

        // 初始化usersLocalDataSource
        usersLocalDataSource = UsersLocalDataSource.getInstance(
            this,
            SchedulerProvider.getInstance()
        )

        // 数据的初始化
        initData()

        // RecyclerView的相关配置
        // 初始化适配器
        adapter = MyAdapter(this, list!!)

        // 创建管理器
        val manager = LinearLayoutManager(this)
        // The same RecyclerView is looked up by id again here, in the Snackbar and when the helper
        // is attached.
        findViewById<RecyclerView>(R.id.rvMy).layoutManager = manager
        findViewById<RecyclerView>(R.id.rvMy).adapter = adapter

        // 滑动操作（左右滑动）
        val callback = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
            /**不支持拖动*/
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Returning false turns down every move; the drag directions passed to
                // SimpleCallback are 0, so only left or right swipes reach this callback.
                return false
            }

            /**滑动的实现*/
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

                // 获取需要删除的数据实体
                val position = viewHolder.adapterPosition
                // The position and model are read before removal, so the undo action can put the
                // same object back at the same index.
                val model = list?.get(position)
                // 删除实体数据，并刷新RV
                list?.removeAt(position)
                // A single-item notification lets the RecyclerView animate the removal instead of
                // redrawing every row.
                adapter?.notifyItemRemoved(position)

                // 获取当前主题色
                val value = SPUtil.get(this@MyActivity, "app_select_theme", 4281735822L) as Long
                // 创建一个标识isReBack，用于判断是否撤销了当前的删除动作
                var isReBack = true

                // isReBack is captured by both the undo lambda and the dismiss callback, so a tap
                // on undo changes what the later dismissal does.
                Snackbar.make(findViewById<RecyclerView>(R.id.rvMy), "已删除一个事项", Snackbar.LENGTH_LONG)
                    .setAction("撤销") {

                        // isReBack变为false
                        isReBack = false

                        // 将实体数据插入进入RV中
                        list?.add(position, model!!)
                        // Reinsertion uses the original index, so the item returns to the same row
                        // it left.
                        adapter?.notifyItemInserted(position)

                    }.setActionTextColor(value.toInt())
                    .addCallback(object : Snackbar.Callback() {
                        override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                            // onDismissed runs for every way the Snackbar closes, including after
                            // the undo action and on timeout.
                            super.onDismissed(transientBottomBar, event)
                            // 未撤销当次的删除动作时，删除本地数据库上的数据
                            if (isReBack) {
                                // The database row is deleted only now, once the undo window has
                                // passed without being used.
                                usersLocalDataSource?.deleteUser(model?.id.toString())
                            }
                        }
                    }).show()

            }

            /**RecyclerView的UI重置*/
            override fun clearView(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ) {
                // Only the card view cvSwipe is moved during a swipe, so only it is reset here.
                // The remove text and image behind it must be hidden by hand, or they would stay
                // visible once the row is idle.
                getDefaultUIUtil().clearView((viewHolder as MyAdapter.MyHolder).cvSwipe)
                viewHolder.textViewRemove.visibility = View.GONE // 设置正在滑动时删除文字为隐藏
                viewHolder.imageViewRemove.visibility = View.GONE // 设置正在滑动时删除图片为隐藏
            }

            /**RecyclerView当Item被选中时，触发*/
            override fun onSelectedChanged(
                viewHolder: RecyclerView.ViewHolder?,
                actionState: Int
            ) {
                if (viewHolder != null) {
                    // Passing cvSwipe instead of the whole item view keeps the layer behind the
                    // card still while the card is lifted.
                    getDefaultUIUtil().onSelected((viewHolder as MyAdapter.MyHolder).cvSwipe)
                }
            }

            /**滑动过程中的绘制*/
            override fun onChildDraw(
                c: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                // A positive dX (swipe right) shows the image, and a negative dX (swipe left)
                // shows the text. At dX 0 both keep their previous state.
                getDefaultUIUtil().onDraw(
                    c, recyclerView, (viewHolder as MyAdapter.MyHolder).cvSwipe,
                    dX, dY, actionState, isCurrentlyActive
                )
                // 设置正在滑动时删除文字的状态
                if (dX > 0) {
                    viewHolder.imageViewRemove.visibility = View.VISIBLE
                    viewHolder.textViewRemove.visibility = View.GONE
                }

                if (dX < 0) {
                    viewHolder.imageViewRemove.visibility = View.GONE
                    viewHolder.textViewRemove.visibility = View.VISIBLE
                }
            }

            /**滑动后的绘制*/
            override fun onChildDrawOver(
                c: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder?,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                // As in onChildDraw, only cvSwipe is drawn with the swipe offset.
                getDefaultUIUtil().onDrawOver(
                    c, recyclerView,
                    (viewHolder as MyAdapter.MyHolder).cvSwipe, dX,
                    dY,
                    actionState,
                    isCurrentlyActive
                )
            }
        }

        // 设置RecyclerView的滑动事件监听
        val helper = ItemTouchHelper(callback)
        // Swipes are recognised only once the helper is attached to this RecyclerView.
        helper.attachToRecyclerView(findViewById<RecyclerView>(R.id.rvMy))

        // 返回按键的点击事件监听
        findViewById<ImageView>(R.id.ivMy_back).setOnClickListener(this)
        // 添加按键的点击事件监听
        findViewById<TextView>(R.id.tvMy_add).setOnClickListener(this)
    }

    /**数据的初始化*/
    private fun initData() {
        // This must run before the adapter is built, since the adapter is given list!!.
        list = ArrayList()
    }

    /**通过数据库获取本地保存的数据，并更新RV*/
    private fun getData(data: List<DataModel>) {

        // An empty result leaves the current list unchanged, so rows already shown stay on screen.
        if (data.isNotEmpty()) {
            // 替换RV的数据，并刷新RV
            list?.clear()
            list?.addAll(data)
            // The whole data set changes here, so a full refresh is used rather than per-item
            // notifications.
            adapter?.notifyDataSetChanged()
        }
    }

    // Activity的事件回调方法（Activity的生命周期）
    override fun onResume() {

        super.onResume()

        // 获取本地数据库的数据
        if (usersLocalDataSource?.hasData()!!) {
            // If the CompositeDisposable is null, nothing is subscribed and the list keeps its old
            // contents.
            mCompositeDisposable?.let {
                // 在新线程中读取数据库，在主线程中更新RV
                val disposable = usersLocalDataSource?.users
                    ?.subscribeOn(Schedulers.newThread())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe(this::getData, Throwable::printStackTrace)
                // Adding the subscription to the container lets onPause cancel a read that is
                // still in progress.
                it.add(disposable!!)
            }
        }
    }

    // The subscriptions made in onResume end here, and onResume makes a new one.
    override fun onPause() {
        super.onPause()
        // clear disposes the subscriptions but keeps the container usable, so the next onResume
        // can add to it again.
        mCompositeDisposable?.clear()
    }
}
