/*
 * Keeps the export history as a single JSON array file, with the newest record first. Every change
 * reads the whole list through getAll, edits it in memory and writes it all back through saveAll,
 * so no state is cached between calls. Failures are swallowed: reads fall back to an empty list
 * and writes do nothing. SubCatApplication.instance must be ready before any call.
 */
package com.calvenex.subcat.data.local

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calvenex.subcat.SubCatApplication
import java.io.File

object ExportHistoryManager {

    private const val TAG = "ExportHistoryManager"
    private val gson = Gson()

    private fun getHistoryFile(): File {
        // 优先使用应用专属外部文件目录，不可用时退回内部文件目录
        val context = SubCatApplication.instance
        val baseDir: File = context.getExternalFilesDir(null) ?: context.filesDir
        if (!baseDir.exists()) {
            baseDir.mkdirs()
        }
        return File(baseDir, "export_history.json")
    }

    private fun saveAll(list: List<ExportRecord>) {
        try {
            val file = getHistoryFile()
            val json = gson.toJson(list)
            file.writeText(json, Charsets.UTF_8)
        } catch (e: Exception) {
        }
    }

    /**
     * A missing, blank or unparsable file, or JSON null, yields an empty list rather than an
     * error.
     */
    fun getAll(): List<ExportRecord> {
        return try {
            val file = getHistoryFile()
            if (!file.exists()) {
                return emptyList()
            }
            val json = file.readText(Charsets.UTF_8)
            if (json.isBlank()) return emptyList()
            val type = object : TypeToken<List<ExportRecord>>() {}.type
            val list: List<ExportRecord> = gson.fromJson(json, type) ?: emptyList()
            list
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun addRecord(record: ExportRecord) {
        try {
            // Because getAll returns empty on a bad file, adding a record here replaces that file
            // with just the new record.
            val list = getAll().toMutableList()
            list.add(0, record) // 最新记录放在最前面
            saveAll(list)
        } catch (e: Exception) {
        }
    }

    fun clearAll() {
        try {
            val file = getHistoryFile()
            if (file.exists()) {
                file.delete()
            }
        } catch (e: Exception) {
        }
    }

    fun deleteById(id: String) {
        try {
            val list = getAll().toMutableList()
            list.removeAll { it.id == id }
            saveAll(list)
        } catch (e: Exception) {
        }
    }
}
