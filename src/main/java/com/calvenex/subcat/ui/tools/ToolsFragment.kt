/*
 * Builds the tools screen. Four tiles each get a title and an icon. Three of them pass their
 * clicks to ToolActionClickListener with an index, and the history tile opens SrtHistoryActivity
 * directly. showExportSheet opens a bottom sheet whose ViewFlipper shows a summary on page 0 and
 * one option list per setting on pages 1 to 5. Every pick is written to PreferenceManager at once
 * and the summary is redrawn. The start button closes the sheet and opens a system picker with
 * request code 2001. onActivityResult then checks the file extension and starts
 * VideoExportActivity with the URI, the name and the settings read back from preferences.
 */
package com.calvenex.subcat.ui.tools

import app.ui.click.OptionAdapter
import app.ui.click.ValueOptionAdapter
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewFlipper
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.calvenex.subcat.R
import com.calvenex.subcat.data.local.PreferenceManager
import com.calvenex.subcat.data.repository.UserRepository
import com.calvenex.subcat.ui.login.LoginStepOneActivity
import com.calvenex.subcat.ui.purchase.PurchaseActivity

class ToolsFragment : Fragment() {

    companion object {
        const val DEFAULT_FLAG = 0

        /** The sheet's value labels from the listeners' shared choices; the quality row shows only while burning. */
        @JvmStatic
        fun bindExportOptions(
            tvSourceLang: TextView, fragment: ToolsFragment, sourceCode: Ref.ObjectRef<String>,
            tvTargetLang: TextView, targetCode: Ref.ObjectRef<String>,
            tvDisplayMode: TextView, displayMode: Ref.IntRef,
            tvQuality: TextView, quality: Ref.IntRef,
            tvBurn: TextView, burn: Ref.BooleanRef, rowQuality: View,
        ) {
            // Reads each holder's element at call time, so a caller that keeps the holders and
            // changes them from its listeners gets the new choices on the next call.
            tvSourceLang.text = fragment.toLanguageLabel(sourceCode.element)
            tvTargetLang.text = fragment.toLanguageLabel(targetCode.element)
            // Indices 0 and 1 pick the two single-language modes; any other value, including 2 or
            // a negative number, falls back to the bilingual label through getOrElse.
            tvDisplayMode.text = fragment.getString(listOf(R.string.display_original_only, R.string.display_translated_only)
                .getOrElse(displayMode.element) { R.string.display_bilingual })
            // Indices 0 to 3 map to original, 1080p, 720p and 480p; anything outside that range
            // shows the original label.
            tvQuality.text = fragment.getString(listOf(R.string.quality_original, R.string.quality_1080p, R.string.quality_720p, R.string.quality_480p)
                .getOrElse(quality.element) { R.string.quality_original })
            tvBurn.text = fragment.getString(if (burn.element) R.string.burn_subtitles_yes else R.string.burn_subtitles_no)
            // GONE rather than INVISIBLE, so the quality row takes no space while burning is off.
            rowQuality.visibility = if (burn.element) View.VISIBLE else View.GONE
        }
    }

    /**
     * Bound in onViewCreated; updateRemainingTimeLabel must not run before that, which holds
     * because onResume follows view creation.
     */
    private lateinit var remainingTimeView: TextView

    /**
     * Created on first access through getPreferences, then reused for as long as the fragment
     * lives.
     */
    private val preferenceManagerHolder = lazy(PreferenceManagerProvider)

    /**
     * The provider's result is cast to UserRepository on first access; a value of another type
     * would throw ClassCastException at that point.
     */
    private val userRepositoryHolder = lazy { LanguageOptionsProvider.FALLBACK_REPOSITORY_PROVIDER.provide() as UserRepository }

    /**
     * Unchecked cast: the element type is not verified here, so a wrong element would only fail
     * where an item is read as LangItem.
     */
    @Suppress("UNCHECKED_CAST")
    private val sourceLanguagesHolder = lazy { LanguageOptionsProvider.SOURCE_LANGUAGE_OPTIONS.provide() as List<LangItem> }

