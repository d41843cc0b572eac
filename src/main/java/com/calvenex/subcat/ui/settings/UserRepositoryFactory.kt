/*
 * Creates a new UserRepository each time it is invoked and keeps no instance.
 */
package com.calvenex.subcat.ui.settings

import com.calvenex.subcat.data.repository.UserRepository

object UserRepositoryFactory : () -> UserRepository {

    override fun invoke(): UserRepository = UserRepository()
}
