/*
 * Checks the staff list: with App's user taken from the record for 13800000001 and shop p1, the
 * list fills asynchronously with two entries, the second named 李员工, and tapping that entry shows
 * its mobile as a toast.
 */
package com.fenrelix.wldc.ui;

import static com.fenrelix.wldc.TestEnv.server;
import static com.fenrelix.wldc.TestEnv.user;
import static com.fenrelix.wldc.TestEnv.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenrelix.wldc.App;
import com.fenrelix.wldc.models.Shop;
import com.fenrelix.wldc.models.User;
import com.fenrelix.wldc.utils.GSONUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StaffActivityTest {

    @Test
    public void listsTheUserAndTheStaffAndTapToastsTheMobile() {
        server();
        // App's user and shop are set before the activity is built so they are in place when
        // setup() runs.
        App.setUser(GSONUtils.getObjectFromJson(user("13800000001").toString(), User.class));
        App.setShop(GSONUtils.getObjectFromJson("{\"shopId\":\"p1\"}", Shop.class));
        StaffActivity activity = Robolectric.buildActivity(StaffActivity.class).setup().get();
        // The adapter stays null until the staff list has loaded.
        waitFor(() -> activity.mLvStaff.getAdapter() != null);
        ListAdapter adapter = activity.mLvStaff.getAdapter();
        assertEquals(2, adapter.getCount());
        // Row 1 is the second entry, and its name sits in android.R.id.text1 of the row view.
        TextView name = adapter.getView(1, null, activity.mLvStaff).findViewById(android.R.id.text1);
        assertEquals("李员工", name.getText().toString());
        activity.mLvStaff.performItemClick(null, 1, 1);
        assertEquals("13800000002", ShadowToast.getTextOfLatestToast());
    }
}
