/*
 * Decides whether a subtitle or text fragment is only filler, such as hesitation sounds, in
 * several languages. A static initializer merges per-language lists into one word set and one
 * character set, and builds two regexes. isFillerText normalizes the text with those regexes and
 * checks it as a whole, then token by token, calling isFillerChars for tokens that are not listed
 * words.
 */
package com.calvenex.subcat.util;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;
import kotlin.text.Regex;

import java.util.HashSet;

public abstract class FillerWordDetector {
    /**
     * Union of every language's word list, looked up after lowercasing with Locale.ROOT. Entries
     * that appear in several lists are stored once.
     */
    public static final Set FILLER_WORDS;
    /**
     * Single characters that count as filler on their own, taken only from the three lists whose
     * scripts use one character per syllable.
     */
    public static final Set FILLER_CHARS;
    /**
     * Matches any Unicode punctuation (\p{P}) or symbol (\p{S}) character.
     */
    public static final Regex PUNCTUATION;
    public static final Regex WHITESPACE;

    static {
        // Mixes single characters with repeated runs of two and three, because a word only matches
        // when the whole token equals an entry.
        Set chineseWords = SetsKt.setOf(new String[]{"\u554a", "\u54e6", "\u5662", "\u55ef", "\u5443", "\u989d",
                "\u5514", "\u54fc", "\u563f", "\u54c8", "\u5475", "\u54c7", "\u54ce", "\u561b", "\u5509", "\u5636",
                "\u5567", "\u54a6", "\u54df", "\u5466", "\u6b38", "\u8bf6", "\u5594", "\u5440", "\u55f7", "\u5618",
                "\u55e8", "\u563b", "\u56af", "\u54b3", "\u5401", "\u5601", "\u566b", "\u55ec", "\u54dd", "\u5495",
                "\u545c", "\u55de", "\u54ce\u5440", "\u54ce\u54df", "\u55ef\u55ef", "\u54c8\u54c8", "\u5475\u5475",
                "\u563b\u563b", "\u563f\u563f", "\u54e6\u54e6", "\u554a\u554a", "\u5662\u5662", "\u54c7\u54c7",
                "\u5567\u5567", "\u55f7\u55f7", "\u54a6\u54a6", "\u54c8\u54c8\u54c8", "\u5475\u5475\u5475",
                "\u563b\u563b\u563b", "\u563f\u563f\u563f"});
        Set chineseChars = SetsKt.setOf(new Character[]{'\u554a', '\u54e6', '\u5662', '\u55ef', '\u5443', '\u989d',
                '\u5514', '\u54fc', '\u563f', '\u54c8', '\u5475', '\u54c7', '\u54ce', '\u561b', '\u5509', '\u5636',
                '\u5567', '\u54a6', '\u54df', '\u5466', '\u6b38', '\u8bf6', '\u5594', '\u5440', '\u55f7', '\u5618',
                '\u55e8', '\u563b', '\u56af', '\u54b3', '\u5401', '\u5601', '\u566b', '\u55ec', '\u54dd', '\u5495',
                '\u545c', '\u55de'});
        Set englishWords = SetsKt.setOf(new String[]{"uh", "um", "hmm", "ah", "oh", "eh", "mm", "hm", "huh", "ooh", "aah", "wow", "ugh", "shh", "mhm", "whoa", "heh", "hah", "bah", "pff", "tsk", "psst", "phew", "gee", "jeez", "duh", "meh", "oof", "yikes", "uh-huh", "mm-hmm", "uh-oh", "uh-uh", "mm-mm", "hmm-hmm", "hmmm", "umm", "uhh", "ahh", "ohh", "ehh", "mmm", "hmmmm", "ummm", "uhhh", "ahhh", "ohhh"});
        Set japaneseWords = SetsKt.setOf(new String[]{"\u3042\u3042", "\u3042", "\u3046", "\u3046\u3093",
                "\u3048\u3048", "\u3048", "\u3075\u3093", "\u304a\u304a", "\u3093", "\u3078\u3048", "\u306f\u3042",
                "\u3046\u30fc\u3093", "\u3048\u30fc", "\u3042\u30fc", "\u304a\u30fc", "\u3093\u30fc",
                "\u3075\u30fc\u3093", "\u306f\u3041", "\u3046\u3045", "\u3042\u3041", "\u3048\u3047", "\u304a\u3049",
                "\u3046\u30fc", "\u3042\u30fc\u3042", "\u307b\u3046", "\u307b\u30fc", "\u307e\u3042"});
        // isFillerChars tests each character of a token against this set, so a run of these
        // characters that is not listed as a word still counts as filler.
        Set japaneseChars = SetsKt.setOf(new Character[]{'\u3042', '\u3048', '\u3046', '\u304a', '\u3093'});
        Set koreanWords = SetsKt.setOf(new String[]{"\uc544", "\uc5b4", "\uc74c", "\uc73c", "\ud760", "\uc751",
                "\uc5d0", "\uc624", "\uc544\uc544", "\uc5d0\uc774", "\uc73c\uc74c", "\uc544\ud558", "\uc5b4\uc5b4",
                "\ud750", "\ud5c9", "\ud5d0", "\uc5c9", "\uc74d", "\uc557", "\uc634", "\ud5c8", "\ud6d7"});
        Set koreanChars = SetsKt.setOf(new Character[]{'\uc544', '\uc5b4', '\uc74c', '\uc73c', '\ud760', '\uc751',
                '\uc5d0', '\uc624', '\ud750'});
        Set frenchWords = SetsKt.setOf(new String[]{"euh", "ah", "oh", "hm", "bah", "hein", "ben", "bof", "pff",
                "mmh", "hmm", "h\u00e9", "ho", "oh\u00e9", "a\u00efe", "ouf", "pouah", "chut"});
        Set germanWords = SetsKt.setOf(new String[]{"ah", "oh", "hm", "\u00e4hm", "\u00e4h", "na", "ach", "aha",
                "oho", "hmm", "\u00f6hm", "naja", "puh", "pfui", "hui", "tja", "pst", "aua", "autsch"});
        Set spanishWords = SetsKt.setOf(new String[]{"ah", "oh", "eh", "hm", "uy", "ay", "eeh", "aj\u00e1", "bah",
                "puf", "uf", "mmm", "hmm"});
        Set portugueseWords = SetsKt.setOf(new String[]{"ah", "oh", "hm", "eh", "ai", "ui", "u\u00e9", "oba", "hmm",
                "mmm", "eita", "uau", "xi"});
        Set russianWords = SetsKt.setOf(new String[]{"\u0430", "\u043e", "\u044d", "\u0445\u043c", "\u043e\u0445",
                "\u0430\u0445", "\u043d\u0443", "\u044d\u0445", "\u043e\u0439", "\u0430\u0439", "\u0443\u0445",
                "\u0445\u043c\u043c", "\u043c\u043c\u043c", "\u0433\u043c", "\u043c", "\u044d\u043c", "\u0445\u0435",
                "\u0444\u0443", "\u0442\u044c\u0444\u0443", "\u043e\u0433\u043e"});
        Set italianWords = SetsKt.setOf(new String[]{"ah", "oh", "eh", "boh", "beh", "mah", "uh", "uhm", "hmm", "mmm", "ohi", "ahi", "pff"});
        Set vietnameseWords = SetsKt.setOf(new String[]{"a", "\u01a1", "\u1eeb", "uh", "hm", "\u00e1i", "\u00f4i",
                "\u00e0", "\u1ed3", "\u1ee9", "\u1ea1", "hmm", "\u00ea"});
        // Built as a HashSet because entries such as "ah", "oh" and "hmm" repeat across languages
        // and only need to be stored once.
        Set wordsBuilder = new HashSet();
        wordsBuilder.addAll(chineseWords);
        wordsBuilder.addAll(englishWords);
        wordsBuilder.addAll(japaneseWords);
        wordsBuilder.addAll(koreanWords);
        wordsBuilder.addAll(frenchWords);
        wordsBuilder.addAll(germanWords);
        wordsBuilder.addAll(spanishWords);
        wordsBuilder.addAll(portugueseWords);
        wordsBuilder.addAll(russianWords);
        wordsBuilder.addAll(italianWords);
        wordsBuilder.addAll(vietnameseWords);
        FILLER_WORDS = wordsBuilder;
        Set charsBuilder = new HashSet();
        charsBuilder.addAll(chineseChars);
        charsBuilder.addAll(japaneseChars);
        charsBuilder.addAll(koreanChars);
        FILLER_CHARS = charsBuilder;
        PUNCTUATION = new Regex("[\\p{P}\\p{S}]");
        WHITESPACE = new Regex("\\s+");
    }

