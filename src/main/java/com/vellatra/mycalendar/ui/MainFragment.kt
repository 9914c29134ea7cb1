/*
 * Shows one date that is passed in as day, month and year strings: the day number, a Chinese
 * "month/day weekday" line and the lunar date. newInstance packs the strings into arguments and
 * onCreate reads them back. onActivityCreated, which runs after the view exists, then formats and
 * displays them. The day number's color comes from a saved theme preference.
 */
package com.vellatra.mycalendar.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.vellatra.mycalendar.R
import com.vellatra.mycalendar.utils.LunarUtil
import com.vellatra.mycalendar.utils.SPUtil

import java.util.Calendar

/**
 * A simple [Fragment] subclass.
 * Use the [MainFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class MainFragment : Fragment() {
    /**
     * Must be set from newInstance arguments before onActivityCreated, which dereferences all
     * three fields with !!.
     */
    private var day: String? = null
    private var month: String? = null
    private var year: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            day = it.getString("day")
            month = it.getString("month")
            year = it.getString("year")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //西方历
        //获取Calendar实例
        val calendar = Calendar.getInstance()
        // Calendar months are zero-based, so month "3" becomes 2, meaning March; the time of day
        // stays at the current time, which DAY_OF_WEEK does not use.
        calendar.set(this.year!!.toInt(), this.month!!.toInt() - 1, this.day!!.toInt())
        //设置日期
        val week = calendar.get(Calendar.DAY_OF_WEEK)
        val tvDate = requireView().findViewById<TextView>(R.id.tvLayout_day)
        tvDate.text = day
        val tvWeek = requireView().findViewById<TextView>(R.id.tvLayout_week)
        tvWeek.text = String.format("%s月%s日 %s", month, day, getWeek(week))

        // The default 0xFF361A8E is a Long because it exceeds the Int range; toInt keeps the low
        // 32 bits, which form the ARGB color.
        val selectTheme = SPUtil.get(activity!!, "app_select_theme", 0xFF361A8E) as Long
        requireView().findViewById<TextView>(R.id.tvLayout_day).setTextColor(selectTheme.toInt())
        //农历
        val lunarUtil = LunarUtil()
        val lunarDate =
                lunarUtil.getLunarDate2(this.year!!.toInt(), this.month!!.toInt(), this.day!!.toInt(), true)
        val tvR = requireView().findViewById<TextView>(R.id.tvLayout_r)
        tvR.text = String.format("农历  %s", lunarDate)
    }

    override fun onResume() {
        super.onResume()


    }

    /**
     * Maps Calendar.DAY_OF_WEEK values, 1 for Sunday through 7 for Saturday, to Chinese weekday
     * names; any other value keeps the initial Sunday name.
     */
    private fun getWeek(week: Int): String {
        var weekString = "星期日"
        when (week) {
            1 -> weekString = "星期日"
            2 -> weekString = "星期一"
            3 -> weekString = "星期二"
            4 -> weekString = "星期三"
            5 -> weekString = "星期四"
            6 -> weekString = "星期五"
            7 -> weekString = "星期六"
        }
        return weekString
    }

    companion object {
        @JvmStatic
        fun newInstance(day: String, month: String, year: String) =
                MainFragment().apply {
                    arguments = Bundle().apply {
                        putString("day", day)
                        putString("month", month)
                        putString("year", year)
                    }
                }
    }
}
