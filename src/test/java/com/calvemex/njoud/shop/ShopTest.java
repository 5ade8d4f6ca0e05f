/*
 * Exercises the shop from MainActivity against ShopServer. setUp goes through the language chooser
 * and sign-in, launches MainActivity and waits for the category icons. The tests then cover
 * category lists, product paging, sorting, search and filters, and product detail with its options
 * and size graphics. They also cover cart quantity and removal, checkout totals, a new-product
 * push intent, and quick back presses. The helpers find the current page as the fragment in
 * main_container and wait for lists by their adapter count. They read cells by binding a fresh
 * view holder, so rows that are not laid out can be read as well.
 */
package com.calvemex.njoud.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.calvemex.njoud.AppTestSupport;
import com.calvemex.njoud.R;
import com.calvemex.njoud.activities.ImageViewer;
import com.calvemex.njoud.activities.LoginActivity;
import com.calvemex.njoud.activities.MainActivity;
import com.calvemex.njoud.core.utilities.Constant;
import com.calvemex.njoud.fragments.pages.ProductDetailFragment;
import com.calvemex.njoud.fragments.pages.ProductFragment;
import com.calvemex.njoud.fragments.pages.SizeGraphicsFragment;
import com.calvemex.njoud.fragments.staticIcons.cart.CartFragment;
import com.calvemex.njoud.fragments.staticIcons.cart.CheckoutFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.ShopServer;

