/*
 * Runs each back-end service call the screens make, through BackendTest's await, which as used
 * here hands the lambda a listener and returns what the call delivers. signIn stores a JWT in
 * GenericRestTemplate, and every other call needs it: without it a company lookup yields null. The
 * tests lean on fixed back-end data, such as pending orders 6 and 7 at branch 1, order 12 under
 * user 2, and one menu with three categories. Update tests toggle a flag and read it back, so they
 * pass whatever the starting value.
 */
package com.norlarex.orderconfirmation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnenix.core.model.ApplicationVersion;
import com.selnenix.core.model.Branch;
import com.selnenix.core.model.Category;
import com.selnenix.core.model.Company;
import com.selnenix.core.model.CountCustomerOrder;
import com.selnenix.core.model.CustomerOrder;
import com.selnenix.core.model.Menu;
import com.selnenix.core.model.Option;
import com.selnenix.core.model.OptionGroup;
import com.selnenix.core.model.Product;
import com.selnenix.core.model.Service;
import com.selnenix.core.model.SubTotalCustomerOrder;
import com.selnenix.core.model.User;
import com.selnenix.core.service.ApplicationVersionService;
import com.selnenix.core.service.BranchService;
import com.selnenix.core.service.CategoryService;
import com.selnenix.core.service.CompanyService;
import com.selnenix.core.service.CustomerOrderService;
import com.selnenix.core.service.GenericRestTemplate;
import com.selnenix.core.service.MenuService;
import com.selnenix.core.service.OptionGroupService;
import com.selnenix.core.service.OptionService;
import com.selnenix.core.service.ProductService;
import com.selnenix.core.service.ServiceService;
import com.selnenix.core.service.UserService;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Each data-layer job through the services, as the screens call them, against the back-end stand-in.
 */
public class ServicesTest extends BackendTest {

    @Test
    public void signInKeepsTheTokenAndThePassword() {
        // A wrong password yields no user and leaves no JWT stored.
        assertNull(BackendTest.<User>await(l -> UserService.authenticateUser(l, "manager", "wrong")));
        assertNull(GenericRestTemplate.getJwt());

        User user = signIn("manager", "secret1");
        assertEquals("secret1", user.getPassword());
        assertNotNull(GenericRestTemplate.getJwt());
        // Signing in also stores the user's first branch, 1, in the app's preferences.
        assertEquals(1, App.getPrefs().getBranchId());
    }

    @Test
    public void requestsWithoutTheTokenAreRefused() {
        // No signIn in this test, so the request carries no token and the result is null.
        assertNull(BackendTest.<Company>await(l -> CompanyService.findCompanyByID(l, 1)));
    }

    @Test
    public void companyAndBranchLoad() {
        signIn("manager", "secret1");
        Company company = await(l -> CompanyService.findCompanyByID(l, 1));
        assertEquals("GB", company.getCompanyLocale().getCountry());

        // With "all", the branch comes back with its services and opening times. The 14 opening
        // entries are seven weekdays times two.
        Branch branch = await(l -> BranchService.findBranchByID(l, 1, "all"));
        assertTrue(branch.getHasDriverToStoreNotificationStatus());
        assertEquals(2, branch.getServices().size());
        assertEquals(7 * 2, branch.getDayOpeningTimes().size());
    }

    @Test
    public void ordersFilterByBranchUserStatusAndDates() {
        signIn("owner", "secret2");
        // Branch 1 with status PENDING returns two orders, 6 first. "orderitems" is passed as the
        // last argument.
        List<CustomerOrder> pending = await(l -> CustomerOrderService.findCustomerOrders(l, 0, 10, 1, null, null, "PENDING", null, null, null, "orderitems"));
        assertEquals(2, pending.size());
        assertEquals(Integer.valueOf(6), pending.get(0).getId());

        // Filtered by user 2 and a date range. The page size of 2 caps the result, and order 12
        // comes first.
        List<CustomerOrder> byUser = await(l -> CustomerOrderService.findCustomerOrders(l, 0, 2, null, 2, null, null, null, "2024-05-01", "2024-05-21", null));
        assertEquals(Integer.valueOf(12), byUser.get(0).getId());
        assertEquals(2, byUser.size());

        // The extra filter value of 1 leaves only order 7, the pre-order that PrintingTest accepts
        // for the customer's time.
        List<CustomerOrder> preOrders = await(l -> CustomerOrderService.findCustomerOrders(l, 0, 10, 1, null, 1, "PENDING", null, null, null, null));
        assertEquals(Integer.valueOf(7), preOrders.get(0).getId());
        assertEquals(1, preOrders.size());
    }

