/*
 * Checks, under Robolectric, the cart kept by ShoppingCartUtils. Adding a ware again keeps one
 * entry per ware id. Each item takes its description from the common ware with that id, and
 * update, delete and clear change what later reads return. A second test checks MainActivity's
 * count label before and after a clear plus refresh, and that its staff button starts
 * StaffActivity.
 */
package com.fenrelix.wldc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import com.fenrelix.wldc.R;
import com.fenrelix.wldc.dao.CommonWareDao;
import com.fenrelix.wldc.models.CommonWare;
import com.fenrelix.wldc.models.ShoppingCartItem;
import com.fenrelix.wldc.ui.MainActivity;
import com.fenrelix.wldc.ui.StaffActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static ShoppingCartItem item(String wareId) {
        // Parses {"wareID":"<id>"} through GSONUtils, giving a cart item with only its ware id
        // set.
        return GSONUtils.getObjectFromJson("{\"wareID\":\"" + wareId + "\"}", ShoppingCartItem.class);
    }

    @Test
    public void storesOneItemPerWareWithTheCommonWareDescription() throws Exception {
        new CommonWareDao(context).create(GSONUtils.getObjectFromJson(
                "{\"wareId\":\"w1\",\"description\":\"去根\"}", CommonWare.class));
        // w2's description is the text "null", which the w2 check below expects back as an empty
        // description.
        new CommonWareDao(context).create(GSONUtils.getObjectFromJson(
                "{\"wareId\":\"w2\",\"description\":\"null\"}", CommonWare.class));
        assertTrue(ShoppingCartUtils.addSCItem(context, item("w1")));
        // The repeat add of w1 must still return true, yet the size check expects a single entry
        // for it.
        assertTrue(ShoppingCartUtils.addSCItem(context, item("w1")));
        assertTrue(ShoppingCartUtils.addSCItem(context, item("w2")));
        assertEquals(2, ShoppingCartUtils.getAllSCItems(context).size());
        assertEquals("去根", ShoppingCartUtils.getSCItemByWareID(context, "w1").getDescription());
        assertEquals("", ShoppingCartUtils.getSCItemByWareID(context, "w2").getDescription());

        ShoppingCartItem changed = ShoppingCartUtils.getSCItemByWareID(context, "w2");
        changed.setDescription("少放辣");
        // The saved description must win on the next read over the one taken from the common ware.
        assertTrue(ShoppingCartUtils.updateSCItem(context, changed));
        assertEquals("少放辣", ShoppingCartUtils.getSCItemByWareID(context, "w2").getDescription());

        assertTrue(ShoppingCartUtils.deleteSCItemByWareId(context, "w1"));
        // A deleted ware reads back as null, not as an empty item.
        assertNull(ShoppingCartUtils.getSCItemByWareID(context, "w1"));
        assertTrue(ShoppingCartUtils.clearSC(context));
        assertEquals(0, ShoppingCartUtils.getAllSCItems(context).size());
    }

    @Test
    public void mainShowsTheCartCountAndOpensStaff() {
        ShoppingCartUtils.addSCItem(context, item("w1"));
        ShoppingCartUtils.addSCItem(context, item("w4"));
        // setup() runs create, start and resume, so the label already counts the two items.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("购物车：2 件", ((TextView) main.findViewById(R.id.tv_cart_count)).getText().toString());
        ShoppingCartUtils.clearSC(context);
        // The label is read again only after this refresh, which must carry the count of 0 to the
        // already shown activity.
        ShoppingCartUtils.refreshSCCount(context);
        assertEquals("购物车：0 件", ((TextView) main.findViewById(R.id.tv_cart_count)).getText().toString());
        main.findViewById(R.id.btn_staff).performClick();
        // Robolectric records a started intent instead of launching it; getNextStartedActivity
        // returns it for the class check.
        assertEquals(StaffActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
