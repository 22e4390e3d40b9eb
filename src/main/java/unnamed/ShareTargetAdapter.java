package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.recinbox.R;

import java.util.ArrayList;

/**
 * Lists ShareTarget entries as rows with an icon and a label. Rows are recycled, and each row's
 * ViewHolder is kept in its tag. The holder field is reassigned on every getView call, so it only
 * ever points at the row being bound.
 */
public class ShareTargetAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ShareTarget> items;

    private ViewHolder holder;

    public ShareTargetAdapter(Context context, ArrayList<ShareTarget> items){
        this.context =context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }
    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return items != null ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Returns null for an empty list or a null item, so those rows get no view.
        if(items == null || items.size() <= 0) return null;
        if(view == null){
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.adapter_share_platform, viewGroup, false);
            holder.icon = (ImageView) view.findViewById(R.id.adapter_share_platform_app_icon);
            holder.name = (TextView) view.findViewById(R.id.adapter_share_platform_app_name);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        ShareTarget item = items.get(i);
        if(item == null) return null;
        // The icon is set as the view's background, not as its image source.
        holder.icon.setBackgroundDrawable(item.getIcon());
        holder.name.setText(item.getLabel());
        return view;
    }

    final class ViewHolder{
        private ImageView icon;
        private TextView name;
    }
}