    @Test
    public void latestOrderAndDriverOnTheWay() {
        signIn("manager", "secret1");
        List<CustomerOrder> latest = await(l -> CustomerOrderService.findLatestCustomerOrder(l, 1, null, "PENDING"));
        assertEquals(Integer.valueOf(7), latest.get(0).getId());

        List<CustomerOrder> driver = await(l -> CustomerOrderService.findCustomerOrders(l, 0, 1, 1, null, null, null, "DRIVER_STARTED_TASK", null, null, null));
        CustomerOrder order = driver.get(0);
        order.setDriverToStoreNotificationStatus("DRIVER_NOTIFICATION_COMPLETED");
        // After its notification status is marked completed, the order no longer matches the
        // driver-started query, so that list comes back empty.
        assertEquals("DRIVER_NOTIFICATION_COMPLETED", BackendTest.<CustomerOrder>await(l -> CustomerOrderService.updateCustomerOrderDriverToStoreNotificationStatus(l, order)).getDriverToStoreNotificationStatus());
        assertTrue(BackendTest.<List<CustomerOrder>>await(l -> CustomerOrderService.findCustomerOrders(l, 0, 1, 1, null, null, null, "DRIVER_STARTED_TASK", null, null, null)).isEmpty());
    }

    @Test
    public void acceptWithOrderTimeOrPrepTimeAndReject() {
        signIn("manager", "secret1");
        // The first form sets an explicit order time; the prep-time form sets a prep time in
        // minutes as text.
        assertTrue(await(l -> CustomerOrderService.updateCustomerOrderOrderConfirmationStatus(l, 1, 6, "ACCEPTED", null, "2024-05-20 18:45")));
        CustomerOrder accepted = await(l -> CustomerOrderService.findById(l, 6));
        assertEquals("ACCEPTED", accepted.getOrderConfirmationStatus());
        assertEquals("2024-05-20 18:45", accepted.getOrderTime());

        assertTrue(await(l -> CustomerOrderService.updateCustomerOrderOrderConfirmationStatusWithPrepTime(l, 1, 7, "ACCEPTED", null, "15")));
        assertEquals("15", BackendTest.<CustomerOrder>await(l -> CustomerOrderService.findById(l, 7)).getPrepTime());

        // Rejection goes through the same call with a message and no time. Order 12 belongs to
        // branch 2.
        assertTrue(await(l -> CustomerOrderService.updateCustomerOrderOrderConfirmationStatus(l, 2, 12, "REJECTED", "TOO BUSY", null)));
        CustomerOrder rejected = await(l -> CustomerOrderService.findById(l, 12));
        assertEquals("REJECTED", rejected.getOrderConfirmationStatus());
        assertEquals("TOO BUSY", rejected.getOrderConfirmationStatusMessage());

        // the back end refuses an order it does not know
        assertFalse(await(l -> CustomerOrderService.updateCustomerOrderOrderConfirmationStatus(l, 1, 999, "ACCEPTED", null, "2024-05-20 18:45")));
        assertFalse(await(l -> CustomerOrderService.updateCustomerOrderOrderConfirmationStatusWithPrepTime(l, 1, 999, "ACCEPTED", null, "15")));
    }

    @Test
    public void wholeOrderUpdate() {
        signIn("manager", "secret1");
        CustomerOrder order = await(l -> CustomerOrderService.findById(l, 4));
        order.setSpecialInstructions("ring twice");
        // The returned order and a fresh lookup both carry the change, so the whole-order update
        // persists.
        assertEquals("ring twice", BackendTest.<CustomerOrder>await(l -> CustomerOrderService.updateCustomerOrder(l, order)).getSpecialInstructions());
        assertEquals("ring twice", BackendTest.<CustomerOrder>await(l -> CustomerOrderService.findById(l, 4)).getSpecialInstructions());
    }

