/*
 * Builds the text the edit would produce and keeps the edit (null) only if that text matches;
 * otherwise it returns an empty result, so 12.345 is refused while 12.34 passes.
 */
package com.lorsara.curetomerv3.utils

import android.text.InputFilter
import android.text.Spanned

/** Accepts a number with at most two decimals. */
class DecimalDigitsInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        return if (Regex("\\d*(\\.\\d{0,2})?").matches(result)) null else ""
    }
}
