package com.htc.htcbookmarkwidget.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.MatrixCursor;
import android.widget.Button;
import android.widget.ListView;

import com.htc.htcbookmarkwidget.R;
import com.htc.htcbookmarkwidget.start.Device;
import com.htc.htcbookmarkwidget.tags.BookmarkTag;
import com.htc.htcbookmarkwidget.tags.Tag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private ContentResolver mResolver;
    private WidgetSetting mSetting;
    private ListView mList;

    @Before
    public void setUp() {
        mResolver = Device.start().getContentResolver();
        // The two bookmarks give three tags, listed by name as dev, news and ref at rows 2 to 4,
        // which puts the footer at row 5.
        Device.addBookmark(mResolver, "A", "http://a.test/", 1, "news dev", null);
        Device.addBookmark(mResolver, "B", "http://b.test/", 2, "ref", null);
    }

    private void open(String selected) {
        Intent intent = new Intent(Device.start(), WidgetSetting.class);
        if (selected != null) {
            // The preselection goes in as one space-separated string, but the result comes back as
            // a string array, as the first test reads it.
            intent.putExtra("selected_tags", selected);
        }
        mSetting = Robolectric.buildActivity(WidgetSetting.class, intent).setup().get();
        // Waits for the main looper and background work, so the list rows exist before any test
        // reads them.
        Device.settle();
        mList = mSetting.findViewById(R.id.list_content);
    }

    /** Rows: 0 header, 1 separator, 2.. the tags by name, last the footer. */
    private TagListItem row(int position) {
        // A child index equals a list position only while the list shows its top and every row is
        // laid out, as it is with these few tags.
        return (TagListItem) mList.getChildAt(position);
    }

    private Button select() {
        // Looks the button up by a raw id number; the first test shows that its click finishes the
        // screen with RESULT_OK.
        return mSetting.findViewById(34144296);
    }

    private boolean[] checks() {
        // Skips row 1, the separator, so the array reads header, dev, news, ref, footer.
        return new boolean[] { row(0).isChecked(), row(2).isChecked(), row(3).isChecked(),
                row(4).isChecked(), row(5).isChecked() };
    }

    @Test
    public void preselectedTagsAreCheckedAndSelectReturnsTheChecked() {
        open("news");
        assertEquals(Arrays.asList("Select tags", "All bookmarks", "[ ]", "Tags", "dev", "[ ]", "news",
                "[x]", "ref", "[ ]", "Bookmarks without tags", "[ ]", "Select", "Cancel"),
                Device.visibleTexts(mSetting.getWindow().getDecorView()));

        // Each click toggles its row: dev and ref become checked and the preselected news becomes
        // unchecked, so the result is dev and ref.
        mList.performItemClick(row(2), 2, 0);
        mList.performItemClick(row(3), 3, 0);
        mList.performItemClick(row(4), 4, 0);
        select().performClick();

        assertTrue(mSetting.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mSetting).getResultCode());
        String[] tags = shadowOf(mSetting).getResultIntent().getStringArrayExtra("selected_tags");
        // Sorted first, because the test does not rely on the order of the returned tags.
        Arrays.sort(tags);
        assertArrayEquals(new String[] { "dev", "ref" }, tags);
    }

    @Test
    public void headerChecksAllAndFollowsTheRowsAndSelectNeedsACheck() {
        open(null);
        assertFalse(select().isEnabled());

        row(0).setChecked(true);
        // The header's change is asserted only after settling, whereas the row changes below are
        // asserted at once.
        Device.settle();
        assertArrayEquals(new boolean[] { true, true, true, true, true }, checks());
        assertTrue(select().isEnabled());

        row(0).setChecked(false);
        Device.settle();
        assertArrayEquals(new boolean[5], checks());
        assertFalse(select().isEnabled());

        // Every tag row checked: the header waits for the footer too.
        row(2).setChecked(true);
        row(3).setChecked(true);
        row(4).setChecked(true);
        // The three tag rows are checked but the footer is not, so the header stays off; one check
        // is still enough to enable Select.
        assertFalse(row(0).isChecked());
        assertTrue(select().isEnabled());
        row(5).setChecked(true);
        assertTrue(row(0).isChecked());
        // Unchecking one row clears the header but leaves the other rows as they were.
        row(3).setChecked(false);
        assertFalse(row(0).isChecked());
        assertTrue(row(2).isChecked());
    }

    @Test
    public void untaggedPreselectionChecksTheFooterAndCancelFinishes() {
        // The last name preselects the footer row, so with every tag also named, the header comes
        // up checked too.
        open("dev news ref tag_name_of_bookmarks_without_tags");
        assertArrayEquals(new boolean[] { true, true, true, true, true }, checks());

        // Clicking the view with this raw id number finishes the screen without RESULT_OK.
        mSetting.findViewById(34144307).performClick();
        assertTrue(mSetting.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(mSetting).getResultCode());
    }

    @Test
    public void separableSeparatesOtherSections() {
        TagListItemSeparable item = new TagListItemSeparable("list_item", true);
        // A null neighbour separates, and so does a plain String, even one with the same name.
        assertTrue(item.shouldSeparate(null));
        assertTrue(item.shouldSeparate("list_item"));
        // A separable neighbour does not separate when its flag is false or its name is empty, and
        // an item with a null name does not separate from this one.
        assertFalse(item.shouldSeparate(new TagListItemSeparable("list_item", false)));
        assertTrue(item.shouldSeparate(new TagListItemSeparable("header", true)));
        assertFalse(item.shouldSeparate(new TagListItemSeparable("", true)));
        assertFalse(new TagListItemSeparable(null, true).shouldSeparate(item));
    }

    @Test
    public void adapterKeepsTheCheckedTagsInTheGivenSet() {
        MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "name" });
        cursor.addRow(new Object[] { 1, "dev" });
        cursor.addRow(new Object[] { 2, "news" });
        Set<Tag> checked = new HashSet<Tag>();
        // The adapter writes its checks into the caller's set, so the test reads them from
        // checked.
        TagAdapter adapter = new TagAdapter(Device.start(), cursor, false, checked);

        adapter.setItemChecked(1, true);
        assertEquals(new HashSet<Tag>(Arrays.asList(new BookmarkTag("news"))), checked);
        TagListItem view = (TagListItem) adapter.getView(1, null, null);
        assertTrue(view.isChecked());
        assertTrue(view.containsTag(new BookmarkTag("news")));
        assertEquals(1, view.count());
        // Passing the view back as convertView for position 0 rebinds it in place: dev shows
        // unchecked, and the view no longer holds news.
        assertFalse(((TagListItem) adapter.getView(0, view, null)).isChecked());
        assertFalse(view.containsTag(new BookmarkTag("news")));

        adapter.setItemChecked(1, false);
        assertTrue(checked.isEmpty());
        // The cursor has two rows, so position 5 is out of range and gives null.
        assertEquals(null, adapter.getItem(5));
    }

    @Test
    public void bookmarkTagNameRules() {
        assertEquals("", new BookmarkTag(null).getName());
        assertEquals("", new BookmarkTag("").getName());
        char[] longName = new char[200];
        Arrays.fill(longName, 'x');
        // Names are cut to 128 characters: 200 x's come back as 128.
        assertEquals(128, new BookmarkTag(new String(longName)).getName().length());
        Tag other = new Tag() {
            public String getName() {
                return "news";
            }
        };
        // Equality goes by name against any Tag implementation and the hash matches the name's,
        // but a bare String is not equal.
        assertEquals(new BookmarkTag("news"), other);
        assertEquals(new BookmarkTag("news").hashCode(), "news".hashCode());
        assertNotEquals(new BookmarkTag("news"), "news");
    }
}
