package io.alvarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;

import io.alvarix.app.model.db.DBCartModel;
import io.alvarix.app.model.db.DBCountryModel;
import io.alvarix.app.model.db.DBProjectOrderModel;
import io.alvarix.app.model.db.DBProjectUserAddressModel;
import io.alvarix.app.model.db.DBStateModel;
import io.alvarix.app.storage.sqlite.DatabaseClient;
import io.alvarix.app.ui.activity.AddProjectUserAddressActivity;
import io.alvarix.app.ui.activity.AuthActivity;
import io.alvarix.app.ui.activity.CartActivity;
import io.alvarix.app.ui.activity.HomePageActivity;
import io.alvarix.app.ui.activity.OrderAddressActivity;
import io.alvarix.app.ui.activity.OrderDetailsActivity;
import io.alvarix.app.ui.activity.OrderHistoryActivity;
import io.alvarix.app.ui.activity.OrderItemDetailsActivity;
import io.alvarix.app.ui.activity.OrderPreviewActivity;
import io.alvarix.app.ui.activity.PhoneAuthActivity;
import io.alvarix.app.ui.activity.UpdateProjectUserAddressActivity;
import io.alvarix.app.ui.activity.UserAddressesActivity;
import io.alvarix.app.ui.activity.WebViewActivity;
import io.alvarix.app.ui.adapter.SkusAdapter;
import io.alvarix.app.ui.component.AppContentType;
import io.alvarix.app.ui.view.BadgeDrawable;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The shop of the sample project (home page SKUs 201 Coffee 3.50, 202 Sandwich 6.50 on sale at
 * 5.50, 203 T-shirt 18.00 at most 3; minimum order 15.00), signed in through the app's own sign-in
 * with the seeded number: the cart from the SKUs section, a delivery address, the order with its
 * payment page, the order history from the drawer, the sign-in the cart asks for, and the drawer's
 * saved addresses. A phone-wide
 * screen, so the top bar has room for its cart item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h800dp")
public class CartOrderTest {
    /**
     * Adapter positions in the SKUs section, in SKU order 201, 202, 203.
     */
    private static final int COFFEE = 0, SANDWICH = 1, TSHIRT = 2;

    private AppRun app;
    private HomePageActivity home;

