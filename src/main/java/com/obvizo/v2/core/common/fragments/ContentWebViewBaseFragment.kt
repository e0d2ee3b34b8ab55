/*
 * Abstract fragment that runs its subclass's loadWV from onStart, unless a state save has happened
 * since the view was last destroyed.
 */
package com.obvizo.v2.core.common.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment

abstract class ContentWebViewBaseFragment : Fragment() {

    private var savedInstanceState: Bundle? = null

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        this.savedInstanceState = outState
    }

    override fun onStart() {
        if (savedInstanceState == null) {
            loadWV()
        }
        super.onStart()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resetting here lets a newly created view call loadWV again.
        this.savedInstanceState = null
    }

    protected abstract fun loadWV()
}
