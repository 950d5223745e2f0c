// Stand-in for the absent core library: profiling condition set helpers.
package ro.sync.ecss.conditions;

import ro.sync.exml.editor.xmleditor.DocumentTypeProvider;

public class ConditionSetsUtil {
  /** @return The name of the condition set applied for the document type, <code>null</code> if none is. */
  public static String getConditionSetName(DocumentTypeProvider provider) {
    return null;
  }
}
