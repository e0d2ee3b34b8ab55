/*
 * Declares how a commerce implementation builds form fields and refreshes views; field creation
 * takes both a string and an int form identifier plus a file-field listener.
 */
package com.obvizo.v2.modules.commerce.interfaces;

import android.content.Context;
import android.view.View;

import com.obvizo.v2.core.forms.fields.GBFieldCommon;
import com.obvizo.v2.core.forms.fields.GBFieldFile;

public interface ICommerceFormFactory
{
    GBFieldCommon createCommerceFormField(Context context, String formId, String formName, GBFieldFile.FormFileFieldListener formFileFieldListener, boolean hasFocus, int formId2);

    void refreshDisplayedContent(View noResultView);

    void setDefaultFieldValue(View adapterView);
}
