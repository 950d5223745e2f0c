// Stand-in for the absent core library: keeps the code templates defined by the user.
package ro.sync.contentcompletion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the code templates defined by the user.
 */
public class CodeTemplateManager {

  /** The instance. */
  private static final CodeTemplateManager INSTANCE = new CodeTemplateManager();

  /** The templates. */
  private final List<CTItem> templates = new CopyOnWriteArrayList<CTItem>();

  /** @return The instance. */
  public static CodeTemplateManager getInstance() {
    return INSTANCE;
  }

  /** @return The templates. */
  public List<CTItem> getTemplates() {
    return new ArrayList<CTItem>(templates);
  }

  /** @param newTemplates The templates. */
  public void setTemplates(List<CTItem> newTemplates) {
    templates.clear();
    templates.addAll(newTemplates);
  }
}
