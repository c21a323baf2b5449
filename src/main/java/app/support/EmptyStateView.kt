/*
 * Inflates the list screens' empty text view and switches its text between loading and failed as
 * the state changes.
 */
package app.support

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.valrolin.capsulepharma.R

/**
 * The list screens' empty view. State 1: a load runs (the view models load on creation);
 * state 2: the refresh failed and a tap may retry.
 */
class EmptyStateView(inflater: LayoutInflater, parent: ViewGroup) {
    val view = inflater.inflate(R.layout.view_empty_state, parent, false) as TextView

    var state = 1
        private set

    fun updateState(state: Int) {
        this.state = state
        // Any state but 2, for example 3, shows the loading text.
        view.setText(if (state == 2) R.string.empty_failed else R.string.empty_loading)
    }
}
