/*
 * Checks that the address book screen matches the phone's contacts against registered users and
 * labels each match by friend state. The Contacts provider serves the PHONE rows under the
 * contacts authority. The test registers four users on the backend, befriends Oli with Rex, and
 * sends Pam a request from Rex that stays unreviewed. It then signs Rex in and opens the address
 * book through the contacts tab's add popup. It reads each row as phone name, server nickname and
 * label, then opens the profile of the one addable match.
 */
package com.dorromex.lapu.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorromex.lapu.App;
import com.dorromex.lapu.R;
import com.dorromex.lapu.ui.main.Mine.addressbook.AddressBookActivity;
import com.dorromex.lapu.ui.main.message.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Finding friends from the phone's contacts (the contacts provider holds the rows given here). */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    /** The phone's contacts: raw contact id -> name, number. */
    static final String[][] PHONE = {{"王小明", "138-0500 0201"}, {"Pam P", "13805000202"}, {"Quinn", "+86 138 0500 0203"}, {"Nobody", "13805000299"}, {"No number", ""}};

    /** The contacts provider of the phone, with the rows above. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * A path with one segment lists one _ID row per PHONE entry, numbered from 1. Any other
         * path reads its second segment as that id and returns the entry's rows, so an id of 3
         * gives Quinn.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            List<String> seg = uri.getPathSegments();
            if (seg.size() == 1) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID});
                for (int i = 0; i < PHONE.length; i++) c.addRow(new Object[]{i + 1});
                return c;
            }
            String[] row = PHONE[Integer.parseInt(seg.get(1)) - 1];
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.NUMBER});
            c.addRow(new Object[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, row[0]});
            // An empty number adds no phone row, so entry 5 has only its name row.
            if (!row[1].isEmpty()) c.addRow(new Object[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, row[1]});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Each test instance gets its own Drive, and app is that Drive's App.
     */
    final Drive d = new Drive();
    final App app = d.app;

    @Test
    public void phoneContactsShowWhoIsAFriendPendingOrAddable() throws Exception {
        // The provider is registered before the address book opens, so its contacts queries reach
        // the Contacts class.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        // The first three mobiles match PHONE entries 1 to 3 once their dashes, spaces and +86 are
        // set aside. Entry 4's number has no user and Rex's number is not in PHONE, so neither is
        // expected among the rows.
        String[] oli = d.user("13805000201", "Oli"), pam = d.user("13805000202", "Pam"), quinn = d.user("13805000203", "Quinn"),
                me = d.user("13805000204", "Rex");
        d.befriend(oli, me);
        d.api(me[2], "getUspost_apply_friendrInfo", "user_id", pam[3], "msg", "hi", "type", "5");
        // Each user call ran its own fresh install, so Rex signs in last, on a new one.
        Fragment tab = d.contactsTab(d.login(me));
        tab.getView().findViewById(R.id.iv_btn_add).performClick();
        PopupWindow pop = shadowOf(app.application).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_2).performClick();
        Activity book = app.next(tab.getActivity(), 0);
        assertTrue(book instanceof AddressBookActivity);
        ListView list = book.findViewById(R.id.list);
        // The adapter is set only after the lookup finishes, so the test waits for it.
        app.waitUntil(() -> list.getAdapter() != null, "no matches listed");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a new row view for each position.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.name)).getText() + "/" + ((TextView) row.findViewById(R.id.signature)).getText()
                    + "/" + ((TextView) row.findViewById(com.hyphenate.easeui.R.id.unread_msg_number)).getText());
        }
        assertEquals(List.of("王小明/Oli/已添加", "Pam P/Pam/申请中", "Quinn/Quinn/添加"), rows); // by nickname
        // Position 2 is Quinn, the only row labelled 添加.
        list.getAdapter().getView(2, null, list).findViewById(com.hyphenate.easeui.R.id.unread_msg_number).performClick();
        Activity profile = app.next(book, 0);
        assertTrue(profile instanceof UserInfoActivity);
        assertEquals(quinn[3], profile.getIntent().getStringExtra("userId"));
        // The profile has to finish loading before the add button's visibility means anything.
        d.loaded(profile);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btn_add_to_contract).getVisibility());
    }
}
