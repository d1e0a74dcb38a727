/*
 * JSON array of saved addresses, which Gson reads straight into a list.
 */
package com.lorsara.api.data.model.addresslist

class AddressList : ArrayList<AddressListItem>()
