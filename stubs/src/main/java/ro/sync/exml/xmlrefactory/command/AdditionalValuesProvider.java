// Stand-in for the absent core library: gives further values of a parameter (for example the elements of the schema).
package ro.sync.exml.xmlrefactory.command;

/**
 * Provider of additional values.
 */
public interface AdditionalValuesProvider {

  /**
   * @param all <code>true</code> for all values.
   * @return The values, may be <code>null</code>.
   */
  Object[] getValues(boolean all);

  /**
   * @param allowedValues The values the other editors allow now; the provider narrows to them.
   */
  void setAllowedValues(Object[] allowedValues);
}
