package com.project.mmhretail.chat.common.view.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows message text with each known emoji code ("[微笑]") drawn as its EmojiManager image.
 */
public class MoonUtil {

    private static final Pattern EMOJI_CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

    /**
     * Sets value on textView (a TextView), replacing known codes with ImageSpans aligned by align
     * (ImageSpan.ALIGN_BOTTOM or ALIGN_BASELINE) and sized a little above the text size.
     */
    public static void identifyFaceExpression(Context context, View textView, String value, int align) {
        TextView tv = (TextView) textView;
        SpannableString span = new SpannableString(value);
        int size = (int) (tv.getTextSize() * 1.3f);
        Matcher matcher = EMOJI_CODE.matcher(value);
        while (matcher.find()) {
            EmojiManager.Entry entry = EmojiManager.getEntry(matcher.group());
            if (entry == null) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(context, entry.getResId());
            drawable.setBounds(0, 0, size, size);
            span.setSpan(new ImageSpan(drawable, align), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(span);
    }
}
