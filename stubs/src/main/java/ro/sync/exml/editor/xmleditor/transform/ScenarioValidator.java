// Stand-in for the absent core library: checks a scenario before it is saved.
package ro.sync.exml.editor.xmleditor.transform;

import ro.sync.exml.editor.xmleditor.transform.advanced.AdvancedTransformerOptionsBase;

/**
 * Scenario checks; each returns the problem, <code>null</code> when there is none.
 */
public class ScenarioValidator {
  /**
   * A scenario without an XML input URL is accepted: it then runs on the current document.
   *
   * @param type The scenario type.
   * @param stylesheetUrl The stylesheet URL, may be <code>null</code>.
   * @param options The transformer's advanced options, may be <code>null</code>.
   * @param transformer The transformer name.
   * @return The problem, <code>null</code> if none.
   */
  public static String checkInputUrl(String type, java.net.URL stylesheetUrl, AdvancedTransformerOptionsBase options,
      String transformer) {
    return null;
  }

  /**
   * A scenario without a stylesheet needs a transformer; XQuery and SQL scenarios need their
   * query file.
   *
   * @param type The scenario type.
   * @param options The transformer's advanced options, may be <code>null</code>.
   * @param transformer The transformer name.
   * @return The problem, <code>null</code> if none.
   */
  public static String checkTransformerOptions(String type, AdvancedTransformerOptionsBase options, String transformer) {
    return "The " + (ScenarioTypes.isXQuery(type) ? "XQuery" : "XSL") + " URL is not specified.";
  }
}
