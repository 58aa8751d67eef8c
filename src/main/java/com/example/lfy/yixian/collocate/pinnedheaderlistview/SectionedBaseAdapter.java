/*
 * Lays sections out as one flat list in which each section takes its item count plus one header
 * row. Subclasses supply counts and views per section; the methods here translate a list row into
 * a section and an in-section index, rescanning sections from the start on each lookup.
 */
package com.example.lfy.yixian.collocate.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** Flattens sections into list rows: each section is one header row followed by its item rows. */
public abstract class SectionedBaseAdapter extends BaseAdapter {
    /**
     * Two view types so ListView recycles header views only into headers and item views only into
     * items; both values must stay below getViewTypeCount.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = 0;
        // Example: sections of 2 and 1 items give (2+1)+(1+1) = 5 rows; no sections give 0.
        for (int section = 0; section < getSectionCount(); section++) {
            count += getCountForSection(section) + 1;
        }
        return count;
    }

    /** The section that holds this row. */
    public int getSectionForPosition(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            // end is one past this section's last row. For row 3 with sizes 2 and 1, section 0
            // ends at 3 so the loop moves on, and section 1 ends at 5, so the answer is 1.
            int end = start + getCountForSection(section) + 1;
            if (position < end) {
                return section;
            }
            start = end;
        }
        // Reached only when position is at or past getCount; the message reports the total row
        // count.
        throw new IndexOutOfBoundsException("row " + position + " of " + start);
    }

    /** The row's place among its section's items, or -1 for the header row. */
    public int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int section = 0; section < getSectionForPosition(position); section++) {
            start += getCountForSection(section) + 1;
        }
        // The extra 1 skips the header row: row 3 has start 3 and gives -1, row 4 gives 0.
        return position - start - 1;
    }

    public boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) == -1;
    }

    @Override
    public Object getItem(int position) {
        if (isSectionHeader(position)) {
            return null;
        }
        return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public long getItemId(int position) {
        if (isSectionHeader(position)) {
            // A header row reports its section index as its id.
            return getSectionForPosition(position);
        }
        return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
    }
}
