package com.lorsara.curetomerv3.viewcart

/** Delivery options of the cart; the delivery conditions carry none, so it holds nothing. */
class DeliveryKeysAdapter
