/*
 * Maps video resolutions between three forms: a numeric id, a text name, and a shared Resolution
 * object that holds the name plus a pixel width and height. getObjectFromValue turns a name into
 * one of the shared constants, and getResolutionFromId turns an id into one.
 * getResolutionIdFromObject goes back from any object to an id by comparing dimensions. Because
 * equals and hashCode look only at width and height, a freshly built Resolution(640, 480) maps to
 * the same id as MPCEX_FORMAT_VGA. The shared constants are ordinary mutable objects, so a setter
 * called on one changes what every lookup returns and compares against.
 */
package com.valvirex.shared.call;

/**
 * Video resolutions with their numeric ids and names.
 */
public class Resolution {
    /**
     * Numeric ids for each format; the id-to-object and object-to-id lookups below test these in
     * their listed branch order. Several values repeat: 5 is both NTSC and SIF_4, 6 is both SIF
     * and NTSC_DIV_4, 24 is both SIF_2 and 704_240, and 25 is both CIF_2 and 704_288. An id alone
     * therefore does not single out one member of those pairs.
     */
    public static final int NUM_MPCEX_FORMAT_SQCIF = 0;
    public static final int NUM_MPCEX_FORMAT_QCIF = 1;
    public static final int NUM_MPCEX_FORMAT_SIF = 6;
    public static final int NUM_MPCEX_FORMAT_CIF = 2;
    public static final int NUM_MPCEX_FORMAT_SIF_2 = 24;
    public static final int NUM_MPCEX_FORMAT_CIF_2 = 25;
    public static final int NUM_MPCEX_FORMAT_VGA_DIV_4 = 8;
    /**
     * Same value as NUM_MPCEX_FORMAT_SIF; getResolutionFromId(6) reaches the SIF branch first and
     * returns MPCEX_FORMAT_SIF, whose 352x240 size matches this format anyway.
     */
    public static final int NUM_MPCEX_FORMAT_NTSC_DIV_4 = 6;
    public static final int NUM_MPCEX_FORMAT_VGA = 7;
    public static final int NUM_MPCEX_FORMAT_NTSC = 5;
    /**
     * Shares 5 with NUM_MPCEX_FORMAT_NTSC; both matching constants are 704x480, so the object
     * returned for either id has the same width and height.
     */
    public static final int NUM_MPCEX_FORMAT_SIF_4 = 5;
    public static final int NUM_MPCEX_FORMAT_CIF_4 = 3;
    public static final int NUM_MPCEX_FORMAT_CIF_16 = 4;
    public static final int NUM_MPCEX_FORMAT_SVGA = 9;
    public static final int NUM_MPCEX_FORMAT_SVGA_DIV_4 = 10;
    public static final int NUM_MPCEX_FORMAT_XGA = 11;
    public static final int NUM_MPCEX_FORMAT_XGA_DIV_4 = 12;
    public static final int NUM_MPCEX_FORMAT_XGA_DIV_16 = 13;
    public static final int NUM_MPCEX_FORMAT_HHRVGA = 14;
    public static final int NUM_MPCEX_FORMAT_2_VRCIF = 15;
    public static final int NUM_MPCEX_FORMAT_2_VRSIF = 16;
    public static final int NUM_MPCEX_FORMAT_1280_720_P = 18;
    public static final int NUM_MPCEX_FORMAT_SXGA = 17;
    public static final int NUM_MPCEX_FORMAT_512_288 = 19; //!< (512,288)
    public static final int NUM_MPCEX_FORMAT_672_384 = 20; //!< (672,384)
    public static final int NUM_MPCEX_FORMAT_768_448 = 21; //!< (768,448)
    public static final int NUM_MPCEX_FORMAT_848_480 = 22; //!< (848,480)
    public static final int NUM_MPCEX_FORMAT_1024_576 = 23; //!< (1024,576)
    /**
     * 24 and 25 here repeat NUM_MPCEX_FORMAT_SIF_2 and NUM_MPCEX_FORMAT_CIF_2. The matching
     * objects have the same sizes (704x240 and 704x288), so lookups by id return the SIF_2 and
     * CIF_2 objects first.
     */
    public static final int NUM_MPCEX_FORMAT_704_240 = 24; //!< (704,240)
    public static final int NUM_MPCEX_FORMAT_704_288 = 25; //!< (704,288)
    public static final int NUM_MPCEX_FORMAT_640_368 = 26; //!< (640,368)
    public static final int NUM_MPCEX_FORMAT_432_240 = 27; //!< (432 240)
    public static final int NUM_MPCEX_FORMAT_480_320 = 28; //!< (480 320)
    /**
     * EXTENDED_RES has no fixed size; its object is 0x0 like UNKNOW, and getResolutionIdFromObject
     * tells the two apart only by name.
     */
    public static final int NUM_MPCEX_FORMAT_EXTENDED_RES = 29;
    public static final int NUM_HD_1920_1080 = 30; ///< (1920,1080)
    /**
     * Id for unknown or unmatched resolutions; getResolutionIdFromObject returns it as the
     * fallback for any size not listed, while getResolutionFromId maps it to the 0x0 UNKNOW
     * object.
     */
    public static final int NUM_UNKNOW = 53;

