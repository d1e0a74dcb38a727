/*
 * setQuestions replaces the questions and refills advance with one unanswered entry for each
 * question id, clearing any error. Each bound field writes straight into the AdvancePickupDetails
 * object stored in advance, so advance holds what was last typed without a separate save. setError
 * only sets flags; the marks appear once the caller rebinds the rows.
 */
package com.lorsara.curetomerv3.viewcart

import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.lorsara.api.data.model.cart.response.AdvancePickupDetails
import com.lorsara.api.data.model.distance.response.PickupQuestions
import com.lorsara.curetomerv3.R

/** One answer field per pickup question; advance maps each question id to its answer (null while blank). */
class DeliveryquestionAdpter : RecyclerView.Adapter<DeliveryquestionAdpter.ViewHolderQuestion>() {
    /**
     * Iteration follows the question order, since setQuestions fills the map in that order.
     */
    val advance = LinkedHashMap<Int?, AdvancePickupDetails>()
    private var questions: List<PickupQuestions> = ArrayList()
    private var showError = false
    private var errorPosition = -1

    fun setQuestions(list: List<PickupQuestions>) {
        questions = list
        advance.clear()
        list.forEach { advance[it.id] = AdvancePickupDetails(it.id, it.question, null) }
        showError = false
        notifyDataSetChanged()
    }

    /** Marks unanswered fields: all of them for position -1, else the one at position. */
    fun setError(show: Boolean, position: Int) {
        showError = show
        errorPosition = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolderQuestion(EditText(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(-1, -2)
    })

    override fun onBindViewHolder(holder: ViewHolderQuestion, position: Int) {
        // The !! holds because questions and advance are only set together, in setQuestions.
        val details = advance[questions[position].id]!!
        // The old watcher is removed before setText; otherwise the recycled field's previous
        // question would receive this question's text.
        holder.answer.removeTextChangedListener(holder.watcher)
        holder.answer.hint = details.question
        holder.answer.setText(details.answer)
        // For example, errorPosition 2 marks row 2 only if its answer is null, while -1 marks
        // every unanswered row.
        holder.answer.error = if (showError && details.answer == null && (errorPosition == -1 || errorPosition == position))
            holder.answer.context.getString(R.string.answer_required) else null
        holder.watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Whitespace-only input is stored as null, so it counts as unanswered.
                details.answer = if (s.isNullOrBlank()) null else s.toString()
            }
        }
        holder.answer.addTextChangedListener(holder.watcher)
    }

    override fun getItemCount() = questions.size

    class ViewHolderQuestion(val answer: EditText) : RecyclerView.ViewHolder(answer) {
        var watcher: TextWatcher? = null
    }
}
