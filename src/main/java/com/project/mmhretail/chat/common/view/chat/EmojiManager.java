package com.project.mmhretail.chat.common.view.chat;

import com.project.mmhretail.chat.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The emoji catalogue: each entry pairs the text code sent in a message (e.g. "[微笑]") with the
 * image MoonUtil shows in its place.
 */
public class EmojiManager {

    private static final List<Entry> ENTRIES = Collections.unmodifiableList(Arrays.asList(
            new Entry("[微笑]", R.drawable.emoji_01),
            new Entry("[大笑]", R.drawable.emoji_02),
            new Entry("[流泪]", R.drawable.emoji_03),
            new Entry("[生气]", R.drawable.emoji_04),
            new Entry("[爱心]", R.drawable.emoji_05),
            new Entry("[惊讶]", R.drawable.emoji_06),
            new Entry("[害羞]", R.drawable.emoji_07),
            new Entry("[再见]", R.drawable.emoji_08)));

    public static List<Entry> getEntries() {
        return ENTRIES;
    }

    /**
     * The entry whose code is text, or null when text is not a known code.
     */
    public static Entry getEntry(String text) {
        for (Entry entry : ENTRIES) {
            if (entry.text.equals(text)) {
                return entry;
            }
        }
        return null;
    }

    public static class Entry {
        private final String text;
        private final int resId;

        Entry(String text, int resId) {
            this.text = text;
            this.resId = resId;
        }

        public String getText() {
            return text;
        }

        public int getResId() {
            return resId;
        }
    }
}
