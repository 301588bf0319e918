/*
 * Checks three utilities under Robolectric with LibTestApplication: AppPreferences timed cache
 * entries and code lists kept apart from stored objects, the DateUtils conversions the screens
 * rely on, and a SignCheck that must fail. AppPreferences is reached through its singleton, so
 * each call in a test works on the same store.
 */
package com.telvolia.mcsappframework;

import com.telvolia.mcsappframework.utils.AppPreferences;
import com.telvolia.mcsappframework.utils.DateUtils;
import com.telvolia.mcsappframework.utils.SignCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = LibTestApplication.class)
public class PreferencesAndDatesTest {

    @Test
    public void cacheExpiresAfterItsMinutes() {
        AppPreferences prefs = AppPreferences.getInstance();
        // Lifetimes are in minutes: 120 keeps AK for two hours, while -1 puts the expiry in the
        // past, so getCache gives null for OLD.
        prefs.putCache("AK", "key", 120);
        prefs.putCache("OLD", "key", -1);
        assertEquals("key", prefs.getCache("AK"));
        assertNull(prefs.getCache("OLD"));
    }

    @Test
    public void codesKeepApartFromObjectsUnderTheSameSheetId() {
        AppPreferences prefs = AppPreferences.getInstance();
        // The same id D1 holds both a code list and an object, to prove that neither store
        // overwrites the other.
        prefs.saveCodes("D1", new ArrayList<>(Arrays.asList("12345678901234|scan")));
        prefs.putObject("D1", new ArrayList<>(Arrays.asList("12345678901234")));
        assertEquals(Arrays.asList("12345678901234|scan"), prefs.loadCodes("D1"));
        assertEquals(Arrays.asList("12345678901234"), prefs.getObject("D1"));

        // clearCodes drops only the code list; the object under D1 stays until clear() removes it.
        prefs.clearCodes("D1");
        assertNull(prefs.loadCodes("D1"));
        assertEquals(Arrays.asList("12345678901234"), prefs.getObject("D1"));
        prefs.clear();
        assertNull(prefs.getObject("D1"));
    }

    @Test
    public void dateFormsTheScreensUse() {
        // The result is the first date minus the second in days; the later date comes first here,
        // eight days apart, so the result is 8.
        assertEquals(8, DateUtils.daysBetween("2024-01-09", "2024-01-01", DateUtils.DATE_FORMAT));
        assertEquals("2024-01-02", DateUtils.format("2024-01-02 10:11:12", DateUtils.DATE_FORMAT));
        // Text that doesn't parse comes back unchanged instead of raising an error.
        assertEquals("not a date", DateUtils.format("not a date", DateUtils.DATE_FORMAT));
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -3);
        // getDateBefore(3) must equal today minus three days, formatted with DATE_FORMAT.
        assertEquals(DateUtils.formatDate(calendar, DateUtils.DATE_FORMAT), DateUtils.getDateBefore(3));
        Date now = new Date();
        // addTime adds minutes: 120 × 60000 ms is 7,200,000 ms after now.
        assertEquals(now.getTime() + 120 * 60000L, DateUtils.addTime(now, 120).getTime());
    }

    @Test
    public void signCheckRefusesAnAppWithoutThatSignature() {
        // The test application isn't signed with this fingerprint, so check() returns false.
        assertFalse(new SignCheck(RuntimeEnvironment.getApplication(),
                "6B:B8:46:13:A8:C7:EC:AD:D2:B7:4C:61:62:9D:86:DF:B3:E1:47:C7").check());
    }
}
