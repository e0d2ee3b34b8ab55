/*
 * Checks the rules under the content sections directly, without driving their screens: when form
 * fields are ready to be sent, how recent searches are kept, and how an app version compares with
 * the installed one. The form test starts the app first, because FormFactory builds fields from
 * section 311's form in the settings loaded at start. The other two tests build their objects on
 * their own. editText finds the input inside a field's view tree.
 */
package com.obvizo.lgm2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.obvizo.v2.core.data.update.GBAppVersion;
import com.obvizo.v2.core.forms.fields.GBFieldCommon;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The rules that the content sections II rest on: form fields, recent searches, app versions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // the other app tests' sandbox: one backend stand-in for them all
public class ContentPagesRulesTest {

    @Test
    public void formFieldsRefuseAnEmptyRequiredFieldAndAnInvalidMail() throws Exception {
        // Makes sure the backend is running before the start fetches settings from it.
        AppDriver.backend();
        new AppDriver("rules").start(); // the settings hold the form's fields
        // All three fields are built from section 311 with their positions 0, 1 and 2.
        GBFieldCommon name = FormFactory.createField(RuntimeEnvironment.getApplication(), "311", "name", null, true, 0);
        GBFieldCommon mail = FormFactory.createField(RuntimeEnvironment.getApplication(), "311", "mail", null, false, 1);
        GBFieldCommon shift = FormFactory.createField(RuntimeEnvironment.getApplication(), "311", "shift", null, false, 2);
        // The empty name is refused while the equally empty shift is ready, so only the name
        // requires a value.
        assertFalse(name.isFieldReadyToBeSent());
        assertTrue(shift.isFieldReadyToBeSent()); // optional
        EditText mailText = editText(mail);
        // Each value breaks the mail rule differently: no '@', no dot after it, a leading dot, and
        // a one-letter ending. The value is the failure message, so a failure names the one that
        // passed.
        for (String invalid : new String[]{"ann", "ann@example", ".ann@example.org", "ann@example.o"}) {
            mailText.setText(invalid);
            assertFalse(invalid, mail.isFieldReadyToBeSent());
        }
        // Upper-case letters and a dot before the '@' are still accepted.
        mailText.setText("Ann.Lee@Example.org");
        assertTrue(mail.isFieldReadyToBeSent());
    }

    @Test
    public void recentSearchesKeepTheNewestFirstOnceEachAtMostTen() {
        RecentSearchManager recent = RecentSearchManager.getInstance();
        recent.putSearch("301", "tickets");
        recent.putSearch("301", "line-up");
        // A blank search is not kept, and repeating a search moves it to the front instead of
        // adding it twice.
        recent.putSearch("301", "  ");
        recent.putSearch("301", "tickets");
        assertEquals("[tickets, line-up]", recent.getListRecentSearchs("301").toString());
        // After twelve more searches only the ten newest remain, q11 first, so the earlier entries
        // and q0 and q1 drop out.
        for (int i = 0; i < 12; i++) recent.putSearch("301", "q" + i);
        assertEquals(10, recent.getListRecentSearchs("301").size());
        assertEquals("q11", recent.getListRecentSearchs("301").get(0));
        // A section with no searches gives an empty list, not null.
        assertTrue(recent.getListRecentSearchs("999").isEmpty());
    }

    @Test
    public void theInstalledVersionIsComparedWithTheSuggestedAndRequiredOnes() throws Exception {
        // The second argument is the installed version, 3 in every case here.
        GBAppVersion same = new GBAppVersion(new JSONObject("{\"active\":true,\"suggested_version\":3,\"min_version\":3}"), 3);
        assertFalse(same.needsUpdate() || same.hasSuggestedUpdate());
        // A suggested version of 4 above the installed 3 offers an update, and a minimum of 3 does
        // not require it. A missing "active" still counts as active.
        GBAppVersion suggested = new GBAppVersion(new JSONObject("{\"suggested_version\":4,\"min_version\":3}"), 3);
        assertTrue(suggested.hasSuggestedUpdate() && suggested.isActive());
        assertFalse(suggested.needsUpdate());
        // A minimum version of 4 above the installed 3 requires the update.
        GBAppVersion required = new GBAppVersion(new JSONObject("{\"suggested_version\":4,\"min_version\":4,\"store_url\":\"https://store.example/app\"}"), 3);
        assertTrue(required.needsUpdate());
        assertEquals("https://store.example/app", required.getStoreUrl());
        assertFalse(new GBAppVersion(new JSONObject("{\"active\":false}"), 3).isActive());
        // A suggested version of 2 below the installed 3 offers nothing.
        assertFalse(new GBAppVersion(new JSONObject("{\"suggested_version\":2}"), 3).hasSuggestedUpdate());
    }

    /**
     * Depth-first in child order, it returns the first EditText found, or null when there is none.
     */
    private static EditText editText(android.view.View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
