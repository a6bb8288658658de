/* Stand-in for the host platform (kd.sdk.annotation): marks API the host's SDK has deprecated. */
package kd.sdk.annotation;

import java.lang.annotation.Documented;

@Documented
public @interface SdkDeprecated {
}
