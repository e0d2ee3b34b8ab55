package com.obvizo.v2.core.users.data.userv3

import org.json.JSONObject

/**
 * A social network account linked to the user; none of its fields is kept.
 */
class GBSocialAccount(@Suppress("UNUSED_PARAMETER") o: JSONObject?)
