/*
 * Binds EnvironmentResultModel entries to rows, reusing recycled views. Each row shows the entry's
 * app name and the icon of its installed package. If the package cannot be found, the icon view is
 * hidden, so the row still shows its name.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.view.setting.adapter.EnvironmentResultModel;

import java.util.List;

/**
 * 环境检测中已安装的手机管家类应用：可能限制本应用后台运行，列表项显示应用图标和名称。
 * 行布局由调用方给出，需含 detect_item_icon(ImageView) 与 detect_item_name(TextView)。
 */
public class ManagerSoftwareAdapter extends ArrayAdapter<EnvironmentResultModel> {

    /**
     * Used for inflating new rows here, because overriding getView bypasses ArrayAdapter's own
     * text binding.
     */
    private final int layoutId;

    public ManagerSoftwareAdapter(Context context, int layoutId, List<EnvironmentResultModel> items) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. When getItem returns null, the row comes back unchanged,
        // showing whatever it held before.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        }
        EnvironmentResultModel item = getItem(position);
        ImageView iconView = (ImageView) view.findViewById(R.id.detect_item_icon);
        TextView nameView = (TextView) view.findViewById(R.id.detect_item_name);
        if (item != null) {
            nameView.setText(item.getAppName());
            Drawable icon = null;
            try {
                // Throws NameNotFoundException when the package is not installed, for example if
                // it was removed after detection; the catch then leaves the icon null.
                icon = getContext().getPackageManager().getApplicationIcon(item.getPackageName());
            } catch (PackageManager.NameNotFoundException e) {
                icon = null;
            }
            if (icon != null) {
                iconView.setImageDrawable(icon);
                // Set explicitly because a recycled row may still be GONE from an earlier item
                // without an icon.
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
