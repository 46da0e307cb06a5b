/*
 * Told the date and time chosen in a SlideDateTimePicker.
 */
package com.mobile.myeye.slidedatetimepicker;

import java.util.Date;

public interface SlideDateTimeListener {
	void onDateTimeSet(Date date);
}
