/*
 * JSON array of EventResponseItem values, which Gson reads straight into a list.
 */
package com.lorsara.api.data.model.event.response

class EventResponse : ArrayList<EventResponseItem>()
