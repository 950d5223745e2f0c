// Stand-in for the absent core library: what the XProc schema manager asks of the editor it serves.
package ro.sync.contentcompletion.xproc;

import ro.sync.contentcompletion.xml.WhatAttributesCanGoHereContext;

/**
 * The editor served by an XProc schema manager.
 */
public interface XProcSchemaManagerContext {

  /**
   * @return The attribute completion context of the element enclosing the caret, null for none.
   */
  WhatAttributesCanGoHereContext getParentElementContext();
}
