// Stand-in for the absent core library: learns the structure of a JSON document for content completion.
package ro.sync.exml.editor.json.structure;

import java.io.Reader;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONTokener;

import ro.sync.basic.xml.schema.SchemaDescriptor;

/**
 * Learns the structure of a JSON document, reading it with org.json. The learned value is kept for
 * the completion handler that asked; the core's schema writer is absent, so nothing is saved.
 */
public class StructureLearner {

  /** The learned values, by completion handler. */
  private static final Map<Object, Object> LEARNED = new WeakHashMap<Object, Object>();

  /**
   * @param reader The JSON document.
   * @param completionHandler The completion handler the structure is learned for.
   * @return <code>true</code> if the structure was learned.
   * @throws StructureLearningException If the document is not JSON.
   */
  public static boolean learnStructure(Reader reader, Object completionHandler) throws StructureLearningException {
    try {
      Object json = new JSONTokener(reader).nextValue();
      synchronized (LEARNED) {
        LEARNED.put(completionHandler, json);
      }
      return true;
    } catch (JSONException e) {
      throw new StructureLearningException(e.getMessage(), e);
    }
  }

  /**
   * @param document The document the structure is saved into.
   * @param path The path of the document.
   * @param descriptor The descriptor of the learned schema.
   * @return <code>true</code> if the structure was saved; never, since the schema writer is absent.
   */
  public static boolean saveStructure(Object document, String path, SchemaDescriptor descriptor) {
    return false;
  }
}
