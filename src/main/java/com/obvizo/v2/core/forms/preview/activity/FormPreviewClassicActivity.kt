/*
 * Previews the form held in FormFieldsDataManager.mCurrentFormData by hosting
 * FormsPreviewClassicFragment for one section. Callers set that shared form data first, then
 * launch through startActivity, which passes the section id as an intent extra. Every call to
 * finish clears the shared data again.
 */
package com.obvizo.v2.core.forms.preview.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.obvizo.lgm2016.R
import com.obvizo.v2.core.forms.FormFieldsDataManager
import com.obvizo.v2.core.forms.preview.fragment.FormsPreviewClassicFragment

class FormPreviewClassicActivity : FragmentActivity() {

    var mSectionId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.form_preview_classic_activity)
        if (FormFieldsDataManager.mCurrentFormData == null)
            finish()

        // A missing extra becomes an empty string here, while the fragment created below reads the
        // extra from the intent again on its own.
        mSectionId = intent.getStringExtra(EXTRA_SECTION_ID) ?: ""

        callFormsPreviewClassicFragment(mSectionId)

    }

    override fun finish() {
        // Because the shared form data is cleared here, each later preview depends on the caller
        // setting it again before launch.
        FormFieldsDataManager.mCurrentFormData = null
        super.finish()
    }

    private fun callFormsPreviewClassicFragment(sectionId: String?) {
        val newFragment: Fragment = FormsPreviewClassicFragment.newInstance(intent.getStringExtra(EXTRA_SECTION_ID))
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.preview_fragment_container, newFragment)
        transaction.commit()
    }

    companion object {
        val EXTRA_SECTION_ID: String = "EXTRA_SECTION_ID"

        fun startActivity(context: Context, sectionId: String) {
            val intent = Intent(context, FormPreviewClassicActivity::class.java)
            intent.putExtra(EXTRA_SECTION_ID, sectionId)
            context.startActivity(intent)
        }
    }
}
