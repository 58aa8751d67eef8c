/*
 * List view meant to host a SectionedBaseAdapter, plus a click listener that turns a flat row
 * number into a section and an in-section row before calling its own callbacks.
 */
package com.example.lfy.yixian.collocate.pinnedheaderlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/** A ListView for a SectionedBaseAdapter; its click listener reports sections and rows (headers are not pinned). */
public class PinnedHeaderListView extends ListView {

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Final so subclasses receive only section-level calls; the cast requires the list's
         * adapter to be a SectionedBaseAdapter itself. Example: sections of 2 and 1 items give
         * rows 0 header, 1 and 2 items, 3 header, 4 item; tapping row 4 calls onItemClick with
         * section 1 and position 0, tapping row 3 calls onSectionClick with section 1.
         */
        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SectionedBaseAdapter sectioned = (SectionedBaseAdapter) parent.getAdapter();
            int section = sectioned.getSectionForPosition(position);
            if (sectioned.isSectionHeader(position)) {
                onSectionClick(parent, view, section, id);
            } else {
                onItemClick(parent, view, section, sectioned.getPositionInSectionForPosition(position), id);
            }
        }

        public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

        public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
    }
}
