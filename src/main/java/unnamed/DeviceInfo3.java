/*
 * Derives SIM carrier details from the IMSI and supplies a device identifier. getMcc and getMnc
 * slice the string from getImsi, getSimType maps that MNC to a SimType, and getUuid uses
 * getDefaultId or else a stored or generated id. As written, getImsi returns an empty string and
 * getDefaultId returns "000000", so getUuid returns "000000" unless a subclass overrides these.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.recinbox.RecinboxApp;
import com.iflytek.util.system.SimType;

import java.util.UUID;

public class DeviceInfo3 {
	public DeviceInfo3(Context context)
	{
	}
	
	public DeviceInfo3()
	{
	}

	public String getMcc() {
		String imsi = getImsi();
		// The first three characters form the country code and the next two the network code, e.g.
		// "46001..." gives MCC "460" and MNC "01"; anything shorter than five characters gives
		// null.
		if(imsi != null && imsi.length() >= 5) {
			String mcc = imsi.substring(0,3);
			return mcc;
		}
		
		return null;
	}

	public String getMnc() {
		String imsi = getImsi();
		if(imsi != null && imsi.length() >= 5) {
			String mnc = imsi.substring(3,5);
			return mnc;
		}
		
		return null;
	}
	
	public SimType getSimType() {
		String mnc = getMnc();
		if(TextHelper.isEmpty(mnc)){
			return SimType.Null;
		}
		// Matches the two-digit network code to a carrier, e.g. "01" gives China_Unicom; any other
		// two digits give Unknown.
		if(mnc.equals("00") || mnc.equals("02") || mnc.equals("07"))
		{
			return SimType.China_Mobile;
		}else if (mnc.equals("01")){
			return SimType.China_Unicom;
		}else if(mnc.equals("03") || mnc.equals("05")) {
			return SimType.China_Telecom;
		}else{
			return SimType.Unknown;
		}
	}

	public String getImsi() {
		return "";
	}
	
	public String getUuid() {
		// Only an empty default id triggers the stored lookup; when nothing is stored, a random
		// UUID with hyphens removed (32 hex characters) is saved so later calls return the same
		// value.
		String uuid = getDefaultId();
		if (TextUtils.isEmpty(uuid)) {
			final String UUID_SP_KEY = "RecinboxApp_uuid";
			final String spKey = UUID_SP_KEY;
			uuid = SpUtils.getString(RecinboxApp.getAppContext(), spKey);
			if (TextHelper.isEmpty(uuid)) {
				UUID result = UUID.randomUUID();
				uuid = result.toString().replaceAll("-", "");
				SpUtils.putString(RecinboxApp.getAppContext(), spKey, uuid);
			}
		}
		return uuid;
	}
	
	public String getDefaultId() {
		return "000000";
	}
}
