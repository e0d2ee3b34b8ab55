package com.obvizo.lgm2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CouponsTest {

    @After
    public void logOut() throws Exception {
        AppDriver.logIn(null);
        AppDriver.backend().reset();
    }

    static void dumpDesc(android.view.View v) {
        if (v.getContentDescription() != null) System.out.println("DESC " + v.getClass().getSimpleName() + " " + v.getContentDescription());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dumpDesc(((android.view.ViewGroup) v).getChildAt(i));
    }

    @Test
    public void explore() throws Exception {
        AppDriver.backend();
        AppDriver.logIn("cat");
        AppDriver app = new AppDriver("coupons");
        app.start();
        app.link("lgm2016://section=610");
        System.out.println("TEXTS1 " + app.current() + app.texts());
        app.tap("Free drink");
        System.out.println("TEXTS2 " + app.current() + app.texts());
        app.tap("Add to favourites");
        System.out.println("TEXTS3 " + app.current() + app.texts());
        app.current().onBackPressed(); app.follow(3000);
        app.tap("btn_main_floating_button");
        app.tap("Saved Coupons");
        System.out.println("TEXTS4 " + app.current() + app.texts());
        app.current().onBackPressed(); app.follow(3000);
        app.tap("btn_main_floating_button");
        app.tap("Historical");
        System.out.println("TEXTS5 " + app.current() + app.texts());
    }
}
