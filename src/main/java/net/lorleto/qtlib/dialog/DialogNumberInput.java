/*
 * Number keypad dialog that builds a decimal string from button taps and hands it to a listener
 * when the confirm button is pressed. Each digit and dot button appends its own label text through
 * onNumberClicked, which refuses a second dot. The input lives in a StringBuffer that backspace
 * shortens and a long backspace press empties, and the TextView is refreshed after each change.
 * The dialog never dismisses itself, so the listener or the caller must close it.
 */
package net.lorleto.qtlib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.lorleto.qtlib.R;

/**
 * 数字输入框
 */
public class DialogNumberInput extends Dialog {
	private String mTitle = null;
	/**
	 * Holds the current input; the on-screen text is always set from it after a change.
	 */
	private StringBuffer mInputString = new StringBuffer("");
	private TextView tvInputView = null;
	/**
	 * Public field that callers set directly; confirming does nothing while it is null.
	 */
	public OnSureListener mSureListener = null;

	/**
	 * The title is only stored here and applied in onCreate, once the layout exists.
	 */
	public DialogNumberInput(Context context, int theme, String dialogTitle) {
		super(context, theme);
		mTitle = dialogTitle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_number);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(mTitle);
		Button btnNum0 = (Button) findViewById(R.id.button0);
		Button btnNum1 = (Button) findViewById(R.id.button1);
		Button btnNum2 = (Button) findViewById(R.id.button2);
		Button btnNum3 = (Button) findViewById(R.id.button3);
		Button btnNum4 = (Button) findViewById(R.id.button4);
		Button btnNum5 = (Button) findViewById(R.id.button5);
		Button btnNum6 = (Button) findViewById(R.id.button6);
		Button btnNum7 = (Button) findViewById(R.id.button7);
		Button btnNum8 = (Button) findViewById(R.id.button8);
		Button btnNum9 = (Button) findViewById(R.id.button9);
		Button btnDot = (Button) findViewById(R.id.buttondot);
		Button btnSure = (Button) findViewById(R.id.buttonSure);

		View.OnClickListener btnNumOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Button button = (Button) v;
					// The appended character is the button's label, so the layout's texts decide
					// what is entered.
					onNumberClicked(button.getText().toString());
				} catch (final Exception ex) {
					// A failure in a click is printed and swallowed, leaving the input unchanged.
					ex.printStackTrace();
				}
			}
		};

		btnNum0.setOnClickListener(btnNumOnClickListener);
		btnNum1.setOnClickListener(btnNumOnClickListener);
		btnNum2.setOnClickListener(btnNumOnClickListener);
		btnNum3.setOnClickListener(btnNumOnClickListener);
		btnNum4.setOnClickListener(btnNumOnClickListener);
		btnNum5.setOnClickListener(btnNumOnClickListener);
		btnNum6.setOnClickListener(btnNumOnClickListener);
		btnNum7.setOnClickListener(btnNumOnClickListener);
		btnNum8.setOnClickListener(btnNumOnClickListener);
		btnNum9.setOnClickListener(btnNumOnClickListener);
		btnDot.setOnClickListener(btnNumOnClickListener);
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSureListener == null)
					return;
				else {
					try {
						// Passes the raw text, which may be empty, a lone dot or have leading
						// zeros; no number is parsed here.
						String input = mInputString.toString();
						if (mSureListener != null)
							mSureListener.onSure(input);
					} catch (final Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		});
		tvInputView = (TextView) findViewById(R.id.tvInputView);
		tvInputView.setText("");
		Button btnBackSpace = (Button) findViewById(R.id.btnBackspace);
		btnBackSpace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int len = mInputString.length();
				if (len > 0) {
					// Removes only the last character, so "3.1" becomes "3." on one press.
					mInputString.delete(mInputString.length() - 1,
							mInputString.length());
					tvInputView.setText(mInputString.toString());
				} else
					return;
			}
		});
		btnBackSpace.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// A long press clears everything, and returning true stops the normal click from
				// also firing.
				mInputString.delete(0, mInputString.length());
				tvInputView.setText("");
				return true;
			}
		});
	}

	private void onNumberClicked(String number) {
		// Dot check: once the input holds a dot, another "." is ignored, while digits are still
		// appended, so "3.1" plus "4" gives "3.14".
		int index = mInputString.indexOf(".");
		if (index < 0) {
			mInputString.append(number);
		} else if (number.equalsIgnoreCase(".")) {
			return;
		} else
			mInputString.append(number);
		tvInputView.setText(mInputString);
	}

	public interface OnSureListener {
		public void onSure(String value);
	}
}
