// Stand-in for the absent core library: makes transformers by engine name, handed on to JAXP (Saxon-HE for the Saxon engines).
package ro.sync.xml.transformer;

import java.net.URL;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

/**
 * Creates transformers for the engine names the editor uses.
 */
public class TransformerCreator {

  /** The Saxon-HE transformer factory class. */
  private static final String SAXON_FACTORY = "net.sf.saxon.TransformerFactoryImpl";

  /**
   * @param xslt The stylesheet.
   * @param transformerName The engine name, such as "Saxon-HE"; Saxon names use Saxon-HE, others
   *          the JAXP default.
   * @param extensionsClasspath Extension jars; the served engines need none.
   * @param context A core context; unused.
   * @return The bundle with the compiled stylesheet's transformer.
   * @throws TransformerException If the stylesheet does not compile.
   */
  public static TransformerBundle createBundle(Source xslt, String transformerName,
      URL[] extensionsClasspath, Object context) throws TransformerException {
    TransformerFactory factory = transformerName != null && transformerName.startsWith("Saxon")
        ? TransformerFactory.newInstance(SAXON_FACTORY, TransformerCreator.class.getClassLoader())
        : TransformerFactory.newInstance();
    return new TransformerBundle(factory.newTransformer(xslt), transformerName);
  }

  /**
   * Applies the engine options to the bundle; the served engines keep their defaults.
   *
   * @param bundle The bundle.
   */
  public static void configureBundle(TransformerBundle bundle) {
  }
}
