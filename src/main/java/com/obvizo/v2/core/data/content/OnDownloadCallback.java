/*
 * Callback that receives an int index each time progress is incremented.
 */
package com.obvizo.v2.core.data.content;

public interface OnDownloadCallback {
    void progressIncrementation(int aIndex);
}
