// Stand-in for the absent core library: the kinds of transformers a scenario can use.
package ro.sync.exml.editor.xmleditor.transform;

/**
 * Transformer kinds, by transformer name.
 */
public class TransformerTypes {
  /**
   * @param transformer A transformer name.
   * @return <code>true</code> for the Saxon transformers, which have advanced options.
   */
  public static boolean isAdvancedSupported(String transformer) {
    return transformer != null && transformer.startsWith("Saxon");
  }

  /**
   * @param transformer A transformer name.
   * @return <code>true</code> for a database engine that runs XQuery.
   */
  public static boolean isDbEngine(String transformer) {
    return ro.sync.db.ConnectionManager.getInstance().getConnectionNames().contains(transformer);
  }

  /**
   * @param transformer A transformer name.
   * @return <code>true</code> for a custom engine configured in the preferences.
   */
  public static boolean isCustomEngine(String transformer) {
    return ro.sync.xml.transformer.ExternalEngines.getEngine(transformer, false) != null;
  }
}