/** Product list, product detail, size graphics and cart, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * This is the activity that all the helpers read. newProductPushOpensItsDetailById replaces it
     * with a newly launched instance.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        AppTestSupport.startHost();
        Activity chooser = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Choosing English on LoginActivity's first screen leads on to the login screen, which
        // follow returns.
        chooser.findViewById(R.id.lang_english).performClick();
        Activity login = AppTestSupport.follow(chooser, 1000);
        AppTestSupport.signIn(login, "sara", "Secret123");
        // Sign-in starts its next activity only through the login activity's shadow. The test
        // takes that intent and launches it as MainActivity.
        assertTrue(AppTestSupport.runUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 10000));
        main = (MainActivity) AppTestSupport.start(shadowOf(login).getNextStartedActivity());
        RecyclerView icons = main.findViewById(R.id.rv_category_list);
        // tap looks for category cells among the list's children, so the icons must be loaded
        // before any test taps one.
        assertTrue(AppTestSupport.runUntil(() -> icons.getAdapter() != null && icons.getAdapter().getItemCount() > 0, 10000));
    }

    @Test
    public void iconListsItsProductsSortedSearchedAndPaged() {
        tap(R.id.rv_category_list, "Dresses");
        // The Dresses list loads 15 products as its first page.
        RecyclerView products = waitForList(ProductFragment.class, R.id.rv_products, 15);
        assertEquals("Dresses", text(main.findViewById(R.id.tv_header_title)));
        products.scrollToPosition(14);
        // Scrolling to position 14, the last of 15, loads the next page. A count of 16 means one
        // more dress came in.
        assertTrue("second page on scroll", AppTestSupport.runUntil(() -> products.getAdapter().getItemCount() == 16, 10000));

        main.findViewById(R.id.tv_sort).performClick();
        AppTestSupport.runUntil(() -> ShadowDialog.getLatestDialog() != null, 2000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // Price
        // Item 1 of the sort dialog is Price. The list reloads to the 15 products of its first
        // page.
        assertTrue(AppTestSupport.runUntil(() -> products.getAdapter().getItemCount() == 15, 10000));
        List<Double> descending = prices(products);
        main.findViewById(R.id.tv_order).performClick();
        // Both orders hold 15 items, so the wait also needs the prices to have changed before the
        // new order is read.
        assertTrue(AppTestSupport.runUntil(() -> products.getAdapter().getItemCount() == 15 && !prices(products).equals(descending), 10000));
        List<Double> ascending = prices(products);
        // Descending order starts at 720 and ascending at 140. The loop checks each neighbouring
        // pair of all 15 prices.
        assertEquals(720.0, descending.get(0), 0.001);
        assertEquals(140.0, ascending.get(0), 0.001);
        for (int i = 1; i < 15; i++) {
            assertTrue(descending.get(i - 1) >= descending.get(i));
            assertTrue(ascending.get(i - 1) <= ascending.get(i));
        }

        EditText search = main.findViewById(R.id.et_search);
        search.setText("evening");
        // The search runs on the keyboard's search action, not on each keystroke. "evening"
        // matches only the evening dress.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppTestSupport.runUntil(() -> products.getAdapter().getItemCount() == 1, 10000));
        assertEquals("Evening dress", cellText(products, 0, R.id.product_name));
    }

    @Test
    public void filterOptionsFromTheListAndAPriceRangeNarrowIt() {
        tap(R.id.rv_category_list, "Dresses");
        RecyclerView products = waitForList(ProductFragment.class, R.id.rv_products, 15);
        main.findViewById(R.id.tv_filter).performClick();
        RecyclerView options = main.findViewById(R.id.rv_filter);
        // Two colour options are listed: Navy and Red.
        assertTrue(AppTestSupport.runUntil(() -> options.getChildCount() == 2, 2000));
        // each check box carries its position as its id
        assertEquals("Navy", text(options.getChildAt(0).findViewById(0)));
        options.getChildAt(1).findViewById(1).performClick(); // Red
        ((EditText) main.findViewById(R.id.et_price_min)).setText("150");
        main.findViewById(R.id.btn_apply_filter).performClick();
        assertTrue(AppTestSupport.runUntil(() -> products.getAdapter().getItemCount() == 2, 10000)); // red 180 and 260, not red 140
        // Applying the filter hides the filter panel.
        assertEquals(View.GONE, main.findViewById(R.id.ll_filter).getVisibility());

        main.findViewById(R.id.tv_filter).performClick();
        ((EditText) main.findViewById(R.id.et_price_min)).setText("900");
        main.findViewById(R.id.btn_apply_filter).performClick();
        View empty = main.findViewById(R.id.tv_empty_text);
        assertTrue(AppTestSupport.runUntil(() -> empty.getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void chosenOptionGoesToCartWhereQuantityChangesAndRemoveEmptiesIt() {
        openBlackAbaya();
        assertEquals("Classic black abaya", text(main.findViewById(R.id.product_name)));
        View expected = main.findViewById(R.id.expected_delivery);
        // The delivery estimate appears only after the detail has loaded.
        assertTrue("delivery days", AppTestSupport.runUntil(() -> expected.getVisibility() == View.VISIBLE, 10000));

        main.findViewById(R.id.share_product).performClick();
        // The shared text carries this product's id, 50.
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains("product_id=50"));
        ViewGroup gallery = main.findViewById(R.id.product_image_pager);
        gallery.getChildAt(0).findViewById(R.id.image).performClick();
        Activity viewer = AppTestSupport.start(shadowOf(main).getNextStartedActivity());
        assertEquals(ImageViewer.class, viewer.getClass());
        // The gallery viewer is an ImageViewer with 3 pages.
        assertEquals(3, ((ViewPager) viewer.findViewById(R.id.product_image_pager)).getAdapter().getCount()); // main + 2 extra
        viewer.finish();

        // A price of 370 with L at +20 implies a price of 350 before the size.
        chooseSize(2); // L, +20
        assertEquals("370.00", text(main.findViewById(R.id.product_price)).trim());
        main.findViewById(R.id.btn_add_to_cart).performClick();
        assertTrue(AppTestSupport.runUntil(() -> "1".equals(text(main.findViewById(R.id.tv_cart_count))), 10000));
        // The toast confirms the item was added, once the cart badge reads 1.
        assertEquals(main.getString(R.string.item_added_to_cart), ShadowToast.getTextOfLatestToast());

        main.onBackPressed();
        assertTrue(AppTestSupport.runUntil(() -> page() instanceof ProductFragment, 3000));
        // Going back from the detail must show the header that the detail had hidden.
        assertEquals("header back after the detail", View.VISIBLE, main.findViewById(R.id.header).getVisibility());
        main.findViewById(R.id.tv_cart_count).performClick();
        RecyclerView lines = waitForList(CartFragment.class, R.id.rv_cart_items, 1);
        assertEquals("Classic black abaya", cellText(lines, 0, R.id.cart_product_name));
        // The size cell reads like "Size : L". The regex drops everything up to the last ": ",
        // leaving "L".
        assertEquals("L", cellText(lines, 0, R.id.tv_size).replaceAll(".*: ", ""));
        assertEquals("395.00 SAR", text(main.findViewById(R.id.tv_payable_amount))); // 370 + 25 shipping

        // the cell's buttons carry the row's position as their id: found beside the quantity
        TextView quantity = lines.getChildAt(0).findViewById(R.id.tv_quantity);
        ViewGroup stepper = (ViewGroup) quantity.getParent();
        // The button after the quantity raises it by one. The payable total becomes 740.00, which
        // is 2 × 370.
        stepper.getChildAt(stepper.indexOfChild(quantity) + 1).performClick();
        assertTrue(AppTestSupport.runUntil(() -> "740.00 SAR".equals(text(main.findViewById(R.id.tv_payable_amount))), 10000));
        assertEquals("2", cellText(lines, 0, R.id.tv_quantity));

        ArrayList<View> remove = new ArrayList<>();
        // The remove button is found by its content description, because its id is the row
        // position.
        lines.getChildAt(0).findViewsWithText(remove, main.getString(R.string.remove), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        remove.get(0).performClick();
        AppTestSupport.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 2000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        View empty = main.findViewById(R.id.empty_parent);
        assertTrue(AppTestSupport.runUntil(() -> empty.getVisibility() == View.VISIBLE, 10000));
        assertEquals("0", text(main.findViewById(R.id.tv_cart_count)));
        // The removal must reach the server, so the account's cart_lines count drops to 0.
        assertEquals(0, ShopServer.account("sara").get("cart_lines").getAsInt());
    }

    @Test
    public void sizeAndColourShowOnTheCartLineAndCheckoutShowsOneCurrency() {
        main.productSelected("51"); // rose abaya: size M/L, colour Pink/Beige (+15)
        // The two option rows are Size and Colour. The test waits for both before choosing.
        assertTrue(AppTestSupport.runUntil(() -> page() instanceof ProductDetailFragment && main.findViewById(R.id.ll_options_parent) != null
                && ((ViewGroup) main.findViewById(R.id.ll_options_parent)).getChildCount() == 2, 10000));
        option("Colour").getChildAt(1).performClick(); // Beige
        option("Size").getChildAt(1).performClick(); // L
        // Beige is +15, and with L chosen the price shown is 435.00.
        assertEquals("435.00", text(main.findViewById(R.id.product_price)).trim());
        main.findViewById(R.id.btn_add_to_cart).performClick();
        assertTrue(AppTestSupport.runUntil(() -> "1".equals(text(main.findViewById(R.id.tv_cart_count))), 10000));

        main.onBackPressed();
        main.findViewById(R.id.tv_cart_count).performClick();
        View line = AppTestSupport.row(waitForList(CartFragment.class, R.id.rv_cart_items, 1), "Rose embroidered abaya");
        assertEquals("Size : L", text(line.findViewById(R.id.tv_size)));
        assertEquals(View.VISIBLE, line.findViewById(R.id.tv_size).getVisibility());
        // The colour label has no text after "Colour : ". The colour is shown by the swatch
        // checked next.
        assertEquals("Colour : ", text(line.findViewById(R.id.tv_color)));
        assertEquals(View.VISIBLE, line.findViewById(R.id.tv_color).getVisibility());
        assertEquals("the colour's swatch", View.VISIBLE, line.findViewById(R.id.color_image).getVisibility());

        main.findViewById(R.id.btn_proceed).performClick();
        assertTrue(AppTestSupport.runUntil(() -> page() instanceof CheckoutFragment && page().getView() != null, 8000));
        // Checkout shows a single amount: 435 plus 25 shipping, 460.00 SAR.
        assertEquals("460.00 SAR", text(page().getView().findViewById(R.id.tv_payable_amount))); // 435 + 25 shipping
    }

    @Test
    public void requiredSizeLeftUnchosenIsRefused() {
        openBlackAbaya();
        main.findViewById(R.id.btn_add_to_cart).performClick();
        // The condition is never true, so this is a 500 pause. It lets a refused add finish before
        // the toast, the server and the badge are checked.
        AppTestSupport.runUntil(() -> false, 500);
        assertEquals(main.getString(R.string.please_choose_size), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ShopServer.account("sara").get("cart_lines").getAsInt());
        assertEquals("0", text(main.findViewById(R.id.tv_cart_count)));
    }

    @Test
    public void sizeGraphicsValuesAndUnitGoIntoAddToCart() {
        openBlackAbaya();
        main.findViewById(R.id.size_graphics).performClick();
        List<EditText> fields = new ArrayList<>();
        assertTrue("a field for each measure", AppTestSupport.runUntil(() -> page() instanceof SizeGraphicsFragment
                && editTexts(main.findViewById(R.id.frame), fields).size() == 2, 10000));
        // The centimetre unit is chosen, so the cart later shows "Centimeter" after each value.
        main.findViewById(R.id.cm).performClick();
        fields.get(0).setText("140");
        main.findViewById(R.id.save).performClick();
        // With one field still empty, saving is refused with the enter_all_size_values toast.
        assertEquals(main.getString(R.string.enter_all_size_values), ShadowToast.getTextOfLatestToast());
        fields.get(1).setText("38");
        main.findViewById(R.id.save).performClick();
        assertTrue(AppTestSupport.runUntil(() -> page() instanceof ProductDetailFragment, 3000));
        assertEquals(View.VISIBLE, main.findViewById(R.id.size_graphics_status).getVisibility());

        main.findViewById(R.id.btn_add_to_cart).performClick(); // no size chosen: the measures stand for it
        assertTrue(AppTestSupport.runUntil(() -> "1".equals(text(main.findViewById(R.id.tv_cart_count))), 10000));
        main.onBackPressed();
        main.findViewById(R.id.tv_cart_count).performClick();
        RecyclerView lines = waitForList(CartFragment.class, R.id.rv_cart_items, 1);
        ArrayList<View> link = new ArrayList<>();
        lines.getChildAt(0).findViewsWithText(link, main.getString(R.string.size_graphics), View.FIND_VIEWS_WITH_TEXT);
        link.get(0).performClick();
        // The link opens a dialog whose list shows the measures in the order they were entered,
        // each with its unit.
        AppTestSupport.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 2000);
        RecyclerView measures = ShadowDialog.getLatestDialog().findViewById(R.id.delivery_status_list);
        assertEquals("140 Centimeter", cellText(measures, 0, R.id.tv_value));
        assertEquals("38 Centimeter", cellText(measures, 1, R.id.tv_value));
    }

    @Test
    public void newProductPushOpensItsDetailById() {
        // This intent has the extras a new-product push carries: the NEWPRODUCT type and product
        // 52 as type_id.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("type", Constant.NOtification_Type.NEWPRODUCT).putExtra("type_id", "52");
        main = (MainActivity) AppTestSupport.start(push);
        assertTrue(AppTestSupport.runUntil(() -> page() instanceof ProductDetailFragment && "Evening dress".equals(text(main.findViewById(R.id.product_name))), 10000));
        // Product 52 is the evening dress, priced at 610.00.
        assertEquals("610.00", text(main.findViewById(R.id.product_price)).trim());
    }

    @Test
    public void pagesLeftAtOnceLeaveTheNextPageWholeAndEachDetailKeepsItsProduct() {
        openBlackAbaya();
        main.findViewById(R.id.size_graphics).performClick();
        assertTrue(AppTestSupport.runUntil(() -> page() instanceof SizeGraphicsFragment && page().getView() != null, 3000));
        // Back is pressed as soon as the size graphics view exists, before its measures are laid
        // out.
        main.onBackPressed(); // before the measures are laid out
        assertTrue(AppTestSupport.runUntil(() -> page() instanceof ProductDetailFragment && page().getView() != null, 3000));
        main.onBackPressed(); // before the detail hides the header
        // A 1500 pause lets any late work of the pages just left run before the list and the
        // header are checked.
        AppTestSupport.runUntil(() -> false, 1500);
        assertTrue(page() instanceof ProductFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.header).getVisibility());

        // Two details are stacked: 52 and then 51.
        main.productSelected("52");
        assertTrue(AppTestSupport.runUntil(() -> "Evening dress".equals(text(main.findViewById(R.id.product_name))), 10000));
        main.productSelected("51");
        assertTrue(AppTestSupport.runUntil(() -> "Rose embroidered abaya".equals(text(main.findViewById(R.id.product_name))), 10000));
        // Going back from 51 must show the first detail with its own product, 52, and not the
        // product loaded last.
        main.onBackPressed();
        assertTrue("the first detail shows its own product again", AppTestSupport.runUntil(() -> page() instanceof ProductDetailFragment
                && page().getView() != null && "Evening dress".equals(text(page().getView().findViewById(R.id.product_name))), 10000));
    }

    // ---------------------------------------------------------------------------------------

    /** Home → Abayas → Black abayas → its one product's detail. */
    private void openBlackAbaya() {
        // Abayas opens its subcategories in the same list, and Black abayas is then tapped there.
        tap(R.id.rv_category_list, "Abayas");
        tap(R.id.rv_category_list, "Black abayas");
        RecyclerView products = waitForList(ProductFragment.class, R.id.rv_products, 1);
        products.getChildAt(0).performClick();
        // The wait needs both the detail fragment and its visible content.
        assertTrue(AppTestSupport.runUntil(() -> page() instanceof ProductDetailFragment
                && main.findViewById(R.id.product_detail_parent).getVisibility() == View.VISIBLE, 10000));
        // the detail hides the header and the fixed icons once it is shown
        assertTrue(AppTestSupport.runUntil(() -> main.findViewById(R.id.header).getVisibility() == View.GONE, 3000));
    }

    /**
     * Takes the first option row as the size row. position indexes the row's laid-out size cells,
     * so 2 is the third size.
     */
    private void chooseSize(int position) {
        ViewGroup options = main.findViewById(R.id.ll_options_parent);
        RecyclerView sizes = options.getChildAt(0).findViewById(R.id.rv_type);
        sizes.getChildAt(position).performClick();
    }

    /** The values of the detail's option row with this name. */
    private RecyclerView option(String name) {
        ViewGroup options = main.findViewById(R.id.ll_options_parent);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (name.equals(text(options.getChildAt(i).findViewById(R.id.type_name)))) {
                return options.getChildAt(i).findViewById(R.id.rv_type);
            }
        }
        throw new AssertionError("no option " + name);
    }

    /**
     * Clears out first, so that repeated calls from a polling lambda do not pile up. Only direct
     * children of the group are checked, not nested views.
     */
    private static List<EditText> editTexts(ViewGroup group, List<EditText> out) {
        out.clear();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof EditText) {
                out.add((EditText) group.getChildAt(i));
            }
        }
        return out;
    }

    /**
     * The current page is whatever fragment main_container holds at the time of the call, so the
     * result can change between calls.
     */
    private Fragment page() {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /**
     * Waits for the page type, its view, the adapter count and at least one laid-out child.
     * Callers then use getChildAt on the returned list.
     */
    private RecyclerView waitForList(Class<?> page, int listId, int count) {
        assertTrue(page.getSimpleName() + " with " + count, AppTestSupport.runUntil(() -> page.isInstance(page())
                && page().getView() != null
                && ((RecyclerView) page().getView().findViewById(listId)).getAdapter().getItemCount() == count
                && ((RecyclerView) page().getView().findViewById(listId)).getChildCount() > 0, 10000));
        return page().getView().findViewById(listId);
    }

    /** Taps the cell of a list on the current page whose name shows the given text. */
    private void tap(int listId, String name) {
        // The cell is looked up again after the wait, so the click goes to the view present at
        // that moment.
        assertTrue(name, AppTestSupport.runUntil(() -> find(main.findViewById(listId), name) != null, 3000));
        find(main.findViewById(listId), name).performClick();
    }

    /**
     * A null list, one not yet in the layout, gives null instead of throwing. Only cells whose
     * category_name matches the name exactly count.
     */
    private static View find(RecyclerView list, String name) {
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.category_name);
            if (label != null && name.equals(text(label))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** What a list's cell at this position shows in one of its views, bound by the list's adapter. */
    @SuppressWarnings("unchecked")
    private static String cellText(RecyclerView list, int position, int viewId) {
        // A new holder is created and bound at the position, so a cell that is not laid out, such
        // as position 14 of 15, can still be read. The holder is never attached to the list.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return text(holder.itemView.findViewById(viewId));
    }

    private static List<Double> prices(RecyclerView products) {
        List<Double> prices = new ArrayList<>();
        for (int i = 0; i < products.getAdapter().getItemCount(); i++) {
            // Everything but digits and dots is dropped, so a text such as "720.00 SAR" parses as
            // 720.0.
            prices.add(Double.parseDouble(cellText(products, i, R.id.product_rate).replaceAll("[^0-9.]", "")));
        }
        return prices;
    }

    private static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }
}
