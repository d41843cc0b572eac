/*
 * Creates the UserRepository that the fragment's lazy holder keeps after its first read.
 */
package com.calvenex.subcat.ui.user

import com.calvenex.subcat.data.repository.UserRepository

object UserRepositoryFactory : () -> UserRepository {
    override fun invoke(): UserRepository = UserRepository()
}
