/*
 * Supplies record rows to a sticky-header list and a fast-scroll section index, both derived from
 * a list of per-row header titles passed to setData alongside the records. The section and header
 * methods read headerTitles, sectionPositions and sectionTitles, which stay null until setData
 * runs, so setData must come first. A broadcast receiver registered in the constructor forwards
 * two actions to a main-thread handler, which shows error dialogs or asks the HistoryListener to
 * refresh; release unregisters it. Select mode is switched through a mode set on the
 * RecordItemView class, while each row's choice flag lives on its RecordInfo.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.bl.db.entities.RecordInfo;
import com.iflytek.recinbox.view.history.component.RecordItemView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoryListAdapter extends BaseAdapter implements SectionIndexer, StickyHeaderAdapter {
    private Context context;
    private List<RecordInfo> records;
	private List<String> headerTitles;	// 各条目位置对应的头部标题
    private int[] sectionPositions;		// 索引位置：分别对应各个索引对应的起始位置
    private ArrayList<String> sectionTitles;	// 索引标题：与索引位置一一对应
    private RecordItemView.RecordItemListener itemListener;

	private HistoryListener listener;
	/**
	 * Turns header titles back into dates in getHeaderId; the pattern must match how the titles
	 * are written, or every header id falls back to 0.
	 */
	private SimpleDateFormat dateFormat;

    public HistoryListAdapter(Context context, RecordItemView.RecordItemListener listener) {
        this.context = context;
        this.itemListener = listener;
		if (dateFormat == null) {
			dateFormat = new SimpleDateFormat("yyyy年M月", Locale.getDefault());
		}

		// Both actions reach the same receiver; priority 100 only affects ordering among receivers
		// of ordered broadcasts.
		IntentFilter filter = new IntentFilter("REFRESH_TO_DEFAULT_LIST");
		filter.addAction("POP_TIPS_ERROR_FILE");
		filter.setPriority(100);
        // The receiver and handler field initializers run before this constructor body, so
        // receiver is already set here; the registration lasts until release is called.
        this.context.registerReceiver(receiver, filter);
    }

	public void setListener(HistoryListener l) {
		listener = l;
	}

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger2.infoWithThread("HistoryListAdapter", "onReceive:" + action);
            if ("POP_TIPS_ERROR_FILE".equalsIgnoreCase(action)) {
                // A missing extra defaults to 2, which the handler maps to the audio file error
                // dialog.
                int failType = intent.getIntExtra("AUDIO_FAIL_TYPE", 2);
                // The fail type travels in arg1; posting to the handler moves dialog display onto
                // the thread that built the adapter.
                Message msg = handler.obtainMessage(1, failType, 0);
                handler.sendMessage(msg);
            } else if ("REFRESH_TO_DEFAULT_LIST".equalsIgnoreCase(action)) {
                handler.sendEmptyMessage(2);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Fail types 2, 1 and 3 each choose a dialog; any other value shows nothing.
                    if (msg.arg1 == 2) {
                        DialogFactory.showSingleButtonDialog(context, null, context.getString(R.string.dialog_audio_file_error));
                    } else if (msg.arg1 == 1) {
                        DialogFactory.showTwoButtonDialog(context, null, context.getString(R.string.dialog_file_error), context.getString(R.string.dialog_btn_ok));
                    } else if (msg.arg1 == 3) {
						DialogFactory.showSingleButtonDialog(context, null, context.getString(R.string.dialog_audio_file_send_error));
					}
                    break;

                case 2:
					if (listener != null) {
						listener.onListRefresh();
					}
                    break;

				// Cases 3 and 4 behave the same, clearing the animation and hiding the view, while
				// case 5 shows it; all three require msg.obj to be a View.
				case 3: {
					View mProgress = (View) msg.obj;
					mProgress.setAnimation(null);
					mProgress.setVisibility(View.GONE);
					break;
				}
				case 4: {
					View mProgress = (View) msg.obj;
					mProgress.setAnimation(null);
					mProgress.setVisibility(View.GONE);
					break;
				}

				case 5: {
					View mConvertingProgress = (View) msg.obj;
					mConvertingProgress.setAnimation(null);
					mConvertingProgress.setVisibility(View.VISIBLE);
					break;
				}
                default:
                    break;
            }
        }
    };

	////////////////////////////////////////////////////////////////////////
	// 索引接口实现

	/**
	 * 由当前数据源，计算各个索引对应的起始位置
	 */
	private int[] computeSectionPositions() {
		// Position 0 always opens the first section, and empty titles are skipped. A new section
		// starts wherever a title differs from the previous one, ignoring case. Example: titles A,
		// A, "", B, b, C give positions 0, 3, 5, because "" is skipped and b matches B.
		if (headerTitles != null && headerTitles.size() > 0) {
			ArrayList<Integer> sections = new ArrayList<>();
			sections.add(0);
			String lastSection = headerTitles.get(0);
			for (int i = 1; i < headerTitles.size(); i++) {
				String curSection = headerTitles.get(i);
				if (TextUtils.isEmpty(curSection)) {
					continue;
				}

				if (!curSection.equalsIgnoreCase(lastSection)) {
					sections.add(i);
					lastSection = curSection;
				}
			}

			// Copies the boxed positions into the int array that the SectionIndexer methods index
			// directly.
			int[] tmpSectionArray = new int[sections.size()];	// index -> position
			for (int i = 0; i < sections.size(); i++) {
				tmpSectionArray[i] = sections.get(i);
			}
			return tmpSectionArray;
		} else {
			return new int[]{};
		}
	}

	/** 根据已经取得的各个索引的起点，取得对应的索引标题 */
	private ArrayList<String> buildSectionTitles() {
		ArrayList<String> tmpTitleList = new ArrayList<>();
		// Reads the title at each section's start, so it must run after computeSectionPositions.
		// The example above yields A, B, C, and an empty position array yields an empty list.
		for (int i = 0; i < sectionPositions.length; i++) {
			String tmpTitle = headerTitles.get(sectionPositions[i]);
			tmpTitleList.add(tmpTitle);
		}

		return tmpTitleList;
	}

	/** 返回总条数 */
    @Override
    public int getCount() {
        if (records == null) {
            return 0;
        }
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        if (records == null) {
            return null;
        }
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	/** ListView获取每个条目显示 */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null record list or a position outside 0 to count-1 yields null; bad positions are
        // logged.
        if (records == null) {
            return null;
        }

        int count = records.size();
        if (position < 0 || position >= count) {
            Logger2.error("HistoryListAdapter", "getView(): invalid position(" + position
                    + ") with list size(" + count + ")");
            return null;
        }
        RecordItemView itemView = null;
        RecordInfo record = records.get(position);
        // Recycled views are cast to RecordItemView, so convertView must have come from this
        // adapter.
        if (convertView == null) {
            itemView = new RecordItemView(context);
        } else {
            itemView = (RecordItemView) convertView;
        }
        // Rebinds on every call because a recycled view still shows the previous row's record.
        itemView.showRecord(record);
        itemView.setListener(itemListener);
        return itemView;
    }

	/** 获取头部View */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (inflater == null) {
			return null;
		}

		HeaderHolder holder;
		// The holder is stored as the view's tag, so reused header views skip findViewById.
		if (convertView == null) {
			holder = new HeaderHolder();
			convertView = inflater.inflate(R.layout.activity_history_list_header, parent, false);
			holder.titleView = (TextView) convertView.findViewById(R.id.adapter_history_list_catalog_title);
			convertView.setTag(holder);
		} else {
			holder = (HeaderHolder)convertView.getTag();
		}

		// Clamps the row position into the title list's range. Example: with 10 titles, position
		// 12 reads title 9 and -3 reads title 0.
		if (position < 0) {
			position = 0;
		}
		if (position >= headerTitles.size()) {
			position = headerTitles.size()-1;
		}
		String headerTitle = headerTitles.get(position);
		holder.titleView.setText(headerTitle);
		return convertView;
	}

	/** 获取指定位置对应的头部ID，这里头部ID对应日期 */
	@Override
	public long getHeaderId(int position) {
		// Rows whose titles parse to the same date share an id, and therefore one header view.
		// Null or empty titles and out-of-range positions give 0.
		if (headerTitles == null || headerTitles.isEmpty()) {
			return 0;
		}

		if (position < 0 || position >= headerTitles.size()) {
			return 0;
		}

		long headerId = 0;
		String headerTitle = headerTitles.get(position);
		try {
			// Any title that fails to parse is logged and also gets id 0, so all unparsable titles
			// are grouped under one header.
			Date curHeaderDate = dateFormat.parse(headerTitle);
			headerId = curHeaderDate.getTime();
		} catch (ParseException e) {
			Logger2.debug("HistoryListAdapter", "getHeaderId error");
		}
		return headerId;
	}

	/** 返回索引对应的起始位置 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		// Clamps the index into range. Example: with positions 0, 3, 5, section 5 becomes 2 and
		// returns 5, while -1 becomes 0 and returns 0.
		if (sectionIndex >= sectionPositions.length) {
			sectionIndex = sectionPositions.length - 1;
		} else if (sectionIndex < 0) {
			sectionIndex = 0;
		}
		return sectionPositions[sectionIndex];
	}

	/**
	 * 根据当前所在条目的位置，返回它所在的索引。
	 */
	@Override
	public int getSectionForPosition(int position) {
		int curSection;
		// Finds the first section starting after the position and steps back one. Example: with
		// starts 0, 3, 5, position 4 stops at section 2 and returns 1. Position 7 runs off the end
		// and returns 2, and a negative position returns -1.
		for (curSection = 0; curSection < sectionPositions.length; curSection++) {
			if (position < sectionPositions[curSection]) {
				return curSection - 1;	// 之前的一个section， sections保存的都是起始位置，所以position到下一个section的起始位置之前，应该返回上一个section的索引
			}
		}

		// 如果position在最后一个条目，则为最后一个section
		curSection = sectionPositions.length - 1;
		return curSection;
	}

	/** 取得索引标题列表，包含所有索引的标题，已经取过了，直接从现有list中转成数组就好 */
	@Override
	public Object[] getSections() {
		// Returns the titles built in setData as a new array, in section order.
		return sectionTitles.toArray();
	}

	////////////////////////////////////////////////////////////////////////////////
	// 对外接口实现

    public void release() {
        // Nulling receiver makes a second release skip unregistering. The adapter should not be
        // used afterwards because context becomes null.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }

        if (context != null) {
            context = null;
        }
    }

	/**
	 * The two lists must run in parallel, with headerTitles index i naming the header of records
	 * index i. This method does not call notifyDataSetChanged, so callers must refresh the list
	 * themselves.
	 */
	public void setData(List<RecordInfo> pRecords, List<String> pHeaderTitles) {
		// 根据条目，刷新索引及其标题
    	records = pRecords;
		headerTitles = pHeaderTitles;
		// The section titles are read at the computed positions, so this order of the two calls is
		// required.
		sectionPositions = computeSectionPositions();
		sectionTitles = buildSectionTitles();
    }

	/**
	 * The checked state is stored on each RecordInfo, so it survives view recycling;
	 * notifyDataSetChanged then redraws the visible rows.
	 */
	public void setAllChecked(boolean isChecked) {
		// 多选时，全选或全不选
		if (records == null) {
			Logger2.error("HistoryListAdapter", "changeAllRecordsSel(" + isChecked + "): null record list");
			return;
		}

		for (RecordInfo info : records) {
			info.setOnChoice(isChecked);
		}
		notifyDataSetChanged();
	}

	/**
	 * With no records it returns before switching mode, so select mode is not entered. Otherwise
	 * every row starts unchecked, and the mode is set on the RecordItemView class, so it reaches
	 * every item view.
	 */
	public void enterSelectMode() {
		// 进入多选模式时，先将所有条目设为未选中，然后设置当前为选择模式
		if (records == null) {
			return;
		}

		for (RecordInfo info : records) {
			info.setOnChoice(false);
		}

		RecordItemView.setMode(RecordItemView.Mode.SELECT);
		notifyDataSetChanged();
	}

	/**
	 * Leaves each record's choice flag as it was; only the mode and the displayed rows change.
	 */
	public void exitSelectMode() {
		RecordItemView.setMode(RecordItemView.Mode.NORMAL);
		notifyDataSetChanged();
	}

	/**
	 * Caches the header's title view inside the header view's tag.
	 */
	class HeaderHolder {	// 头部View
		private TextView titleView;

		private HeaderHolder() {}
	}
}
