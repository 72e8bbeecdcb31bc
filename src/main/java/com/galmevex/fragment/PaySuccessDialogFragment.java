/*
 * Shows an untitled payment-success dialog and closes it from a background thread once the
 * two-second wait ends.
 */
package com.galmevex.fragment;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.galmevex.R;

public class PaySuccessDialogFragment extends DialogFragment {

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Color.alpha(25) takes the top byte of 25, which is 0, so the background is fully
		// transparent.
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.alpha(25)));
		view = inflater.inflate(R.layout.diaolog_fragment_pay_success,
				container);
		// dismiss the dialog automatically after two seconds
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// An interrupted sleep is only logged, and the dismissal then runs at once.
					Thread.sleep(2000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The dismissal is skipped when the dialog is already gone by the end of the wait.
				if (getDialog() != null) {
					getDialog().dismiss();
				}
			}
		}).start();

		return view;
	}

}
