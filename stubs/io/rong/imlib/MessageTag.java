// Stand-in for the IM cloud SDK (io.rong.imlib), which is not served: an in-process replacement.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names a message content type (its object name) and how the store treats it. */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** Not stored, not counted (for example typing status). */
    int NONE = 0;
    /** Stored in the conversation. */
    int ISPERSISTED = 1;
    /** Stored and counted as unread. */
    int ISCOUNTED = 3;
    /** A status message: delivered only to a connected receiver, not stored. */
    int STATUS = 16;

    String value();

    int flag() default ISCOUNTED;
}
