/*
 * Parses one comma-separated rule into six long numbers, a lowercase key and a value, keeping all
 * eight fields only when the input is well formed. fronts builds a rule from each config string
 * and compares producer counters against the numbers.
 */
package com.book.wallpaper.bookbackgrounds;

public class blessing {

    long first;
    long second;
    long third;
    long fourth;
    long fifth;
    long sixth;
    String key;
    String value;

    /**
     * Needs at least eight fields; spaces are stripped from each field, and fields after the
     * eighth are ignored. If there are fewer fields, or any of the first six is not a long, all
     * numbers become 0 and both strings become empty. Example: "3, 0, 5, 1, 0, 2, Net, Abc" gives
     * 3, 0, 5, 1, then 1 (raised from 0), 2, key "net", value "Abc".
     */
    public blessing(String rule) {
        String[] arr = rule.split(",");
        if (arr.length > 7) {
            if (isNumeric(arr[0].replace(" ", "")) && isNumeric(arr[1].replace(" ", "")) &&
                    isNumeric(arr[2].replace(" ", "")) && isNumeric(arr[3].replace(" ", ""))
                    && isNumeric(arr[4].replace(" ", "")) && isNumeric(arr[5].replace(" ", ""))) {
                first = Long.parseLong(arr[0].replace(" ", ""));
                second = Long.parseLong(arr[1].replace(" ", ""));
                third = Long.parseLong(arr[2].replace(" ", ""));
                fourth = Long.parseLong(arr[3].replace(" ", ""));
                fifth = Long.parseLong(arr[4].replace(" ", ""));
                if (fifth < 1) {
                    fifth = 1;
                }
                sixth = Long.parseLong(arr[5].replace(" ", ""));
                key = arr[6].replace(" ", "").toLowerCase();
                value = arr[7].replace(" ", "");
            } else {
                first = 0;
                second = 0;
                third = 0;
                fourth = 0;
                fifth = 0;
                sixth = 0;
                key = "";
                value = "";
            }
        } else {
            first = 0;
            second = 0;
            third = 0;
            fourth = 0;
            fifth = 0;
            sixth = 0;
            key = "";
            value = "";
        }
    }

    /**
     * Long.parseLong rejects empty text and values outside the long range, and accepts a leading
     * sign.
     */
    public boolean isNumeric(String str) {
        try {
            Long.parseLong(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }
}
