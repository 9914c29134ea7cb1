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
    private var usersLocalDataSource: UsersLocalDataSource? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add)
        this.usersLocalDataSource = UsersLocalDataSource.getInstance(
                this,
                SchedulerProvider.getInstance()
        )
        //年列表2000~2030
        val data1List = mutableListOf<String>()
        for (i in 2000..2030) {
            data1List.add("$i")
        }
        //月列表1~12
        val data2List = mutableListOf<String>()
        for (i in 1..12) {
            data2List.add("$i")
        }
        //日列表1~31
        val data3List = mutableListOf<String>()
        // There are always 31 days, whatever the month, so a date such as 2/31 can be picked and
        // saved.
        for (i in 1..31) {
            data3List.add("$i")
        }

        //适配器
        val arrAdapter1 = ArrayAdapter(this, R.layout.spinner_item_select, data1List)
        //设置弹出框样式
        arrAdapter1.setDropDownViewResource(R.layout.spinner_item_drop)
        //加载适配器
        val sp1 = findViewById<AppCompatSpinner>(R.id.spAdd_1)
        sp1.adapter = arrAdapter1
        // Index 19 of the 2000..2030 list is "2019". The month and day spinners keep index 0, so
        // they show 1 and 1.
        findViewById<AppCompatSpinner>(R.id.spAdd_1).setSelection(19)//默认显示 2019
        //适配器
        val arrAdapter2 = ArrayAdapter(this, R.layout.spinner_item_select, data2List)
        //设置弹出框样式
        arrAdapter2.setDropDownViewResource(R.layout.spinner_item_drop)
        //加载适配器
        val sp2 = findViewById<AppCompatSpinner>(R.id.spAdd_2)
        sp2.adapter = arrAdapter2

        //适配器
        val arrAdapter3 = ArrayAdapter(this, R.layout.spinner_item_select, data3List)
        //设置弹出框样式
        arrAdapter3.setDropDownViewResource(R.layout.spinner_item_drop)
        //加载适配器
        val sp3 = findViewById<AppCompatSpinner>(R.id.spAdd_3)
        sp3.adapter = arrAdapter3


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
                val sp1 = findViewById<AppCompatSpinner>(R.id.spAdd_1)
                // Every spinner item is a decimal string built in onCreate, so toInt() always
                // parses.
                val year = sp1.selectedItem.toString().toInt()
                val sp2 = findViewById<AppCompatSpinner>(R.id.spAdd_2)
                val month = sp2.selectedItem.toString().toInt()
                val sp3 = findViewById<AppCompatSpinner>(R.id.spAdd_3)
                val day = sp3.selectedItem.toString().toInt()
                //type
                // 0 正数
                // 是否重复
                val repeat = 0
                // 0 否
                //创建时间
                val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                // Creation time is the current device time, formatted like "2019-05-03 14:07:09".
                val calendar = Calendar.getInstance()
                val timeString = date.format(calendar.time)
                //获取事件
                val etAdd = findViewById<AppCompatEditText>(R.id.etAdd)
                val remarks = etAdd.text.toString()
                val dataModel =
                        DataModel(year, month, day, remarks, 0,repeat, timeString)
                // If the data source is null, nothing is saved, but the screen still closes.
                this.usersLocalDataSource?.saveUser(dataModel)
                finish()
            }
            else -> {
            }
        }
    }

}
