/*
 * Tries to load the native core library at most once per process and reports whether it loaded. A
 * single shared instance exposes this copy's version info, which Info carries to other processes
 * as a Parcelable or as JSON. Call isAvailable or isReady before relying on native code.
 * initSecureStorage checks this itself and returns CANT_LOAD_LIBRARY when the load failed.
 */
package com.lanretix.android.ast.ASTaCore;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the core's native library ("astcore") and describes this copy of the library to other
 * apps (version and library info, served by aSTContentProvider).
 */
public class aSTLibrary {
    public static final int VERSION = 13;
    public static final String LIBRARY_INFO = "v06.13";
    /**
     * This is null until the first isAvailable call and afterwards holds that attempt's outcome,
     * so a failed load is never retried.
     */
    private static Boolean sLoaded;
    private static aSTLibrary sInstance;
    private final Info mInfo;
    private Context mStorageContext;

    /** Whether the native library can be loaded here. */
    public static synchronized boolean isAvailable() {
        if (sLoaded == null) {
            try {
                System.loadLibrary("astcore");
                sLoaded = true;
            } catch (UnsatisfiedLinkError e) {
                sLoaded = false;
            }
        }
        return sLoaded;
    }

    /**
     * The context is not used; every caller gets the same instance, created lazily under the class
     * lock.
     */
    public static synchronized aSTLibrary getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new aSTLibrary();
        }
        return sInstance;
    }

    private aSTLibrary() {
        mInfo = new Info(VERSION, LIBRARY_INFO);
    }

    public boolean isReady() {
        return isAvailable();
    }

    public Info getInfo() {
        return mInfo;
    }

    /** Opens the secure storage; it needs the native library. */
    public aSTCoreResult initSecureStorage(Context context) {
        if (!isAvailable()) {
            return aSTCoreResult.CANT_LOAD_LIBRARY;
        }
        // Keeps the application context rather than the caller's, so the stored reference does not
        // hold an activity.
        mStorageContext = context.getApplicationContext();
        return aSTCoreResult.OK;
    }

    /** Version and library info of a copy of the library. */
    public static class Info implements Parcelable {
        public int version;
        public String libraryInfo;

        Info(int version, String libraryInfo) {
            this.version = version;
            this.libraryInfo = libraryInfo;
        }

        protected Info(JSONObject json) throws JSONException {
            // Throws JSONException when either key is missing, so a malformed description fails
            // here instead of producing defaults.
            this(json.getInt("version"), json.getString("libraryInfo"));
        }

        public JSONObject toJson() {
            try {
                return new JSONObject().put("version", version).put("libraryInfo", libraryInfo);
            } catch (JSONException e) {
                // Returns null instead of throwing, so callers must handle a null object.
                return null;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(version);
            dest.writeString(libraryInfo);
        }

        public static final Creator<Info> CREATOR = new Creator<Info>() {
            @Override
            public Info createFromParcel(Parcel in) {
                // Reads in the same order that writeToParcel writes: the int version first, then
                // the string.
                return new Info(in.readInt(), in.readString());
            }

            @Override
            public Info[] newArray(int size) {
                return new Info[size];
            }
        };
    }
}