    /**
     * Names accepted by getObjectFromValue. Each text equals the name given to the matching
     * constant below, so getValue() on a returned constant gives back the key it was found by.
     * Matching is exact and case-sensitive.
     */
    private static final String VALUE_UNKNOW = "UNKNOW";
    private static final String VALUE_MPCEX_FORMAT_SQCIF = "MPCEX_FORMAT_SQCIF";
    private static final String VALUE_MPCEX_FORMAT_QCIF = "MPCEX_FORMAT_QCIF";
    private static final String VALUE_MPCEX_FORMAT_SIF = "MPCEX_FORMAT_SIF";
    private static final String VALUE_MPCEX_FORMAT_CIF = "MPCEX_FORMAT_CIF";
    private static final String VALUE_MPCEX_FORMAT_SIF_2 = "MPCEX_FORMAT_SIF_2";
    private static final String VALUE_MPCEX_FORMAT_CIF_2 = "MPCEX_FORMAT_CIF_2";
    private static final String VALUE_MPCEX_FORMAT_VGA_DIV_4 = "MPCEX_FORMAT_VGA_DIV_4";
    private static final String VALUE_MPCEX_FORMAT_NTSC_DIV_4 = "MPCEX_FORMAT_NTSC_DIV_4";
    private static final String VALUE_MPCEX_FORMAT_VGA = "MPCEX_FORMAT_VGA";
    private static final String VALUE_MPCEX_FORMAT_NTSC = "MPCEX_FORMAT_NTSC";
    private static final String VALUE_MPCEX_FORMAT_SIF_4 = "MPCEX_FORMAT_SIF_4";
    private static final String VALUE_MPCEX_FORMAT_CIF_4 = "MPCEX_FORMAT_CIF_4";
    private static final String VALUE_MPCEX_FORMAT_CIF_16 = "MPCEX_FORMAT_CIF_16";
    private static final String VALUE_MPCEX_FORMAT_SVGA = "MPCEX_FORMAT_SVGA";
    private static final String VALUE_MPCEX_FORMAT_SVGA_DIV_4 = "MPCEX_FORMAT_SVGA_DIV_4";
    private static final String VALUE_MPCEX_FORMAT_XGA = "MPCEX_FORMAT_XGA";
    private static final String VALUE_MPCEX_FORMAT_XGA_DIV_4 = "MPCEX_FORMAT_XGA_DIV_4";
    private static final String VALUE_MPCEX_FORMAT_XGA_DIV_16 = "MPCEX_FORMAT_XGA_DIV_16";
    private static final String VALUE_MPCEX_FORMAT_HHRVGA = "MPCEX_FORMAT_HHRVGA";
    private static final String VALUE_MPCEX_FORMAT_2_VRCIF = "MPCEX_FORMAT_2_VRCIF";
    private static final String VALUE_MPCEX_FORMAT_2_VRSIF = "MPCEX_FORMAT_2_VRSIF";
    private static final String VALUE_MPCEX_FORMAT_1280_720_P = "MPCEX_FORMAT_1280_720_P";
    private static final String VALUE_MPCEX_FORMAT_SXGA = "MPCEX_FORMAT_SXGA";
    private static final String VALUE_MPCEX_FORMAT_512_288 = "MPCEX_FORMAT_512_288";
    private static final String VALUE_MPCEX_FORMAT_672_384 = "MPCEX_FORMAT_672_384";
    private static final String VALUE_MPCEX_FORMAT_768_448 = "MPCEX_FORMAT_768_448";
    private static final String VALUE_MPCEX_FORMAT_848_480 = "MPCEX_FORMAT_848_480";
    private static final String VALUE_MPCEX_FORMAT_1024_576 = "MPCEX_FORMAT_1024_576";
    private static final String VALUE_MPCEX_FORMAT_704_240 = "MPCEX_FORMAT_704_240";
    private static final String VALUE_MPCEX_FORMAT_704_288 = "MPCEX_FORMAT_704_288";
    private static final String VALUE_MPCEX_FORMAT_640_368 = "MPCEX_FORMAT_640_368";
    private static final String VALUE_MPCEX_FORMAT_432_240 = "MPCEX_FORMAT_432_240";
    private static final String VALUE_MPCEX_FORMAT_480_320 = "MPCEX_FORMAT_480_320";
    private static final String VALUE_MPCEX_FORMAT_EXTENDED_RES = "MPCEX_FORMAT_EXTENDED_RES";
    private static final String VALUE_HD_1920_1080 = "HD_1920_1080";

