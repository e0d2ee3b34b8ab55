/*
 * Sends each page console message to GBLog.d under the WebConsole tag, as the message followed by
 * its source and line.
 */
package com.obvizo.v2.core.common.utils;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/**
 * WebChromeClient of the app's web views: the pages' console messages go to the app log.
 */
public class CustomWebChromeClient extends WebChromeClient {

    private static final String TAG = "WebConsole";

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        GBLog.d(TAG, consoleMessage.message() + " (" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
        // Returning true marks the message as handled, so WebView does not log it itself.
        return true;
    }
}
