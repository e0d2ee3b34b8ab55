/*
 * Builds a GBUIEditText under Robolectric, marks it required, types an email and measures it. It
 * then checks that the hint gains a trailing asterisk, that the typed text reads back, and that
 * the hint view is visible.
 */
package com.obvizo.gbuikit

import android.app.Application
import android.view.View
import com.obvizo.gbuikit.components.edittext.GBUIEditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GBUIEditTextTest {

    @Test
    fun showsItsHintAndTakesText() {
        val field = GBUIEditText(RuntimeEnvironment.getApplication())
        field.setHint("Email")
        field.setIsRequired(true)
        field.getEditText().setText("a@b.c")
        // Exactly 600 px wide with free height, so the view runs its measure pass before the
        // checks.
        field.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)

        assertEquals("Email*", field.getHintView().text.toString())
        assertEquals("a@b.c", field.getText())
        assertEquals(View.VISIBLE, field.getHintView().visibility)
    }
}
