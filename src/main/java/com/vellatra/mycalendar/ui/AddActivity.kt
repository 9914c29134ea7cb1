/*
 * Lets the user pick a year, month and day from three spinners, type a note, and save it as a new
 * record. onCreate fills the spinners with lists of number strings and registers the activity for
 * clicks. When confirm is tapped, onClick reads the selected strings back, parses them to
 * integers, stamps the current time and passes a DataModel to the local data source before
 * closing. The data source is obtained once in onCreate and reused on confirm.
 */
package com.vellatra.mycalendar.ui

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner

import com.vellatra.mycalendar.R
import com.vellatra.mycalendar.db.UsersLocalDataSource
import com.vellatra.mycalendar.model.DataModel
import com.vellatra.mycalendar.utils.schedulers.SchedulerProvider

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AddActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Assigned in onCreate; the safe call in onClick relies on that having happened before any
     * click.
     */
    private var usersLocalDataSource: UsersLocalDataSource? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add)
        this.usersLocalDataSource = UsersLocalDataSource.getInstance(
                this,
                SchedulerProvider.getInstance()
        )
        //年列表2000~2030
        val yearList = mutableListOf<String>()
        // Gives 31 entries, "2000" through "2030"; position n holds year 2000+n.
        for (i in 2000..2030) {
            yearList.add("$i")
        }
        //月列表1~12
        val monthList = mutableListOf<String>()
        for (i in 1..12) {
            monthList.add("$i")
        }
        //日列表1~31
        val dayList = mutableListOf<String>()
        // Entries are the strings "1" to "31", parsed back to Int in onClick.
        for (i in 1..31) {
            dayList.add("$i")
        }

        //适配器
        val yearAdapter = ArrayAdapter(this, R.layout.spinner_item_select, yearList)
        //设置弹出框样式
        yearAdapter.setDropDownViewResource(R.layout.spinner_item_drop)
        //加载适配器
        val yearSpinner = findViewById<AppCompatSpinner>(R.id.spAdd_1)
        yearSpinner.adapter = yearAdapter
        // Position 19 holds "2019" because the list starts at 2000; the month and day spinners
        // keep position 0, which is "1".
        yearSpinner.setSelection(19)//默认显示 2019
        //适配器
        val monthAdapter = ArrayAdapter(this, R.layout.spinner_item_select, monthList)
        //设置弹出框样式
        monthAdapter.setDropDownViewResource(R.layout.spinner_item_drop)
        //加载适配器
        val monthSpinner = findViewById<AppCompatSpinner>(R.id.spAdd_2)
        monthSpinner.adapter = monthAdapter

        //适配器
        val dayAdapter = ArrayAdapter(this, R.layout.spinner_item_select, dayList)
        //设置弹出框样式
        dayAdapter.setDropDownViewResource(R.layout.spinner_item_drop)
        //加载适配器
        val daySpinner = findViewById<AppCompatSpinner>(R.id.spAdd_3)
        daySpinner.adapter = dayAdapter


        val ivAdd_back = findViewById<ImageView>(R.id.ivAdd_back)
        ivAdd_back.setOnClickListener(this)
        val btnAdd_confirm = findViewById<Button>(R.id.btnAdd_confirm)
        btnAdd_confirm.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivAdd_back -> {
                finish()
            }
            R.id.btnAdd_confirm -> {
                //获取年月日
                val yearSpinner = findViewById<AppCompatSpinner>(R.id.spAdd_1)
                // Items are the number strings built in onCreate, so toInt parses them; e.g.
                // position 19 gives "2019" and then 2019.
                val year = yearSpinner.selectedItem.toString().toInt()
                val monthSpinner = findViewById<AppCompatSpinner>(R.id.spAdd_2)
                val month = monthSpinner.selectedItem.toString().toInt()
                val daySpinner = findViewById<AppCompatSpinner>(R.id.spAdd_3)
                val day = daySpinner.selectedItem.toString().toInt()
                //type
                // 0 正数
                // 是否重复
                val repeat = 0
                // 0 否
                //创建时间
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                val calendar = Calendar.getInstance()
                // Timestamp of the moment of confirming, e.g. "2019-05-03 14:07:09", with a
                // 24-hour HH field.
                val timeString = dateFormat.format(calendar.time)
                //获取事件
                val etAdd = findViewById<AppCompatEditText>(R.id.etAdd)
                val remarks = etAdd.text.toString()
                val dataModel =
                        DataModel(year, month, day, remarks, 0,repeat, timeString)
                // finish() follows at once, and no result from saveUser is read here.
                this.usersLocalDataSource?.saveUser(dataModel)
                finish()
            }
            else -> {
            }
        }
    }

}
