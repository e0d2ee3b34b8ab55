package com.obvizo.v2.classicV3.core.subscriptions

import android.content.Context
import android.widget.Toast
import com.obvizo.v2.core.data.languages.Languages

// Stand-in for the store billing (an outside service): nothing can be bought or restored, so the user stays unpaid.
object GBSubscriptionManager {

    fun initSubscriptionProcess(context: Context, productId: String) =
        Toast.makeText(context, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show()

    fun initRestoreProcess(context: Context) =
        Toast.makeText(context, Languages.getIAPRestoreInvalid(), Toast.LENGTH_SHORT).show()
}
