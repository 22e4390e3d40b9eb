/*
 * Checks the screen that picks the contacts whose calls are not recorded. A fake contacts
 * provider, registered under the contacts authority in setup, answers every query with the same
 * three rows. The test reads the chosen numbers back from the table through
 * BlackContactAdapter.loadAll2. Setup clears the BlacklistManager singleton before starting a new
 * HomeProcess, so no selection cached by an earlier test carries over. open() waits until the list
 * has an adapter before any row is used.
 */
package com.iflytek.recinbox.view.setting;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.recinbox.R;
import com.iflytek.recinbox.view.record.HomeProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.BlackContact;
import unnamed.BlackContactAdapter;
import unnamed.BlackContactInfo;
import unnamed.BlacklistManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "contacts not recorded" list over the phone's contacts and the CallBlackContacts table. */
@RunWith(RobolectricTestRunner.class)
public class BlackContactActivityTest {
    private HomeProcess process;

    /** The phone's address book: three numbers, one written with separators. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor uses the caller's projection, and every row has five values. A projection
            // of a different length makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Rows come in the order Zoe, Bob, Amy, while the list shows Amy first, so the screen
            // sorts by name. Bob's dashes and Amy's spaces test how numbers are normalised before
            // they are stored.
            Object[][] rows = {{"1", "Zoe", "13800000001", Phone.TYPE_MOBILE, null},
                    {"2", "Bob", "138-0000-0002", Phone.TYPE_WORK, null},
                    {"3", "Amy", "139 0000 0003", Phone.TYPE_MOBILE, null}};
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            // Selection, arguments and sort order are ignored, so any search filtering and
            // ordering seen in the tests is done by the screen itself.
            return cursor;
        }

        /**
         * The write and type methods return null or 0; the screen is only expected to read
         * contacts.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void newProcess() throws Exception {
        HomeProcess.setStatic(BlacklistManager.class, "instance", null);
        process = new HomeProcess(true);
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        // create(info) registers the provider under ContactsContract.AUTHORITY, so the screen's
        // contacts queries reach Contacts instead of an empty resolver.
        Robolectric.buildContentProvider(Contacts.class).create(info);
    }

    @Test
    public void checkAddsUncheckRemovesSearchAndSelectAll() throws Exception {
        Activity screen = open();
        ListView list = screen.findViewById(R.id.black_contact_lv_contacts);
        assertEquals(3, list.getAdapter().getCount());
        // With the rows sorted by name (Amy, Bob, Zoe), position 0 is Amy.
        assertEquals("Amy", contactAt(list, 0));
        // The title carries the selected count in parentheses, starting at zero.
        assertEquals("不录音联系人(0)", title(screen));

        // Position 1 is Bob. His number, written "138-0000-0002", is stored without separators as
        // "13800000002".
        tapRow(list, 1);
        assertEquals(numbers("13800000002"), blacklisted());
        assertEquals("不录音联系人(1)", title(screen));
        // A second tap on the same row unchecks it and removes the number from the table.
        tapRow(list, 1);
        assertEquals(numbers(), blacklisted());
        // The screen sets result code 100 once the selection has changed, even though it ended
        // empty again.
        assertEquals(100, shadowOf(screen).getResultCode());

        // search by a part of the number as written
        ((TextView) screen.findViewById(R.id.black_contact_tv_query)).setText("0003");
        // "0003" matches only Amy's "139 0000 0003"; Zoe's and Bob's numbers don't contain that
        // run of digits.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Amy", contactAt(list, 0));
        ((TextView) screen.findViewById(R.id.black_contact_tv_query)).setText("");
        // An empty query restores all three rows.
        assertEquals(3, list.getAdapter().getCount());

        // The header's right menu checks every contact. All three numbers are stored normalised,
        // and the title switches from a count to the all-selected text.
        screen.findViewById(R.id.include_head_ll_right_menu).performClick();
        assertEquals(numbers("13800000001", "13800000002", "13900000003"), blacklisted());
        assertEquals("不录音联系人(全部)", title(screen));
        // A second tap on the menu clears the whole selection.
        screen.findViewById(R.id.include_head_ll_right_menu).performClick();
        assertEquals(numbers(), blacklisted());

        // Position 2 is Zoe, so only "13800000001" is left in the table when the screen is
        // rebuilt.
        tapRow(list, 2);
        // opened again: the table decides what is checked
        screen = open();
        assertEquals("不录音联系人(1)", title(screen));
        list = screen.findViewById(R.id.black_contact_lv_contacts);
        // Zoe's item is checked again because the rebuilt screen reads its state from the table.
        assertTrue(((BlackContact) list.getAdapter().getItem(2)).isSelected());
    }

    @Test
    public void clearingTheSearchShowsAllContactsAgain() throws Exception {
        Activity screen = open();
        ListView list = screen.findViewById(R.id.black_contact_lv_contacts);
        ((TextView) screen.findViewById(R.id.black_contact_tv_query)).setText("Amy");
        assertEquals(1, list.getAdapter().getCount());

        // The delete button both empties the query field and brings back the full list.
        screen.findViewById(R.id.black_contact_ll_query_delete).performClick();
        assertEquals("", ((TextView) screen.findViewById(R.id.black_contact_tv_query)).getText().toString());
        assertEquals(3, list.getAdapter().getCount());
    }

    private Activity open() throws Exception {
        Activity screen = Robolectric.buildActivity(BlackContactActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.black_contact_lv_contacts);
        // Contacts load in the background, so the list has no adapter right after setup.
        HomeProcess.await("contacts loaded", () -> list.getAdapter() != null);
        return screen;
    }

    private static void tapRow(ListView list, int position) {
        // Clicks a freshly inflated row view for that position, then runs the posted main-thread
        // work so the table and title are updated before the next assertion.
        list.getAdapter().getView(position, null, list).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String contactAt(ListView list, int position) {
        return ((BlackContact) list.getAdapter().getItem(position)).getName();
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.include_head_tv_name_center)).getText().toString();
    }

    private List<String> blacklisted() {
        List<String> numbers = new ArrayList<>();
        // loadAll2 reads every stored entry. Sorting makes the comparison independent of insertion
        // order.
        for (BlackContactInfo info : BlackContactAdapter.getInstance(process.app).loadAll2()) {
            numbers.add(info.getContactNumber());
        }
        Collections.sort(numbers);
        return numbers;
    }

    /**
     * With no arguments this gives an empty list, which is what an emptied table compares equal
     * to.
     */
    private static List<String> numbers(String... numbers) {
        return Arrays.asList(numbers);
    }
}
