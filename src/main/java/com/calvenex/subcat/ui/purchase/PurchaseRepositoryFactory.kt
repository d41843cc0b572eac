/*
 * Builds a new UserRepository on every invoke and keeps no instance.
 */
package com.calvenex.subcat.ui.purchase

import com.calvenex.subcat.data.repository.UserRepository

object PurchaseRepositoryFactory : () -> UserRepository {

    override fun invoke(): UserRepository = UserRepository()
}
