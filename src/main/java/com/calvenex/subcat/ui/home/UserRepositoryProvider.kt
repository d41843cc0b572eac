/*
 * Supplies a newly constructed UserRepository each time it is invoked.
 */
package com.calvenex.subcat.ui.home

import com.calvenex.subcat.data.repository.UserRepository

object UserRepositoryProvider : () -> UserRepository {
    override fun invoke(): UserRepository {
        return UserRepository()
    }
}
