/*
 * Session callback that, when the remote display ends, logs the ending status code and passes
 * false to a static CastRemoteDisplayLocalService method.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;

final class zzv implements CastRemoteDisplay.CastRemoteDisplaySessionCallbacks {
    zzv(CastRemoteDisplayLocalService service) {
    }

    public final void onRemoteDisplayEnded(Status status) {
        CastRemoteDisplayLocalService.zzaps.zzb(String.format("Cast screen has ended: %d", status.getStatusCode()));
        CastRemoteDisplayLocalService.access$2200(false);
    }
}