    /**
     * Shared instances returned by the lookups. Equality is by width and height only, so entries
     * of the same size compare equal, e.g. SIF and NTSC_DIV_4 (352x240), or NTSC and SIF_4
     * (704x480).
     */
    public static final Resolution UNKNOW = new Resolution("UNKNOW", 0, 0);
    public static final Resolution MPCEX_FORMAT_SQCIF = new Resolution("MPCEX_FORMAT_SQCIF", 128, 96);
    public static final Resolution MPCEX_FORMAT_QCIF = new Resolution("MPCEX_FORMAT_QCIF", 176, 144);
    public static final Resolution MPCEX_FORMAT_SIF = new Resolution("MPCEX_FORMAT_SIF", 352, 240);
    public static final Resolution MPCEX_FORMAT_CIF = new Resolution("MPCEX_FORMAT_CIF", 352, 288);
    public static final Resolution MPCEX_FORMAT_SIF_2 = new Resolution("MPCEX_FORMAT_SIF_2", 704, 240);
    public static final Resolution MPCEX_FORMAT_CIF_2 = new Resolution("MPCEX_FORMAT_CIF_2", 704, 288);
    public static final Resolution MPCEX_FORMAT_VGA_DIV_4 = new Resolution("MPCEX_FORMAT_VGA_DIV_4", 320, 240);
    public static final Resolution MPCEX_FORMAT_NTSC_DIV_4 = new Resolution("MPCEX_FORMAT_NTSC_DIV_4", 352, 240);
    public static final Resolution MPCEX_FORMAT_VGA = new Resolution("MPCEX_FORMAT_VGA", 640, 480);
    public static final Resolution MPCEX_FORMAT_NTSC = new Resolution("MPCEX_FORMAT_NTSC", 704, 480);
    public static final Resolution MPCEX_FORMAT_SIF_4 = new Resolution("MPCEX_FORMAT_SIF_4", 704, 480);
    public static final Resolution MPCEX_FORMAT_CIF_4 = new Resolution("MPCEX_FORMAT_CIF_4", 704, 576);
    public static final Resolution MPCEX_FORMAT_CIF_16 = new Resolution("MPCEX_FORMAT_CIF_16", 1408, 1152);
    public static final Resolution MPCEX_FORMAT_SVGA = new Resolution("MPCEX_FORMAT_SVGA", 800, 600);
    public static final Resolution MPCEX_FORMAT_SVGA_DIV_4 = new Resolution("MPCEX_FORMAT_SVGA_DIV_4", 400, 300);
    public static final Resolution MPCEX_FORMAT_XGA = new Resolution("MPCEX_FORMAT_XGA", 1024, 768);
    public static final Resolution MPCEX_FORMAT_XGA_DIV_4 = new Resolution("MPCEX_FORMAT_XGA_DIV_4", 512, 384);
    public static final Resolution MPCEX_FORMAT_XGA_DIV_16 = new Resolution("MPCEX_FORMAT_XGA_DIV_16", 256, 192);
    public static final Resolution MPCEX_FORMAT_HHRVGA = new Resolution("MPCEX_FORMAT_HHRVGA", 320, 480);
    public static final Resolution MPCEX_FORMAT_2_VRCIF = new Resolution("MPCEX_FORMAT_2_VRCIF", 352, 576);
    public static final Resolution MPCEX_FORMAT_2_VRSIF = new Resolution("MPCEX_FORMAT_2_VRSIF", 352, 480);
    public static final Resolution MPCEX_FORMAT_1280_720_P = new Resolution("MPCEX_FORMAT_1280_720_P", 1280, 720);
    public static final Resolution MPCEX_FORMAT_SXGA = new Resolution("MPCEX_FORMAT_SXGA", 1280, 1024);
    public static final Resolution MPCEX_FORMAT_512_288 = new Resolution("MPCEX_FORMAT_512_288", 512, 288); //!< (512,288)
    public static final Resolution MPCEX_FORMAT_672_384 = new Resolution("MPCEX_FORMAT_672_384", 672, 384); //!< (672,384)
    public static final Resolution MPCEX_FORMAT_768_448 = new Resolution("MPCEX_FORMAT_768_448", 768, 448); //!< (768,448)
    public static final Resolution MPCEX_FORMAT_848_480 = new Resolution("MPCEX_FORMAT_848_480", 848, 480); //!< (848,480)
    public static final Resolution MPCEX_FORMAT_1024_576 = new Resolution("MPCEX_FORMAT_1024_576", 1024, 576); //!< (1024,576)
    public static final Resolution MPCEX_FORMAT_704_240 = new Resolution("MPCEX_FORMAT_704_240", 704, 240); //!< (704,240)
    public static final Resolution MPCEX_FORMAT_704_288 = new Resolution("MPCEX_FORMAT_704_288", 704, 288); //!< (704,288)
    public static final Resolution MPCEX_FORMAT_640_368 = new Resolution("MPCEX_FORMAT_640_368", 640, 368); //!< (640,368)
    public static final Resolution MPCEX_FORMAT_432_240 = new Resolution("MPCEX_FORMAT_432_240", 432, 240); //!< (432 240)
    public static final Resolution MPCEX_FORMAT_480_320 = new Resolution("MPCEX_FORMAT_480_320", 480, 320); //!< (480 320)
    /**
     * 0x0, the same as UNKNOW, so the two are equal under equals and only the name separates them.
     */
    public static final Resolution MPCEX_FORMAT_EXTENDED_RES = new Resolution("MPCEX_FORMAT_EXTENDED_RES", 0, 0);
    public static final Resolution HD_1920_1080 = new Resolution("HD_1920_1080", 1920, 1080); ///< (1920,1080)


