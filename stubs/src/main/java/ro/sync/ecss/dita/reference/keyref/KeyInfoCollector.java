// Stand-in for the absent core library: collects the DITA keys visible from a document or from all maps.
package ro.sync.ecss.dita.reference.keyref;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ro.sync.ecss.dita.reference.keyref.context.KeyScopeContextProvider;
import ro.sync.ecss.dom.DocumentNode;

/**
 * Collects DITA keys.
 */
public class KeyInfoCollector {

  /**
   * @param manager The key manager.
   * @param filter What keys to keep, null for all.
   * @param includeHidden true to include the keys of hidden scopes.
   * @return The keys of all maps (none are known without the core library's key spaces).
   */
  public static List<KeyInfo> collectAllKeys(KeyRefManager manager, Object filter, boolean includeHidden) {
    return new ArrayList<>();
  }

  /**
   * @param manager The key manager.
   * @param filter What keys to keep, null for all.
   * @param location The document.
   * @param scopeProvider Gives the key scopes of the document.
   * @param includeHidden true to include the keys of hidden scopes.
   * @param resolveValues true to resolve the values of the keys.
   * @return The keys visible from the document (none without the core library's key spaces).
   */
  public static List<KeyInfo> collectKeys(KeyRefManager manager, Object filter, URL location,
      KeyScopeContextProvider scopeProvider, boolean includeHidden, boolean resolveValues) {
    return new ArrayList<>();
  }

  /**
   * @param documentNode The document of the Author page.
   * @return The provider of its key scopes.
   */
  public static KeyScopeContextProvider createKeyScopeContextProvider(DocumentNode documentNode) {
    return new KeyScopeContextProvider() {
    };
  }
}
