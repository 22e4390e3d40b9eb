/*
 * Adds SectionIndexer to a BaseRecordAdapter by forwarding all three section calls to the wrapped
 * adapter. The constructor casts that adapter to SectionIndexer, so an adapter lacking the
 * interface throws ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.widget.SectionIndexer;

/**
 * 为StickyHeaderAdapter包装SectionIndexer的功能
 */
public class SectionIndexerWrapper extends BaseRecordAdapter implements SectionIndexer {
	final SectionIndexer indexer;

	public SectionIndexerWrapper(Context context, StickyHeaderAdapter adapter) {
		super(context, adapter);
		this.indexer = (SectionIndexer)adapter;
	}

	@Override
	public int getPositionForSection(int i) {
		return indexer.getPositionForSection(i);
	}

	@Override
	public int getSectionForPosition(int i) {
		return indexer.getSectionForPosition(i);
	}

	@Override
	public Object[] getSections() {
		return indexer.getSections();
	}
}
