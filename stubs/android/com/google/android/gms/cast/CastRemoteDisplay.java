/* Stand-in for Google Cast's CastRemoteDisplay: only the session-callbacks interface that gms/cast/zzv.java implements. */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;

public final class CastRemoteDisplay {
    private CastRemoteDisplay() {
    }

    public interface CastRemoteDisplaySessionCallbacks {
        void onRemoteDisplayEnded(Status status);
    }
}
