/*
 * Robolectric unit tests of the rules the screens rely on. Covered are Prefs persistence and
 * branch handling, OpeningTimeService's open-now and next-day lookups, ShoppingCart merging and
 * totals, the portal-user name rule, App.moneyString's locale choice, and Util.convertDateTime.
 * Models are built from short JSON through Gson, so each test sets only the fields its rule reads.
 * Several tests write through App.getPrefs() or a fresh Prefs and read back through another Prefs
 * instance, which shows the data lives in shared storage rather than in one object.
 */
package com.norlarex.orderconfirmation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.norlarex.orderconfirmation.data.local.Prefs;
import com.norlarex.orderconfirmation.utils.Util;
import com.selnenix.core.model.Branch;
import com.selnenix.core.model.Company;
import com.selnenix.core.model.CustomerOrder;
import com.selnenix.core.model.DayOpeningTime;
import com.selnenix.core.model.OrderItem;
import com.selnenix.core.model.ShoppingCart;
import com.selnenix.core.model.User;
import com.selnenix.core.service.OpeningTimeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The rules that the screens rest on: stored session, opening times, cart totals, formatting.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Gson.fromJson(String) reads leniently, which allows the unquoted names and single-quoted
     * strings used in these fixtures.
     */
    private static final Gson GSON = new Gson();
    /**
     * The same zone is used for the branch and for today(), so the weekday written into fixtures
     * matches the branch's own today.
     */
    private static final String LONDON = "Europe/London";

    /**
     * Builds a user with id 7, company 3 and two active branches, 1 North and 2 South. Roles and
     * store ids are inserted as raw JSON fragments.
     */
    private static User user(String roles, String stores) {
        return GSON.fromJson("{id:7,username:'owner',password:'pw',companyIDNameDTOs:[{companyId:3}],"
                + "storeIds:" + stores + ",roles:" + roles + ",branchIDNameDTOs:[{branchId:1,branchName:'North',companyId:3,active:true},"
                + "{branchId:2,branchName:'South',companyId:3,active:true}]}", User.class);
    }

    @Test
    public void prefsKeepTheSessionAcrossInstances() {
        Prefs prefs = new Prefs(RuntimeEnvironment.getApplication());
        // The receiver role plus two stores makes the user multi-branch. Branch 1, the first
        // listed, becomes the current branch.
        prefs.setUser(user("[{name:'ROLE_ORDERRECEIVER'}]", "[1,2]"));
        prefs.setToken("t0k");
        prefs.setMenuLanguages(Arrays.asList("en", "de"));
        prefs.setLocale(new Locale("de", "DE"));

        // A new instance reads everything back: user, ids, token, menu languages and locale.
        Prefs restored = new Prefs(RuntimeEnvironment.getApplication());
        assertEquals("pw", restored.getUser().getPassword());
        assertEquals(Integer.valueOf(7), restored.getUserId());
        assertEquals(Integer.valueOf(3), restored.getCompanyId());
        assertEquals(1, restored.getBranchId());
        assertTrue(restored.getIsMultiBranch());
        assertEquals("South", restored.getBranches().get(1).getName());
        assertEquals("t0k", restored.getToken());
        assertEquals(Arrays.asList("en", "de"), restored.getMenuLanguages());
        assertEquals(new Locale("de", "DE"), restored.getLocale());
    }

    @Test
    public void multiBranchNeedsTheReceiverRoleAndSeveralStores() {
        Prefs prefs = new Prefs(RuntimeEnvironment.getApplication());
        // Either condition alone is not enough: a manager with two stores, or a receiver with one
        // store, is not multi-branch.
        prefs.setUser(user("[{name:'ROLE_MANAGER'}]", "[1,2]"));
        assertFalse(prefs.getIsMultiBranch());
        prefs.setUser(user("[{name:'ROLE_ORDERRECEIVER'}]", "[1]"));
        assertFalse(prefs.getIsMultiBranch());
    }

    @Test
    public void multiBranchStoresOnlyTheFirstBranchAsCurrent() {
        Prefs prefs = new Prefs(RuntimeEnvironment.getApplication());
        prefs.setUser(user("[{name:'ROLE_ORDERRECEIVER'}]", "[1,2]"));
        Branch south = GSON.fromJson("{id:2,name:'South (full)'}", Branch.class);
        // South is not the first branch. It replaces its entry in the branch list as the same
        // object, but does not become the current branch.
        prefs.setBranch(south);
        assertNull(prefs.getBranch());
        assertSame(south, prefs.getBranches().get(1));

        Branch north = GSON.fromJson("{id:1,name:'North (full)'}", Branch.class);
        // North, the first branch, is stored as current and survives a new Prefs instance.
        prefs.setBranch(north);
        assertEquals("North (full)", new Prefs(RuntimeEnvironment.getApplication()).getBranch().getName());
    }

    @Test
    public void clearKeepsReceiptFontSizesAndResetRestoresDefaults() {
        Prefs prefs = new Prefs(RuntimeEnvironment.getApplication());
        prefs.setUser(user("[]", "[1]"));
        prefs.setBigFontSize(40f);
        // clear drops the session but keeps font sizes; resetFontSettings restores them, giving
        // big 30 and second receipt language index 1.
        prefs.clear();
        assertNull(prefs.getUser());
        // no menu languages yet, so no choice of receipt languages
        assertTrue(prefs.getMenuLanguages().size() < 2);
        assertEquals(40f, prefs.getBigFontSize(), 0f);
        prefs.resetFontSettings();
        assertEquals(30f, prefs.getBigFontSize(), 0f);
        assertEquals(1, prefs.getReceiptLang2());
    }

    private static Branch branch(String dayOpeningTimes, String dateOpeningTimes) {
        return GSON.fromJson("{id:1,timeZone:'" + LONDON + "',dayOpeningTimes:" + dayOpeningTimes
                + ",dateOpeningTimes:" + dateOpeningTimes + "}", Branch.class);
    }

    private static int today() {
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), the same numbering the
        // fixtures' day field uses.
        return Calendar.getInstance(TimeZone.getTimeZone(LONDON)).get(Calendar.DAY_OF_WEEK);
    }

    @Test
    public void aBranchWithOnlyTodaysHoursIsOpenAllDay() {
        // one weekly entry, whatever the day: tomorrow's lookup must not run past the list
        Branch branch = branch("[{orderType:'DELIVERY',day:" + today()
                + ",dayTimeSlots:[{startHour:0,startMinute:0,closingHour:24,closingMinute:0}]}]", "[]");
        // The single slot spans 0:00 to 24:00, so delivery is open at any time today. Collection
        // has no entry, so it is closed.
        assertTrue(new OpeningTimeService().isBranchOpen(branch, 0, "DELIVERY"));
        assertFalse(new OpeningTimeService().isBranchOpen(branch, 0, "COLLECTION"));
    }

    @Test
    public void aDateEntryForTodayOverridesTheWeeklyHours() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(LONDON));
        Branch branch = branch("[{orderType:'DELIVERY',day:" + today()
                        + ",dayTimeSlots:[{startHour:0,startMinute:0,closingHour:24,closingMinute:0}]}]",
                "[{orderType:'DELIVERY',specificDate:'" + format.format(new Date()) + "',dateTimeSlots:[]}]");
        assertFalse(new OpeningTimeService().isBranchOpen(branch, 0, "DELIVERY"));
    }

    @Test
    public void tomorrowAfterSaturdayIsSunday() {
        LinkedList<DayOpeningTime> days = new LinkedList<>(Arrays.asList(
                GSON.fromJson("{day:7}", DayOpeningTime.class),
                GSON.fromJson("{day:1}", DayOpeningTime.class)));
        // After Saturday (7) the lookup wraps to Sunday (1). After Sunday it finds no day 2 entry
        // and returns null.
        assertSame(days.get(1), new OpeningTimeService().getTomorrowDayOpeningTime(days, days.get(0)));
        assertNull(new OpeningTimeService().getTomorrowDayOpeningTime(days, days.get(1)));
    }

    @Test
    public void cartMergesEqualLinesAndTotalsOptions() {
        String json = "{quantity:2,product:{id:5,price:5.00},orderItemOptions:[{quantity:1,option:{id:9,price:0.50},parentOptionGroup:{id:4}}]}";
        ShoppingCart cart = new ShoppingCart();
        cart.addOrderItem(GSON.fromJson(json, OrderItem.class));
        OrderItem second = GSON.fromJson(json, OrderItem.class);
        OrderItem first = cart.getItems().iterator().next();
        // Sharing the first line's product and option objects makes the second line equal to it,
        // so adding it merges the two.
        second.setProduct(first.getProduct());
        second.setOrderItemOptions(first.getOrderItemOptions());
        cart.addOrderItem(second);

        assertEquals(1, cart.getItemCount());
        // Worked value: quantity 2 + 2 = 4, each 5.00 + 0.50 = 5.50, so 4 × 5.50 = 22.00.
        assertEquals(new BigDecimal("22.00"), cart.getValue());

        // equal lines are one in a hash set, whatever their ids
        first.setId(1);
        second.setId(2);
        // Different ids still give one set element, so equality and hashing ignore the id.
        assertEquals(1, new HashSet<>(Arrays.asList(first, second)).size());
    }

    @Test
    public void aPortalUserSeesNoCustomerLastName() {
        // A ROLE_PORTAL_USER_ role hides the customer's last name. With no first name, the full
        // name is empty rather than null.
        App.getPrefs().setUser(user("[{name:'ROLE_PORTAL_USER_3'}]", "[1]"));
        CustomerOrder order = GSON.fromJson("{customerFirstName:'Ann',customerLastName:'Lee'}", CustomerOrder.class);
        assertEquals("Ann", order.getCustomerFullName());
        order.setCustomerFirstName(null);
        assertEquals("", order.getCustomerFullName());
    }

    @Test
    public void moneyFollowsTheCompanysDefaultLanguage() {
        Company company = GSON.fromJson("{companyLocale:{language:'en',country:'GB'},"
                + "languageLocales:[{isDefault:true,language:'de',country:'DE'}]}", Company.class);
        App.getPrefs().setCompany(company);
        // The default language locale, de_DE, wins over the company locale, giving a comma decimal
        // and a no-break space before €.
        assertEquals("12,50\u00a0€", App.moneyString(new BigDecimal("12.50")));

        // Without language locales, the company locale en_GB formats as £12.50.
        App.getPrefs().setCompany(GSON.fromJson("{companyLocale:{language:'en',country:'GB'}}", Company.class));
        assertEquals("£12.50", App.moneyString(new BigDecimal("12.50")));
    }

    @Test
    public void dateTimesAreReformattedWithoutZoneShift() {
        assertEquals("01/05 18:40", Util.convertDateTime("2024-05-01 18:40:00.0", "yyyy-MM-dd HH:mm:ss.S", "dd/MM HH:mm"));
        // Input that does not parse yields an empty string instead of an exception.
        assertEquals("", Util.convertDateTime("not a date", "yyyy-MM-dd HH:mm:ss.S", "dd/MM HH:mm"));
    }
}