    /**
     * Name of the format, null when built with the two-argument constructor; it takes no part in
     * equals or hashCode.
     */
    private String value;
    private int width;
    private int height;


    /**
     * Sets all three fields without checks; zero or negative sizes are stored as given.
     */
    public Resolution(String value, int width, int height) {
        this.value = value;
        this.width = width;
        this.height = height;
    }

    /**
     * Builds an unnamed resolution: getValue() returns null and toString shows value=null, but
     * getResolutionIdFromObject can still find its id by size.
     */
    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Turns a format name into its shared constant by trying each known name in turn with
     * String.equals. A null argument throws NullPointerException at the first comparison. A name
     * that matches none, including one that differs only in letter case, returns null rather than
     * UNKNOW.
     */
    public static Resolution getObjectFromValue(String value) {
        if (value.equals(VALUE_UNKNOW)) {
            return UNKNOW;
        } else
        if(value.equals(VALUE_MPCEX_FORMAT_SQCIF)){
            return MPCEX_FORMAT_SQCIF;
        }else
        if(value.equals(VALUE_MPCEX_FORMAT_QCIF)){
            return MPCEX_FORMAT_QCIF;
        }else
        if(value.equals(VALUE_MPCEX_FORMAT_SIF)){
            return MPCEX_FORMAT_SIF;
        }else
        if(value.equals(VALUE_MPCEX_FORMAT_CIF)){
            return MPCEX_FORMAT_CIF;
        }else
        if(value.equals(VALUE_MPCEX_FORMAT_SIF_2)){
            return MPCEX_FORMAT_SIF_2;
        }else
        if(value.equals(VALUE_MPCEX_FORMAT_CIF_2)){
            return MPCEX_FORMAT_CIF_2;
        }else
        if(value.equals(VALUE_MPCEX_FORMAT_VGA_DIV_4)){
            return MPCEX_FORMAT_VGA_DIV_4;
        }else
        if(value.equals(VALUE_MPCEX_FORMAT_NTSC_DIV_4)){
            return MPCEX_FORMAT_NTSC_DIV_4;
        }else
        if(value.equals(VALUE_MPCEX_FORMAT_VGA)){
            return MPCEX_FORMAT_VGA;
        }else
        if(value.equals(VALUE_MPCEX_FORMAT_NTSC)){
            return MPCEX_FORMAT_NTSC;
        }else
        if(value.equals(VALUE_MPCEX_FORMAT_SIF_4)){
            return MPCEX_FORMAT_SIF_4;
        }else
        if(value.equals(VALUE_MPCEX_FORMAT_CIF_4)){
            return MPCEX_FORMAT_CIF_4;
        }else
        if(value.equals(VALUE_MPCEX_FORMAT_CIF_16)){
            return MPCEX_FORMAT_CIF_16;
        }else
        if(value.equals(VALUE_MPCEX_FORMAT_SVGA)){
            return MPCEX_FORMAT_SVGA;
        }else
        if(value.equals(VALUE_MPCEX_FORMAT_SVGA_DIV_4)){
            return MPCEX_FORMAT_SVGA_DIV_4;
        }else
        if(value.equals(VALUE_MPCEX_FORMAT_XGA)){
            return MPCEX_FORMAT_XGA;
        }else
        if(value.equals(VALUE_MPCEX_FORMAT_XGA_DIV_4)){
            return MPCEX_FORMAT_XGA_DIV_4;
        }else
        if(value.equals(VALUE_MPCEX_FORMAT_XGA_DIV_16)){
            return MPCEX_FORMAT_XGA_DIV_16;
        }else
        if(value.equals(VALUE_MPCEX_FORMAT_HHRVGA)){
            return MPCEX_FORMAT_HHRVGA;
        }else
        if(value.equals(VALUE_MPCEX_FORMAT_2_VRCIF)){
            return MPCEX_FORMAT_2_VRCIF;
        }else
        if(value.equals(VALUE_MPCEX_FORMAT_2_VRSIF)){
            return MPCEX_FORMAT_2_VRSIF;
        }else
        if(value.equals(VALUE_MPCEX_FORMAT_1280_720_P)){
            return MPCEX_FORMAT_1280_720_P;
        }else
        if(value.equals(VALUE_MPCEX_FORMAT_SXGA)){
            return MPCEX_FORMAT_SXGA;
        }else

        if(value.equals(VALUE_MPCEX_FORMAT_512_288)){
            return MPCEX_FORMAT_512_288;
        }else
        if(value.equals(VALUE_MPCEX_FORMAT_672_384)){
            return MPCEX_FORMAT_672_384;
        }else
        if(value.equals(VALUE_MPCEX_FORMAT_768_448)){
            return MPCEX_FORMAT_768_448;
        }else
        if(value.equals(VALUE_MPCEX_FORMAT_848_480)){
            return MPCEX_FORMAT_848_480;
        }else
        if(value.equals(VALUE_MPCEX_FORMAT_1024_576)){
            return MPCEX_FORMAT_1024_576;
        }else
        if(value.equals(VALUE_MPCEX_FORMAT_704_240)){
            return MPCEX_FORMAT_704_240;
        }else
        if(value.equals(VALUE_MPCEX_FORMAT_704_288)){
            return MPCEX_FORMAT_704_288;
        }else
        if(value.equals(VALUE_MPCEX_FORMAT_640_368)){
            return MPCEX_FORMAT_640_368;
        }else
        if(value.equals(VALUE_MPCEX_FORMAT_432_240)){
            return MPCEX_FORMAT_432_240;
        }else
        if(value.equals(VALUE_MPCEX_FORMAT_480_320)){
            return MPCEX_FORMAT_480_320;
        }else
        if(value.equals(VALUE_MPCEX_FORMAT_EXTENDED_RES)){
            return MPCEX_FORMAT_EXTENDED_RES;
        }else
        if(value.equals(VALUE_HD_1920_1080)){
            return HD_1920_1080;
        }

        // Reached only when no name matched, so callers must handle null.
        return null;
    }

