package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.Calendar;

/**
 * A singleton instance for handling text and date input from the scene. This component handles
 * text and date- input between the scene and the user.
 *
 */
public class TextDateInput extends BaseComponent {

	private static TextDateInput instance = null;

	/**
	 * The container for the text field and button
	 */
	private LinearLayout container;
	
	/**
	 * Text container for user input
	 */
	private EditText editText;
	
	/**
	 * Runs the view changes requested through messages
	 */
	private Handler handler;
	
	/**
	 * The date picker dialog
	 */
	private AlertDialog dialog;
	
	/**
	 * True while the date picker dialog is showing
	 */
	private boolean dialogShowing = false;
	
	/**
	 * If currently editing
	 */
	private boolean editing = false;
	
	/**
	 * The year selected by the user
	 */
	private int year = 0;
	
	/**
	 * The selected year: -1 if no year has been selected
	 */
	private int selectedYear = -1;
	
	/**
	 * The month selected by the user
	 */
	private int month = 0;
	
	/**
	 * The selected month: -1 if no month has been selected
	 */
	private int selectedMonth = -1;
	
	/**
	 * The selection state: -1 when idle, set to 0 when a date has been chosen
	 */
	private int selectionState = -1;
	
	/**
	 * The input text
	 */
	private FilePath inputText = new FilePath();
	
	/**
	 * The date picker
	 */
	private DatePicker datePicker;
	
