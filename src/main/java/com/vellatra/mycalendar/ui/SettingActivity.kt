/*
 * Lets the user pick a theme colour and opens the about screen. onCreate checks the radio button
 * that matches the stored "app_select_theme" value, and any value not listed falls to the blue
 * button. Choosing a button stores that button's value, sets "app_change_theme" to true, finishes
 * the CalendarActivity instance through ActivityManager and closes this screen.
 */
package com.vellatra.mycalendar.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.radiobutton.MaterialRadioButton
import com.vellatra.mycalendar.R
import com.vellatra.mycalendar.base.ActivityManager
import com.vellatra.mycalendar.utils.SPUtil

/**
 * Name: SettingActivity
 * Class Description:
 * "设置"页面
 */

class SettingActivity : AppCompatActivity(), View.OnClickListener {

    // 点击事件实现
    override fun onClick(v: View?) {

        // 根据View的id进行判断
        when (v?.id) {

            // 返回按键
            R.id.ivSetting_back -> {
                finish()
            }

            // 进入AboutActivity
            R.id.tvSetting_about -> {
                startActivity(Intent(this, AboutActivity::class.java))
            }
        }
    }

    // Activity的生命周期
    override fun onCreate(savedInstanceState: Bundle?) {

        // 超类的onCreate方法
        super.onCreate(savedInstanceState)

        // 加载布局文件activity_setting
        setContentView(R.layout.activity_setting)

        // 返回按键
        findViewById<ImageView>(R.id.ivSetting_back).setOnClickListener(this)
        // 关于按键
        findViewById<TextView>(R.id.tvSetting_about).setOnClickListener(this)

        // 主题色
        val value = SPUtil.get(this, "app_select_theme", 4281735822L) as Long
        // The default 4281735822L is the same one MyActivity uses when it reads this key.
        when (value) {
            4281735822L -> findViewById<MaterialRadioButton>(R.id.rbSetting_default).isChecked = true
            4293798448L -> findViewById<MaterialRadioButton>(R.id.rbSetting_red).isChecked = true
            4294929459L -> findViewById<MaterialRadioButton>(R.id.rbSetting_org).isChecked = true
            4285253712L -> findViewById<MaterialRadioButton>(R.id.rbSetting_green).isChecked = true
            else -> findViewById<MaterialRadioButton>(R.id.rbSetting_blue).isChecked = true
        }

        // The listener is attached only after the stored choice has been checked, so restoring
        // that choice does not write it back or close any screen.
        findViewById<RadioGroup>(R.id.rgSetting_theme)
            .setOnCheckedChangeListener { _, i ->

                // 根据选择的按键id，设置对应的主题色
                when (i) {
                    // Values are written as Long literals, which the "as Long" casts in both
                    // activities depend on.
                    R.id.rbSetting_default -> SPUtil.put(this, "app_select_theme", 4281735822L)
                    R.id.rbSetting_green -> SPUtil.put(this, "app_select_theme", 4285253712L)
                    R.id.rbSetting_org -> SPUtil.put(this, "app_select_theme", 4294929459L)
                    // The blue button, reached through else, stores a value the read side does not
                    // list, so on reopening it is checked again through that side's else branch.
                    R.id.rbSetting_red -> SPUtil.put(this, "app_select_theme", 4293798448L)
                    else -> SPUtil.put(this, "app_select_theme", 4278223845L)
                }

                // 设提示当前主题色已经发生了变化
                SPUtil.put(this, "app_change_theme", true)
                // 根据标识退出CalendarActivity实例
                ActivityManager.getInstance()?.finishActivity(CalendarActivity::class.java)
                // 退出SettingActivity
                finish()
            }
    }
}
