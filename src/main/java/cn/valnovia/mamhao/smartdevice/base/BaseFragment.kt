/*
 * Keeps a fragment's hidden or shown state across recreation: onSaveInstanceState stores isHidden
 * in the bundle, and onCreate reads it back and commits a hide or show transaction. Subclasses
 * also supply a title.
 */
package cn.valnovia.mamhao.smartdevice.base

import android.support.v4.app.Fragment
import android.os.Bundle

abstract class BaseFragment : Fragment() {

    companion object {
        private var STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN"
    }

    open override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBefore(savedInstanceState)
    }

    /**
     * Reapplies the hidden or shown state saved in onSaveInstanceState after the fragment is
     * recreated.
     */
    private fun initBefore(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // A bundle without this key yields false, so the fragment is shown.
            val statusIsHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN)
            // With no fragmentManager the transaction is null and every step is skipped.
            val transaction = fragmentManager?.beginTransaction()
            if (statusIsHidden) {
                transaction?.hide(this)
            } else {
                transaction?.show(this)
            }
            transaction?.commit()

        }
    }

    open override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden)
    }


    /**
     * Each subclass supplies its own title.
     */
    abstract fun getTitle(): String
}
