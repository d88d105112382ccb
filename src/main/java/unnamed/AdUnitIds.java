/*
 * Holds ad network unit and placement identifiers as public static strings that are not final, so
 * any class can read them or reassign them while the app runs.
 */
package unnamed;

public class AdUnitIds {
    public static String admobUnitFirst = "YOUR_ADMOB_UNIT_ID_1";
    public static String admobUnitSecond = "YOUR_ADMOB_UNIT_ID_2";
    public static String admobUnitThird = "YOUR_ADMOB_UNIT_ID_3";
    public static String admobUnitFourth = "YOUR_ADMOB_UNIT_ID_4";
    public static String admobUnitFifth = "YOUR_ADMOB_UNIT_ID_5";

    public static String facebookPlacementFirst = "YOUR_FACEBOOK_PLACEMENT_ID_1";
    public static String facebookPlacementSecond = "YOUR_FACEBOOK_PLACEMENT_ID_2";
    /**
     * Unlike the other fields, this one starts as an empty string.
     */
    public static String emptyAdUnitId = "";
}
