// Stand-in for the absent core library: the prefix to namespace mappings of a schema.
package ro.sync.xsd.pagexsd.diagram.model.namespaces;

import java.util.ArrayList;
import java.util.List;

/**
 * The prefix to namespace mappings of a schema, in order, with the error found in them.
 */
public class NamespaceModel {

  /**
   * The mappings, each a {prefix, namespace} pair; the empty prefix is the default namespace.
   */
  private final List<String[]> mappings = new ArrayList<String[]>();

  /**
   * The error message, empty when there is none.
   */
  private String errorMessage = "";

  /**
   * Adds a mapping.
   *
   * @param prefix The prefix, empty for the default namespace.
   * @param namespace The namespace.
   */
  public void addMapping(String prefix, String namespace) {
    mappings.add(new String[] {prefix, namespace});
  }

  /**
   * @return The mappings, each a {prefix, namespace} pair.
   */
  public List<String[]> getMappings() {
    return mappings;
  }

  /**
   * @param errorMessage The error message, empty when there is none.
   */
  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage == null ? "" : errorMessage;
  }

  /**
   * @return The error message, empty when there is none; never null.
   */
  public String getErrorMessage() {
    return errorMessage;
  }
}
