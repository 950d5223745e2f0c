// Stand-in for the absent core library: builds key scope context providers from the query parameters of an opening URL.
package ro.sync.ecss.dita.reference.keyref;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import ro.sync.ecss.dita.reference.keyref.context.KeyScopeContextProvider;

/**
 * Creates key scope context providers.
 */
public class KeyScopeContextProviders {

  private KeyScopeContextProviders() {
  }

  /**
   * A provider that keeps the query parameters it was built from.
   */
  public static class QueryParamsProvider implements KeyScopeContextProvider {
    private final Map<String, String> params;

    QueryParamsProvider(Map<String, String> params) {
      this.params = params != null ? new LinkedHashMap<String, String>(params) : Collections.<String, String>emptyMap();
    }

    public Map<String, String> getParams() {
      return params;
    }
  }

  /**
   * @param queryParams The custom query parameters, may be null.
   * @return The provider.
   */
  public static KeyScopeContextProvider create(Map<String, String> queryParams) {
    return new QueryParamsProvider(queryParams);
  }
}
