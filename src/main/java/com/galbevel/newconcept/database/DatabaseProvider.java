/*
 * Static shortcut that hands callers the shared DatabaseHelper through its factory, creating it on
 * first use.
 */
package com.galbevel.newconcept.database;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public final class DatabaseProvider {
    @NotNull
    public static final com.galbevel.newconcept.database.DatabaseHelper getDatabase(@NotNull Context context) {
        return com.galbevel.newconcept.database.DatabaseHelper.factory.getDatabase(context);
    }

}
