/*
 * Wraps a StickyHeaderAdapter so that a list sees a plain BaseAdapter with sticky headers. Each
 * query this class overrides is answered by the delegate, and the only state held is the context
 * and the delegate, both fixed at construction.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter that hands every call on to a wrapped StickyHeaderAdapter, so subclasses can add an
 * interface (as SectionIndexerWrapper adds SectionIndexer) without touching the delegate. Data
 * changes of the delegate are passed on to this adapter's observers.
 */
public class BaseRecordAdapter extends BaseAdapter implements StickyHeaderAdapter {
    protected final Context context;
    protected final StickyHeaderAdapter delegate;

    /**
     * The delegate must not be null, because the observer is registered on it at once.
     */
    public BaseRecordAdapter(Context context, StickyHeaderAdapter delegate) {
        this.context = context;
        this.delegate = delegate;
        // Without this observer, the delegate's change notices would reach only its own observers,
        // and a list bound to this wrapper would keep showing stale counts and views. The observer
        // is never unregistered, so the delegate holds this wrapper for as long as the delegate
        // lives.
        delegate.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    @Override
    public boolean areAllItemsEnabled() {
        return delegate.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return delegate.isEnabled(position);
    }

    @Override
    public int getCount() {
        return delegate.getCount();
    }

    @Override
    public Object getItem(int position) {
        return delegate.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return delegate.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return delegate.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }

    /**
     * Kept in step with getItemViewType: both come from the delegate, so the type numbers stay
     * within the count reported here.
     */
    @Override
    public int getViewTypeCount() {
        return delegate.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return delegate.getView(position, convertView, parent);
    }

    @Override
    public long getHeaderId(int position) {
        return delegate.getHeaderId(position);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        return delegate.getHeaderView(position, convertView, parent);
    }
}
