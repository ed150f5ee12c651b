/*
 * Feeds search results into a sticky-header list. QuickAdapter inflates search_list_item for each
 * row, and convert fills that row with the item's name. The StickyListHeadersAdapter methods build
 * one header per group, and rows whose group names are equal get the same header id, so one header
 * sits above each run of such rows.
 */
package fr.zenberel.app.search.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import fr.zenberel.app.R;
import fr.zenberel.app.search.core.model.SearchableItem;

import org.androidannotations.annotations.EBean;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

@EBean
public class SearchResultAdapter extends QuickAdapter<SearchableItem> implements StickyListHeadersAdapter {

    private final LayoutInflater inflater;

    public SearchResultAdapter(Context context) {
        super(context, R.layout.search_list_item);
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    protected void convert(BaseAdapterHelper helper, SearchableItem item) {
        helper.setText(R.id.name, item.getName());
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup viewGroup) {
        HeaderViewHolder viewHolder;
        // A recycled header view carries its holder in its tag, so inflation and findViewById run
        // only the first time a header view is created.
        if (view == null) {
            view = this.inflater.inflate(R.layout.search_sticky_list_item, viewGroup, false);
            viewHolder = new HeaderViewHolder();
            viewHolder.text = (TextView) view.findViewById(R.id.groupName);
            view.setTag(viewHolder);
        } else {
            viewHolder = (HeaderViewHolder) view.getTag();
        }
        viewHolder.text.setText(getItem(position).getGroupName());

        return view;
    }

    @Override
    public long getHeaderId(int position) {
        // The id is the group name's hash, so the group name must not be null, and two items with
        // equal group names always share one header.
        return getItem(position).getGroupName().hashCode();
    }

    private class HeaderViewHolder {
        TextView text;
    }
}
