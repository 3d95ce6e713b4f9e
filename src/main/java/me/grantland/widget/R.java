package me.grantland.widget;

public final class R {
    public static final class styleable {
        public static final int[] AutofitTextView = { 0x7f0300e8, 0x7f0300f9, 0x7f030110 };
        public static final int AutofitTextView_minTextSize = 0;
        public static final int AutofitTextView_precision = 1;
        public static final int AutofitTextView_sizeToFit = 2;
    }
}
