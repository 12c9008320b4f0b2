/*
 * Text view that runs plain text through DialogUtils.formatMarkdown before showing it.
 */
package com.garvobex.galileo.views;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.utils.DialogUtils;

import kotlin.jvm.internal.Intrinsics;

public final class SimpleMarkdown extends AppCompatTextView {
    public static final int flags = 0;

    public SimpleMarkdown(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public final void setText(CharSequence _text, TextView.BufferType type) {
        Intrinsics.checkNotNullParameter(type, "type");
        // Spanned text already carries its styling and is passed through unchanged, as is null;
        // any other CharSequence is converted first.
        if (_text instanceof Spanned || _text == null) {
            super.setText(_text, type);
        } else {
            CharSequence text = DialogUtils.formatMarkdown(_text);
            super.setText(text, type);
        }
    }
}
