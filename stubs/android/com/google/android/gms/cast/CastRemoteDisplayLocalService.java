/* Stand-in for Google Cast's CastRemoteDisplayLocalService: only the two obfuscated statics gms/cast/zzv.java reaches for; both do nothing. */
package com.google.android.gms.cast;

public class CastRemoteDisplayLocalService {
    static final Logger zzaps = new Logger();

    static void access$2200(boolean value) {
    }

    static final class Logger {
        void zzb(String message) {
        }
    }
}
