// Stand-in for FFmpegKit's FFmpegKitConfig (the FFmpegKit AAR is not served by any registry): splits a command
// string into arguments the way FFmpegKit does and keeps the font setup that later ffmpeg runs use.
package com.arthenica.ffmpegkit;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FFmpegKitConfig {

    /** fonts.conf written by setFontDirectory, handed to each ffmpeg run as FONTCONFIG_FILE. */
    static volatile File fontConfigFile;

    /**
     * Splits on spaces outside quotes; a single- or double-quoted part is one argument without its quotes,
     * whatever it holds (spaces, semicolons, CR/LF); a quote inside the other kind of quotes is kept.
     */
    public static String[] parseArguments(final String command) {
        final List<String> arguments = new ArrayList<>();
        final StringBuilder current = new StringBuilder();
        boolean inSingle = false;
        boolean inDouble = false;
        boolean quoted = false;
        for (int i = 0; i < command.length(); i++) {
            final char c = command.charAt(i);
            if (c == '\'' && !inDouble) {
                inSingle = !inSingle;
                quoted = true;
            } else if (c == '"' && !inSingle) {
                inDouble = !inDouble;
                quoted = true;
            } else if (!inSingle && !inDouble && (c == ' ' || c == '\t' || c == '\n' || c == '\r')) {
                if (current.length() > 0 || quoted) arguments.add(current.toString());
                current.setLength(0);
                quoted = false;
            } else {
                current.append(c);
            }
        }
        if (current.length() > 0 || quoted) arguments.add(current.toString());
        return arguments.toArray(new String[0]);
    }

    /** Writes a fontconfig file that adds fontDirectory (and maps font names) for the subtitles filter. */
    public static void setFontDirectory(final Context context, final String fontDirectory, final Map<String, String> fontNameMapping) {
        final File dir = new File(context.getCacheDir(), "fontconfig");
        dir.mkdirs();
        final File file = new File(dir, "fonts.conf");
        final StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?>\n<fontconfig>\n")
                .append("  <include ignore_missing=\"yes\">/etc/fonts/fonts.conf</include>\n")
                .append("  <dir>").append(fontDirectory).append("</dir>\n");
        if (fontNameMapping != null) {
            for (Map.Entry<String, String> entry : fontNameMapping.entrySet()) {
                xml.append("  <match target=\"pattern\"><test qual=\"any\" name=\"family\"><string>").append(entry.getKey())
                        .append("</string></test><edit name=\"family\" mode=\"assign\" binding=\"same\"><string>")
                        .append(entry.getValue()).append("</string></edit></match>\n");
            }
        }
        xml.append("</fontconfig>\n");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(xml.toString());
            fontConfigFile = file;
        } catch (IOException e) {
            android.util.Log.w("ffmpeg-kit", "setFontDirectory failed", e);
        }
    }
}
