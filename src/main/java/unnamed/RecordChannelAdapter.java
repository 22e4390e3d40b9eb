/*
 * Lists audio source names as rows built in code, each row a name and a radio button. The adapter
 * keeps the selected index itself. A row click stores its position and redraws the list so only
 * that row is checked, then tells the listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * 录音通道选择列表：每行一个音源名称和单选框，点中一行即选中并回调 RecordChannelListener。
 */
public class RecordChannelAdapter extends BaseAdapter {

    private final Context context;
    private final String[] channels;
    private final RecordChannelListener listener;
    private int selectedIndex;

    public RecordChannelAdapter(Context context, String[] channels, RecordChannelListener listener, int selectedIndex) {
        this.context = context;
        // A null array behaves as an empty list, so getCount returns 0.
        this.channels = channels == null ? new String[0] : channels;
        this.listener = listener;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return channels.length;
    }

    @Override
    public Object getItem(int position) {
        return channels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        TextView nameView;
        RadioButton radio;
        if (convertView == null) {
            // Converts 14 dp to pixels: at density 3.0 the padding is 42 px.
            int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            nameView = new TextView(context);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            nameView.setTextColor(Color.parseColor("#333333"));
            // Width 0 with weight 1 lets the name take all the space left beside the radio button.
            row.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            radio = new RadioButton(context);
            // The radio only shows state; being neither clickable nor focusable, it lets taps
            // reach the row's click listener.
            radio.setClickable(false);
            radio.setFocusable(false);
            row.addView(radio);
        } else {
            // Recycled rows are ones built above, so child 0 is the name and child 1 the radio.
            row = (LinearLayout) convertView;
            nameView = (TextView) row.getChildAt(0);
            radio = (RadioButton) row.getChildAt(1);
        }
        nameView.setText(channels[position]);
        // An index outside the list, such as -1, leaves every radio unchecked.
        radio.setChecked(position == selectedIndex);
        // Set on every bind because a recycled row may now show a different position.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onChannelSelected(position);
                }
            }
        });
        return row;
    }
}
