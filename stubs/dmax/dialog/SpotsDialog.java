// Stands in for the spots progress-dialog library: a dialog showing its message, without animation.
package dmax.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class SpotsDialog extends Dialog {
	private final TextView mMessage;

	public SpotsDialog(Context context, int theme) {
		super(context, theme);
		mMessage = new TextView(context);
		mMessage.setPadding(40, 40, 40, 40);
		setContentView(mMessage);
	}

	public void show(String message) {
		mMessage.setText(message);
		show();
	}
}
