/*
 * Draws one month as a seven-column grid under a month title band and turns touches on the grid
 * into day clicks and long presses. setDate fixes the month and works out its length and the
 * weekday of its first day. onDraw then walks the days and rebuilds cellRects, which onTouchEvent
 * hit-tests to report a day number through OnCalendarClickListener. currentDay is shared by
 * setToday, the draw pass and touch handling, and marks the day drawn with a filled circle. Layout
 * measures twice, because the height is taken from the width found by the previous layout pass.
 */
package com.vellatra.mycalendar.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.vellatra.mycalendar.utils.Logger
import com.vellatra.mycalendar.utils.LunarUtil
import com.vellatra.mycalendar.utils.SPUtil
import com.vellatra.mycalendar.utils.SizeUtils
import com.vellatra.mycalendar.utils.SolarTermsUtil
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

/**
 * Columns run Sunday to Saturday, numbered as Calendar.DAY_OF_WEEK numbers them, and up to six
 * rows of square cells sit below a 42sp title band.
 */
class CalendarView : View {

    /**
     * May stay null, in which case a touch only moves the selection.
     */
    var mOnCalendarClickListener : OnCalendarClickListener? = null

    /**
     * Colours are ARGB values held as Long and turned into Int with toInt() whenever a Paint is
     * set.
     */
    private val blackColor : Long = 0xff000000
    private val whiteColor : Long = 0xffffffff
    private val grayColor : Long = 0xff888888
    /**
     * Read through SPUtil under app_select_theme with a fallback colour, and the cast needs a
     * Long. context is already set here because property initialisers run after the super
     * constructor.
     */
    private val selectColor : Long = SPUtil[context,"app_select_theme",0xff361a8e] as Long
    private val holidayColor : Long = 0xfff16132

    private val mTextPaint = Paint()
    private val mSubTextPaint = Paint()
    private val mTitleTextPaint = Paint()
    private val mSelectPaint = Paint()
    private val mSmallPaint = Paint()
    private val mSmallTextPaint = Paint()

    //工具类
    private val lunarUtil = LunarUtil()

    /**
     * A new Timer and task are made on every ACTION_DOWN, and cancelling both stops a pending long
     * press.
     */
    private var timer:Timer? = null
    private var timerTask: TimerTask? = null

    //接收路径
    private val cellRects = ArrayList<RectF>()

    /**
     * Delay in milliseconds before a held touch counts as a long press.
     */
    private val longPressTime = 500

    /**
     * cellWidth is used as both the cell width and the row height, so cells are square.
     */
    private var cellWidth = 0
    private var cellHeight = 50
    private var mohufanwei = 7

    //所有的值
    private var firstDay = 3
    /**
     * Number of days in the shown month, from getDay; together with firstDay it bounds the draw
     * loop.
     */
    private var maxDay = 31

    /**
     * month is 1-based (January is 1). Change year and month through setDate so that maxDay and
     * firstDay follow them.
     */
    var year = 2019
    var month = 1
    /**
     * Selected day of the month, 1-based; 0 selects nothing, since no cell holds that day.
     */
    private var currentDay = 0

    //控件的宽高
    private var controlWidth = 0
    /**
     * Stays 0 until the first layout, and while it is 0 onMeasure keeps the default size.
     */
    private var controlHeight = 0

    //是否是今天
    private var isToday = false
    //是否点击长按
    private var isClick = false
    //是否选择了今天
    private var isSelect = false

    //历史触摸坐标
    private var lastX = 0f
    /**
     * Where the current press went down; the long-press task reads these, and moves are measured
     * from them.
     */
    private var lastY = 0f

    constructor(ctx: Context) :super(ctx){

    }

    constructor(ctx: Context, attrs: AttributeSet ):super(ctx,attrs){

    }

    constructor(ctx: Context, attrs: AttributeSet, defStyle: Int) : super(ctx,attrs,defStyle){

    }

