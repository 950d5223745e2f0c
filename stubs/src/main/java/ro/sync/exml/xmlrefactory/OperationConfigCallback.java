// Stand-in for the absent core library: callback told the parameters an XML refactoring operation was configured with.
package ro.sync.exml.xmlrefactory;

import java.util.Map;

/**
 * Told the configured parameters; an empty map when the configuration was cancelled.
 */
public interface OperationConfigCallback {

  /**
   * @param parameters The parameter values by name.
   */
  void parametersConfigured(Map<String, ?> parameters);
}
