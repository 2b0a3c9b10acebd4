package cn.lantaria.tool.timeUtil;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date fields: a tap opens a date picker (starting at the field's date, else today) that writes
 * the chosen date into the field as yyyy-MM-dd.
 */
public class EditTextOnClick {

	public static void onClickEditText(final EditText editText, Context context) {
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(format.parse(editText.getText().toString().trim()));
		} catch (ParseException e) {
			// not a date yet: start at today
		}
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				Calendar picked = Calendar.getInstance();
				picked.set(year, month, day);
				editText.setText(format.format(picked.getTime()));
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
	}
}
