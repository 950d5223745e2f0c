// Stand-in for the absent core library: the base of what an Author extension contributes to a page.
package ro.sync.ecss.extensions;

import java.util.ArrayList;
import java.util.Collection;

import ro.sync.ecss.component.AuthorViewport;
import ro.sync.ecss.extensions.api.AuthorAccess;
import ro.sync.ecss.persistance.AuthorExtensionPO;
import ro.sync.exml.editor.persistance.ExtensionStateListener;
import ro.sync.xml.xpath.XPathEvaluator;

/**
 * Holds the extension descriptor and the page services; subclasses build the UI.
 */
public abstract class AbstractExtensionContributor implements MenuContributor {
  /** The access to the page. */
  protected AuthorAccess authorAccess;
  /** The extension descriptor. */
  protected AuthorExtensionPO extensionDescriptor;
  /** Told of state changes. */
  protected ExtensionStateListener extensionStateListener;
  /** The viewport. */
  protected AuthorViewport authorViewport;
  /** XPath evaluation. */
  protected XPathEvaluator xpathEvaluator;
  /** The prefix of the IDs of the contributed items. */
  private final String idPrefix;

  /**
   * @param authorAccess the access.
   * @param idPrefix the prefix of the IDs, null for the default.
   * @param extensionDescriptor the descriptor.
   * @param extensionStateListener told of changes.
   * @param authorViewport the viewport.
   * @param xpathEvaluator XPath evaluation.
   */
  public AbstractExtensionContributor(AuthorAccess authorAccess, String idPrefix,
      AuthorExtensionPO extensionDescriptor, ExtensionStateListener extensionStateListener,
      AuthorViewport authorViewport, XPathEvaluator xpathEvaluator) {
    this.authorAccess = authorAccess;
    this.idPrefix = idPrefix == null ? "AuthorExtension" : idPrefix;
    this.extensionDescriptor = extensionDescriptor;
    this.extensionStateListener = extensionStateListener;
    this.authorViewport = authorViewport;
    this.xpathEvaluator = xpathEvaluator;
  }

  /** @return the ID prefix. */
  public String getIdPrefix() {
    return idPrefix;
  }

  /** Recomputes the enabled state of the actions and then of the toolbar items. */
  public void updateActionsEnabledState() {
    for (ExtensionAction a : getExtensionActions()) {
      setActionEnabled(a.getId(), a.isEnabled());
    }
    refreshToolbarItems();
  }

  /** Updates the toolbar items after the actions changed. */
  protected void refreshToolbarItems() {
  }

  /**
   * @param actionID the action ID.
   * @param enabled enabled.
   */
  protected void setActionEnabled(String actionID, Boolean enabled) {
  }

  /** @return the extension actions. */
  protected Collection<ExtensionAction> getExtensionActions() {
    return new ArrayList<>();
  }

  /** Frees the contributed items. */
  public void dispose() {
    authorAccess = null;
    authorViewport = null;
  }
}
