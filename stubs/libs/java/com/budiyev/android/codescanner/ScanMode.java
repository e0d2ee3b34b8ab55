// Stand-in for com.budiyev.android.codescanner: how the scanner goes on after a decode.
package com.budiyev.android.codescanner;

public enum ScanMode {
    /**
     * Only CONTINUOUS; the library also has SINGLE and PREVIEW.
     */
    CONTINUOUS
}
