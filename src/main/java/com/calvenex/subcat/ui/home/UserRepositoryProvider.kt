package com.calvenex.subcat.ui.home

import com.calvenex.subcat.data.repository.UserRepository

object UserRepositoryProvider {
    /**
     * Each call builds a new UserRepository. Instances are not shared.
     */
    operator fun invoke(): UserRepository {
        return UserRepository()
    }
}
