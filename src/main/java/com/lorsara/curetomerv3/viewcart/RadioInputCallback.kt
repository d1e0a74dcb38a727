/*
 * Receives a row position together with the text entered there.
 */
package com.lorsara.curetomerv3.viewcart

interface RadioInputCallback {
    fun edtTextClick(position: Int, text: String)
}
