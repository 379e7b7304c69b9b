// Stand-in for android-validation-komensky (eu.inmite.android.lib.validations.form), which no
// registry here serves. Own code, only the members this app calls: shows each failure as the
// TextView's error popup and, if asked, moves focus to the first failed field.
package eu.inmite.android.lib.validations.form.callback;

import android.content.Context;

import java.util.List;

import eu.inmite.android.lib.validations.form.FormValidator;

public class SimpleErrorPopupCallback implements IValidationCallback {

    private final Context context;
    private final boolean focusFirstFail;

    public SimpleErrorPopupCallback(Context context, boolean focusFirstFail) {
        this.context = context;
        this.focusFirstFail = focusFirstFail;
    }

    @Override
    public void validationComplete(boolean result, List<FormValidator.ValidationFail> failedValidations) {
        for (FormValidator.ValidationFail fail : failedValidations) {
            String message = fail.messageId != 0 ? context.getString(fail.messageId) : "不能为空";
            fail.view.setError(message);
        }
        if (focusFirstFail && !failedValidations.isEmpty()) {
            failedValidations.get(0).view.requestFocus();
        }
    }
}
