/*
 * Runs a tag-picking screen: a list with an "all bookmarks" header row, a separator row that takes
 * no clicks, tag rows backed by a cursor over the tags query sorted by name, and a "bookmarks
 * without tags" footer row. Checked tags live in the adapter's checked set, which two listener
 * classes keep in step with the header, the footer and the select button. Ticking the header
 * drives every tag row and the footer to its state. Ticking a row or the footer adds or removes
 * that item's tags and recomputes the header and button. Select returns the checked names as a
 * string array extra; the other button just finishes.
 */
package com.htc.htcbookmarkwidget.setting;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.htc.htcbookmarkwidget.Constants;
import com.htc.htcbookmarkwidget.R;
import com.htc.htcbookmarkwidget.tags.BookmarkTag;
import com.htc.htcbookmarkwidget.tags.Tag;
import com.htc.htcbookmarkwidget.tags.Taggable;
import com.htc.widget.HtcAdapterView;
import com.htc.widget.HtcHeaderViewListAdapter;
import com.htc.widget.HtcListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class WidgetSetting extends HtcActivity {
    private static final String LOGTAG = "HtcBookmarkWidget";
    /**
     * Created lazily by getTagAdapter; the list, both listener instances and the select handler
     * all work through this one adapter.
     */
    private TagAdapter mAdapter;
    
    /** Sort order of the tag list */
    private static final String TAG_SORT_ORDER = "name ASC";

    /**
     * Select-all listener for the header row: pushes the header's new state to every tag row and
     * to the footer, then forwards the event to an optional wrapped listener, which onCreate
     * passes as null.
     */
    private static class OnHeaderItemCheckedChangeListener implements
            TagListItem.OnTaggableItemCheckedChangeListener {

        TagListItem.OnTaggableItemCheckedChangeListener mListener;
        TagListItem mFooterView;
        HtcListView mListView;
        
        public OnHeaderItemCheckedChangeListener(
                TagListItem.OnTaggableItemCheckedChangeListener l,
                HtcListView lv, TagListItem footerView) { 
            mListener = l;
            mListView = lv;
            mFooterView = footerView;
        }

        @Override
        public void onCheckedChanged(Taggable taggableItem, boolean isChecked) {
            
            // Looked up through the list rather than stored, because the list wraps its adapter
            // once headers or footers are added; if the list has no adapter yet, nothing happens.
            TagAdapter adapter = getAdapter();
            if (adapter != null) {
                // Only adapter rows are set here; the footer lies outside the adapter and is set
                // separately below.
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (isChecked) {
                        adapter.setItemChecked(i, true);
                    } else {
                        adapter.setItemChecked(i, false);
                    }
                }
                // The footer carries the untagged tag, so its state has to follow the header too.
                getFooterView().setChecked(isChecked);
                if (getWrapperListener() != null) {
                    getWrapperListener().onCheckedChanged(taggableItem,
                            isChecked);
                }
                // Redraws the rows so they show the new checked states.
                getAdapter().notifyDataSetChanged();
            }

        }

        private TagListItem.OnTaggableItemCheckedChangeListener getWrapperListener() {
            return mListener;
        }

        private HtcListView getListView() {
            return mListView;
        }

        private TagListItem getFooterView() {
            return mFooterView;
        }

        /**
         * Returns the TagAdapter behind the list: unwrapped from an HtcHeaderViewListAdapter when
         * the list uses one, otherwise the list's own adapter. Returns null when the list or its
         * adapter is null, or when the wrapped adapter is not a TagAdapter.
         */
        private TagAdapter getAdapter() {
            HtcListView lv = getListView();
            if (lv != null) {
                if (lv.getAdapter() != null) {
                    TagAdapter adapter = null;
                    if (lv.getAdapter() instanceof HtcHeaderViewListAdapter) {
                        if (((HtcHeaderViewListAdapter) lv.getAdapter())
                                .getWrappedAdapter() instanceof TagAdapter) {
                            adapter = (TagAdapter) ((HtcHeaderViewListAdapter) lv
                                    .getAdapter()).getWrappedAdapter();
                        }
                    } else {
                        adapter = (TagAdapter) lv.getAdapter();
                    }
                    return adapter;
                }
            }
            return null;
        }
    }

    /**
     * Listener for tag rows and the footer: applies the changed item's tags to the checked set,
     * then recomputes the header and the select button from the set's contents.
     */
    private static class OnListItemCheckedChangeListener implements
            TagListItem.OnTaggableItemCheckedChangeListener {
        private TagAdapter mAdapter;
        private TagListItem mHeaderView;
        private Button mPositiveButton;

        public OnListItemCheckedChangeListener(TagAdapter adapter,
                TagListItem headerView, Button positiveButton) {
            mAdapter = adapter;
            mHeaderView = headerView;
            mPositiveButton = positiveButton;
        }

        @Override
        public void onCheckedChanged(Taggable taggableItem, boolean isChecked) {
            if (getAdapter() != null) {
                Set<Tag> checkedList = getAdapter().getCheckedTagList();
                // A row may carry several tags; all of them are added or removed together.
                Set<Tag> tagSet = taggableItem.getTagsSet();  
                if (isChecked) {
                    checkedList.addAll(tagSet);
                } else {
                    checkedList.removeAll(tagSet);
                }
                
                if (getHeaderView() != null) {
                    TagListItem hv = getHeaderView();
                    // The header's listener is detached while its state is set and then restored,
                    // so changing the header here does not run the select-all logic and overwrite
                    // every row.
                    TagListItem.OnTaggableItemCheckedChangeListener l = hv.getOnTaggableItemCheckedChangeListener();
                    hv.setOnTaggableItemCheckedChangeListener(null);
                    // The header is ticked only when the set holds more entries than there are tag
                    // rows and includes the untagged tag. For example, 3 tag rows with all 3 plus
                    // the untagged tag checked gives 4 > 3, so the header is ticked. With 3 or
                    // fewer entries it is cleared, and with more entries but no untagged tag it is
                    // left as it was.
                    if (checkedList.size() > getAdapter().getCount()) {
                        if (checkedList.contains(new BookmarkTag("tag_name_of_bookmarks_without_tags"))) {
                            hv.setChecked(true);
                        }
                    } else {
                        hv.setChecked(false);
                    }
                    hv.setOnTaggableItemCheckedChangeListener(l);
                }
                
                Button positiveButton = getPositiveButton();
                if (positiveButton != null) {
                    // Select is enabled only while at least one tag is checked; the isEnabled
                    // checks skip calls that would change nothing.
                    if (checkedList.size() > 0) {
                        if (!positiveButton.isEnabled()) {
                            positiveButton.setEnabled(true);
                        }
                    } else {
                        if (positiveButton.isEnabled()) {
                            positiveButton.setEnabled(false);
                        }
                    }
                }
            }
        }

        private TagAdapter getAdapter() {
            return mAdapter;
        }
        
        private TagListItem getHeaderView() {
            return mHeaderView;
        }
        
        private Button getPositiveButton() {
            return mPositiveButton;
        }
    }

    
    /**
     * Builds the command bar buttons, the list with its header, separator and footer, and the
     * listeners, then loads the tag cursor and restores checks from the incoming "selected_tags"
     * extra. The cursor must be in place before the restore step, which compares against the
     * adapter's row count.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.list_view);
        setTitle(R.string.select_tags);
        View commandBar = getCommandBar();
        commandBar.setVisibility(View.VISIBLE);
        
        Button positiveButton = (Button) commandBar
                .findViewById(34144296);
        positiveButton.setText(R.string.select);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launching intent is reused as the result, so its existing extras go back
                // with it.
                Intent intent = getIntent();
                TagAdapter adapter = getTagAdapter();
                Set<Tag> tagSet = adapter.getCheckedTagList();
                // With no checked tags, no selected_tags array is added.
                if (tagSet.size() > 0) {
                    ArrayList<String> tagsArrayList = new ArrayList<String>();
                    Iterator<Tag> iter = tagSet.iterator();
                    while (iter.hasNext()) {
                        Tag tag = iter.next();
                        tagsArrayList.add(tag.getName());
                    }
                    // The result is a String array of tag names in set iteration order, unlike the
                    // space-separated string read on entry.
                    String[] tags = tagsArrayList.toArray(new String[tagsArrayList.size()]);
                    intent.putExtra("selected_tags", tags);
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        
        Button negativeButton = (Button) commandBar
                .findViewById(34144307);
        negativeButton.setText(R.string.cancel);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        HtcListView listView = (HtcListView) findViewById(R.id.list_content);
        listView.setBackgroundColor(Color.WHITE);
        listView.setCacheColorHint(0);
        listView.setFadingEdgeLength(0);
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(getResources().getDrawable(33686680));
        listView.setOnItemClickListener(new HtcAdapterView.OnItemClickListener() {            
            @Override
            public void onItemClick(HtcAdapterView<?> parent, View view,
                    int position, long id) {
                // Only TagListItem rows toggle; clicks on any other view do nothing.
                if (view instanceof TagListItem) {
                    TagListItem itemView = (TagListItem) view;
                    itemView.toggle();
                }
            }            
        });
        
        TagAdapter adapter = getTagAdapter();
        // Select starts disabled when nothing is checked; this check runs before the incoming
        // selection is restored below.
        if (adapter.getCheckedTagList().size() <= 0) {
            positiveButton.setEnabled(false);
        }
        
        TagListItem headerView = new TagListItem(this);
        TagListItem footerView = new TagListItem(this);
        
        // The header listener gets no wrapped listener and reaches the adapter through the list.
        TagListItem.OnTaggableItemCheckedChangeListener listener = new OnHeaderItemCheckedChangeListener(
                null, listView, footerView);
        
        headerView.setOnTaggableItemCheckedChangeListener(listener);
        
        String headerString = getResources().getString(
                R.string.all_bookmarks);
        Tag tag = new BookmarkTag("tag_name_of_all_bookmarks");
        headerView.addTag(tag);
        headerView.setText(headerString);
        headerView.setTag(new TagListItemSeparable("header", true));

        listView.addHeaderView(headerView);
        
        // Add a separator between All Bookmarks and Tags
        LayoutInflater inflater = getLayoutInflater();
        View separatorView = inflater.inflate(33751122, null, false);
        separatorView.setTag(new TagListItemSeparable("seprator", false));
        
        TextView separatorTextView = (TextView) separatorView.findViewById(R.id.header_text_view);
        separatorTextView.setText("Tags");
        
        // Added with no data and marked not selectable, so the separator takes no clicks.
        listView.addHeaderView(separatorView, null, false);

        // The footer gets its own instance of the same listener class the adapter gets below; both
        // share the adapter, header and button.
        TagListItem.OnTaggableItemCheckedChangeListener l = new OnListItemCheckedChangeListener(
                adapter, headerView, positiveButton);
        footerView.setOnTaggableItemCheckedChangeListener(l);
        
        String footerString = getResources().getString(
                R.string.bookmarks_without_tags);
        
        // Uses the same name that OnListItemCheckedChangeListener checks for; BookmarkTag equality
        // is by name, so these separate instances match in the checked set.
        Tag untaggedTag = new BookmarkTag(
                "tag_name_of_bookmarks_without_tags");
        footerView.addTag(untaggedTag);
        footerView.setText(footerString);
        footerView.setTag(new TagListItemSeparable("list_item", true));
        
        listView.addFooterView(footerView);
        
        adapter.setOnTagListItemCheckedListener(new OnListItemCheckedChangeListener(adapter, headerView, positiveButton));
        
        // managedQuery ties the cursor to this activity's lifecycle; rows come sorted by name
        // ascending.
        Cursor c = managedQuery(Constants.TAGS_URI,
                Constants.TAG_PROJECTION, null, null,
                TAG_SORT_ORDER);
        adapter.changeCursor(c);
        
        // Set after the header and footer are added, so the list wraps the adapter and the header
        // listener has to unwrap it.
        listView.setAdapter(adapter);
        
        Intent intent = getIntent();
        String str = intent.getStringExtra("selected_tags");
        if (TextUtils.isEmpty(str) == false) {
            // The incoming selection is one string split on single spaces; for example "work home"
            // gives two tags, each added to the checked set.
            String[] arrays = str.split(" ");
            if (arrays.length > 0) {
                Set<Tag> tagList = adapter.getCheckedTagList();
                for (int i = 0; i < arrays.length; i++) {
                    tag = new BookmarkTag(arrays[i]);
                    tagList.add(tag);
                }
                
                // The footer mirrors whether the untagged tag was passed in.
                if (tagList.contains(untaggedTag)) {
                    footerView.setChecked(true);
                } else {
                    footerView.setChecked(false);
                }
                    
                // Uses the same header rule as OnListItemCheckedChangeListener.
                if (tagList.size() > getTagAdapter().getCount()) {
                    if (tagList.contains(untaggedTag)) {
                        headerView.setChecked(true);    
                    }
                } else {
                    headerView.setChecked(false);    
                }    
            }
        }
        
    }
    
    /**
     * Created on first call with no cursor; onCreate supplies the cursor later through
     * changeCursor.
     */
    private TagAdapter getTagAdapter() {
        if (mAdapter == null) {
            mAdapter = new TagAdapter(this, null, true);
        }
        return mAdapter;
    }
}