    /**
     * Switches to a month and clears the selection. Example: February 2020 gives maxDay 29 and
     * firstDay 7, because 1 February 2020 was a Saturday.
     */
    fun setDate(year:Int,month:Int){
        this.month = month
        this.year = year
        currentDay = 0
        // Clearing the rects stops touches from hitting the previous month's cells before the next
        // draw rebuilds them.
        cellRects.clear()
        maxDay = getDay(year,month)
        firstDay = getWeekOfDate()
        invalidate()
    }

    /**
     * Marks the day only when the view already shows that year and month, so setDate has to come
     * first; the day then becomes currentDay and is drawn as selected.
     */
    fun setToday(year:Int,month:Int,day:Int){
        if (this.year == year && this.month == month){
            currentDay = day
            isToday = true
        }
        invalidate()
    }

    /**
     * Height is six square rows plus the 42sp band. Example: a 700px wide view gives cellWidth 100
     * and a height of 600px plus 42sp.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (controlWidth != 0) {
            cellWidth = controlWidth / 7
            setMeasuredDimension(width,cellWidth * 6 + SizeUtils.sp2px(context,42f))
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The height follows the width, so a new width is measured again.
        if (width != controlWidth) post { requestLayout() }
        this.controlWidth = width
        if (controlWidth != 0) {
            cellWidth = controlWidth / 7
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawTitleText(canvas)
        drawCalendar(canvas)
    }

    /**
     * Draws the month number followed by 月 at the top left, with its baseline at 38sp inside the
     * 42sp band.
     */
    private fun drawTitleText(canvas: Canvas?){
        mTitleTextPaint.isAntiAlias = true
        mTitleTextPaint.color = blackColor.toInt()
        mTitleTextPaint.textSize = SizeUtils.sp2px(context,30)
        mTitleTextPaint.isFakeBoldText = true
        canvas?.drawText(month.toString()+"月",SizeUtils.sp2px(context,12),
                SizeUtils.sp2px(context,38),mTitleTextPaint)

    }

