/*
 * Casts both untyped elements to Fee and compares their calculation types by subtraction, falling
 * back to ids when the types are equal.
 */
package com.lorsara.curetomerv3.checkout

import com.lorsara.api.data.model.taxes.Fee

/** Orders fees by calculation type, then id. */
class FeeSortComparator : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        val a = o1 as Fee
        val b = o2 as Fee
        return if (a.calculationType != b.calculationType) a.calculationType - b.calculationType else a.id - b.id
    }
}