	/**
	 * Private constructor for the text input.
	 */
	private TextDateInput() {
		final FragmentActivity currentActivity = AppController.getContext().getActivity();
		editText = new EditText(currentActivity);
		editText.setPadding(10, 10, 10, 10);
		editText.setBackgroundColor(Color.WHITE);
		editText.setTextColor(Color.BLACK);
		editText.setGravity(Gravity.TOP);
		editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		
		
		//create button
		Button commandButton = new Button(currentActivity);
		commandButton.setText(android.R.string.ok);
		commandButton.setGravity(Gravity.TOP);
		commandButton.setBackgroundColor(Color.GRAY);
		commandButton.setTextColor(Color.BLACK);
		commandButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				commitEditing();
			}
		});
		
		//create the container for the text field and button
		container = new LinearLayout(currentActivity);
		//set the text layout arguments
		LayoutParams textLayout = new LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.MATCH_PARENT);
		textLayout.weight = 0.5f;
		container.setBackgroundColor(Color.WHITE);
		//set arguments for the text layout
		container.addView(editText, textLayout);
		
		//set arguments for the button
		LayoutParams buttonLayout = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		buttonLayout.height = 100;
		buttonLayout.setMargins(0, 100, 10, 0);
		container.addView(commandButton, buttonLayout);
		
		editText.setSingleLine(true);
		currentActivity.addContentView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.MATCH_PARENT));
		container.setVisibility(View.GONE);
		//handle changing focus
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					InputMethodManager imm = (InputMethodManager) AppController.getContext().getActivity()
				        	.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
				}
				else {
					InputMethodManager imm = (InputMethodManager) AppController.getContext().getActivity()
				        	.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					// Losing focus stores the text the same way a commit does.
					inputText.setValue(editText.getText().toString().trim());
					editing = false;
				}
			}
		});
		
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					commitEditing();
				}	
				else if (actionId == EditorInfo.IME_ACTION_DONE) {
					container.setVisibility(View.GONE);
					inputText.setValue(editText.getText().toString().trim());
					editing = false;
				}
				// Returning false leaves the editor's default handling of the action in place.
				return false;
			}
		});
		
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0; month is kept 1-based, so March is read as 2 and stored as
		// 3.
		month = calendar.get(Calendar.MONTH) + 1;
		datePicker = new DatePicker(currentActivity);
		// Converted back to 0-based for the picker; the day is fixed at 1.
		datePicker.init(year, month - 1, 1, new DatePicker.OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int newYear, int monthOfYear, int dayOfMonth) {
				year = newYear;
				month = monthOfYear + 1;
			}
		});
		
		// Message codes in arg1: 0 shows the text input, 1 commits it, 2 shows the date picker, 3
		// dismisses it. new Handler() binds to the Looper of the thread that runs this
		// constructor.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.arg1) {
				case 0:
					// Repeat show requests are ignored while editing, so typed text is not
					// replaced by inputText.
					if (!editing) {
						editing = true;
						//set the input text
						editText.setText(inputText.getValue());
						container.setVisibility(View.VISIBLE);
						editText.requestFocus();
					}
					break;
				case 1:
					if (editing) {
						commitEditing();
					}
					break;
				case 2:
					//show the date picker
					if (!dialogShowing) {
						dialogShowing = true;
						// Built once and reused, so the single DatePicker view is attached to only
						// one dialog.
						if (dialog == null) {
							FragmentActivity currentActivity = AppController.getContext().getActivity();
							AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
							
							// Hides the platform's own "day" field so only month and year can be
							// chosen.
							int day = Resources.getSystem().getIdentifier("day", "id", "android");
							View dayView = datePicker.findViewById(day);
							if (dayView != null) {
								dayView.setVisibility(View.GONE);
							}

							builder.setView(datePicker)
								   .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int which) {
										// Clearing focus commits a value still being typed in the
										// picker before year and month are read.
										datePicker.clearFocus();
										selectedYear = year;
										selectedMonth = month;
										// dialogShowing stays true after OK until
										// advanceDialogState has been called twice.
										selectionState = 0;
									}
								})
								.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int which) {
										dialogShowing = false;
									}
								});
							
							dialog = builder.create();
							dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									dialogShowing = false;
								}
							});
						}
						dialog.show();
					}
					break;
				case 3:
					if (dialogShowing) {
						dialogShowing = false;
						if (dialog != null) {
							dialog.dismiss();
						}
					}
					break;
				}
			}
		};
	}
	
	/**
	 * @return The instance of the text input
	 */
	public static TextDateInput getInstance() {
		if (instance == null) {
			instance = new TextDateInput();
		}
		return instance;
	}
	
	/**
	 * Clears the instance
	 */
	public static void clearInstance() {
		// The next getInstance builds a new container and adds it to the activity current at that
		// time.
		instance = null;
	}
	
	/**
	 * Hides the keyboard and the input and stores the entered text
	 */
	private void commitEditing() {
		InputMethodManager imm = (InputMethodManager) AppController.getContext().getActivity()
	        	.getSystemService(Context.INPUT_METHOD_SERVICE);
		//hide the keyboard
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		container.setVisibility(View.GONE);
		inputText.setValue(editText.getText().toString().trim());
		editing = false;
	}
	
	/**
	 * Shows the date picker
	 * @param maxDate The max date in milliseconds; -1 sets it to 100 years from now
	 */
	public void showDatePicker(long maxDate) {
		if (maxDate == -1) {
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.YEAR, 100);
			maxDate = calendar.getTimeInMillis();
		}
		// Applied on the calling thread at once; only showing the dialog goes through the handler.
		datePicker.setMaxDate(maxDate);
		
		Message message = Message.obtain();
		message.arg1 = 2;
		handler.sendMessage(message);
	}
	
	/**
	 * Shows the text input with limited length
	 * @param defaultText The default input text
	 * @param inputLimit the maximum input length; -1 for 512
	 */
	public void showTextInputLimited(String defaultText, int inputLimit) {
		Message message = Message.obtain();
		message.arg1 = 0;
		// Set before the message is sent, because case 0 copies inputText into the field. The
		// length filter is replaced on every call; -1 gives 512.
		inputText.setValue(defaultText);
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(inputLimit == -1 ? 512 : inputLimit);
		editText.setFilters(filters);
		handler.sendMessage(message);
	}
	
	/**
	 * Shows the text input with the default text.
	 * @param defaultText The default text value
	 */
	public void showTextInput(String defaultText) {
		showTextInputLimited(defaultText, -1);
	}
	
	/**
	 * Hides the text input
	 */
	public void hideTextInput() {
		Message message = Message.obtain();
		message.arg1 = 1;
		handler.sendMessage(message);
	}
	
	/**
	 * @return True if in text editing mode
	 */
	public boolean isEditing() {
		return this.editing;
	}
	
	/**
	 * @return The input text
	 */
	public FilePath getInputText() {
		return this.inputText;
	}
	
	/**
	 * Shows the default date picker with a max date 100 years from now
	 */
	public void showDefaultDatePicker() {
		this.showDatePicker(-1);
	}
	
	/**
	 * @return True if the dialog is visible
	 */
	public boolean isDatePickerShowing() {
		return this.dialogShowing;
	}
	
	/**
	 * @return The year selected by the user: -1 if no year has been selected
	 */
	public int getSelectedYear() {
		return this.selectedYear;
	}
	
	/**
	 * @return The month selected by the user: -1 if no month has been selected
	 */
	public int getSelectedMonth() {
		return this.selectedMonth;
	}
	
	/**
	 * Advances the state after a date has been chosen; on the second call after
	 * that the dialog is marked as closed
	 */
	public void advanceDialogState() {
		// Does nothing until OK is pressed. After that the first call moves the state to 1; the
		// second resets it to -1 and marks the dialog closed.
		if (selectionState != -1) {
			selectionState++;
			if (selectionState >= 2) {
				selectionState = -1;
				dialogShowing = false;
			}
		}
	}
	
	/**
	 * Clears the selected date
	 */
	public void clearSelectedDate() {
		// selectionState is left as it is.
		this.selectedYear = -1;
		this.selectedMonth = -1;
	}
	
}
