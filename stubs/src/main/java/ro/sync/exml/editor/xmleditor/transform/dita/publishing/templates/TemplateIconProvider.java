// Stand-in for the absent core library: gives the icons a template description shows.
package ro.sync.exml.editor.xmleditor.transform.dita.publishing.templates;

import ro.sync.exml.ImageSupport;

/**
 * Icons of a template description.
 */
public interface TemplateIconProvider {
  /** @return The default icon. */
  ImageSupport.IconImage getDefaultIcon();
  /** @return The secondary icon, may be <code>null</code>. */
  ImageSupport.IconImage getSecondaryIcon();
  /** @return The alternate icon, may be <code>null</code>. */
  ImageSupport.IconImage getAlternateIcon();
}
