package com.melsaro.helper;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.melsaro.R;

/**
 * A text view that shows a long text cut short with "See more"; a tap shows the whole text with
 * "See less", and a further tap cuts it short again.
 */
public class SeeMoreTextView extends AppCompatTextView {

    private static final int COLLAPSED_LENGTH = 150;
    private String content = "";
    private boolean expanded = false;

    public SeeMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(view -> {
            expanded = !expanded;
            showContent();
        });
    }

    /**
     * Shows the text cut short, whatever was shown before.
     */
    public void setContent(String content) {
        this.content = content;
        expanded = false;
        showContent();
    }

    private void showContent() {
        if (content.length() <= COLLAPSED_LENGTH) {
            setText(content);
            return;
        }
        String text = expanded ? content + " " : content.substring(0, COLLAPSED_LENGTH) + "… ";
        String link = getContext().getString(expanded ? R.string.see_less : R.string.see_more);
        SpannableString spannable = new SpannableString(text + link);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue)),
                text.length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannable);
    }
}
