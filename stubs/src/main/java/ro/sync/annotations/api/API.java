// Stand-in for the absent core library: marks the API status of a type.
package ro.sync.annotations.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks the API status of a type.
 */
@Retention(RetentionPolicy.CLASS)
public @interface API {

  /**
   * @return The kind of API.
   */
  APIType type();

  /**
   * @return Whether the source is published.
   */
  SourceType src();
}
