package com.obvizo.v2.core.users.data.userv3

import org.json.JSONObject

class GBSocialAccount(o: JSONObject?)
