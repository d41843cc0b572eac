/*
 * Handles View clicks for browser, home, login, purchase, settings and option-list screens,
 * choosing a branch by action and casting target and extra to match. As in the dialog listener, a
 * mismatched action, target or extra fails at click time with ClassCastException. The
 * option-adapter branches update the adapter's selection, redraw the list and then call
 * onItemSelected with a LanguageItem, a code string or an int value. Which of these applies
 * depends on the branch, so the adapter's callback must take that argument type.
 */
package com.calvenex.subcat.ui.browser

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.calvenex.subcat.R
import com.calvenex.subcat.ui.home.HomeFragment
import com.calvenex.subcat.ui.login.LoginStepTwoActivity
import com.calvenex.subcat.ui.login.VerifyCodeCoroutine
import com.calvenex.subcat.ui.purchase.AgreementLinkSpan
import com.calvenex.subcat.ui.purchase.ProductItem
import com.calvenex.subcat.ui.purchase.PurchaseActivity
import com.calvenex.subcat.ui.settings.LanguageItem
import com.calvenex.subcat.ui.settings.SettingsActivity
import com.calvenex.subcat.ui.tools.LangItem
import com.calvenex.subcat.ui.tools.OptionItem
import app.ui.click.ActionClickListener
import app.ui.click.OptionAdapter
import app.ui.click.ValueOptionAdapter
import kotlinx.coroutines.launch

