/*
 * Plain JUnit tests, run without an activity, of shared helpers: unit and phone conversions in
 * CommonHelper, age counting, user display names and activity, the Gson built by
 * CommonHelper.newGson with its date and enum mapping, and the role bits on User. Each test builds
 * its inputs directly and compares exact strings or numbers, so any change in a display format
 * shows up here.
 */
package com.solvivio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.solvivio.common.model.DriverMode;
import com.solvivio.common.model.OrderStatusId;
import com.solvivio.common.model.User;
import com.solvivio.common.model.dto.DriverModeInfo;
import com.solvivio.common.model.dto.OrderInfo;
import com.solvivio.common.model.dto.UserInfo;

import org.junit.Test;

import java.util.Calendar;

public class CommonHelperTest {

    @Test
    public void conversionsAndPhoneFormats() {
        // A zero delta, so 1500 must give exactly 2.0.
        assertEquals(2.0, CommonHelper.convertToKM(1500.0), 0);
        assertEquals("1.0 mile(s)", CommonHelper.convertToMilesDisplay(1000.0));
        // A null distance shows a dash.
        assertEquals("-", CommonHelper.convertToMilesDisplay(null));
        assertEquals("2 min", CommonHelper.convertToEstimatedMinutesDisplay(61.0));
        // 600 and 1200 map to the fixed quoted ranges 10-15 and 20-35 min.
        assertEquals("10-15 min", CommonHelper.convertToQuotedMinutesDisplay(600.0));
        assertEquals("20-35 min", CommonHelper.convertToQuotedMinutesDisplay(1200.0));
        // Both take eighths: 10 is 1 and 2/8, shown reduced as 1 1/4, while convertToOz(6) leaves
        // 6/8 unreduced, after a leading space.
        assertEquals("1 1/4 oz", CommonHelper.convertToOzDisplay(10));
        assertEquals(" 6/8", CommonHelper.convertToOz(6));
        Calendar at = Calendar.getInstance();
        // Read before the call, so the check holds whether the helper shifts at itself or a copy;
        // 90 seconds are 90000 ms.
        long then = at.getTimeInMillis();
        assertEquals(then + 90000, CommonHelper.convertToEstimatedDeliveryCalendar(at, 90).getTimeInMillis());

        // Eleven digits format their first ten and drop the last; five digits come back unchanged.
        assertEquals("(123)456-7890", CommonHelper.formatPhoneNumber("12345678901"));
        assertEquals("12345", CommonHelper.formatPhoneNumber("12345"));
        // For ten digits, unformat undoes format.
        assertEquals("1234567890", CommonHelper.unformatPhoneNumber(CommonHelper.formatPhoneNumber("1234567890")));
    }

    @Test
    public void ageGoesUpOnTheBirthday() {
        // 1 to 8 years back, so that some spans hold another count of leap days than as many
        // years from any fixed start
        for (int years = 1; years <= 8; years++) {
            Calendar birth = Calendar.getInstance();
            birth.add(Calendar.YEAR, -years);
            // With the birthday still a day ahead the age is years - 1; moved back one day to
            // today it becomes years.
            birth.add(Calendar.DATE, 1);
            assertEquals(years - 1, CommonHelper.calculateAge(birth));
            birth.add(Calendar.DATE, -1);
            assertEquals(years, CommonHelper.calculateAge(birth));
        }
    }

    @Test
    public void userNameWithoutLastNameAndActivityOfARecentFix() {
        UserInfo user = new UserInfo();
        user.setFirstName("Ann");
        assertEquals("Ann", user.getDisplayName());
        assertEquals("ANN", user.getDisplayNameUpperCase());

        Calendar located = Calendar.getInstance();
        located.add(Calendar.SECOND, -1);
        // A fix one second old counts as active; user is checked before located is shifted again.
        user.setLocationUpdatedAt(located);
        assertTrue(user.isActive());
        UserInfo gone = new UserInfo();
        // located is now five minutes and one second back, and a user with that fix is inactive.
        located.add(Calendar.MINUTE, -5);
        gone.setLocationUpdatedAt(located);
        assertFalse(gone.isActive());
    }

    @Test
    public void datesAndEnumsGoOverJsonAsTheServerWritesThem() {
        Gson gson = CommonHelper.newGson();
        // Status 3 reads as IN_ROUTE, and a null date stays null.
        OrderInfo order = gson.fromJson("{\"status\":3,\"createdAt\":\"2015-03-04T05:06:07\",\"acceptedAt\":null}", OrderInfo.class);
        assertEquals(OrderStatusId.IN_ROUTE, order.getStatus());
        assertNull(order.getAcceptedAt());
        // Writing the date back gives the same text form it was read from.
        assertEquals("\"2015-03-04T05:06:07\"", gson.toJson(order.getCreatedAt(), Calendar.class));
        // An unknown status number gives null rather than an error.
        assertNull(gson.fromJson("{\"status\":99}", OrderInfo.class).getStatus());
        // A date in another pattern fails with JsonParseException.
        assertThrows(JsonParseException.class, () -> gson.fromJson("{\"createdAt\":\"04/03/2015\"}", OrderInfo.class));
        DriverModeInfo mode = new DriverModeInfo();
        mode.setDriverMode(DriverMode.ON_DELIVERY);
        // The enum is written as its number, 2 for ON_DELIVERY.
        assertTrue(gson.toJson(mode).contains("\"driverMode\":2"));
    }

    @Test
    public void userRolesAreIndependentBits() {
        User user = new User();
        // 2 | 8 is 10, which sets the admin and read-only admin checks and no other role.
        user.setRole(2 | 8);
        assertTrue(user.isAdmin() && user.isReadonlyAdmin());
        assertFalse(user.isDriver() || user.isTest() || user.isDispManager());
        // 1 | 16 is 17, which sets the driver and isDispManager checks but not admin.
        user.setRole(1 | 16);
        assertTrue(user.isDriver() && user.isDispManager() && !user.isAdmin());
    }
}
