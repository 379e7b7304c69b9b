// Stand-in for android-validation-komensky (eu.inmite.android.lib.validations.form), which no
// registry here serves. Own code, only the members this app calls: a field marked @NotEmpty must
// hold a TextView whose text is not blank when FormValidator.validate runs.
package eu.inmite.android.lib.validations.form.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NotEmpty {
    /** string resource shown when the field is empty; 0 uses a default message */
    int messageId() default 0;
}
