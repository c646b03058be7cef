/*
 * Groups user-visible text and short codes as public static Strings that are not final, so any
 * code can reassign them and they cannot label switch cases.
 */
package com.telnodex.jonathan.skydropzero.utils;

public class TextConstants {
    //constants to avoid hardcoded texts
    public static String JSON_CATCH_ERROR = "No se pudo obtener toda la información";
    public static String JSON_PICKUP = "pickUp";
    public static String JSON_P = "P";
    public static String JSON_D = "D";
    public static String DIALOG_DELIVERED ="DELIVERED";
    public static String DIALOG_DELIVERING ="DELIVERING";
    public static String DIALOG_RECOLLECTING ="RECOLLECTING";
    public static String RUTA = "Ruta";
    public static String MAPA = "Mapa";
}