    @Before
    public void setUp() throws Exception {
        app = new AppRun(true);
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** From the launcher through the sign-in page, the permission screen and the phone screen. */
    private void signIn() {
        app.openSignIn();
        app.openPhoneSignIn();
        enterSeededPhone();
    }

    private void enterSeededPhone() {
        app.waitFor(PhoneAuthActivity.class);
        app.enterPhone(AppRun.SEEDED_USER_NATIONAL_NUMBER);
        home = app.waitFor(HomePageActivity.class);
        // The project membership (the address screens need it) comes with the sync that follows.
        app.until(() -> DatabaseClient.getProjectUser(app.context, 1, 42) != null, 20000);
    }

    /** A SKU's cart button in the home page's SKUs section: add, then + for each further one. */
    private void addFromSection(int position, int times) {
        RecyclerView sections = home.findViewById(R.id.rv_sections);
        RecyclerView skus = null;
        // The SKUs list exists as a view only once its section row is laid out, so sections are
        // scrolled into view one at a time until it appears.
        for (int i = 0; skus == null && i < sections.getAdapter().getItemCount(); i++) {
            sections.scrollToPosition(i);
            app.settle(50);
            skus = skuList(sections);
        }
        for (int i = 0; i < times; i++) {
            // The cell is fetched again on every pass, since a click can rebind it.
            View cell = skus.findViewHolderForAdapterPosition(position).itemView;
            View button = cell.findViewById(R.id.layout_cart);
            // After the first add the cell shows + instead of the cart button.
            if (button.getVisibility() != View.VISIBLE) button = cell.findViewById(R.id.add_item);
            button.performClick();
            app.settle(100);
        }
    }

    private static RecyclerView skuList(View view) {
        // The first RecyclerView with a SkusAdapter, depth first; visibility is not checked.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof SkusAdapter) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = skuList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The number drawn on the top bar's cart icon. */
    private String cartBadge() throws Exception {
        ActionMenuView menu = AppRun.findViewOfClass(home.getWindow().getDecorView(), ActionMenuView.class);
        LayerDrawable icon = (LayerDrawable) menu.getMenu().findItem(R.id.action_cart).getIcon();
        BadgeDrawable badge = (BadgeDrawable) icon.findDrawableByLayerId(R.id.ic_badge);
        // The number is only drawn on the icon, so it is read from the badge's private field.
        Field count = BadgeDrawable.class.getDeclaredField("count");
        count.setAccessible(true);
        return (String) count.get(badge);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The row of the list dialog on top (country, state, address pickers) whose title matches. */
    private void pick(String title) throws Exception {
        // Rows that are neither a country nor a state never match.
        app.clickListDialogItem(row -> title.equals(row instanceof DBCountryModel ? ((DBCountryModel) row).title
                : row instanceof DBStateModel ? ((DBStateModel) row).title : null));
    }

    /** Cart → Continue → the address screen's shipping "Add" → the picker's "Add new address". */
    private AddProjectUserAddressActivity openAddAddress() {
        app.click(R.id.action_cart);
        app.waitFor(CartActivity.class);
        app.click(R.id.order_continue);
        OrderAddressActivity addresses = app.waitFor(OrderAddressActivity.class);
        addresses.findViewById(R.id.shipping_address).findViewById(R.id.change_address).performClick();
        app.settle(200);
        ListView picker = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // The last row is "Add new address"; a fresh view of it is built and its own click
        // listener is fired.
        picker.getAdapter().getView(picker.getCount() - 1, null, picker).performClick();
        return app.waitFor(AddProjectUserAddressActivity.class);
    }

    /** Fills the form (the phone comes prefilled with the user's number) and adds it. */
    private void addAddress(AddProjectUserAddressActivity form, String name) throws Exception {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_address_line1)).setText("1 Main St");
        ((EditText) form.findViewById(R.id.et_city)).setText("San Jose");
        ((EditText) form.findViewById(R.id.et_pincode)).setText("95101");
        app.click(R.id.select_country);
        pick("United States");
        // The state picker shows only after a country is picked; this waits up to 5 s.
        app.until(() -> form.findViewById(R.id.select_state).getVisibility() == View.VISIBLE, 5000);
        app.click(R.id.select_state);
        pick("California");
        app.click(R.id.add);
    }

    @Test
    public void twoSkusFromTheSectionGiveTheCartTotalAndBadgeButStayBelowTheMinimum() throws Exception {
        signIn();
        addFromSection(COFFEE, 1);
        addFromSection(SANDWICH, 1);
        // One of each SKU gives 2.
        assertEquals("2", cartBadge());

        app.click(R.id.action_cart);
        CartActivity cart = app.waitFor(CartActivity.class);
        app.settle(300);
        // 3.50 plus the sandwich's sale price 5.50.
        assertEquals("$ 9.00", text(cart, R.id.tv_amount));

        // Below the project's minimum order the cart does not go on to the addresses.
        app.click(R.id.order_continue);
        app.settle(500);
        // 9.00 is below the 15.00 minimum.
        assertEquals("The minimum order amount is $ 15.00", ShadowToast.getTextOfLatestToast());
        assertTrue(app.top() instanceof CartActivity);
        assertFalse(app.started().contains("OrderAddressActivity"));
    }

    @Test
    public void removingTheSaleItemLeavesTheNextItemsPriceNotStruckThrough() throws Exception {
        signIn();
        // The sandwich is added first, so it is the cart's first row.
        addFromSection(SANDWICH, 1);
        addFromSection(COFFEE, 1);
        app.click(R.id.action_cart);
        ListView rows = app.waitFor(CartActivity.class).findViewById(R.id.list_view);
        app.settle(300);
        // The sandwich is on sale, so its regular price is struck through.
        assertEquals("Sandwich", text(rows.getChildAt(0), R.id.sku_title));
        TextView price = rows.getChildAt(0).findViewById(R.id.regular_price);
        assertTrue((price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        rows.getChildAt(0).findViewById(R.id.remove).performClick();
        app.settle(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick(); // "Yes"
        app.settle(300);
        // The first row's view is now reused for the coffee, whose price must not keep the
        // strike-through.
        assertEquals("Coffee", text(rows.getChildAt(0), R.id.sku_title));
        price = rows.getChildAt(0).findViewById(R.id.regular_price);
        assertEquals(0, price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Test
    public void anAddressWithoutANameIsRefusedAndAValidOneIsSavedAtTheServer() throws Exception {
        signIn();
        addFromSection(TSHIRT, 1);
        AddProjectUserAddressActivity form = openAddAddress();
        // Another seeded user's saved addresses are there from the start.
        int seeded = app.backend.addresses().size();

        ((EditText) form.findViewById(R.id.et_name)).setText(" ");
        // A name of one space is refused like an empty one.
        app.click(R.id.add);
        app.settle(300);
        assertNotNull(((EditText) form.findViewById(R.id.et_name)).getError());
        assertSame(form, app.top());
        assertEquals(seeded, app.backend.addresses().size());

        addAddress(form, "Ann Buyer");
        OrderAddressActivity addresses = app.waitFor(OrderAddressActivity.class);
        List<JSONObject> saved = app.backend.addresses();
        assertEquals(seeded + 1, saved.size());
        // The new address comes after the seeded ones in the server's list.
        JSONObject added = saved.get(seeded);
        assertEquals("Ann Buyer", added.getString("name"));
        // The dial code of the phone field's country and the picked state (21 California, US).
        assertEquals("+12015550123", added.getString("phone"));
        assertEquals(21, added.getInt("state_id"));
        app.settle(300);
        View shipping = addresses.findViewById(R.id.shipping_address);
        assertEquals("Ann Buyer", text(shipping, R.id.address_title));
        assertTrue(text(shipping, R.id.address).contains("California, United States"));

        // Editing it to another country asks for a state of that country.
        shipping.findViewById(R.id.edit).performClick();
        app.waitFor(UpdateProjectUserAddressActivity.class);
        app.click(R.id.select_country);
        pick("Germany");
        app.click(R.id.update);
        app.settle(300);
        assertEquals(app.context.getString(R.string.err_select_state), ShadowToast.getTextOfLatestToast());
        // The refused update leaves the server's address as it was.
        assertEquals(21, app.backend.addresses().get(seeded).getInt("state_id"));
    }

    @Test
    public void placingTheOrderCreatesItAtTheServerAndItShowsInOrderHistoryWithItsItems() throws Exception {
        signIn();
        // A fourth T-shirt is over its maximum of 3 and is not added.
        addFromSection(TSHIRT, 4);
        // Three T-shirts at 18.00 give 54.00.
        assertEquals("3", cartBadge());
        addAddress(openAddAddress(), "Ann Buyer");
        app.waitFor(OrderAddressActivity.class);
        app.settle(300);
        app.click(R.id.order_continue);
        OrderPreviewActivity preview = app.waitFor(OrderPreviewActivity.class);
        app.settle(300);
        assertEquals("$ 54.00", text(preview, R.id.tv_amount));

        app.click(R.id.order_continue);
        WebViewActivity pay = app.waitFor(WebViewActivity.class);
        List<JSONObject> orders = app.backend.orders();
        assertEquals(1, orders.size());
        JSONObject order = orders.get(0);
        // The server keeps the total in cents: 54.00 is 5400.
        assertEquals(5400, order.getLong("total_price"));
        JSONArray items = order.getJSONArray("project_order_items");
        assertEquals(1, items.length());
        assertEquals(203, items.getJSONObject(0).getInt("sku_id"));
        assertEquals(3, items.getJSONObject(0).getInt("quantity"));
        // Placing the order empties project 1's cart.
        assertTrue(DatabaseClient.getCarts(app.context, 1).isEmpty());

        // The payment page of the order; reaching its done address closes it on the order.
        WebView web = pay.findViewById(R.id.webview);
        String payPage = app.backend.baseUrl() + "/web/pay/" + order.getInt("id");
        assertEquals(payPage, shadowOf(web).getLastLoadedUrl());
        // Calling the client's hook with the done address stands for the page navigating there.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, payPage + "/done");
        OrderDetailsActivity details = app.waitFor(OrderDetailsActivity.class);
        app.settle(300);
        assertEquals(String.valueOf(order.getInt("id")), text(details, R.id.order_id));
        assertTrue(text(details.findViewById(R.id.shipping_address), R.id.address).contains("California, United States"));

        // The drawer's order history lists it; its row opens the order, whose item row the item.
        details.onBackPressed();
        home = app.waitFor(HomePageActivity.class);
        app.clickDrawerItem(home, AppContentType.ORDER_HISTORY);
        OrderHistoryActivity history = app.waitFor(OrderHistoryActivity.class);
        app.settle(500);
        ListView list = history.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(order.getInt("id"), ((DBProjectOrderModel) list.getAdapter().getItem(0)).id);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        details = app.waitFor(OrderDetailsActivity.class);
        app.settle(300);
        ListView rows = details.findViewById(R.id.list_view);
        // Row 0 is the order's header, row 1 its only item.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
        OrderItemDetailsActivity item = app.waitFor(OrderItemDetailsActivity.class);
        assertEquals("T-shirt", text(item, R.id.title));
        assertEquals("3 items", text(item, R.id.items));
        assertEquals("$ 18.00", text(item, R.id.amount));
    }

    @Test
    public void signedOutTheCartAsksForSignInAndAnAddedSkuWaitsForIt() throws Exception {
        home = app.startWithoutSignIn();

        app.click(R.id.action_cart);
        AuthActivity auth = app.waitFor(AuthActivity.class);
        assertTrue(auth.isLoginToContinue());
        // Its second button reads "Cancel" here and leads back without the cart.
        app.click(R.id.continue_without_login);
        home = app.waitFor(HomePageActivity.class);
        assertFalse(app.started().contains("CartActivity"));

        // Adding a SKU asks for sign-in too, and the SKU is in the cart once signed in.
        addFromSection(COFFEE, 1);
        app.waitFor(AuthActivity.class);
        // No cart line for SKU 201 in project 1 exists before sign-in.
        assertNull(DatabaseClient.getCart(app.context, 1, 201));
        app.click(R.id.auth_button);
        enterSeededPhone();
        app.settle(300);
        DBCartModel line = DatabaseClient.getCart(app.context, 1, 201);
        assertNotNull(line);
        assertEquals(1, line.quantity);
        assertEquals("1", cartBadge());
    }

    @Test
    public void signedOutTheAddressesItemAsksForSignInThenRemovesOneOfTwoAddresses() throws Exception {
        home = app.startWithoutSignIn();
        app.clickDrawerItem(home, AppContentType.ADDRESSES);
        app.waitFor(AuthActivity.class);
        app.click(R.id.auth_button);
        app.waitFor(PhoneAuthActivity.class);
        app.enterPhone("2015550140"); // the seeded user with two saved addresses

        ListView list = app.waitFor(UserAddressesActivity.class).findViewById(R.id.list_view);
        // Both rows must be laid out as views, since findText searches views, not the adapter.
        app.until(() -> list.getCount() == 2 && list.getChildCount() == 2, 20000);
        View row = AppRun.findText(list, "Home");
        while (row.getParent() != list) row = (View) row.getParent();
        row.findViewById(R.id.remove).performClick();

        app.until(() -> list.getCount() == 1, 10000);
        assertEquals("Office", ((DBProjectUserAddressModel) list.getAdapter().getItem(0)).name);
        List<JSONObject> saved = app.backend.addresses();
        // The server's list held only these two addresses, so one is left.
        assertEquals(1, saved.size());
        assertEquals("Office", saved.get(0).getString("name"));
    }
}
