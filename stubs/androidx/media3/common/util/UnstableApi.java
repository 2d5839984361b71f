// Stand-in for media3's "unstable API" opt-in marker (androidx.media3 is not on Maven Central).
package androidx.media3.common.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Lacks the RequiresOptIn marking that the media3 annotation carries, so no opt-in check applies.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.FIELD})
public @interface UnstableApi {
}
