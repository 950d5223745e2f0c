// Stand-in for the absent core library: reads names and locations from the editor context for the refactoring editors.
package ro.sync.exml.xmlrefactory.ui.editor;

import ro.sync.contentcompletion.xml.Context;

/**
 * Editor context readers. The context stand-in carries no element, so each gives
 * <code>null</code> (nothing to pre-fill).
 */
public class ContextUtil {
  /** @param context The context. @return The element location, or <code>null</code>. */
  public static String getElementLocation(Context context) { return null; }
  /** @param context The context. @return The element name, or <code>null</code>. */
  public static String getElementName(Context context) { return null; }
  /** @param context The context. @return The element namespace, or <code>null</code>. */
  public static String getElementNamespace(Context context) { return null; }
  /** @param context The context. @return The attribute name, or <code>null</code>. */
  public static String getAttributeName(Context context) { return null; }
  /** @param context The context. @return The attribute namespace, or <code>null</code>. */
  public static String getAttributeNamespace(Context context) { return null; }
}