    /**
     * Same unchecked cast as the source list, used for the target-language page of the sheet.
     */
    @Suppress("UNCHECKED_CAST")
    private val targetLanguagesHolder = lazy { LanguageOptionsProvider.TARGET_LANGUAGE_OPTIONS.provide() as List<LangItem> }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.fragment_tools, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each tile is looked up inside this layout, and its tvTitle, ivIcon and iconSpacer are
        // then looked up inside that tile, so the shared child ids do not clash between tiles.
        remainingTimeView = view.findViewById(R.id.tvRemainingTime)
        val cardSelectFile = view.findViewById<View>(R.id.tileSelectFile)
        val cardSelectAlbum = view.findViewById<View>(R.id.tileSelectAlbum)
        val cardHistory = view.findViewById<View>(R.id.tileHistory)
        val cardPro = view.findViewById<View>(R.id.tileSubscribePro)

        cardSelectFile.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.select_file_gen_srt)
        cardSelectFile.findViewById<ImageView>(R.id.ivIcon).apply {
            setImageResource(R.drawable.ic_folder)
            visibility = View.VISIBLE
        }
        cardSelectFile.findViewById<View>(R.id.iconSpacer).visibility = View.VISIBLE

        cardSelectAlbum.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.select_album_gen_srt)
        cardSelectAlbum.findViewById<ImageView>(R.id.ivIcon).apply {
            setImageResource(R.drawable.ic_film)
            visibility = View.VISIBLE
        }
        cardSelectAlbum.findViewById<View>(R.id.iconSpacer).visibility = View.VISIBLE

        cardHistory.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.history)
        cardHistory.findViewById<ImageView>(R.id.ivIcon).apply {
            setImageResource(R.drawable.ic_history)
            visibility = View.VISIBLE
        }
        cardHistory.findViewById<View>(R.id.iconSpacer).visibility = View.VISIBLE

        cardPro.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.subscribe_pro)
        cardPro.findViewById<ImageView>(R.id.ivIcon).apply {
            setImageResource(R.drawable.ic_shopping_cart)
            visibility = View.VISIBLE
        }
        cardPro.findViewById<View>(R.id.iconSpacer).visibility = View.VISIBLE

        // The integer passed with this fragment selects which tool action the listener runs; the
        // history tile uses a plain lambda instead, and index 2 is not used here.
        cardSelectFile.setOnClickListener(ToolActionClickListener(this, 0))
        cardSelectAlbum.setOnClickListener(ToolActionClickListener(this, 1))
        cardHistory.setOnClickListener {
            val intent = Intent(requireContext(), SrtHistoryActivity::class.java)
            startActivity(intent)
        }
        cardPro.setOnClickListener(ToolActionClickListener(this, 3))

        // First fill of the label; onResume refreshes it again later, for example after coming
        // back from another screen.
        updateRemainingTimeLabel()
    }

    private fun updateRemainingTimeLabel() {
        val info = userRepositoryHolder.value.getLocalUserInfo()
        // A missing local user counts as zero seconds. Example: 3725 s gives 3725 / 3600 = 1 hour
        // and (3725 % 3600) / 60 = 2 minutes, so the label reads 1小时 2分钟. 59 s gives 0分钟, because
        // the hour part is left out whenever hours is 0.
        val seconds = info?.remainingTime ?: 0
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        val label = buildString {
            if (hours > 0) append("${hours}小时 ")
            append("${minutes}分钟")
        }
        remainingTimeView.text = label
    }

    override fun onResume() {
        super.onResume()
        updateRemainingTimeLabel()
    }
    /**
     * Guard for starting a tool. With zero or negative remaining time, or no local user, it shows
     * a toast, opens PurchaseActivity and returns false so the caller can stop.
     */
    fun hasRemainingTime(): Boolean {
        val info = userRepositoryHolder.value.getLocalUserInfo()
        val seconds = info?.remainingTime ?: 0
        if (seconds <= 0) {
            Toast.makeText(requireContext(), getString(R.string.insufficient_time), Toast.LENGTH_SHORT).show()
            val intent = Intent(requireContext(), PurchaseActivity::class.java)
            startActivity(intent)
            return false
        }
        return true
    }

    fun showExportSheet(action: String) {
        // Both ways of cancelling are enabled; cancelling keeps every pick already made, because
        // each selection writes to preferences at once.
        val dialog = BottomSheetDialog(requireContext())
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.bottom_sheet_srt_export, null)
        dialog.setContentView(view)

        val viewFlipper: ViewFlipper = view.findViewById(R.id.viewFlipper)
        val tvSourceLang: TextView = view.findViewById(R.id.tvSourceLangValue)
        val tvTargetLang: TextView = view.findViewById(R.id.tvTargetLangValue)
        val tvDisplayMode: TextView = view.findViewById(R.id.tvDisplayModeValue)
        val tvQuality: TextView = view.findViewById(R.id.tvQualityValue)
        val tvBurn: TextView = view.findViewById(R.id.tvBurnSubtitlesValue)
        val rowQuality: View = view.findViewById(R.id.rowQuality)

        // 默认值
        var currentSourceCode = getPreferences().getSourceLanguageCode()
        // These locals are the sheet's working state. The option callbacks below change them and
        // bindValues reads them, so the summary does not read preferences again after the sheet
        // opens.
        var currentTargetCode = getPreferences().getTargetLanguageCode()
        var currentDisplayMode = getPreferences().getSrtDisplayMode()
        var currentQuality = getPreferences().getSrtExportResolution()
        var currentBurn = getPreferences().getSrtBurnSubtitles()

        // Local function that captures the locals. It mirrors bindExportOptions, using when
        // branches instead of list lookups, and gives the same fallbacks for out-of-range values.
        fun bindValues() {
            tvSourceLang.text = toLanguageLabel(currentSourceCode)
            tvTargetLang.text = toLanguageLabel(currentTargetCode)
            tvDisplayMode.text = getString(when (currentDisplayMode) {
                0 -> R.string.display_original_only
                1 -> R.string.display_translated_only
                2 -> R.string.display_bilingual
                else -> R.string.display_bilingual
            })
            tvQuality.text = getString(when (currentQuality) {
                0 -> R.string.quality_original
                1 -> R.string.quality_1080p
                2 -> R.string.quality_720p
                3 -> R.string.quality_480p
                else -> R.string.quality_original
            })
            tvBurn.text = getString(if (currentBurn) R.string.burn_subtitles_yes else R.string.burn_subtitles_no)
            rowQuality.visibility = if (currentBurn) View.VISIBLE else View.GONE
        }

        // The row listeners below map page 1 to source language, 2 to target language, 3 to
        // display mode, 4 to quality and 5 to burn; every back button returns to page 0.
        fun showPage(pageIndex: Int) { viewFlipper.displayedChild = pageIndex }

        // Called before any listener is set, so the sheet opens showing the stored values.
        bindValues()

        view.findViewById<View>(R.id.rowSourceLang).setOnClickListener { showPage(1) }
        view.findViewById<View>(R.id.rowTargetLang).setOnClickListener { showPage(2) }
        view.findViewById<View>(R.id.rowDisplayMode).setOnClickListener { showPage(3) }
        view.findViewById<View>(R.id.rowQuality).setOnClickListener { showPage(4) }
        view.findViewById<View>(R.id.rowBurnSubtitles).setOnClickListener { showPage(5) }

        view.findViewById<View>(R.id.btnBackSourceLang).setOnClickListener { viewFlipper.displayedChild = 0 }
        view.findViewById<View>(R.id.btnBackTargetLang).setOnClickListener { viewFlipper.displayedChild = 0 }
        view.findViewById<View>(R.id.btnBackDisplayMode).setOnClickListener { viewFlipper.displayedChild = 0 }
        view.findViewById<View>(R.id.btnBackQuality).setOnClickListener { viewFlipper.displayedChild = 0 }
        view.findViewById<View>(R.id.btnBackBurnSubtitles).setOnClickListener { viewFlipper.displayedChild = 0 }

        // 源语言选项列表
        val rvSource: RecyclerView = view.findViewById(R.id.rvSourceLang)
        rvSource.layoutManager = LinearLayoutManager(requireContext())
        val sourceOptions = sourceLanguagesHolder.value

        // Each option callback follows the same order: update the local, save the choice, redraw
        // the summary, then return to page 0. Without the save step, onActivityResult would read
        // the old value.
        rvSource.adapter = OptionAdapter(this, sourceOptions, currentSourceCode) { code ->
            currentSourceCode = code
            getPreferences().setSourceLanguageCode(code)
            bindValues()
            viewFlipper.displayedChild = 0
        }

        // 目标语言列表
        val rvTarget: RecyclerView = view.findViewById(R.id.rvTargetLang)
        rvTarget.layoutManager = LinearLayoutManager(requireContext())
        val targetOptions = targetLanguagesHolder.value

        rvTarget.adapter = OptionAdapter(this, targetOptions, currentTargetCode) { code ->
            currentTargetCode = code
            getPreferences().setTargetLanguageCode(code)
            bindValues()
            viewFlipper.displayedChild = 0
        }

        // 显示模式列表
        val modes = listOf(
            OptionItem(0, getString(R.string.display_original_only)),
            OptionItem(1, getString(R.string.display_translated_only)),
            OptionItem(2, getString(R.string.display_bilingual))
        )
        val rvMode: RecyclerView = view.findViewById(R.id.rvDisplayMode)
        rvMode.layoutManager = LinearLayoutManager(requireContext())
        // Display-mode keys 0, 1 and 2 are stored as they are and match the indices that
        // bindValues maps to labels.
        rvMode.adapter = ValueOptionAdapter(this, modes, currentDisplayMode) { key ->
            currentDisplayMode = key
            getPreferences().setSrtDisplayMode(key)
            bindValues()
            viewFlipper.displayedChild = 0
        }

        // 质量列表
        val qualityItems = listOf(
            OptionItem(0, getString(R.string.quality_original)),
            OptionItem(1, getString(R.string.quality_1080p)),
            OptionItem(2, getString(R.string.quality_720p)),
            OptionItem(3, getString(R.string.quality_480p))
        )
        val rvQuality: RecyclerView = view.findViewById(R.id.rvQuality)
        rvQuality.layoutManager = LinearLayoutManager(requireContext())
        rvQuality.adapter = ValueOptionAdapter(this, qualityItems, currentQuality) { key ->
            currentQuality = key
            getPreferences().setSrtExportResolution(key)
            bindValues()
            viewFlipper.displayedChild = 0
        }

        // 烧录字幕（开关）
        val burnItems = listOf(
            OptionItem(1, getString(R.string.burn_subtitles_yes)),
            OptionItem(0, getString(R.string.burn_subtitles_no))
        )
        val rvBurn: RecyclerView = view.findViewById(R.id.rvBurnSubtitles)
        rvBurn.layoutManager = LinearLayoutManager(requireContext())
        // The boolean is shown as key 1 for yes and key 0 for no. Choosing key 1 makes currentBurn
        // true, and bindValues then shows the quality row.
        rvBurn.adapter = ValueOptionAdapter(this, burnItems, if (currentBurn) 1 else 0) { key ->
            currentBurn = (key == 1)
            getPreferences().setSrtBurnSubtitles(currentBurn)
            bindValues()
            viewFlipper.displayedChild = 0
        }

        val btnStart: Button = view.findViewById(R.id.btnStartExport)
        // Any action other than the exact string file is treated as the album flow, both for the
        // button label and for the click.
        btnStart.text = if (action == "file") getString(R.string.start_export_file) else getString(R.string.start_export_album)
        btnStart.setOnClickListener {
            if (action == "file") {
                // 启动系统文件选择器，返回后在 onActivityResult 进入导出页
                val openIntent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    type = "*/*"
                }
                // The sheet is closed before the picker starts; the result comes back to this
                // fragment's onActivityResult under request code 2001, whichever picker was used.
                dialog.dismiss()
                startActivityForResult(openIntent, 2001)
            } else {
                // 选择相册：系统媒体选择器，使用 GetContent 视频
                val albumIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
                    // Only video MIME types are offered on the album path, while the file path
                    // accepts any type and relies on the extension check after the pick.
                    type = "video/*"
                    addCategory(Intent.CATEGORY_OPENABLE)
                }
                dialog.dismiss()
                startActivityForResult(albumIntent, 2001)
            }
        }

        dialog.show()
    }

    fun getPreferences(): PreferenceManager {
        return preferenceManagerHolder.value
    }

    val preferenceManager: PreferenceManager get() = getPreferences()

    fun showLoginPrompt() = openLoginStepOne()

    // 查询失败时返回 null
    private fun queryDisplayName(uri: Uri): String? {
        // Also stays null when the resolver returns no cursor, the cursor has no first row or the
        // DISPLAY_NAME column is missing; use closes the cursor in every case.
        var name: String? = null
        try {
            val cursor = requireContext().contentResolver.query(uri, null, null, null, null)
            cursor?.use {
                if (it.moveToFirst()) {
                    val index = it.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)
                    if (index >= 0) name = it.getString(index)
                }
            }
        } catch (e: Exception) {
            return null
        }
        return name
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled picks are ignored, and a RESULT_OK with no data URI
        // does nothing either.
        if (requestCode == 2001 && resultCode == android.app.Activity.RESULT_OK) {
            val uri: Uri? = data?.data
            if (uri != null) {
                // 后缀限制与提示
                queryDisplayName(uri)?.let { name ->
                    val ext = name.substringAfterLast('.', "").lowercase()
                    // Only names with an extension are checked. For clip.MP4, ext is mp4 and must
                    // be in MEDIA_EXTENSIONS. A name without a dot gives an empty ext and passes,
                    // as does a URI whose name cannot be read.
                    if (ext.isNotEmpty()) {
                        val allowed = MediaFileTypes.MEDIA_EXTENSIONS
                        if (!allowed.contains(ext)) {
                            Toast.makeText(requireContext(), getString(R.string.format_not_supported), Toast.LENGTH_SHORT).show()
                            // Returns from onActivityResult itself, so no export screen starts for
                            // a rejected file.
                            return
                        }
                    }
                }
                // The name is queried a second time here; if it cannot be read, the title becomes
                // video.
                val display = queryDisplayName(uri) ?: "video"
                val intent = Intent(requireContext(), VideoExportActivity::class.java)
                intent.putExtra("video_uri", uri.toString())
                intent.putExtra("video_title", display)
                // The settings come from preferences rather than from the sheet's locals; they
                // match because every pick in the sheet was saved at once.
                intent.putExtra("source_language", getPreferences().getSourceLanguageCode())
                intent.putExtra("target_language", getPreferences().getTargetLanguageCode())
                intent.putExtra("display_mode", getPreferences().getSrtDisplayMode())
                intent.putExtra("export_resolution", getPreferences().getSrtExportResolution())
                intent.putExtra("burn_subtitles", getPreferences().getSrtBurnSubtitles())
                startActivity(intent)
            }
        }
    }

    fun toLanguageLabel(code: String): String {
        // Codes are matched exactly and case-sensitively, so zh-tw or any unknown code falls to
        // the auto-detect label, the same label as auto.
        val res = when (code) {
            "zh" -> R.string.chinese
            "zh-TW" -> R.string.traditional_chinese
            "en" -> R.string.english
            "ja" -> R.string.japanese
            "ko" -> R.string.korean
            "es" -> R.string.spanish
            "fr" -> R.string.french
            "de" -> R.string.german
            "it" -> R.string.italian
            "pt" -> R.string.portuguese
            "ru" -> R.string.russian
            "vi" -> R.string.vietnamese
            "yue" -> R.string.cantonese
            "auto" -> R.string.auto_detect
            else -> R.string.auto_detect
        }
        return getString(res)
    }

    private fun openLoginStepOne() {
        // Uses requireContext, so this throws if the fragment is not attached.
        val intent = Intent(requireContext(), LoginStepOneActivity::class.java)
        startActivity(intent)
    }
}
