/*
 * Plain holder that Gson fills from the JSON under "ideally". fronts reads deveshwar, giles and
 * orman, and parses salisbury31 and salisbury32 as blessing rules.
 */
package com.book.wallpaper.bookbackgrounds;

public class inbanathan {

    public long bradford;
    public String deveshwar;
    public long fairs;
    public String giles;
    public long orman;
    public long pocket;
    public String reset;
    public long roger;
    public String salisbury11;
    public String salisbury12;
    public String salisbury21;
    public String salisbury22;
    public String salisbury31;
    public String salisbury32;
    public String salisbury41;
    public String salisbury42;
    public String thank;

}
