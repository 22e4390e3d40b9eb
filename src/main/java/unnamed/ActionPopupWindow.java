/*
 * Shows a fixed-width popup that lists menu entries, each with an icon and a title, and passes row
 * taps to the caller's item-click listener. The constructor inflates the popup layout and attaches
 * an inner adapter over the given entries to its list. It then sizes the window from the entry
 * count. The adapter reuses row views through a holder stored as each row's tag.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.recinbox.R;

import java.util.ArrayList;
import java.util.List;

public class ActionPopupWindow extends PopupWindow {

    private ViewGroup container;
    private ListView listView;

    public ActionPopupWindow(Context context, List<MenuItem> list, AdapterView.OnItemClickListener onItemClickListener) {
        super(context);
        container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_popwindow, null);
        listView = (ListView) container.findViewById(R.id.listview);
        PopupAdapter adapter = new PopupAdapter(context, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
        setOutsideTouchable(true);
        setContentView(container);
        // Width is 125 dp converted to pixels. Height is 60 dp per entry, so three entries give
        // 180 dp and an empty list gives zero height.
        setWidth(DisplayUtils.dpToPx(context, (float) 125.0));
        setHeight(list.size() * DisplayUtils.dpToPx(context, (float) 60.0));
        // A PopupWindow needs a background drawable before outside touches can dismiss it on older
        // platform versions. A transparent drawable meets that need and leaves the layout's own
        // look unchanged.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    class PopupAdapter extends BaseAdapter {

        private List<MenuItem> items = new ArrayList<MenuItem>();
        private Context context;

        public PopupAdapter(Context context, List<MenuItem> itemList) {
            this.context = context;
            // The caller's list is kept by reference and replaces the initial empty list. Later
            // changes to that list show up on the next getView.
            this.items = itemList;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder itemHolder;
            // A null convertView means a new row. It is inflated once, its two child views are
            // cached in a holder, and the holder is stored as the tag. Recycled rows read the
            // holder back and skip the findViewById lookups.
            if (convertView == null) {
                itemHolder = new ItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.popwindow_item, null);
                itemHolder.nameView = (TextView) convertView.findViewById(R.id.item_text);
                itemHolder.iconView = (ImageView) convertView.findViewById(R.id.item_icon);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }

            // Title and icon are rebound on every call, so a recycled row never keeps the previous
            // entry's content.
            MenuItem menuItem = items.get(position);
            itemHolder.nameView.setText(menuItem.getTitle());
            itemHolder.iconView.setImageResource(menuItem.getIconRes());

            return convertView;
        }
    }

    /**
     * Holds a row's text and icon views between getView calls. Its private constructor is still
     * reachable from the enclosing class.
     */
    static class ItemHolder {
        TextView nameView;
        ImageView iconView;

        private ItemHolder() {
        }
    }
}
