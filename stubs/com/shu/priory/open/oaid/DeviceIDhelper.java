// Stand-in for the OAID helper SDK (com.shu.priory.open.oaid, not served by any registry). Without the
// vendor OAID service, as on a phone that has none, it answers onError.
package com.shu.priory.open.oaid;

import android.content.Context;

public class DeviceIDhelper {

    public static void getOaid(Context context, DeviceIdListener listener) {
        if (listener != null) {
            listener.onError("oaid not supported");
        }
    }
}
