package unnamed;

import android.view.View;
import android.view.ViewGroup;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Items with equal header ids share one header view, so every item in a group must return the same
 * id.
 */
public interface StickyHeaderAdapter extends StickyListHeadersAdapter {
	/**
	 * 获取指定位置的条目对应的头ID，头ID，相同的ID加载同一个头部View
	 * @param position：条目位置
	 * @return: 当前条目对应的头ID，一般日期/字符串等/唯一标识
	 */
	long getHeaderId(int position);

	/**
	 * 获取指定位置的条目的头部View
	 * @param position：	条目位置
	 * @param convertView：	头部View
	 * @param parent：		承载头部View的列表View
	 * @return：				头部View，即要粘粘在顶部的View
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);
}
