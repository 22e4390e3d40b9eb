// Stand-in for the OAID helper SDK's listener (com.shu.priory.open.oaid, not served by any registry).
package com.shu.priory.open.oaid;

public interface DeviceIdListener {

    void OnIdsAvalid(String id);

    void onError(String msg);
}