    // True when the text is non-empty and every character is a filler character.
    public static boolean isFillerChars(String text) {
        // Empty input is not filler here, unlike in isFillerText, which treats text that
        // normalizes to empty as filler.
        if (text.length() == 0) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // The check is case-sensitive and char by char, so a character outside the BMP is
            // checked as two surrogate halves, and neither half is in the set.
            if (!FILLER_CHARS.contains(Character.valueOf(text.charAt(i)))) {
                return false;
            }
        }
        return true;
    }

    // True when the text, without punctuation and symbols, consists only of filler words or characters.
    public static boolean isFillerText(String text) {
        // Punctuation becomes spaces, runs of whitespace collapse to one space, and the ends are
        // trimmed. For example, "uh, um!" becomes "uh um". Hyphens are \p{P} as well, so "uh-huh"
        // arrives here as "uh huh" and is accepted through its two tokens.
        String normalized = StringsKt.trim(WHITESPACE.replace(PUNCTUATION.replace(text, " "), " ")).toString();
        if (normalized.length() == 0) {
            // Text made only of punctuation, symbols or spaces, or empty text, counts as filler.
            return true;
        }
        String lowerCase = normalized.toLowerCase(Locale.ROOT);
        Set fillerWords = FILLER_WORDS;
        // A fast path for a single filler word, or for a whole phrase that is itself listed.
        if (fillerWords.contains(lowerCase)) {
            return true;
        }
        // Splitting already-normalized text on whitespace should leave no empty parts, but the
        // loop below drops any that appear.
        Iterable parts = WHITESPACE.split(normalized, 0);
        ArrayList<String> tokens = new ArrayList<>();
        for (Object part : parts) {
            if (((String) part).length() > 0) {
                tokens.add((String) part);
            }
        }
        if (!tokens.isEmpty()) {
            boolean allFiller = true;
            for (String token : tokens) {
                String lowerToken = token.toLowerCase(Locale.ROOT);
                // A token passes if it is a listed word (compared lowercased) or made only of
                // filler characters (compared as is). For "Um OK", "um" passes but "ok" fails both
                // tests, so the result is false.
                if (!fillerWords.contains(lowerToken) && !isFillerChars(token)) {
                    allFiller = false;
                    break;
                }
            }
            if (allFiller) {
                return true;
            }
        }
        return tokens.size() == 1 && isFillerChars(normalized);
    }
}