    /**
     * Turns a numeric id into its shared constant, testing ids in branch order so the first equal
     * constant wins. For ids used twice the earlier branch decides: 5 gives MPCEX_FORMAT_NTSC, 6
     * gives MPCEX_FORMAT_SIF, 24 gives MPCEX_FORMAT_SIF_2 and 25 gives MPCEX_FORMAT_CIF_2. Ids
     * with no branch, such as 31 or any negative value, return null; only 53 returns UNKNOW.
     */
    public static Resolution getResolutionFromId(int value) {
        if (value == NUM_UNKNOW) {
            return UNKNOW;
        } else
        if(value == NUM_MPCEX_FORMAT_SQCIF){
            return MPCEX_FORMAT_SQCIF;
        }else
        if(value == NUM_MPCEX_FORMAT_QCIF){
            return MPCEX_FORMAT_QCIF;
        }else
        if(value == NUM_MPCEX_FORMAT_SIF){
            return MPCEX_FORMAT_SIF;
        }else
        if(value == NUM_MPCEX_FORMAT_CIF){
            return MPCEX_FORMAT_CIF;
        }else
        if(value == NUM_MPCEX_FORMAT_SIF_2){
            return MPCEX_FORMAT_SIF_2;
        }else
        if(value == NUM_MPCEX_FORMAT_CIF_2){
            return MPCEX_FORMAT_CIF_2;
        }else
        if(value == NUM_MPCEX_FORMAT_VGA_DIV_4){
            return MPCEX_FORMAT_VGA_DIV_4;
        }else
        if(value == NUM_MPCEX_FORMAT_NTSC_DIV_4){
            return MPCEX_FORMAT_NTSC_DIV_4;
        }else
        if(value == NUM_MPCEX_FORMAT_VGA){
            return MPCEX_FORMAT_VGA;
        }else
        if(value == NUM_MPCEX_FORMAT_NTSC){
            return MPCEX_FORMAT_NTSC;
        }else
        if(value == NUM_MPCEX_FORMAT_SIF_4){
            return MPCEX_FORMAT_SIF_4;
        }else
        if(value == NUM_MPCEX_FORMAT_CIF_4){
            return MPCEX_FORMAT_CIF_4;
        }else
        if(value == NUM_MPCEX_FORMAT_CIF_16){
            return MPCEX_FORMAT_CIF_16;
        }else
        if(value == NUM_MPCEX_FORMAT_SVGA){
            return MPCEX_FORMAT_SVGA;
        }else
        if(value == NUM_MPCEX_FORMAT_SVGA_DIV_4){
            return MPCEX_FORMAT_SVGA_DIV_4;
        }else
        if(value == NUM_MPCEX_FORMAT_XGA){
            return MPCEX_FORMAT_XGA;
        }else
        if(value == NUM_MPCEX_FORMAT_XGA_DIV_4){
            return MPCEX_FORMAT_XGA_DIV_4;
        }else
        if(value == NUM_MPCEX_FORMAT_XGA_DIV_16){
            return MPCEX_FORMAT_XGA_DIV_16;
        }else
        if(value == NUM_MPCEX_FORMAT_HHRVGA){
            return MPCEX_FORMAT_HHRVGA;
        }else
        if(value == NUM_MPCEX_FORMAT_2_VRCIF){
            return MPCEX_FORMAT_2_VRCIF;
        }else
        if(value == NUM_MPCEX_FORMAT_2_VRSIF){
            return MPCEX_FORMAT_2_VRSIF;
        }else
        if(value == NUM_MPCEX_FORMAT_1280_720_P){
            return MPCEX_FORMAT_1280_720_P;
        }else
        if(value == NUM_MPCEX_FORMAT_SXGA){
            return MPCEX_FORMAT_SXGA;
        }else

        if(value == NUM_MPCEX_FORMAT_512_288){
            return MPCEX_FORMAT_512_288;
        }else
        if(value == NUM_MPCEX_FORMAT_672_384){
            return MPCEX_FORMAT_672_384;
        }else
        if(value == NUM_MPCEX_FORMAT_768_448){
            return MPCEX_FORMAT_768_448;
        }else
        if(value == NUM_MPCEX_FORMAT_848_480){
            return MPCEX_FORMAT_848_480;
        }else
        if(value == NUM_MPCEX_FORMAT_1024_576){
            return MPCEX_FORMAT_1024_576;
        }else
        if(value == NUM_MPCEX_FORMAT_704_240){
            return MPCEX_FORMAT_704_240;
        }else
        if(value == NUM_MPCEX_FORMAT_704_288){
            return MPCEX_FORMAT_704_288;
        }else
        if(value == NUM_MPCEX_FORMAT_640_368){
            return MPCEX_FORMAT_640_368;
        }else
        if(value == NUM_MPCEX_FORMAT_432_240){
            return MPCEX_FORMAT_432_240;
        }else
        if(value == NUM_MPCEX_FORMAT_480_320){
            return MPCEX_FORMAT_480_320;
        }else
        if(value == NUM_MPCEX_FORMAT_EXTENDED_RES){
            return MPCEX_FORMAT_EXTENDED_RES;
        }else
        if(value == NUM_HD_1920_1080){
            return HD_1920_1080;
        }
        return null;
    }

