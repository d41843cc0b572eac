/*
 * Creates one UserRepository on first read and returns that same instance afterward.
 */
package com.calvenex.subcat.ui.user

import com.calvenex.subcat.data.repository.UserRepository

val mUserRepository by lazy { UserRepository() }
