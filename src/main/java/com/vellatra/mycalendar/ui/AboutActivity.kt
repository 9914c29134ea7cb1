/*
 * Shows the about screen from its layout and closes it when the back image is tapped, with the
 * activity itself serving as the click listener.
 */
package com.vellatra.mycalendar.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.vellatra.mycalendar.R

class AboutActivity : AppCompatActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        findViewById<ImageView>(R.id.ivAbout_back).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivAbout_back -> finish()
        }
    }
}
