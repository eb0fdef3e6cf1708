/*
 * The logged-in user's profile and token as returned by the server.
 */
package com.aldavik.sbregquery.entity

class UserInfo(var id: String? = null, var mobile: String? = null, var nickname: String? = null,
               var avatar: String? = null, var token: String? = null)
