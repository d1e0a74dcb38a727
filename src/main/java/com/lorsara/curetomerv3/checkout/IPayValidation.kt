/*
 * One-method callback interface through which implementers receive a Boolean.
 */
package com.lorsara.curetomerv3.checkout

interface IPayValidation {
    fun canPayProceed(editTextValue: Boolean)
}
