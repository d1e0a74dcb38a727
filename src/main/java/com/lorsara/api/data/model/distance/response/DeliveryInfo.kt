/*
 * Declares an empty class with no properties or members.
 */
package com.lorsara.api.data.model.distance.response

class DeliveryInfo
