/*
 * Measures the joined text and fixes the bounds once, at build time: text width plus padding on
 * both sides, and font height plus padding above and below. The intrinsic sizes read those bounds
 * back. draw fills a rounded rectangle and writes the text at the padded offset, and toSpannable
 * puts this same drawable over the text as an ImageSpan.
 */
package cn.nekocode.badge;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * Stand-in for the badge library, which is not served here: a rounded badge of badgeColor with
 * text1 and text2 written on it in white. Every type is drawn the same way.
 */
public class BadgeDrawable extends Drawable {
    private static final float TEXT_SIZE_SP = 12;
    private static final float PADDING_DP = 4;

    private final int badgeColor;
    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float padding;

    private BadgeDrawable(Builder builder) {
        badgeColor = builder.badgeColor;
        text = builder.text1 + builder.text2;
        float density = Resources.getSystem().getDisplayMetrics().density;
        padding = PADDING_DP * density;
        paint.setTextSize(TEXT_SIZE_SP * Resources.getSystem().getDisplayMetrics().scaledDensity);
        Paint.FontMetrics fm = paint.getFontMetrics();
        setBounds(0, 0, (int) Math.ceil(paint.measureText(text) + 2 * padding),
                (int) Math.ceil(fm.descent - fm.ascent + 2 * padding));
    }

    @Override
    public void draw(Canvas canvas) {
        RectF r = new RectF(getBounds());
        paint.setColor(badgeColor);
        canvas.drawRoundRect(r, padding, padding, paint);
        paint.setColor(0xffffffff);
        canvas.drawText(text, r.left + padding, r.top + padding - paint.getFontMetrics().ascent, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return getBounds().width();
    }

    @Override
    public int getIntrinsicHeight() {
        return getBounds().height();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * The text text1 + text2, shown as this badge.
     */
    public SpannableString toSpannable() {
        SpannableString s = new SpannableString(text);
        s.setSpan(new ImageSpan(this), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    public static class Builder {
        private int badgeColor;
        private String text1 = "";
        private String text2 = "";

        public Builder type(int type) {
            return this;
        }

        public Builder badgeColor(int color) {
            badgeColor = color;
            return this;
        }

        public Builder text1(String text) {
            text1 = text;
            return this;
        }

        public Builder text2(String text) {
            text2 = text;
            return this;
        }

        public BadgeDrawable build() {
            return new BadgeDrawable(this);
        }
    }
}
