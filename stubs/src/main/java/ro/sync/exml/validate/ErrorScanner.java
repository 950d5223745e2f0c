// Stand-in for the absent core library: the scanner that finds the problems of a document for a kind of validation.
package ro.sync.exml.validate;

import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import ro.sync.basic.xml.schema.SchemaDescriptor;
import ro.sync.document.DocumentPositionedInfo;

/**
 * The scanner that finds the problems of a well-formed document: an XML document is validated
 * with Xerces against the schemas it is given, a DTD (a DTD file, or the document itself for the
 * internal subset of its DOCTYPE) by the validating parser and XML Schemas through JAXP. Without
 * schemas it finds nothing more.
 */
public class ErrorScanner {

  /** The schemas the document is validated against, <code>null</code> for none. */
  private final SchemaDescriptor[] schemas;

  /**
   * A scanner without schemas.
   */
  public ErrorScanner() {
    this(null);
  }

  /**
   * @param schemas The schemas the document is validated against, <code>null</code> for none.
   */
  public ErrorScanner(SchemaDescriptor[] schemas) {
    this.schemas = schemas;
  }

  /**
   * Validates a document against the schemas of this scanner.
   *
   * @param systemId The system ID of the document, against which relative references resolve.
   * @param content The document.
   * @return The problems found, each at its line and column.
   */
  public List<DocumentPositionedInfo> scan(String systemId, String content) {
    ProblemCollector collector = new ProblemCollector(systemId);
    List<Source> xsds = new ArrayList<Source>();
    boolean dtd = false;
    for (URL url : locations(schemas)) {
      String path = url.getPath().toLowerCase();
      if (path.endsWith(".dtd") || path.endsWith(".ent") || path.endsWith(".mod")
          || url.toString().equals(systemId)) {
        dtd = true;
      } else if (!path.matches(".*\\.(rng|rnc|sch|nvdl|json)")) {
        xsds.add(new StreamSource(url.toString()));
      }
    }
    try {
      if (dtd) {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setValidating(true);
        InputSource source = new InputSource(new StringReader(content));
        source.setSystemId(systemId);
        factory.newSAXParser().parse(source, collector);
      }
      if (!xsds.isEmpty()) {
        SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        factory.setErrorHandler(collector);
        Validator validator = factory.newSchema(xsds.toArray(new Source[0])).newValidator();
        validator.setErrorHandler(collector);
        validator.validate(new StreamSource(new StringReader(content), systemId));
      }
    } catch (SAXException e) {
      // A fatal error, already collected, ends the validation.
    } catch (Exception e) {
      collector.problems.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_FATAL,
          String.valueOf(e.getMessage()), systemId));
    }
    return collector.problems;
  }

  /**
   * @param descriptors Schemas, may be <code>null</code>.
   * @return Their locations.
   */
  protected static List<URL> locations(SchemaDescriptor[] descriptors) {
    List<URL> urls = new ArrayList<URL>();
    if (descriptors != null) {
      for (SchemaDescriptor descriptor : descriptors) {
        if (descriptor != null && descriptor.locations != null) {
          for (URL url : descriptor.locations) {
            if (url != null) {
              urls.add(url);
            }
          }
        }
      }
    }
    return urls;
  }

  /**
   * Keeps the problems that a SAX parser or a validator reports, each at its line and column.
   */
  public static class ProblemCollector extends DefaultHandler {

    /** The problems, in the order reported. */
    public final List<DocumentPositionedInfo> problems = new ArrayList<DocumentPositionedInfo>();

    /** The system ID of the checked document, for problems that name none. */
    private final String systemId;

    /**
     * @param systemId The system ID of the checked document.
     */
    public ProblemCollector(String systemId) {
      this.systemId = systemId;
    }

    @Override
    public void warning(SAXParseException e) {
      add(DocumentPositionedInfo.SEVERITY_WARN, e);
    }

    @Override
    public void error(SAXParseException e) {
      add(DocumentPositionedInfo.SEVERITY_ERROR, e);
    }

    @Override
    public void fatalError(SAXParseException e) throws SAXException {
      add(DocumentPositionedInfo.SEVERITY_FATAL, e);
      throw e;
    }

    /**
     * @param severity The severity.
     * @param e The problem.
     */
    private void add(int severity, SAXParseException e) {
      problems.add(new DocumentPositionedInfo(severity, e.getMessage(),
          e.getSystemId() != null ? e.getSystemId() : systemId, e.getLineNumber(), e.getColumnNumber()));
    }
  }
}
