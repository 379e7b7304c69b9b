// Stand-in for android-validation-komensky (eu.inmite.android.lib.validations.form), which no
// registry here serves. Own code: receives the outcome of FormValidator.validate.
package eu.inmite.android.lib.validations.form.callback;

import java.util.List;

import eu.inmite.android.lib.validations.form.FormValidator;

public interface IValidationCallback {
    void validationComplete(boolean result, List<FormValidator.ValidationFail> failedValidations);
}
