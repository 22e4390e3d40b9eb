/*
 * Binds a list of help entries, each a title and an answer, into list rows. Row views are reused
 * through a holder kept as each view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.recinbox.R;

import java.util.List;

public class UsingHelpAdapter extends BaseAdapter {

	/**
	 * Public and kept by reference. getCount reads the list's current size, so edits appear once
	 * the adapter is told its data changed.
	 */
	public List<UsingHelpItem> items = null;
	
	private Context context = null;

	class ViewHolder{
		TextView titleView;  //标题
		TextView answerView; //内容
	}
	
	public UsingHelpAdapter(Context context, List<UsingHelpItem> items){
		this.context = context;
		this.items = items;
	}
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UsingHelpItem item = this.items.get(position);
		ViewHolder holder = null;
		View view = null;
		// A null convertView means a new row, so it is inflated and its two text views are cached.
		// Otherwise the cached holder and view are reused.
		if (null == convertView) {
			holder = new ViewHolder();
			view = LayoutInflater.from(this.context).inflate(R.layout.activity_usinghelp_list_item,null);
			
			holder.titleView = (TextView) view.findViewById(R.id.problemTitle);
			holder.answerView = (TextView) view.findViewById(R.id.problemAnswer);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
			view = convertView;
		}
		
		if (!TextHelper.isEmpty(item.getTitle())) {
			// Entries are numbered from 1: position 0 shows "1. " before its title. The answer is
			// shown only when the title is non-empty; otherwise both views are cleared.
			holder.titleView.setText(position+1+". "+item.getTitle());
			holder.answerView.setText(item.getAnswer());
		} else {
			holder.titleView.setText("");
			holder.answerView.setText("");
		}
		
		return view;
	}

}
