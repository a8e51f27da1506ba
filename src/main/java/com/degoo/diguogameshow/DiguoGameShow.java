/*
 * Keeps the Context given to setContext in a static field that has no getter.
 */
package com.degoo.diguogameshow;

import android.content.Context;

public class DiguoGameShow {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }
}
