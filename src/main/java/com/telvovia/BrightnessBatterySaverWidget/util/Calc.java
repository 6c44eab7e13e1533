/*
 * Static helpers that map an Android key code to the lowercase letter, digit, "*" or "#" it stands
 * for, and convert between an ArrayList and a typed array.
 */
package com.telvovia.BrightnessBatterySaverWidget.util;

import android.view.KeyEvent;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;

public class Calc {

    /**
     * Each check runs on its own and at most one can match, so keys A–Z, 0–9, STAR and POUND give
     * their single character; any other key code returns the empty string the method started with.
     */
    public static String getStringFromKeyCode(int keycode){
        String letter = "";
        if (keycode == KeyEvent.KEYCODE_A){letter = "a";}
        if (keycode == KeyEvent.KEYCODE_B){letter = "b";}
        if (keycode == KeyEvent.KEYCODE_C){letter = "c";}
        if (keycode == KeyEvent.KEYCODE_D){letter = "d";}
        if (keycode == KeyEvent.KEYCODE_E){letter = "e";}
        if (keycode == KeyEvent.KEYCODE_F){letter = "f";}
        if (keycode == KeyEvent.KEYCODE_G){letter = "g";}
        if (keycode == KeyEvent.KEYCODE_H){letter = "h";}
        if (keycode == KeyEvent.KEYCODE_I){letter = "i";}
        if (keycode == KeyEvent.KEYCODE_J){letter = "j";}
        if (keycode == KeyEvent.KEYCODE_K){letter = "k";}
        if (keycode == KeyEvent.KEYCODE_L){letter = "l";}
        if (keycode == KeyEvent.KEYCODE_M){letter = "m";}
        if (keycode == KeyEvent.KEYCODE_N){letter = "n";}
        if (keycode == KeyEvent.KEYCODE_O){letter = "o";}
        if (keycode == KeyEvent.KEYCODE_P){letter = "p";}
        if (keycode == KeyEvent.KEYCODE_Q){letter = "q";}
        if (keycode == KeyEvent.KEYCODE_R){letter = "r";}
        if (keycode == KeyEvent.KEYCODE_S){letter = "s";}
        if (keycode == KeyEvent.KEYCODE_T){letter = "t";}
        if (keycode == KeyEvent.KEYCODE_U){letter = "u";}
        if (keycode == KeyEvent.KEYCODE_V){letter = "v";}
        if (keycode == KeyEvent.KEYCODE_W){letter = "w";}
        if (keycode == KeyEvent.KEYCODE_X){letter = "x";}
        if (keycode == KeyEvent.KEYCODE_Y){letter = "y";}
        if (keycode == KeyEvent.KEYCODE_Z){letter = "z";}
        if (keycode == KeyEvent.KEYCODE_0){letter = "0";}
        if (keycode == KeyEvent.KEYCODE_1){letter = "1";}
        if (keycode == KeyEvent.KEYCODE_2){letter = "2";}
        if (keycode == KeyEvent.KEYCODE_3){letter = "3";}
        if (keycode == KeyEvent.KEYCODE_4){letter = "4";}
        if (keycode == KeyEvent.KEYCODE_5){letter = "5";}
        if (keycode == KeyEvent.KEYCODE_6){letter = "6";}
        if (keycode == KeyEvent.KEYCODE_7){letter = "7";}
        if (keycode == KeyEvent.KEYCODE_8){letter = "8";}
        if (keycode == KeyEvent.KEYCODE_9){letter = "9";}
        if (keycode == KeyEvent.KEYCODE_STAR){letter = "*";}
        if (keycode == KeyEvent.KEYCODE_POUND){letter = "#";}
        return letter;
    }

    /**
     * Array.newInstance builds an array of the runtime class kind, sized to the list, so toArray
     * fills it in place and returns it; the unchecked cast is needed because Java cannot create a
     * generic T[] directly. For example, three Strings with String.class give a String[3] in list
     * order.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] listToArr(ArrayList<T> list, Class<T> kind){
        return list.toArray((T[])Array.newInstance(kind, list.size()));
    }

    /**
     * Returns a new, growable list with the array's elements in order; adding to or removing from
     * it leaves arr unchanged.
     */
    public static <T> ArrayList<T> arrToList(T[] arr){
        ArrayList<T> list = new ArrayList<T>();
        Collections.addAll(list, arr);
        return list;
    }
}
