/*
 * Keeps at most one shared indeterminate "Loading..." dialog: showing closes any earlier one
 * first, and hiding dismisses it and clears the field.
 */
package com.app.imageeffects;

import android.app.ProgressDialog;
import android.content.Context;

public class CDialog {

	static ProgressDialog dialog;

	public static void showLoading(Context context) {
		hideLoading();
		dialog = ProgressDialog.show(context, null, "Loading...", true);
	}

	public static void hideLoading() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
