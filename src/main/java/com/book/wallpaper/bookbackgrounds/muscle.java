/*
 * Holder pairing an inbanathan config with a long value.
 */
package com.book.wallpaper.bookbackgrounds;

public class muscle {

    public inbanathan causes;
    public long jaigupta;
}
