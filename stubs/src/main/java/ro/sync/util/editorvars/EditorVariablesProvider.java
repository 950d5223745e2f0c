// Stand-in for the absent core library: lists the editor variables offered in a context.
package ro.sync.util.editorvars;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor variable names.
 */
public class EditorVariablesProvider {
  /**
   * @param kinds Which variables: 1 those of the current file, more also those of the project.
   * @param includeAsk <code>true</code> to include the ask function.
   * @param includeDate <code>true</code> to include the date function.
   * @return The variable names, in their ${...} form.
   */
  public static List<String> getVariableNames(int kinds, boolean includeAsk, boolean includeDate) {
    List<String> names = new ArrayList<String>();
    for (String v : new String[] {"${cfdu}", "${cfd}", "${cfu}", "${cf}", "${cfn}", "${cfne}"}) {
      names.add(v);
    }
    if (kinds > 1) {
      names.add("${pdu}");
      names.add("${pd}");
    }
    if (includeAsk) {
      names.add("${ask('message', type, 'default')}");
    }
    if (includeDate) {
      names.add("${date(yyyy-MM-dd)}");
    }
    return names;
  }
}