    public String getValue() {
        return value;
    }

    /**
     * Setters change the object in place; called on a shared constant, they change every later
     * lookup that returns it or compares against it.
     */
    public void setValue(String value) {
        this.value = value;
    }


    public int getWidth() {
        return width;
    }

    /**
     * Changing width or height changes equals and hashCode, so an instance already stored as a key
     * in a hash-based collection will no longer be found there.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Finds the id for any Resolution by comparing its width and height with each constant in
     * order; the instance it is called on is not used. A null argument throws
     * NullPointerException. Example: new Resolution(640, 480) equals MPCEX_FORMAT_VGA and yields
     * 7, while a 352x240 object matches MPCEX_FORMAT_SIF first and yields 6.
     */
    public int getResolutionIdFromObject(Resolution rs) {
        // A 0x0 object equals both UNKNOW and MPCEX_FORMAT_EXTENDED_RES, so the name decides. The
        // value MPCEX_FORMAT_EXTENDED_RES skips this branch and falls through to the EXTENDED_RES
        // test, giving 29; any other name, including null, gives 53. Without the name check, no
        // 0x0 object could map to 29.
        if (rs.equals(UNKNOW) && !VALUE_MPCEX_FORMAT_EXTENDED_RES.equals(rs.getValue())) {
            return NUM_UNKNOW;
        } else
        if(rs.equals(MPCEX_FORMAT_SQCIF)){
            return NUM_MPCEX_FORMAT_SQCIF;
        }else
        if(rs.equals(MPCEX_FORMAT_QCIF)){
            return NUM_MPCEX_FORMAT_QCIF;
        }else
        if(rs.equals(MPCEX_FORMAT_SIF)){
            return NUM_MPCEX_FORMAT_SIF;
        }else
        if(rs.equals(MPCEX_FORMAT_CIF)){
            return NUM_MPCEX_FORMAT_CIF;
        }else
        if(rs.equals(MPCEX_FORMAT_SIF_2)){
            return NUM_MPCEX_FORMAT_SIF_2;
        }else
        if(rs.equals(MPCEX_FORMAT_CIF_2)){
            return NUM_MPCEX_FORMAT_CIF_2;
        }else
        if(rs.equals(MPCEX_FORMAT_VGA_DIV_4)){
            return NUM_MPCEX_FORMAT_VGA_DIV_4;
        }else
        if(rs.equals(MPCEX_FORMAT_NTSC_DIV_4)){
            return NUM_MPCEX_FORMAT_NTSC_DIV_4;
        }else
        if(rs.equals(MPCEX_FORMAT_VGA)){
            return NUM_MPCEX_FORMAT_VGA;
        }else
        if(rs.equals(MPCEX_FORMAT_NTSC)){
            return NUM_MPCEX_FORMAT_NTSC;
        }else
        if(rs.equals(MPCEX_FORMAT_SIF_4)){
            return NUM_MPCEX_FORMAT_SIF_4;
        }else
        if(rs.equals(MPCEX_FORMAT_CIF_4)){
            return NUM_MPCEX_FORMAT_CIF_4;
        }else
        if(rs.equals(MPCEX_FORMAT_CIF_16)){
            return NUM_MPCEX_FORMAT_CIF_16;
        }else
        if(rs.equals(MPCEX_FORMAT_SVGA)){
            return NUM_MPCEX_FORMAT_SVGA;
        }else
        if(rs.equals(MPCEX_FORMAT_SVGA_DIV_4)){
            return NUM_MPCEX_FORMAT_SVGA_DIV_4;
        }else
        if(rs.equals(MPCEX_FORMAT_XGA)){
            return NUM_MPCEX_FORMAT_XGA;
        }else
        if(rs.equals(MPCEX_FORMAT_XGA_DIV_4)){
            return NUM_MPCEX_FORMAT_XGA_DIV_4;
        }else
        if(rs.equals(MPCEX_FORMAT_XGA_DIV_16)){
            return NUM_MPCEX_FORMAT_XGA_DIV_16;
        }else
        if(rs.equals(MPCEX_FORMAT_HHRVGA)){
            return NUM_MPCEX_FORMAT_HHRVGA;
        }else
        if(rs.equals(MPCEX_FORMAT_2_VRCIF)){
            return NUM_MPCEX_FORMAT_2_VRCIF;
        }else
        if(rs.equals(MPCEX_FORMAT_2_VRSIF)){
            return NUM_MPCEX_FORMAT_2_VRSIF;
        }else
        if(rs.equals(MPCEX_FORMAT_1280_720_P)){
            return NUM_MPCEX_FORMAT_1280_720_P;
        }else
        if(rs.equals(MPCEX_FORMAT_SXGA)){
            return NUM_MPCEX_FORMAT_SXGA;
        }else

        if(rs.equals(MPCEX_FORMAT_512_288)){
            return NUM_MPCEX_FORMAT_512_288;
        }else
        if(rs.equals(MPCEX_FORMAT_672_384)){
            return NUM_MPCEX_FORMAT_672_384;
        }else
        if(rs.equals(MPCEX_FORMAT_768_448)){
            return NUM_MPCEX_FORMAT_768_448;
        }else
        if(rs.equals(MPCEX_FORMAT_848_480)){
            return NUM_MPCEX_FORMAT_848_480;
        }else
        if(rs.equals(MPCEX_FORMAT_1024_576)){
            return NUM_MPCEX_FORMAT_1024_576;
        }else
        if(rs.equals(MPCEX_FORMAT_704_240)){
            return NUM_MPCEX_FORMAT_704_240;
        }else
        if(rs.equals(MPCEX_FORMAT_704_288)){
            return NUM_MPCEX_FORMAT_704_288;
        }else
        if(rs.equals(MPCEX_FORMAT_640_368)){
            return NUM_MPCEX_FORMAT_640_368;
        }else
        if(rs.equals(MPCEX_FORMAT_432_240)){
            return NUM_MPCEX_FORMAT_432_240;
        }else
        if(rs.equals(MPCEX_FORMAT_480_320)){
            return NUM_MPCEX_FORMAT_480_320;
        }else
        if(rs.equals(MPCEX_FORMAT_EXTENDED_RES)){
            return NUM_MPCEX_FORMAT_EXTENDED_RES;
        }else
        if(rs.equals(HD_1920_1080)){
            return NUM_HD_1920_1080;
        }
        // Sizes with no constant, e.g. 100x100, fall through to the unknown id rather than null.
        return NUM_UNKNOW;
    }


    /**
     * Two resolutions are equal when their width and height match, whatever their names; null and
     * objects of other types give false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Resolution) {
            Resolution rs = (Resolution) obj;
            if (rs.getWidth() == this.width && rs.getHeight() == this.height) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Sum of the two dimensions, which stays consistent with equals because equal objects share
     * width and height; e.g. 640x480 gives 1120. Different sizes can share a hash, such as 480x640
     * or 560x560.
     */
    @Override
    public int hashCode() {
        return this.width + this.height;
    }



    /**
     * Shows the fully qualified class name, the name (which may be null) and both dimensions; e.g.
     * VGA prints com.valvirex.shared.call.Resolution[value=MPCEX_FORMAT_VGA,width=640,height=480].
     */
    @Override
    public String toString() {
        return Resolution.class.getName() + "[" + "value=" + value + ",width=" + width + ",height=" + height + "]";
    }
}
