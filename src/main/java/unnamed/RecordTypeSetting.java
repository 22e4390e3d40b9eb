/*
 * Process-wide holder of the amr recording flag. The flag is loaded once from the shared settings
 * store when the singleton is created and is kept in memory afterwards.
 */
package unnamed;

import android.content.Context;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.sdk.setting.IflySetting;

public class RecordTypeSetting
{
	private static RecordTypeSetting instance;
	private Context context;

	private RecordTypeSetting(Context context)
	{
		// Keeps the application context, so the singleton does not hold on to an activity.
		this.context = context.getApplicationContext();
		loadSetting();
    }

	private boolean useAmr;
    
    /**
     * Synchronized so that concurrent first calls build only one instance. The context passed on
     * later calls is ignored.
     */
    public static synchronized RecordTypeSetting getInstance(Context context) {
		if (instance == null) {
			instance = new RecordTypeSetting(context);
        }
        return instance;
    }

	private void loadSetting()
    {
		// A missing key reads as false.
		useAmr = IflySetting.getInstance().getBoolean("KEY_IS_USE_AMR_TYPE",false);
    }

	public String getRecordTypeInfo()
	{
		// Picks the localized description matching the in-memory flag.
		if(useAmr) {
			return "" + context.getString(R.string.setting_record_type_info_amr);
		} else {
			return "" + context.getString(R.string.setting_record_type_info_def);
		}
	}

	/**
	 * Changes only the in-memory value; saveUseAmr also persists it.
	 */
	public void setUseAmr(boolean useAmr)
	{
		this.useAmr = useAmr;
    }

	public void saveUseAmr(boolean useAmr)
	{
		setUseAmr(useAmr);
		IflySetting.getInstance().setSetting("KEY_IS_USE_AMR_TYPE",this.useAmr);
    }

	public boolean isUseAmr()
	{
		return useAmr;
    }
}
