// Stand-in for the absent core library: the content completion manager of XProc documents.
package ro.sync.contentcompletion.xproc;

import ro.sync.contentcompletion.xml.WhatAttributesCanGoHereContext;
import ro.sync.contentcompletion.xml.schema.SchemaManager;

/**
 * The content completion manager of XProc documents. Step options depend on the enclosing step,
 * which it asks the editor for.
 */
public class XProcSchemaManager extends SchemaManager {

  private final XProcSchemaManagerContext context;

  /**
   * @param context The editor served.
   */
  public XProcSchemaManager(XProcSchemaManagerContext context) {
    this.context = context;
  }

  /**
   * @return The attribute context of the step enclosing the caret, asked of the editor.
   */
  public WhatAttributesCanGoHereContext getEnclosingStepContext() {
    return context.getParentElementContext();
  }
}
