// Stand-in for the absent core library: makes format normalizers.
package ro.sync.ecss.dom.builder;

import ro.sync.ecss.dom.builder.format.FormatNormalizer;
import ro.sync.exml.serialize.state.SerializationState;

/**
 * Makes format normalizers.
 */
public class FormatNormalizers {
  /**
   * @param state The initial serialization state, or null.
   * @return The normalizer.
   */
  public static FormatNormalizer create(SerializationState state) {
    return new FormatNormalizer(state);
  }
}
