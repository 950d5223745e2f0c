// Stand-in for the absent core library: the learner of a document structure from an XML instance.
package ro.sync.contentcompletion.xml.learn;

import java.io.Reader;

/**
 * The learner of a document structure from an XML instance.
 */
public class StructureLearner {

  /**
   * @param reader The instance text.
   * @return The learned DTD text; null, as the structure learning lives in the absent core.
   */
  public String learn(Reader reader) {
    return null;
  }
}
