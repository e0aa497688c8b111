package com.neusoft.healthcarebao.util;

import android.content.Context;
import android.widget.EditText;

import com.neusoft.healthcarebao.ValidateUiInputType;

/**
 * Checks the input fields of one screen. A failed check puts the focus on the field and tells the
 * user why in a toast (except for the *NoHint kinds and validateNoRequireIsNull).
 */
public class ValidateUiIput {
	private Context context;

	public ValidateUiIput(Context context) {
		this.context = context;
	}

	/**
	 * For a required field: true when it is empty, and then asks for it (with the field's own hint
	 * text when it has one).
	 */
	public boolean validateRequireIsNull(EditText editText) {
		if (!isEmpty(editText)) {
			return false;
		}
		CharSequence hint = editText.getHint();
		showHint(editText, hint != null && hint.length() > 0 ? hint.toString() : "此项不能为空");
		return true;
	}

	/**
	 * For an optional field: true when it is empty, silently.
	 */
	public boolean validateNoRequireIsNull(EditText editText) {
		return isEmpty(editText);
	}

	/**
	 * True when the text matches the kind; otherwise the kind's hint is shown, if it has one.
	 */
	public boolean validate(EditText editText, ValidateUiInputType type) {
		if (type.matches(editText.getText().toString())) {
			return true;
		}
		if (type.getHint() != null) {
			showHint(editText, type.getHint());
		}
		return false;
	}

	/**
	 * True when the text has at least minLength characters.
	 */
	public boolean validateMinLength(EditText editText, int minLength) {
		if (editText.getText().toString().length() >= minLength) {
			return true;
		}
		showHint(editText, "请至少输入" + minLength + "个字符");
		return false;
	}

	private boolean isEmpty(EditText editText) {
		return editText.getText().toString().trim().length() == 0;
	}

	private void showHint(EditText editText, String hint) {
		editText.requestFocus();
		ToastUtil.makeText(context, hint).show();
	}
}
