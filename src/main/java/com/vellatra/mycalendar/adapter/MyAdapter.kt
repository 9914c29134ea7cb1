package com.vellatra.mycalendar.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.vellatra.mycalendar.R
import com.vellatra.mycalendar.model.DataModel

/**
 * The saved events on cards, over the list that MyActivity hands it and changes.
 */
class MyAdapter(private val context: Context, private val list: List<DataModel>) :
        RecyclerView.Adapter<MyAdapter.MyHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            MyHolder(LayoutInflater.from(context).inflate(R.layout.item_my, parent, false))

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val model = list[position]
        holder.textViewDate.text = String.format("%d-%d-%d", model.year, model.month, model.day)
        holder.textViewContent.text = model.content
    }

    override fun getItemCount() = list.size

    /** cvSwipe is the card that moves in a swipe; the remove icon and text lie behind it. */
    class MyHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cvSwipe: CardView = view.findViewById(R.id.cvItem_swipe)
        val textViewDate: TextView = view.findViewById(R.id.tvItem_date)
        val textViewContent: TextView = view.findViewById(R.id.tvItem_content)
        val textViewRemove: TextView = view.findViewById(R.id.tvItem_remove)
        val imageViewRemove: ImageView = view.findViewById(R.id.ivItem_remove)
    }
}
