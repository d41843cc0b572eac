/*
 * Closes the privacy screen without storing any agreement.
 */
package com.calvenex.subcat.ui.privacy

class PrivacyCloseAction(
    private val activity: PrivacyActivity
) : () -> Unit {

    override fun invoke() {
        activity.finish()
    }
}
