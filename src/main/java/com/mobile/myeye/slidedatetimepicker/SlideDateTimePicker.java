/*
 * Asks for a date and a time in a dialog (a date picker above a time picker, OK and Cancel) and
 * gives the choice to its SlideDateTimeListener. Made by its Builder; show() opens it at the
 * initial date.
 */
package com.mobile.myeye.slidedatetimepicker;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.lib.FunSDK;
import com.mobile.watashi.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SlideDateTimePicker {
	private final FragmentManager mManager;
	private SlideDateTimeListener mListener;
	private Date mInitialDate = new Date();
	private boolean mIs24HourTime;

	private SlideDateTimePicker(FragmentManager manager) {
		mManager = manager;
	}

	public void setInitialDate(Date date) {
		mInitialDate = date;
	}

	public void show() {
		PickerDialog dialog = new PickerDialog();
		dialog.mPicker = this;
		dialog.show(mManager, "SlideDateTimePicker");
	}

	public static class Builder {
		private final SlideDateTimePicker mPicker;

		public Builder(FragmentManager manager) {
			mPicker = new SlideDateTimePicker(manager);
		}

		public Builder setListener(SlideDateTimeListener listener) {
			mPicker.mListener = listener;
			return this;
		}

		public Builder setInitialDate(Date date) {
			mPicker.mInitialDate = date;
			return this;
		}

		public Builder setIs24HourTime(boolean is24HourTime) {
			mPicker.mIs24HourTime = is24HourTime;
			return this;
		}

		public SlideDateTimePicker build() {
			return mPicker;
		}
	}

	public static class PickerDialog extends DialogFragment implements View.OnClickListener {
		SlideDateTimePicker mPicker;
		private DatePicker mDate;
		private TimePicker mTime;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
			View view = inflater.inflate(R.layout.slide_date_time_picker, container, false);
			Calendar c = Calendar.getInstance();
			c.setTime(mPicker.mInitialDate);
			mDate = (DatePicker) view.findViewById(R.id.datePicker);
			mDate.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			mTime = (TimePicker) view.findViewById(R.id.timePicker);
			mTime.setIs24HourView(mPicker.mIs24HourTime);
			mTime.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
			mTime.setCurrentMinute(c.get(Calendar.MINUTE));
			Button ok = (Button) view.findViewById(R.id.okButton);
			ok.setText(FunSDK.TS("OK"));
			ok.setOnClickListener(this);
			Button cancel = (Button) view.findViewById(R.id.cancelButton);
			cancel.setText(FunSDK.TS("Cancel"));
			cancel.setOnClickListener(this);
			return view;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.okButton && mPicker.mListener != null) {
				mPicker.mListener.onDateTimeSet(new GregorianCalendar(mDate.getYear(), mDate.getMonth(),
						mDate.getDayOfMonth(), mTime.getCurrentHour(), mTime.getCurrentMinute()).getTime());
			}
			dismiss();
		}
	}
}
