package com.calvenex.subcat.tools

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import com.calvenex.subcat.data.repository.UserRepository
import kotlinx.coroutines.runBlocking
import stubs.server.StandInServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream
import java.nio.file.Files
import java.time.Duration

/** Test helpers: a stand-in user, a short video made by ffmpeg, the device's media store, waiting on the app. */
object ToolsTestSupport {
    /** Logs a new stand-in user in through the app's repository; time is granted locally when asked (tests only). */
    fun login(remainingTime: Int): UserRepository {
        StandInServer.ensureStarted()
        val repo = UserRepository()
        val phone = "138" + (10000000..99999999).random()
        runBlocking {
            repo.sendCode(phone)
            repo.verifyCode(phone, StandInServer.lastCode(phone))
            val info = repo.fetchUserInfo().getOrThrow()
            repo.saveUserInfo(info.copy(remainingTime = remainingTime))
        }
        return repo
    }

    /** A video with a tone that sounds every other second, so the stand-in finds speech spans. */
    fun makeVideo(seconds: Int, size: String): File {
        val out = File(Files.createTempDirectory("tools").toFile(), "clip.mp4")
        run("ffmpeg", "-hide_banner", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=$size:rate=25:duration=$seconds",
            "-f", "lavfi", "-i", "aevalsrc=if(lt(mod(t\\,2)\\,1)\\,0.5*sin(2*PI*440*t)\\,0):d=$seconds:s=16000",
            "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", "-y", out.path)
        return out
    }

    fun duration(file: String): Double =
        run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file).trim().toDouble()

    private fun run(vararg cmd: String): String {
        val process = ProcessBuilder(*cmd).redirectErrorStream(true).start()
        val text = process.inputStream.bufferedReader().readText()
        check(process.waitFor() == 0) { text }
        return text
    }

    /** Idles the main looper (advancing its clock) until the condition holds. */
    fun waitFor(seconds: Long = 120, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(50)
        }
    }

    fun installMediaStore() {
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
    }

    /** The device's media store, as far as the export uses it: rows are files in a temporary folder. */
    class MediaProvider : ContentProvider() {
        private val dir by lazy { Files.createTempDirectory("media").toFile() }
        private val rows = mutableListOf<File>()

        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            val folder = File(dir, values?.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) ?: "").apply { mkdirs() }
            val file = File(folder, values!!.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).also { rows.add(it) }
            return ContentUris.withAppendedId(uri, rows.size.toLong()).also {
                shadowOf(context!!.contentResolver).registerOutputStreamSupplier(it) { FileOutputStream(file) }
            }
        }
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?) =
            MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA)).apply { addRow(arrayOf(rows[ContentUris.parseId(uri).toInt() - 1].path)) }
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 1
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun getType(uri: Uri): String? = null
    }
}
