/*
 * Builds an alert dialog with one text field. A subclass supplies onActionClick, which receives
 * the text when the positive button is pressed and the field isn't empty. The button is labelled
 * with title, caption becomes the dialog title, and isNumber switches the field to a phone keypad.
 */
package tools.techno.videoringtoneforincomingcall.other.module3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import tools.techno.videoringtoneforincomingcall.R;

public abstract class OpenDialog extends AlertDialog.Builder {
	private final EditText editText;

	//region Constructor
	protected OpenDialog(Context context, String title, String caption, boolean isNumber) {
		super(context);

		// Layout
		View view = View.inflate(context, R.layout.dialog_edit_text, null);

		editText = view.findViewById(R.id.dialog_edit_text);
		if (isNumber) {
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
		}

		this.setView(view);
		this.setNegativeButton("Cancel", null);
		this.setPositiveButton(title, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Empty input closes the dialog without calling onActionClick.
				if (editText.length() != 0)
					onActionClick(editText.getText().toString());
			}
		});

		this.setTitle(caption);
	}
	//endregion

	//region Action

	public abstract void onActionClick(String text);

	//endregion

	//region Getter + Setter
	public void setDefault(String text){
		// Prefills the field and moves the cursor to the end of the text.
		editText.setText(text);
		editText.setSelection(editText.getText().length());
	}
	//endregion
}