    @Test
    public void countAndSubtotalOfAcceptedOrders() {
        signIn("manager", "secret1");
        CountCustomerOrder count = new CountCustomerOrder();
        count.setBranchId(1);
        count.setCompanyId(1);
        count.setOrderStatus("PROCESSED");
        count.setOrderConfirmationStatus("ACCEPTED");
        count.setFromDate("2024-05-01");
        count.setToDate("2024-05-31");
        // Both requests filter branch 1, processed and accepted orders in May. Adding CASH as the
        // payment type narrows the subtotal from 73.06 to 49.66.
        assertEquals(new BigDecimal("3"), BackendTest.<BigDecimal>await(l -> CustomerOrderService.getCountCustomerOrders(l, count)));

        SubTotalCustomerOrder subTotal = new SubTotalCustomerOrder();
        subTotal.setBranchId(1);
        subTotal.setCompanyId(1);
        subTotal.setOrderStatus("PROCESSED");
        subTotal.setOrderConfirmationStatus("ACCEPTED");
        subTotal.setFromDate("2024-05-01");
        subTotal.setToDate("2024-05-31");
        assertEquals(new BigDecimal("73.06"), BackendTest.<BigDecimal>await(l -> CustomerOrderService.getSubTotalCustomerOrders(l, subTotal)));
        subTotal.setPaymentType("CASH");
        assertEquals(new BigDecimal("49.66"), BackendTest.<BigDecimal>await(l -> CustomerOrderService.getSubTotalCustomerOrders(l, subTotal)));
    }

    @Test
    public void menusCategoriesAndOptionGroups() {
        signIn("manager", "secret1");
        List<Menu> menus = await(l -> MenuService.findMenus(l, 0, 100, 1, 1, "all"));
        assertEquals(1, menus.size());
        assertEquals("de", menus.get(0).getLanguage2());

        Menu menu = await(l -> MenuService.findMenuByID(l, menus.get(0).getId(), "none", null, null));
        assertEquals(3, menu.getCategories().size());

        // CategoryService is called on an instance and returns its list directly, unlike the
        // listener-based calls around it.
        List<Category> categories = new CategoryService().findCategories(1, menu.getId(), null);
        assertEquals(3, categories.size());

        List<OptionGroup> groups = await(l -> OptionGroupService.findOptionGroupsByMenuID(l, menu.getId(), "PRODUCT_OPTIONGROUP", null));
        assertEquals(3, groups.size());
    }

    @Test
    public void productAndOptionStockUpdates() {
        signIn("manager", "secret1");
        Menu menu = await(l -> MenuService.findMenuByID(l, 1, null, null, null));
        Product product = menu.getCategories().iterator().next().getProducts().iterator().next();
        // The first product's active flag is inverted so the update is visible whichever value it
        // started with. The reload confirms it was stored.
        product.setActive(!product.getActive());
        assertEquals(product.getActive(), BackendTest.<Product>await(l -> ProductService.updateProduct(l, product)).getActive());

        Menu reloaded = await(l -> MenuService.findMenuByID(l, 1, null, null, null));
        assertEquals(product.getActive(), reloaded.getCategories().iterator().next().getProducts().iterator().next().getActive());

        List<OptionGroup> groups = await(l -> OptionGroupService.findOptionGroupsByMenuID(l, 1, "PRODUCT_OPTIONGROUP", null));
        Option option = groups.get(0).getOptions().iterator().next();
        // The same toggle-and-compare is applied to the first option of the first product option
        // group.
        option.setActive(!option.getActive());
        assertEquals(option.getActive(), BackendTest.<Option>await(l -> OptionService.updateOption(l, option)).getActive());
    }

    @Test
    public void servicesReadAndUpdate() {
        signIn("manager", "secret1");
        List<Service> services = await(l -> ServiceService.findServices(l, 1));
        assertEquals(2, services.size());
        Service service = services.get(0);
        // The toggled service flag is checked both in the update's reply and in a fresh list.
        service.setActive(!service.isActive());
        assertEquals(service.isActive(), BackendTest.<Service>await(l -> ServiceService.updateService(l, service)).isActive());
        assertEquals(service.isActive(), BackendTest.<List<Service>>await(l -> ServiceService.findServices(l, 1)).get(0).isActive());
    }

    @Test
    public void applicationVersionsNewestFirst() {
        signIn("manager", "secret1");
        // A page of size 1 holds the newest version, 2.1, which forces an update. Version id 1
        // does not.
        List<ApplicationVersion> versions = await(l -> ApplicationVersionService.findApplicationVersions(l, "ANDROID", "com.norlarex.orderconfirmation", null, 0, 1));
        assertEquals("2.1", versions.get(0).getVersionId());
        assertTrue(versions.get(0).isForceUpdate());
        assertFalse(BackendTest.<ApplicationVersion>await(l -> ApplicationVersionService.findApplicationVersionById(l, 1)).isForceUpdate());
    }
}