    /**
     * Every Paint is reset at the start of each draw, because the per-cell branches below change
     * colours and style on these shared objects.
     */
    @SuppressLint("DrawAllocation")
    private fun drawCalendar(canvas: Canvas?){
        mTextPaint.isAntiAlias = true
        mTextPaint.color = blackColor.toInt()
        mTextPaint.textSize = SizeUtils.sp2px(context,20)
        mTextPaint.isFakeBoldText = false
        mTextPaint.textAlign = Paint.Align.CENTER

        mSubTextPaint.isAntiAlias = true
        mSubTextPaint.color = grayColor.toInt()
        mSubTextPaint.textSize = SizeUtils.sp2px(context,12)
        mSubTextPaint.isFakeBoldText = false
        mSubTextPaint.textAlign = Paint.Align.CENTER

        mSmallPaint.isAntiAlias = true
        mSmallPaint.color = selectColor.toInt()
        mSmallPaint.style = Paint.Style.FILL_AND_STROKE

        mSelectPaint.isAntiAlias = true
        mSelectPaint.color = selectColor.toInt()
        mSelectPaint.strokeWidth = 4f//线宽

        mSmallTextPaint.isAntiAlias = true
        mSmallTextPaint.color = whiteColor.toInt()
        mSmallTextPaint.textSize = SizeUtils.sp2px(context,8)
        mSmallTextPaint.isFakeBoldText = false
        mSmallTextPaint.textAlign = Paint.Align.CENTER

        // Distance from a cell edge to its centre; text and circles are centred on cellWidth *
        // column - halfCell.
        val halfCell = cellWidth/2

        // Rebuilt on every draw in day order, so cellRects[k] is the cell of day k + 1. Touches
        // only hit after a draw.
        cellRects.clear()
        //当前行，从1开始
        var y = 1
        // i walks grid positions from 1, and position firstDay holds day 1; lower positions are
        // blank. Example: with firstDay 3 and maxDay 31, i runs from 1 to 33, i 3 is day 1 and i
        // 33 is day 31.
        for (i in 1 until maxDay + firstDay){
            var x = i

            if (i > firstDay - 1){
                if (i > 7){
                    // The column is i mod 7, with 0 mapped to 7 below. Example: i 8 gives column
                    // 1, and i 14 gives 0, which becomes 7.
                    x = i - i / 7 * 7
                }

                if (x == 0){
                    x = 7
                }

                val day = i - firstDay + 1
                val lunarText = lunarUtil.getLunarDate(year,month,day,false)

                // A new Calendar at the current time decides whether this cell is today, and the
                // same object is then set to the cell's date for the solar-term lookup.
                val calendar = Calendar.getInstance()
                val calYear = calendar[Calendar.YEAR]
                val calMonth = calendar[Calendar.MONTH] + 1
                val calDay = calendar[Calendar.DAY_OF_MONTH]

                var isCurrentDay = false
                if (calYear == year && calMonth == month && calDay == day){//如果是今天
                    isCurrentDay = true
                }
                calendar[Calendar.YEAR] = year
                calendar[Calendar.MONTH] = month - 1
                calendar[Calendar.DATE] = day
                val solar = SolarTermsUtil(calendar)
                val termName = solar.solartermsName
                var subText = lunarText
                // A non-empty solar term name replaces the lunar date under the day number.
                if (termName.isNotEmpty()) subText = termName

                // Selection takes precedence over today. The selected day gets a filled circle
                // with white text, today an outline circle inset by 10px, and other days plain
                // text.
                if (currentDay == i - firstDay + 1){//如果点击到该日期
                    mTextPaint.color = whiteColor.toInt()
                    mSubTextPaint.color = whiteColor.toInt()
                    mSelectPaint.style = Paint.Style.FILL_AND_STROKE
                    // The day number sits on the cell centre moved down by the 42sp band, and the
                    // sub text sits 20sp lower.
                    canvas?.drawCircle((cellWidth * x - halfCell).toFloat(),y*cellWidth - halfCell + SizeUtils.sp2px(context,42).toFloat(),halfCell.toFloat(),mSelectPaint)
                    canvas?.drawText(day.toString(), (cellWidth*x - halfCell).toFloat(),y*cellWidth - halfCell + SizeUtils.sp2px(context,42).toFloat(),mTextPaint)
                    canvas?.drawText(subText,(cellWidth*x - halfCell).toFloat(),y*cellWidth - halfCell + SizeUtils.sp2px(context,62).toFloat(),mSubTextPaint)
                }else if (isCurrentDay){
                    mTextPaint.color = blackColor.toInt()
                    mSubTextPaint.color = grayColor.toInt()
                    mSelectPaint.style = Paint.Style.STROKE
                    canvas?.drawCircle((cellWidth * x - halfCell).toFloat(),y*cellWidth - halfCell + SizeUtils.sp2px(context,42).toFloat(),(halfCell - 10).toFloat(),mSelectPaint)
                    canvas?.drawText(day.toString(), (cellWidth*x - halfCell).toFloat(),y*cellWidth - halfCell + SizeUtils.sp2px(context,42).toFloat(),mTextPaint)
                    canvas?.drawText(subText,(cellWidth*x - halfCell).toFloat(),y*cellWidth - halfCell + SizeUtils.sp2px(context,62).toFloat(),mSubTextPaint)
                }else {
                    mSubTextPaint.color = grayColor.toInt()
                    // Columns 1 and 7 are Sunday and Saturday, drawn in holidayColor.
                    if (x == 1 || x == 7){
                        mTextPaint.color = holidayColor.toInt()
                    }else mTextPaint.color = blackColor.toInt()
                    canvas?.drawText(day.toString(), (cellWidth*x - halfCell).toFloat(),y*cellWidth - halfCell + SizeUtils.sp2px(context,42).toFloat(),mTextPaint)
                    canvas?.drawText(subText,(cellWidth*x - halfCell).toFloat(),y*cellWidth - halfCell + SizeUtils.sp2px(context,62).toFloat(),mSubTextPaint)
                }

                // Example: cellWidth 100, column 3, row 2 gives left 200, right 300, top 100 plus
                // 42sp and bottom 200 plus 42sp.
                cellRects.add(RectF((cellWidth*x - cellWidth).toFloat(),y*cellWidth - cellWidth + SizeUtils.sp2px(context,42).toFloat(),
                        (x*cellWidth).toFloat(),cellWidth*y + SizeUtils.sp2px(context,42).toFloat()))

                // A row ends after column 7, which is exactly where i is a multiple of 7.
                if (i % 7 == 0){
                    y++
                }
            }
        }
    }