// Shared view click listener; [action] selects which screen's click is handled.
class BrowserViewClickListener(
    val target: Any?,
    val action: Int,
    val extra: Any?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val fragment = target as BrowserFragment
                val bookmark = extra as Bookmark
                // Without a login the bookmark is not opened; the prompt is shown instead.
                if (!fragment.preferenceManager.isLogin()) {
                    fragment.showLoginPrompt()
                    return
                }

                // The user agent is reapplied before loading, so the current desktopMode setting
                // applies to this page.
                fragment.webView.settings.userAgentString = fragment.getUserAgent()

                fragment.webView.settings.userAgentString

                // The overlay is hidden and webVisible is set, so the dialog's mode switch reloads
                // this page later.
                fragment.homeOverlay.visibility = View.GONE
                fragment.webView.visibility = View.VISIBLE
                fragment.webVisible = true
                fragment.webView.loadUrl(bookmark.url)
            }
            1 -> {
                val fragment = target as HomeFragment
                val etAddress = extra as EditText
                val cm = fragment.requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = cm.primaryClip
                if (clip != null && clip.itemCount > 0) {
                    // Only the first clip item is used, and nothing changes if the clipboard is
                    // empty.
                    etAddress.setText(clip.getItemAt(0).text)
                }
            }
            2 -> {
                val etCode = target as EditText
                val activity = extra as LoginStepTwoActivity
                val code = etCode.text.toString().trim()
                // The code is trimmed first, so input made only of spaces counts as empty and does
                // not start verification.
                if (code.isEmpty()) {
                    Toast.makeText(activity, activity.getString(R.string.enter_code), Toast.LENGTH_SHORT).show()
                    return
                }
                // VerifyCodeCoroutine runs in the activity's lifecycleScope, so it is cancelled if
                // the activity is destroyed.
                activity.lifecycleScope.launch(block = VerifyCodeCoroutine(activity, code))
            }
            3 -> {
                val activity = target as PurchaseActivity
                val product = extra as ProductItem
                // Until the agreement is checked, only a notice dialog appears and no payment
                // sheet opens.
                if (!activity.agreeChecked) {
                    val builder = AlertDialog.Builder(activity)
                        .setTitle("请阅读并同意服务协议")
                        .setMessage("订阅前请勾选同意《会员服务协议》")
                    builder.setPositiveButton("我知道了", null)
                    builder.show()
                    return
                }
                val productId = product.productId
                val dialog = BottomSheetDialog(activity).apply {
                    setCancelable(true)
                    setCanceledOnTouchOutside(true)
                }
                val view = LayoutInflater.from(activity).inflate(R.layout.bottom_sheet_payment, null)
                dialog.setContentView(view)
                val agreeBox = ViewCompat.requireViewById<CheckBox>(view, R.id.cbPayAgree)
                val tvMemberAgreement = ViewCompat.requireViewById<TextView>(view, R.id.tvMemberAgreement)
                val key = activity.getString(R.string.member_agreement)
                val fullText = "点击支付即表示同意《$key》"
                val spannable = SpannableString(fullText)
                // The link span also covers the surrounding 《 》 marks.
                val accentStart = fullText.indexOf(key) - 1
                // The prefix before 《 is nine characters, so the key starts at index 10 and
                // accentStart is 9. For a four-character key, accentEnd is 9 + 4 + 2 = 15, and
                // because the end is exclusive the span ends at the 》 at index 14.
                val accentEnd = accentStart + key.length + 2
                var linkMode = 1
                spannable.setSpan(AgreementLinkSpan(activity, linkMode), accentStart, accentEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                tvMemberAgreement.text = spannable
                tvMemberAgreement.movementMethod = LinkMovementMethod.getInstance()
                tvMemberAgreement.highlightColor = Color.TRANSPARENT
                tvMemberAgreement.setTextColor(Color.parseColor("#BBBBBB"))
                val btnConfirm = ViewCompat.requireViewById<View>(view, R.id.btnConfirmPay)

                // The checkbox, dialog and product id go to ActionClickListener. Its listener is
                // attached before dialog.show(), so the confirm button is ready when the sheet
                // opens.
                var confirmListener = ActionClickListener(agreeBox, activity, dialog, productId, 2)
                btnConfirm.setOnClickListener(confirmListener)
                dialog.show()
            }
            4 -> {
                val optionAdapter = target as OptionAdapter
                val item = extra as LanguageItem
                // The whole list is redrawn so the old and new selections both update, and only
                // then is the callback run with the LanguageItem.
                optionAdapter.selected = item.code
                optionAdapter.notifyDataSetChanged()
                (optionAdapter.onItemSelected as (LanguageItem) -> Unit).invoke(item)
            }
            5 -> {
                val activity = target as SettingsActivity
                val tvCacheSize = extra as TextView
                // Deletes the contents of the internal cache, external cache, code cache, internal
                // files and external files directories, but keeps the directories themselves.
                // Where listFiles returns null or an external directory is absent, that directory
                // is skipped.
                activity.cacheDir.listFiles()?.forEach { file -> SettingsActivity.deleteRecursive(file) }
                activity.getExternalCacheDir()?.listFiles()?.forEach { file -> SettingsActivity.deleteRecursive(file) }
                activity.codeCacheDir.listFiles()?.forEach { file -> SettingsActivity.deleteRecursive(file) }
                activity.filesDir.listFiles()?.forEach { file -> SettingsActivity.deleteRecursive(file) }
                activity.getExternalFilesDir(null)?.listFiles()?.forEach { file -> SettingsActivity.deleteRecursive(file) }
                // The size is recomputed only after every deletion, so the label shows what is
                // left.
                activity.updateCacheSize(tvCacheSize)
                Toast.makeText(activity, activity.getString(R.string.cache_cleared), Toast.LENGTH_SHORT).show()
            }
            6 -> {
                val optionAdapter = target as OptionAdapter
                val item = extra as LangItem
                // Same flow as action 4, but the callback receives only the code string.
                optionAdapter.selected = item.code
                optionAdapter.notifyDataSetChanged()
                (optionAdapter.onItemSelected as (String) -> Unit).invoke(item.code)
            }

            else -> {
                val optionAdapter = target as ValueOptionAdapter
                val item = extra as OptionItem
                // Any action outside 0 to 6 lands here; it selects and reports the option's int
                // value.
                optionAdapter.selected = item.value
                optionAdapter.notifyDataSetChanged()
                (optionAdapter.onItemSelected as (Int) -> Unit).invoke(item.value)
            }
        }
    }
}
