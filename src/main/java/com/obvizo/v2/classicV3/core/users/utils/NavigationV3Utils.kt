package com.obvizo.v2.classicV3.core.users.utils

import android.content.Context
import android.widget.Toast
import com.obvizo.v2.core.data.languages.Languages

// Stand-in: the subscription landing page lives with the store billing (an outside service), which sells nothing here.
object NavigationV3Utils {

    fun initSubscriptionNavigation(context: Context, isUserSuscriptionView: Boolean) =
        Toast.makeText(context, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show()
}
