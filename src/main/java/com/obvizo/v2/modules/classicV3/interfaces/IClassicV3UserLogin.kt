/*
 * Declares the login entry points: opening the login view from a context, building login and
 * forgot-password fragments, and checking a fragment's type through isFragmentInstanceOf.
 */
package com.obvizo.v2.modules.classicV3.interfaces

import android.content.Context

import androidx.fragment.app.Fragment

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment

interface IClassicV3UserLogin {
    /**
     * Both flags default to false, so callers may pass only the context and section id.
     */
    fun openLoginView(
        context: Context,
        sectionId: String,
        isLoginMandatory: Boolean = false,
        closeAppOnBackPressed: Boolean = false
    )

    fun isFragmentInstanceOf(fragment: Fragment): Boolean

    fun createForgotPasswordFragment(userId: String, jwt: String): SimpleNavbarFragment

    fun createLoginFragment(sectionId: String, showFragmentNavbar: Boolean): SimpleNavbarFragment
}
