/*
 * Tests the stock availability screen reached from the main screen's drawer, against the back end.
 * Helpers open the screen, select a tab and wait for that page's list, then find rows by name and
 * expand them. They render what a row, or a product or option inside it, shows as short strings
 * such as "£9.50 on" or "Out of stock off struck". Availability is changed through the dialog that
 * a product or option opens, and productActive and optionActive read the stored flag back through
 * the menu services, so tests check both the row and the back end. Time only moves when the main
 * looper is idled, so every wait goes through idle or waitUntil.
 */
package com.norlarex.orderconfirmation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.norlarex.orderconfirmation.activity.MainActivity;
import com.norlarex.orderconfirmation.ui.stock.StockOptionFragment;
import com.norlarex.orderconfirmation.ui.stock.StockProductFragment;
import com.selnenix.core.model.Category;
import com.selnenix.core.model.Menu;
import com.selnenix.core.model.Option;
import com.selnenix.core.model.OptionGroup;
import com.selnenix.core.model.Product;
import com.selnenix.core.service.MenuService;
import com.selnenix.core.service.OptionGroupService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stock availability from the drawer: the tabs, the branch and menu pickers, the product and
 * option lists, and the availability dialog that updates the back end.
 */
public class StockTest extends BackendTest {

    private static void idle(long millis) {
        // Runs the main-looper tasks due within the given span of virtual time. This lets
        // animations and posted work finish without real sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the stock screen from the drawer of the main screen. */
    private static MainActivity openStock(MainActivity main) {
        // Calls the activity's drawer handler directly with the stock menu item instead of opening
        // the drawer. The screen counts as ready once its tab bar holds both tabs.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_stock_availability));
        waitUntil(() -> tabs(main).getTabCount() == 2);
        return main;
    }

    private static TabLayout tabs(MainActivity main) {
        return main.findViewById(R.id.tab_layout);
    }

    /** Selects the tab and returns its page once the page's list has arrived. */
    private static Fragment page(MainActivity main, int position) {
        tabs(main).getTabAt(position).select();
        // The stock fragment is the primary navigation fragment inside the nav host, and its pages
        // live in that fragment's own child fragment manager.
        Fragment stock = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        waitUntil(() -> {
            // ViewPager2's FragmentStateAdapter tags each page "f" plus its item id, which here
            // equals the position, so tab 1 is found as "f1". The page counts as loaded once its
            // view exists and its list has an adapter.
            Fragment page = stock.getChildFragmentManager().findFragmentByTag("f" + position);
            return page != null && page.getView() != null && list(page).getAdapter() != null;
        });
        // Gives the list half a second to lay out its rows, since rows and row read only attached
        // children.
        idle(500);
        return stock.getChildFragmentManager().findFragmentByTag("f" + position);
    }

    private static RecyclerView list(Fragment page) {
        return page.requireView().findViewById(R.id.recyclerView);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** What each list row shows: a section title, or a name and its count. */
    private static List<String> rows(Fragment page) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = list(page);
        // Only rows currently laid out are read, so a long list yields just its visible part. A
        // row counts as a section header when its title view is visible, giving entries such as
        // "Product categories" next to "Pizzas 3 items".
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            boolean section = row.findViewById(R.id.sectionTitle).getVisibility() == View.VISIBLE;
            rows.add(section ? text(row, R.id.sectionTitle) : text(row, R.id.name) + " " + text(row, R.id.count));
        }
        return rows;
    }

