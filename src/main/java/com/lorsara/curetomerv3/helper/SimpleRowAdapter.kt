/*
 * Base adapter that supplies only view creation and the holder. Subclasses must still provide the
 * item count and binding, filling txtRowTitle and txtRowDetail.
 */
package com.lorsara.curetomerv3.helper

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorsara.curetomerv3.R

/**
 * One plain row (adapter_simple_row) per item: a title and a detail line.
 */
abstract class SimpleRowAdapter : RecyclerView.Adapter<SimpleRowAdapter.MyViewHolder>() {

    /**
     * BottomSheetLocation_Fragment inflates the same adapter_simple_row layout directly and uses
     * these two ids.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtRowTitle = itemView.findViewById<TextView>(R.id.txtRowTitle)
        val txtRowDetail = itemView.findViewById<TextView>(R.id.txtRowDetail)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_simple_row, parent, false))
    }
}
