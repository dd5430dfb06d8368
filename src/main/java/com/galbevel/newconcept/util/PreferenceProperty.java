/*
 * Backs a property with a single SharedPreferences entry, reading and writing by the type of the
 * value. getValue and setValue use the owner and property arguments only for a null check and go
 * through the lazily opened preferences. readPreference picks the getter from the default value's
 * type, and writePreference picks the putter from the written value's type. Long, String, Integer,
 * Boolean and Float are supported; anything else throws IllegalArgumentException.
 */
package com.galbevel.newconcept.util;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import com.galbevel.newconcept.App;

/**
 * description: the store for Preference
 */
public final class PreferenceProperty<T> {
    /**
     * Used both as the SharedPreferences file name and as the entry name inside that file.
     */
    private final String key;
    private final T defaultValue;
    /**
     * Opened on first use only, in private mode (0), from the application context of App.
     */
    private final Lazy prefs;

    public PreferenceProperty(String key, T defaultValue) {
        Intrinsics.checkParameterIsNotNull(key, "name");
        this.key = key;
        this.defaultValue = defaultValue;
        this.prefs = LazyKt.lazy(new Function0<SharedPreferences>() {
            @Override
            public final SharedPreferences invoke() {
                return App.Companion.getAppContext().getApplicationContext().getSharedPreferences(getKey(), 0);
            }
        });
    }

    /**
     * Example: with a Boolean default of true this returns true until a value is written, then
     * returns the stored boolean.
     */
    public final T getValue(Object thisRef, KProperty<?> property) {
        Intrinsics.checkParameterIsNotNull(property, "property");
        return this.readPreference(getKey(), this.defaultValue);
    }

    private final SharedPreferences getPrefs() {
        Lazy lazyPrefs = this.prefs;
        KProperty property = PreferenceProperty.properties[0];
        return (SharedPreferences) lazyPrefs.getValue();
    }

    private final T readPreference(String key, T defaultValue) {
        SharedPreferences preferences = getPrefs();
        Object res;
        // The type comes from defaultValue, so a null default matches no branch and throws
        // IllegalArgumentException.
        if (defaultValue instanceof Long) {
            res = preferences.getLong(key, ((Number) defaultValue).longValue());
        } else if (defaultValue instanceof String) {
            T temp = (T) preferences.getString(key, (String) defaultValue);
            // A null string result makes Intrinsics throw rather than return null.
            if (temp != null) {
                res = temp;
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else if (defaultValue instanceof Integer) {
            res = preferences.getInt(key, ((Number) defaultValue).intValue());
        } else if (defaultValue instanceof Boolean) {
            res = preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            res = preferences.getFloat(key, ((Number) defaultValue).floatValue());
        } else {
            throw new IllegalArgumentException("This type of data cannot be saved");
        }
        return (T) res;
    }

    public final void setValue(Object thisRef, KProperty<?> property, T value) {
        Intrinsics.checkParameterIsNotNull(property, "property");
        this.writePreference(getKey(), value);
    }

    @SuppressLint("CommitPrefEdits")
    private final boolean writePreference(String key, T value) {
        // commit writes synchronously and reports success, but setValue discards that result.
        SharedPreferences.Editor editor = getPrefs().edit();
        SharedPreferences.Editor res;
        // A null value matches no branch and is rejected with IllegalArgumentException.
        if (value instanceof Long) {
            res = editor.putLong(key, ((Number) value).longValue());
        } else if (value instanceof String) {
            res = editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            res = editor.putInt(key, ((Number) value).intValue());
        } else if (value instanceof Boolean) {
            res = editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            res = editor.putFloat(key, ((Number) value).floatValue());
        } else {
            throw new IllegalArgumentException("This type of data cannot be saved!");
        }
        return res.commit();
    }

    public final String getKey() {
        return this.key;
    }

    static final KProperty[] properties = new KProperty[] {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PreferenceProperty.class), "prefs", "getPrefs()Landroid/content/SharedPreferences;"))};
}
