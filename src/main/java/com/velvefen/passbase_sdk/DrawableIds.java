package com.velvefen.passbase_sdk;

/**
 * Drawables set from code: language flags, progress bars, capture icons.
 */
public final class DrawableIds {
    public static final int chinese = R.drawable.cn;
    public static final int danish = R.drawable.dk;
    public static final int dutch = R.drawable.nl;
    public static final int english = R.drawable.gb;
    public static final int french = R.drawable.fr;
    public static final int german = R.drawable.de;
    public static final int ic_flash_off = R.drawable.ic_flash_off;
    public static final int ic_flash_on = R.drawable.ic_flash_on;
    public static final int ic_scan_side_back = R.drawable.ic_scan_side_back;
    public static final int ic_scan_side_front = R.drawable.ic_scan_side_front;
    public static final int italian = R.drawable.it;
    public static final int japanese = R.drawable.jp;
    public static final int korean = R.drawable.kr;
    public static final int latvian = R.drawable.lv;
    public static final int lithuanian = R.drawable.lt;
    public static final int polish = R.drawable.pl;
    public static final int portuguese = R.drawable.pt;
    public static final int PROGRESS_DARK = R.drawable.progress_dark;
    public static final int PROGRESS_WHITE = R.drawable.progress_white;
    public static final int russian = R.drawable.ru;
    public static final int spanish = R.drawable.es;
    public static final int vietnamese = R.drawable.vn;

    private DrawableIds() {
    }
}
