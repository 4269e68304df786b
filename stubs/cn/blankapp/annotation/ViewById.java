// A small working replacement of the cn.blankapp library, which is not served, written from the
// callers: marks a field to be filled with the view of the given id (see ui.base.ViewHolder).
package cn.blankapp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewById {
    int value();
}