    private static View row(Fragment page, String name) {
        RecyclerView list = list(page);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Returns the first attached row whose name matches and fails the test when none does,
            // so a row outside the laid-out part is reported as missing.
            if (text(list.getChildAt(i), R.id.name).equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    /** Expands or collapses the row, to the end of its animation. */
    private static View toggle(View row) {
        row.findViewById(R.id.clickLayout).performClick();
        // 400 ms covers the expand or collapse animation, after which the container's visibility
        // is final.
        idle(400);
        return row;
    }

    private static View item(View row, String name) {
        ViewGroup container = row.findViewById(R.id.container);
        for (int i = 0; i < container.getChildCount(); i++) {
            // Searches only inside the row's container, so the row must have been expanded with
            // toggle first.
            if (text(container.getChildAt(i), R.id.name).equals(name)) return container.getChildAt(i);
        }
        throw new AssertionError("no item " + name);
    }

    /** What a product or option row shows: the price (or out of stock), the switch, a strike-through. */
    private static String state(View item) {
        TextView price = item.findViewById(R.id.price);
        boolean struck = (((TextView) item.findViewById(R.id.name)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
        // A hidden price adds nothing, so an in-stock option without a price reads " on", with the
        // leading space kept.
        return (price.getVisibility() == View.VISIBLE ? price.getText() : "")
                + (((SwitchCompat) item.findViewById(R.id.switch1)).isChecked() ? " on" : " off")
                + (struck ? " struck" : "");
    }

    private static boolean tinted(View row, int color) {
        // Compares filters by value: a new PorterDuffColorFilter with the resolved colour and
        // SRC_ATOP equals the icon's filter only when both colour and mode match.
        return new PorterDuffColorFilter(ContextCompat.getColor(row.getContext(), color), PorterDuff.Mode.SRC_ATOP)
                .equals(((ImageView) row.findViewById(R.id.icon)).getColorFilter());
    }

    private static AlertDialog open(View item) {
        item.performClick();
        idle(100);
        // Clicking the item shows the availability dialog. After 100 ms it is the latest
        // AlertDialog that Robolectric recorded.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void confirm(AlertDialog dialog, boolean inStock) {
        // Picks in or out of stock, then confirms. The tests treat the dialog closing as the end
        // of the back-end update, so later checks see the new state.
        dialog.findViewById(inStock ? R.id.inContainer : R.id.outContainer).performClick();
        dialog.findViewById(R.id.confirmBtn).performClick();
        waitUntil(() -> !dialog.isShowing());
    }

    private static void back(AlertDialog dialog) {
        Toolbar toolbar = dialog.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Clicks every ImageButton child of the dialog's toolbar, which is where the toolbar
            // places its navigation arrow.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    private static boolean productActive(String name) {
        // Reads menu 1 fresh from the back end through await. The result therefore reflects what
        // the dialog sent, not what the row shows.
        Menu menu = await(l -> MenuService.findMenuByID(l, 1, null, null, null));
        for (Category category : menu.getCategories()) {
            for (Product product : category.getProducts()) if (product.getName().equals(name)) return product.getActive();
        }
        throw new AssertionError("no product " + name);
    }

    private static boolean optionActive(String name) {
        // Options are checked the same way: the product option groups of menu 1 are read, then
        // searched by option name.
        List<OptionGroup> groups = await(l -> OptionGroupService.findOptionGroupsByMenuID(l, 1, "PRODUCT_OPTIONGROUP", null));
        for (OptionGroup group : groups) {
            for (Option option : group.getOptions()) if (option.getName().equals(name)) return option.getActive();
        }
        throw new AssertionError("no option " + name);
    }

    @Test
    public void stockScreenPagesBetweenProductsAndOptionsFromTheTabBar() {
        MainActivity main = openStock(MainScreenTest.openMain());
        assertEquals("Products", tabs(main).getTabAt(0).getText());
        assertEquals("Options", tabs(main).getTabAt(1).getText());
        assertTrue(page(main, 0) instanceof StockProductFragment);

        assertTrue(page(main, 1) instanceof StockOptionFragment);
        // Selecting the second tab also moves the ViewPager2 to item 1.
        assertEquals(1, ((ViewPager2) main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void multiBranchUserPicksTheBranchThenItsMenu() {
        // The owner account has more than one branch, so the branch spinner is visible and the
        // first branch's menu starts selected.
        Fragment products = page(openStock(MainScreenTest.openMain("owner", "secret2")), 0);
        Spinner branches = products.requireView().findViewById(R.id.branchSpinner);
        Spinner menus = products.requireView().findViewById(R.id.menuSpinner);
        assertEquals(View.VISIBLE, branches.getVisibility());
        assertEquals("Camden menu", menus.getSelectedItem());

        branches.setSelection(1);
        // Choosing the second branch reloads its menus and then its categories. Both must have
        // arrived before the rows are compared.
        waitUntil(() -> "Islington menu".equals(menus.getSelectedItem()) && rows(products).contains("Burgers 2 items"));
        assertEquals("Islington", branches.getSelectedItem());
        assertEquals(Arrays.asList("Product categories", "Burgers 2 items", "Sides 2 items"), rows(products));
    }

    @Test
    public void productsShowCategoriesExpandingToProductsWithPriceAndStockSwitch() {
        Fragment products = page(openStock(MainScreenTest.openMain()), 0);
        // A user with a single branch gets no branch spinner.
        assertEquals(View.GONE, products.requireView().findViewById(R.id.branchSpinner).getVisibility());
        assertEquals("Camden menu", ((Spinner) products.requireView().findViewById(R.id.menuSpinner)).getSelectedItem());
        // the archived soup is not asked for
        assertEquals(Arrays.asList("Product categories", "Pizzas 3 items", "Starters 2 items", "Drinks 2 items"), rows(products));
        // Pizzas, which holds the out-of-stock Vegetarian, is tinted as out of stock, while Drinks
        // is tinted green.
        assertTrue(tinted(row(products, "Pizzas"), R.color.stock_out_of_stock));
        assertTrue(tinted(row(products, "Drinks"), R.color.green));

        View pizzas = toggle(row(products, "Pizzas"));
        assertEquals(View.VISIBLE, pizzas.findViewById(R.id.container).getVisibility());
        assertEquals("£9.50 on", state(item(pizzas, "Margherita")));
        assertEquals("Out of stock off struck", state(item(pizzas, "Vegetarian")));
        toggle(pizzas);
        assertEquals(View.GONE, pizzas.findViewById(R.id.container).getVisibility());

        // recycled rows: a section's row shows the category it gets, and an opened category's row
        // opens to its new category's products
        View section = list(products).getChildAt(0);
        // Rebinding the first child to adapter position 3 must replace the section title with the
        // Drinks row. Position 0 is the title, then Pizzas, Starters, Drinks. Expanding that row
        // must then list Cola, so nothing from the earlier binding sticks.
        rebind(list(products), section, 3);
        assertEquals("Drinks 2 items", rows(products).get(0));
        item(toggle(section), "Cola");
        // Rebinding the now expanded row to position 1 must show the products of Pizzas when it is
        // opened, not those of Drinks.
        rebind(list(products), section, 1);
        item(toggle(section), "Margherita");
    }

    @Test
    public void optionsShowGroupsThenNestedGroupsExpandingToOptions() {
        Fragment options = page(openStock(MainScreenTest.openMain()), 1);
        assertEquals(Arrays.asList("Option groups", "Pizza size 2 items", "Extra toppings 4 items", "Meal deal 1 item",
                "Nested option groups", "Choose a drink 2 items"), rows(options));
        assertTrue(tinted(row(options, "Extra toppings"), R.color.stock_out_of_stock));
        assertTrue(tinted(row(options, "Pizza size"), R.color.green));

        View toppings = toggle(row(options, "Extra toppings"));
        // Mushrooms is inactive, so its price is replaced by the out-of-stock text, its switch is
        // off and its name is struck through.
        assertEquals("Out of stock off struck", state(item(toppings, "Mushrooms")));
        // inactive but archived counts as in stock
        assertEquals("£0.60 on", state(item(toppings, "Olives")));
        // Nested groups expand like top-level ones. Cola has no price, so only its switch state
        // shows.
        assertEquals(" on", state(item(toggle(row(options, "Choose a drink")), "Cola")));
    }

    @Test
    public void markingAProductOutOfStockUpdatesTheBackEndAndTheRow() {
        Fragment products = page(openStock(MainScreenTest.openMain()), 0);
        View drinks = toggle(row(products, "Drinks"));
        AlertDialog dialog = open(item(drinks, "Cola"));
        assertEquals("Product availability", ((Toolbar) dialog.findViewById(R.id.toolbar)).getTitle());
        assertEquals("Cola", text(dialog.getWindow().getDecorView(), R.id.name));
        // The dialog opens with the item's current state, in stock, already chosen.
        assertTrue(((RadioButton) dialog.findViewById(R.id.inRadio)).isChecked());

        confirm(dialog, false);
        assertFalse(productActive("Cola"));
        // After the update the same row switches to out of stock without a reload. Once the row is
        // collapsed, the category icon carries the out-of-stock tint.
        assertEquals("Out of stock off struck", state(item(drinks, "Cola")));
        assertTrue(tinted(toggle(drinks), R.color.stock_out_of_stock));
    }

    @Test
    public void markingOptionsInAndOutOfStockUpdatesTheBackEndAndTheRow() {
        Fragment options = page(openStock(MainScreenTest.openMain()), 1);
        View toppings = toggle(row(options, "Extra toppings"));
        AlertDialog dialog = open(item(toppings, "Mushrooms"));
        assertEquals("Option availability", ((Toolbar) dialog.findViewById(R.id.toolbar)).getTitle());
        // Mushrooms starts out of stock. Confirming in stock makes it active on the back end and
        // shows its price again.
        confirm(dialog, true);
        assertTrue(optionActive("Mushrooms"));
        assertEquals("£0.80 on", state(item(toppings, "Mushrooms")));

        // an option without a price still says it is out of stock
        View size = toggle(row(options, "Pizza size"));
        confirm(open(item(size, "Small")), false);
        assertFalse(optionActive("Small"));
        assertEquals("Out of stock off struck", state(item(size, "Small")));
    }

    @Test
    public void cancelAndTheBackArrowChangeNothingAndBackWorksAfterAConfirm() {
        Fragment products = page(openStock(MainScreenTest.openMain()), 0);
        View pizzas = toggle(row(products, "Pizzas"));
        AlertDialog dialog = open(item(pizzas, "Vegetarian"));
        dialog.findViewById(R.id.inContainer).performClick();
        // Cancel closes the dialog even after a choice was made, and neither the back end nor the
        // row changes.
        dialog.findViewById(R.id.cancelBtn).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(productActive("Vegetarian"));
        assertEquals("Out of stock off struck", state(item(pizzas, "Vegetarian")));

        // the row group keeps one dialog: back is ignored while the update runs, then works again
        open(item(pizzas, "Margherita")).findViewById(R.id.outContainer).performClick();
        // The same dialog object serves the next item, so the earlier variable is used for its
        // confirm button. Back pressed right after the confirm is ignored until the update
        // finishes.
        dialog.findViewById(R.id.confirmBtn).performClick();
        back(dialog);
        assertTrue(dialog.isShowing());
        waitUntil(() -> !dialog.isShowing());

        open(item(pizzas, "Pepperoni")).findViewById(R.id.outContainer).performClick();
        // With no update running, back closes the dialog and discards the out-of-stock choice, so
        // Pepperoni stays active.
        back(dialog);
        assertFalse(dialog.isShowing());
        assertTrue(productActive("Pepperoni"));
        assertEquals("£11.00 on", state(item(pizzas, "Pepperoni")));
    }

    @Test
    public void aFailedUpdateClosesTheDialogAndLeavesTheRow() {
        Fragment products = page(openStock(MainScreenTest.openMain()), 0);
        View pizzas = toggle(row(products, "Pizzas"));
        // An invalid token makes the update fail. The dialog still closes and Margherita keeps its
        // price and switch.
        App.getPrefs().setToken("expired");
        confirm(open(item(pizzas, "Margherita")), false);
        assertEquals("£9.50 on", state(item(pizzas, "Margherita")));
    }
}
