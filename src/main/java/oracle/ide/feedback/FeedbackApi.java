package oracle.ide.feedback;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the API a type provides, so misuse reports can be attributed to it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FeedbackApi
{
    /**
     * The API name, kept at runtime so that it can be read reflectively.
     */
    String value();
}
