/*
 * Cleans the text after every edit: it strips non-digits, cuts what is left to maxDigits, raises a
 * number below min to min, and writes back only when that changed the text.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a field to whole seconds: digits only, at most maxDigits of them, and no value below min.
 * An empty field stays empty.
 */
public class TimeInputWatcher implements TextWatcher {
    private final EditText input;
    private final int maxDigits;
    private final int min;

    public TimeInputWatcher(EditText input, int maxDigits, int min) {
        this.input = input;
        this.maxDigits = maxDigits;
        this.min = min;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String digits = text.replaceAll("[^0-9]", "");
        if (digits.length() > maxDigits) {
            digits = digits.substring(0, maxDigits);
        }
        // E.g. with maxDigits 2 and min 5, "a7b3" becomes "73", "123" becomes "12" and "3" becomes
        // "5"; leading zeros count as digits, so "04" becomes "5" but "07" stays "07".
        if (!digits.isEmpty() && Integer.parseInt(digits) < min) {
            digits = String.valueOf(min);
        }
        // Setting the text calls this again, which then finds nothing to change.
        if (!digits.equals(text)) {
            input.setText(digits);
            input.setSelection(digits.length());
        }
    }
}
