// Stand-in for the absent core library: annotation that exempts members from obfuscation.
package ro.sync.annotations.obfuscate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface SkipObfuscate {
  SkipLevel[] classes() default {SkipLevel.NOT_SPECIFIED};
  SkipLevel[] fields() default {SkipLevel.NOT_SPECIFIED};
  SkipLevel[] methods() default {SkipLevel.NOT_SPECIFIED};
}
