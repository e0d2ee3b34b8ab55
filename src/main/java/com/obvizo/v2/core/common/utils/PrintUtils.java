/*
 * Prints the content of a WebView through Android's print framework, as a job named after the app.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.Context;
import android.print.PrintManager;
import android.webkit.WebView;

import com.obvizo.v2.GBApplication;

public class PrintUtils {

    /**
     * Sends the page shown in the web view to the system print service.
     */
    public static void createPrintJob(Activity activity, WebView webView) {
        PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        // Example: an app named "News" prints as "News Document". The null attributes leave the
        // print dialog at its defaults.
        String jobName = GBApplication.getAppName() + " Document";
        printManager.print(jobName, webView.createPrintDocumentAdapter(jobName), null);
    }
}
