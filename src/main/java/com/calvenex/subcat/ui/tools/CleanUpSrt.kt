package com.calvenex.subcat.ui.tools

import com.calvenex.subcat.util.FillerWordDetector
import java.io.File

/**
 * Clean up exported SRT: remove blocks with filler words.
 * When displayMode=2 (source+translation), the first and second text lines are checked separately.
 */
internal fun cleanUpSrt(srtFile: File, params: ExportParams) {
    val displayMode = params.displayMode
    try {
        // read SRT content
        val content = srtFile.readText(Charsets.UTF_8).trim()
        // parse into blocks
        val blocks = content.split("\r?\n\r?\n".toRegex())
        val keptBlocks = mutableListOf<String>()
        var newIndex = 1

        for (block in blocks) {
            val lines = block.trim().split("\r?\n".toRegex())
            // A block needs an index line, a time line and at least one text line. Shorter blocks
            // are dropped, so empty content produces no blocks.
            if (lines.size < 3) continue

            // The original index line is discarded. Kept blocks are renumbered from 1 without
            // gaps.
            val timeLine = lines[1]
            val textLines = lines.drop(2).toMutableList()

            // check for filler words
            val isExcluded = if (displayMode == 2) {
                // source+translation mode: check source line and translation line
                val sourceLine = textLines.getOrElse(0) { "" }
                // A block with no second line is judged on its source line alone. Otherwise either
                // line being filler drops the whole block.
                val translationLine = textLines.getOrNull(1)
                val sourceHasFiller = FillerWordDetector.isFillerText(sourceLine)
                sourceHasFiller || (translationLine != null && FillerWordDetector.isFillerText(translationLine))
            } else {
                // other modes: check entire text
                val fullText = textLines.joinToString("\n")
                FillerWordDetector.isFillerText(fullText)
            }

            // Excluded blocks do not consume an index, so numbering stays contiguous.
            if (isExcluded) continue

            // renumber and keep
            keptBlocks.add("$newIndex\n$timeLine\n${textLines.joinToString("\n")}")
            newIndex++
        }

        // write back
        srtFile.writeText(keptBlocks.joinToString("\n\n") + "\n", Charsets.UTF_8)
    } catch (e: Exception) {
        // Silently ignore cleanup errors
    }
}
