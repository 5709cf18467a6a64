/*
 * A small builder for styled text: styleText { string { text { ... } styles { ... } } }.
 * getString joins the parts; a style "normal" leaves a part plain, an address makes it a link
 * and any other style is a colour name.
 */
package com.teltarix.ui.font

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan

class StyledString {
    internal var text: String = ""
    internal var styles: Array<String> = emptyArray()

    fun text(block: () -> String) {
        text = block()
    }

    fun styles(block: () -> Array<String>) {
        styles = block()
    }
}

class StyleText {
    internal val parts = mutableListOf<StyledString>()

    fun string(block: StyledString.() -> Unit) {
        parts.add(StyledString().apply(block))
    }
}

fun styleText(block: StyleText.() -> Unit): StyleText = StyleText().apply(block)

private val EXTRA_COLORS = mapOf("skyblue" to Color.rgb(0x87, 0xCE, 0xEB))

fun StyleText.getString(): CharSequence {
    val builder = SpannableStringBuilder()
    for (part in parts) {
        val start = builder.length
        builder.append(part.text)
        for (style in part.styles) {
            val span: Any = when {
                style == "normal" -> continue
                style.startsWith("http://") || style.startsWith("https://") -> URLSpan(style)
                else -> ForegroundColorSpan(EXTRA_COLORS[style] ?: Color.parseColor(style))
            }
            builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    return builder
}
