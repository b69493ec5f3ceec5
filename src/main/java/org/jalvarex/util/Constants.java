/*
 * Holds a preferences name constant and a mutable static array that starts as null.
 */
package org.jalvarex.util;

public class Constants {
    public final static String STORAGE_SHARED_PREFERENCE_NAME = "GOBIZMO_CONSTANTS";
    public static Integer weekly_calender_value [];

}
