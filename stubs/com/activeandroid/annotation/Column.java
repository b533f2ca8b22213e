// Stand-in for ActiveAndroid (not served by any registry), written from this app's calls.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stores a model field in the named column; uniqueGroups[i] joins it to a UNIQUE group whose conflict
 * action is onUniqueConflicts[i].
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name();

    boolean unique() default false;

    boolean index() default false;

    ConflictAction onUniqueConflict() default ConflictAction.ABORT;

    String[] uniqueGroups() default {};

    ConflictAction[] onUniqueConflicts() default {};

    /**
     * SQLite's ON CONFLICT actions.
     */
    enum ConflictAction {
        ABORT,
        REPLACE
    }
}
