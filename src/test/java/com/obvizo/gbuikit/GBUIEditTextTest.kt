/*
 * Robolectric tests of two text field components. The plain field shows its hint with a required
 * marker and hands back the typed text. The material field shrinks its floating hint once text is
 * entered and restores the hint's size when the text is removed.
 */
package com.obvizo.gbuikit

import android.app.Application
import android.os.Looper
import android.view.View
import com.obvizo.gbuikit.components.edittext.GBUIEditText
import com.obvizo.gbuikit.material.edittext.GBUIMatEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GBUIEditTextTest {

    @Test
    fun showsItsHintAndTakesText() {
        val field = GBUIEditText(RuntimeEnvironment.getApplication())
        field.setHint("Email")
        field.setIsRequired(true)
        field.getEditText().setText("a@b.c")
        // Measures the field at exactly 600 px wide with no height limit before the hint view is
        // checked.
        field.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)

        assertEquals("Email*", field.getHintView().text.toString())
        assertEquals("a@b.c", field.getText())
        assertEquals(View.VISIBLE, field.getHintView().visibility)
    }

    @Test
    fun hintRegainsItsSizeWhenTheFieldIsEmptiedAgain() {
        val field = GBUIMatEditText(RuntimeEnvironment.getApplication())
        val originalSize = field.hintView.textSize

        field.setText("Lyon")
        // Runs the main looper's tasks due within the next second, so a hint resize that is posted
        // or animated has finished before its size is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(field.hintView.textSize < originalSize)

        field.setText("")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // A 0.01 tolerance, since text sizes are floats.
        assertEquals(originalSize, field.hintView.textSize, 0.01f)
    }
}
