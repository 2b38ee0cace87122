package com.solvivio.common;

import com.solvivio.common.model.DeclineReason;
import com.solvivio.common.model.DriverMode;
import com.solvivio.common.model.EligibilityProofTypeId;
import com.solvivio.common.model.MMIDProviderId;
import com.solvivio.common.model.OrderStatusId;
import com.solvivio.common.model.ProductPriceType;
import com.solvivio.common.model.UserRole;
import com.solvivio.common.model.VerificationStatus;
import com.solvivio.common.utils.CalendarSerde;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Scanner;

public final class CommonHelper {

    private CommonHelper() {}

    public static final String DOTNET_DATE_FORMAT_STRING="yyyy-MM-dd'T'HH:mm:ss";
    /**
     * SimpleDateFormat is not thread-safe, so this shared instance must not be used by several
     * threads at once. The pattern has no zone, so the default time zone applies.
     */
    public static final DateFormat DOTNET_DATE_FORMAT = new SimpleDateFormat(DOTNET_DATE_FORMAT_STRING);

    public static int calculateAcceptTimeout(Calendar createdAt)
    {
        double elapsedSeconds = Math.round( (Calendar.getInstance().getTimeInMillis() - createdAt.getTimeInMillis()) / 1000.0 );
        // Seconds left in a 30-second window from createdAt, rounded to whole seconds. Created
        // 12.4 s ago gives 30 - 12 = 18, and 30 s or more gives 0. A createdAt in the future gives
        // more than 30.
        int res = Const.ORDER_DRIVER_ACCEPT_TIMEOUT
                - (elapsedSeconds < Const.ORDER_DRIVER_ACCEPT_TIMEOUT ? (int)elapsedSeconds : Const.ORDER_DRIVER_ACCEPT_TIMEOUT);
        return (elapsedSeconds < Const.ORDER_DRIVER_ACCEPT_TIMEOUT) ? res : 0;
    }

    public static int calculateAge(Calendar dateTime)
    {
    	Calendar nowDate = Calendar.getInstance();
    	if (dateTime.after(nowDate))
    	{
    		dateTime = nowDate;
    	}

    	// Counts the calendar years from dateTime to now, less one while this year's anniversary is
    	// still ahead, so leap days fall where the calendar puts them. A future dateTime was clamped
    	// to now and gives 0.
    	Calendar anniversary = (Calendar) dateTime.clone();
    	int years = nowDate.get(Calendar.YEAR) - dateTime.get(Calendar.YEAR);
    	anniversary.add(Calendar.YEAR, years);
    	
        return anniversary.after(nowDate) ? years - 1 : years;
    }
    
    /**
     * Converts the meters value to kilometers
     * @param meters
     * @return Value in kilometers
     */
    public static double convertToKM(Double meters) {
        // Rounds to whole kilometres although the return type is double, and null counts as 0.
        // 1499 m gives 1.0, 1500 m gives 2.0.
        return Math.round((meters == null ? 0.0 : meters/1000));
    }

    /**
     * Creates estimated delivery time based on time delivered and number of seconds it takes to deliver
     * @param givenDateTime Starting time
     * @param secondsToDelivery Number of seconds
     * @return Calendar value corresponding to delivery time
     */
    public static Calendar convertToEstimatedDeliveryCalendar(Calendar givenDateTime, Integer secondsToDelivery) {
        Calendar value;

        if (givenDateTime != null && secondsToDelivery != null)
        {
            // Mutates and returns the caller's Calendar.
            value = givenDateTime;
            value.add(Calendar.SECOND, secondsToDelivery);
        }
        else
        {
            value = null;
        }

        return value;
    }

    public static Double convertToEstimatedMinutes(Double secondsToDelivery)
    {
        // Rounds up to whole minutes, so 61 s gives 2.0. Null gives 0, so the display methods
        // below show "0 min" and "0-5 min" for null input.
        return (secondsToDelivery != null) ? Math.ceil(secondsToDelivery / 60) : 0;
    }

    public static String convertToEstimatedMinutesDisplay(Double secondsToDelivery)
    {
        Double valInMin = convertToEstimatedMinutes(secondsToDelivery);
        return valInMin != null ? String.format("%d min", valInMin.intValue()) : "-";
    }

    public static String convertToQuotedMinutesDisplay(Double secondsToDelivery)
    {
        Double valInMin = convertToEstimatedMinutes(secondsToDelivery);
        // The range widens by 5 minutes below 15 minutes and by 15 from 15 up. 10 gives "10-15
        // min", 20 gives "20-35 min".
        return valInMin != null ? String.format("%d-%d min", valInMin.intValue(), (valInMin < 15 ? (valInMin.intValue() + 5) : (valInMin.intValue() + 15))) : "-";
    }

