package com.obvizo.lgm2016;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.budiyev.android.codescanner.CodeScanner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoyaltyTest {

    @After
    public void logOut() throws Exception {
        AppDriver.logIn(null);
        CodeScanner.showCode(null);
        AppDriver.backend().reset();
    }

    @Test
    public void explore() throws Exception {
        AppDriver.backend();
        AppDriver.logIn("ann");
        AppDriver app = new AppDriver("loyalty");
        app.start();
        app.tap("Loyalty");
        System.out.println("TEXTS1 " + app.texts());
        AppDriver.showToCamera("https://lgm.example/punch/festival-bar");
        for (int i = 0; i < 3; i++) {
            app.tap("Scan QRcode");
            app.tap("ibLoyaltyQRCodeReaderScanButton");
            AppDriver.idle(); AppDriver.idle(); AppDriver.idle(); app.follow(3000);
            System.out.println("TEXTS-P" + i + " " + app.current() + app.texts());
        }
        app.tap("Redeem");
        System.out.println("TEXTS-R " + app.current() + app.texts());
        app.tap("Yes");
        System.out.println("TEXTS-Y " + app.current() + app.texts());
        AppDriver.idle(); AppDriver.idle(); AppDriver.idle(); app.follow(3000);
        System.out.println("TEXTS-Y2 " + app.current() + app.texts());
        AppDriver.showToCamera("https://lgm.example/punch/other-bar");
        app.tap("Scan QRcode");
        app.tap("ibLoyaltyQRCodeReaderScanButton");
        System.out.println("TEXTS-W " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + app.current() + app.texts());
        app.current().onBackPressed(); app.follow(3000);
        app.tap("btn_main_floating_button");
        System.out.println("TEXTS-F " + app.current() + app.texts());
        app.tap("My Gifts");
        System.out.println("TEXTS-G " + app.current() + app.texts());
        app.current().onBackPressed(); app.follow(3000);
        app.tap("btn_main_floating_button");
        app.tap("Historical");
        System.out.println("TEXTS-H " + app.current() + app.texts());
    }
}
