package unnamed;

import android.content.Context;

import com.iflytek.recinbox.view.setting.adapter.EnvironmentResultModel;

import java.util.List;

/**
 * 环境检测中已安装的冲突类应用：可能与本应用争用录音，列表项显示应用图标和名称。
 * 行的填充与手机管家类应用列表相同。
 */
public class ConflictSoftwareAdapter extends ManagerSoftwareAdapter {

    public ConflictSoftwareAdapter(Context context, int layoutId, List<EnvironmentResultModel> items) {
        super(context, layoutId, items);
    }
}
