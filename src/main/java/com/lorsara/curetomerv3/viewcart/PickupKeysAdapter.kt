/*
 * Binding checks only the row at selected. A click stores the clicked row's position, rebinds
 * every row so the previous button unchecks, and passes the chosen option to onSelect.
 */
package com.lorsara.curetomerv3.viewcart

import android.content.Context
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.lorsara.api.data.model.distance.response.PickupInfo

/** The outlet's pickup options as radio buttons; deliveryquestionAdpter holds the chosen option's questions. */
class PickupKeysAdapter(var data: List<PickupInfo>?, context: Context?) :
    RecyclerView.Adapter<PickupKeysAdapter.ViewHolderKey>() {

    interface PickupInfoListener {
        fun setPickupInfo(pickupInfo: PickupInfo?)
    }

    val deliveryquestionAdpter = DeliveryquestionAdpter()
    /**
     * -1 means no option is chosen, so no button is checked.
     */
    var selected = -1
    var onSelect: ((PickupInfo) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolderKey(RadioButton(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(-1, -2)
    })

    override fun onBindViewHolder(holder: ViewHolderKey, position: Int) {
        // data!! is reached only when getItemCount is above zero, which needs non-null data.
        holder.radio.text = data!![position].title
        holder.radio.isChecked = position == selected
        holder.radio.setOnClickListener {
            // adapterPosition is read at click time, so it is the row's current position rather
            // than the one it had at bind.
            selected = holder.adapterPosition
            notifyDataSetChanged()
            onSelect?.invoke(data!![selected])
        }
    }

    override fun getItemCount() = data?.size ?: 0

    class ViewHolderKey(val radio: RadioButton) : RecyclerView.ViewHolder(radio)
}
