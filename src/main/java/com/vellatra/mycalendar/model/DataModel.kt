package com.vellatra.mycalendar.model

/**
 * One saved event, a row of the table "my": the day it is for, its text, and date, the time it
 * was saved ("yyyy-MM-dd HH:mm:ss").
 */
class DataModel(
        val year: Int,
        val month: Int,
        val day: Int,
        val content: String?,
        val collect: Int,
        val id: Int,
        val date: String?
)