    /**
     * Converts meters value to miles
     * @param meters
     * @return Value in miles
     */
    public static double convertToMiles(Double meters)
    {
        // 0.00062137 miles per metre, rounded to whole miles. 1000 m gives 0.62137, which becomes
        // 1.0.
        return Math.round((meters != null ? meters.doubleValue() : 0) * 0.00062137);
    }

    /**
     * Converts meters value to miles
     * @param meters
     * @return Value in miles
     */
    public static String convertToMilesDisplay(Double meters)
    {
        // %s of a double prints, for example, "1.0 mile(s)".
        return (meters != null ? String.format("%s mile(s)", convertToMiles(meters)) : "-");
    }

    /**
     * Converts values from splits to oz representation
     * @param value Quanity value in splits
     * @return Value converted to oz
     */
    public static String convertToOz(int value)
    {
        // value counts OZ_BAGS_COUNT parts per ounce. With 8, 10 gives "1 1/4", 4 gives " 1/2" and
        // 6 gives " 6/8". Fractions are reduced only when they divide OZ_BAGS_COUNT.
        String res;
        if (value == 0)
        {
            res = "0";
        }
        else
        {
            int ounces = value / Const.OZ_BAGS_COUNT;
            int fraction = value % Const.OZ_BAGS_COUNT;

            res = Integer.toString(ounces);

            if (fraction != 0)
            {
                // Under one ounce the "0" is dropped, leaving a leading space, as in " 3/8".
                res = (ounces > 0 ? res : "");

                if (Const.OZ_BAGS_COUNT % fraction == 0)
                {
                    res += String.format(" 1/%d", Const.OZ_BAGS_COUNT / fraction);
                }
                else
                {
                    res += String.format(" %d/%d", fraction, Const.OZ_BAGS_COUNT);
                }
            }
        }

        return res;
    }

    public static String convertToOzDisplay(int value)
    {
        return String.format("%s oz", convertToOz(value));
    }

    /**
     * Applies phone number mask [(xxx)xxx-xxxx] to the phone number value.
     * Can be called prior to display the phone number value to the end user.
     * @param phoneNumber
     * @return Formatted value of phone number
     */
    public static String formatPhoneNumber(String phoneNumber)
    {
    	if (phoneNumber == null)
    	{
    		phoneNumber = null;
    	}
    	else if (phoneNumber.length() >= Const.PHONE_LENGTH)
    	{
    		// Only the first 10 characters are masked and any further ones are dropped. Shorter
    		// input is returned unchanged. "1234567890" gives "(123)456-7890".
    		phoneNumber = String.format("(%s)%s-%s", 
    				phoneNumber.substring(0, 3), 
    				phoneNumber.substring(3, 6), 
    				phoneNumber.substring(6, Const.PHONE_LENGTH));
    	}
    	
    	return phoneNumber;
    }

    public static String unformatPhoneNumber(String phoneNumber)
    {
    	if (phoneNumber == null)
    	{
    		phoneNumber = null;
    	}
    	else
    	{
    		// Strips only parentheses and hyphens, so it undoes formatPhoneNumber's mask. Spaces
    		// and other characters remain.
    		phoneNumber = phoneNumber.replace("(", "");
    		phoneNumber = phoneNumber.replace(")", "");
    		phoneNumber = phoneNumber.replace("-", "");
    	}
    	
    	return phoneNumber;
    }
    
    public static Gson newGson()
    {
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(Calendar.class, new CalendarSerde());
		// registerTypeAdapter matches the exact type only, so the GregorianCalendar subtype needs
		// its own entry next to Calendar.
		builder.registerTypeAdapter(GregorianCalendar.class, new CalendarSerde());
		builder.registerTypeAdapter(DriverMode.class, new DriverMode.JsonSerde());
		builder.registerTypeAdapter(OrderStatusId.class, new OrderStatusId.JsonSerde());
		builder.registerTypeAdapter(VerificationStatus.class, new VerificationStatus.JsonSerde());
		builder.registerTypeAdapter(UserRole.class, new UserRole.JsonSerde());
		builder.registerTypeAdapter(MMIDProviderId.class, new MMIDProviderId.JsonSerde());
		builder.registerTypeAdapter(DeclineReason.class, new DeclineReason.JsonSerde());
		builder.registerTypeAdapter(EligibilityProofTypeId.class, new EligibilityProofTypeId.JsonSerde());
		builder.registerTypeAdapter(ProductPriceType.class, new ProductPriceType.JsonSerde());
		return builder.create();	
    }
    
    public static String convertStreamToString(InputStream in){

	    // The "\\A" delimiter (start of input) makes next() return the whole stream as one token.
	    // An empty stream gives "". Closing the Scanner also closes the stream.
	    Scanner s = new Scanner(in).useDelimiter("\\A");
	    String result = s.hasNext() ? s.next() : "";
	    s.close();
	    return result;
	}
}
