/*
 * Only the type of a field that PushResultActivity declares and never sets; nothing creates it.
 */
package com.mobile.myeye.slidedatetimepicker;

public class SlideDateNumberPicker {
}