    override fun isEnabled(): Boolean {
        return super.isEnabled()
    }

    /**
     * A tap is ACTION_DOWN then ACTION_UP within 500ms. If the timer fires first, it clears
     * isClick and reports a long press, so the later up does not also click.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {

        // Returning true while disabled still consumes the events, so the parent does not receive
        // them.
        if (!isEnabled) return true

        val x = event?.x
        val y = event?.y

        if (cellWidth != 0) mohufanwei = cellWidth
        when(event?.action){
            MotionEvent.ACTION_DOWN->{
                lastX = event.x
                lastY = event.y
                // held is the day under the finger, or 0 when indexOfFirst finds no cell and
                // returns -1.
                val held = cellRects.indexOfFirst { lastX > it.left && lastX < it.right && lastY > it.top && lastY < it.bottom } + 1
                timer = Timer()
                timerTask = object : TimerTask() {
                    // Runs on the Timer's background thread, so the listener's doLongPress is not
                    // called on the main thread.
                    override fun run() {
                        isClick = false
                        doLongPress(held.toString(),lastX.toInt(),lastY.toInt())
                    }
                }
                isClick = true
                timer?.schedule(timerTask,longPressTime.toLong())
            }
            MotionEvent.ACTION_MOVE->{
                val dx = x!!  - lastX
                val dy = y!! - lastY
                // Moving a full cell width on either axis cancels the pending long press. isClick
                // stays true, so lifting the finger over a cell still clicks it.
                if (Math.abs(dx) >= cellWidth || Math.abs(dy) >= cellWidth){
                    Logger.d("取消: ")
                    timer?.cancel()
                    timerTask?.cancel()
                }
            }
            MotionEvent.ACTION_CANCEL->{
                timer?.cancel()
                timerTask?.cancel()
            }
            MotionEvent.ACTION_UP->{
                Logger.d("抬头: $isClick ;")
                if (isClick){
                    // Index i holds day i + 1, so a hit becomes both the clicked day and the new
                    // selection. The bounds are strict, so a point on a cell border hits nothing.
                    for (i in 0 until cellRects.size){
                        if (x!! > cellRects[i].left && x < cellRects[i].right){
                            if (y!! > cellRects[i].top && y < cellRects[i].bottom){
                                doClick((i + 1).toString(),x.toInt(),y.toInt())
                                currentDay = i + 1
                                invalidate()
                            }
                        }
                    }
                }
                timer?.cancel()
                timerTask?.cancel()
            }
        }

        return true
    }

    private fun doLongPress(text:String,x:Int,y:Int){
        mOnCalendarClickListener?.doLongPress(text,year,month)
    }

    private fun doClick(text:String,x:Int,y:Int){
        mOnCalendarClickListener?.doClick(text,year,month)
    }

    /**
     * Weekday of the first of the shown month as Calendar.DAY_OF_WEEK, from 1 for Sunday to 7 for
     * Saturday, which is also its grid column.
     */
    private fun getWeekOfDate(): Int {
        // 1为周日,2为周一
        var w: Int
        val cal = Calendar.getInstance()
        cal[year, month - 1] = 1 //1表示当月第一日
        w = cal[Calendar.DAY_OF_WEEK]
        if (w <= 0) w = 0
        return w
    }

    /**
     * DATE is set to 1 so the month cannot roll over: left at today's date, a 31st moved into
     * February would read as March. Example: year 2024, month 2 returns 29.
     */
    private fun getDay(year:Int,month:Int):Int{
        val calendar = Calendar.getInstance()
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month - 1
        calendar[Calendar.DATE] = 1
        return calendar.getActualMaximum(Calendar.DATE)
    }


    /**
     * text is the day number as a string, passed with the view's year and month; a long press
     * outside every day cell sends 0.
     */
    interface OnCalendarClickListener{

        /**
         * 点击
         * @param text
         */
        fun doClick(text:String,year: Int,month: Int)

        /**
         * 长按
         * @param text
         */
        fun doLongPress(text:String,year: Int,month: Int)
    }
}
