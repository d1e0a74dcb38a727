/*
 * A plain ProgressBar subtype; @JvmOverloads lets layout inflation call the two-argument
 * constructor with attrs.
 */
package com.lorsara.curetomerv3.common.progress.geometricprogressview

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

class GeometricProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs)
