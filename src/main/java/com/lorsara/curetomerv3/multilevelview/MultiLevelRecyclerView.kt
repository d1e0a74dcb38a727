package com.lorsara.curetomerv3.multilevelview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** RecyclerView for a MultiLevelAdapter, whose rows expand and collapse on tap. */
class MultiLevelRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs)
