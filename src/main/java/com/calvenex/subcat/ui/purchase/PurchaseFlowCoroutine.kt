/*
 * Runs an Alipay purchase for one product. It checks the stored token, asks the backend for an
 * order string, hands that string to Alipay's PayTask off the main thread, and then shows a toast
 * for the returned status. PurchaseFlowCoroutine only forwards to purchaseFlow, so the flow can be
 * passed around as a suspend block. Any exception in the flow ends in a network-error toast and is
 * not rethrown.
 */
package com.calvenex.subcat.ui.purchase

import android.widget.Toast
import com.alipay.sdk.app.PayTask
import com.calvenex.subcat.R
import com.calvenex.subcat.data.api.ApiClient
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * The launch block that the payment sheet's confirm button (app.ui.click.ActionClickListener)
 * hands to the activity's lifecycleScope.
 */
class PurchaseFlowCoroutine(
    private val activity: PurchaseActivity,
    private val productId: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used, so purchaseFlow runs in the context of whichever coroutine
     * invokes this block.
     */
    override suspend fun invoke(scope: CoroutineScope) = activity.purchaseFlow(productId)
}

suspend fun PurchaseActivity.purchaseFlow(productId: String) {
    try {
        val token = preferenceManager.value.token
        // An empty token stops the flow with the login prompt before any network request is made.
        if (token.isEmpty()) {
            Toast.makeText(this, getString(R.string.login_register), Toast.LENGTH_SHORT).show()
            return
        }

        Toast.makeText(this, "正在获取支付信息...", Toast.LENGTH_SHORT).show()

        val response = ApiClient.apiService.buyProductAlipay(token, mapOf("product_id" to productId))
        if (!response.isSuccessful) {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show()
            return
        }

        val body = response.body()
        // If data is not a map, or its alipay_rsp entry is missing or not a string, orderInfo
        // becomes null and the flow stops with a network-error toast.
        val data = body?.data as? Map<*, *>
        val orderInfo = data?.get("alipay_rsp") as? String
        if (orderInfo.isNullOrEmpty()) {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show()
            return
        }

        // payV2 is a blocking call, so it runs on Dispatchers.IO, and withContext returns to the
        // caller's dispatcher for the toasts that follow.
        val result = withContext(Dispatchers.IO) {
            val payTask = PayTask(this@purchaseFlow)
            payTask.payV2(orderInfo, true)
        }

        // A missing resultStatus key gives null, which reaches the else branch and appears in that
        // toast's text.
        val resultStatus = result["resultStatus"]

        when (resultStatus) {
            "9000" -> {
                Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show()
                // Refresh user info three times, two seconds apart
                repeat(3) {
                    delay(2000)
                    userRepository.value.fetchUserInfo()
                }
            }
            "6001" -> {
                Toast.makeText(this, "支付已取消", Toast.LENGTH_SHORT).show()
            }
            "4000" -> {
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show()
            }
            else -> {
                Toast.makeText(this, "支付结果: $resultStatus", Toast.LENGTH_SHORT).show()
            }
        }
    } catch (e: Exception) {
        // Failures from the request, the pay task or the refreshes all end up here, with the
        // exception message added to the toast.
        Toast.makeText(this, getString(R.string.network_error) + ": ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
