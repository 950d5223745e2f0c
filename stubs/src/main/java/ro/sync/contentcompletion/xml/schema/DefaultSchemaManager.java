// Stand-in for the absent core library: the completion context used when a document has no schema.
package ro.sync.contentcompletion.xml.schema;

import ro.sync.contentcompletion.xml.CompletionContext;
import ro.sync.exml.editor.workingset.EditorWorkingSetCollector;

/**
 * The completion context used when a document has no schema; it reads the components through
 * the editor's working set collector.
 */
public class DefaultSchemaManager extends CompletionContext {

  /**
   * The working set collector.
   */
  private EditorWorkingSetCollector workingSetCollector;

  /**
   * @param collector The working set collector.
   */
  public void setWorkingSetCollector(EditorWorkingSetCollector collector) {
    this.workingSetCollector = collector;
  }
}
