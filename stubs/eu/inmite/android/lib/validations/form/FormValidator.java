// Stand-in for android-validation-komensky (eu.inmite.android.lib.validations.form), which no
// registry here serves. Own code, only the members this app calls: validate(target, callback)
// reads every @NotEmpty field of the target (its class and superclasses) by reflection, checks
// that the TextView it holds has non-blank text, reports the failures to the callback and returns
// whether all passed.
package eu.inmite.android.lib.validations.form;

import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.callback.IValidationCallback;

public class FormValidator {

    public static boolean validate(Object target, IValidationCallback callback) {
        List<ValidationFail> fails = new ArrayList<>();
        for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                NotEmpty notEmpty = field.getAnnotation(NotEmpty.class);
                if (notEmpty == null || !TextView.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                field.setAccessible(true);
                TextView view;
                try {
                    view = (TextView) field.get(target);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
                if (view == null) {
                    continue;
                }
                if (view.getText().toString().trim().length() == 0) {
                    fails.add(new ValidationFail(view, notEmpty.messageId()));
                }
            }
        }
        if (callback != null) {
            callback.validationComplete(fails.isEmpty(), fails);
        }
        return fails.isEmpty();
    }

    public static class ValidationFail {
        public final TextView view;
        /** string resource of the message, 0 when none was given */
        public final int messageId;

        public ValidationFail(TextView view, int messageId) {
            this.view = view;
            this.messageId = messageId;
        }
    }
}
