// Stand-in for the absent core library: imports data from a source into XML; asked for a preview by the import pages.
package ro.sync.importer;

import java.util.ArrayList;
import java.util.List;

import ro.sync.db.ResultRow;
import ro.sync.exml.ErrorMessenger;
import ro.sync.importer.db.PreviewListener;

/**
 * Imports the records of a source (a query result, a sheet) into an XML document: one
 * <code>row</code> element per record, in it one element per field, named after the field. The
 * import pages ask it for a preview of the first records.
 */
public abstract class Importer {
  /** The most records a preview shows. */
  protected static final int PREVIEW_ROWS = 20;

  /** Told when a preview starts and when its records are ready. */
  protected final PreviewListener previewListener;

  /** @param previewListener Told when a preview starts and when its records are ready. */
  protected Importer(PreviewListener previewListener) {
    this.previewListener = previewListener;
  }

  /**
   * Reads the records of the source.
   *
   * @param maxRows The most records read, all when negative.
   * @param fieldNames Receives the names of the fields.
   * @return The values of the records, field by field.
   * @throws ImportException When the source cannot be read.
   */
  protected abstract List<Object[]> read(int maxRows, List<String> fieldNames) throws ImportException;

  /** @return The name of the source, which names the root element. */
  protected abstract String getSourceName();

  /**
   * Reads the first records and hands them to the preview listener; a failure is shown to the
   * user and the preview is empty.
   */
  public void preview() {
    previewListener.disablePreview();
    List<String> names = new ArrayList<String>();
    List<ResultRow> rows = new ArrayList<ResultRow>();
    try {
      for (Object[] values : read(PREVIEW_ROWS, names)) {
        rows.add(new ResultRow(values));
      }
    } catch (ImportException e) {
      names.clear();
      if (ErrorMessenger.getInstance() != null) {
        ErrorMessenger.getInstance().showErrorMessage(e.getMessage());
      }
    }
    previewListener.enablePreview(rows.toArray(new ResultRow[0]), names);
  }

  /**
   * @return The XML document with all the records of the source.
   * @throws ImportException When the source cannot be read.
   */
  public String importToXML() throws ImportException {
    List<String> names = new ArrayList<String>();
    List<Object[]> rows = read(-1, names);
    List<String> elements = new ArrayList<String>();
    for (String name : names) {
      elements.add(toXmlName(name));
    }
    String root = toXmlName(getSourceName());
    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    xml.append('<').append(root).append(">\n");
    for (Object[] values : rows) {
      xml.append("  <row>\n");
      for (int i = 0; i < elements.size(); i++) {
        Object value = i < values.length ? values[i] : null;
        xml.append("    <").append(elements.get(i)).append('>');
        xml.append(value != null ? escape(String.valueOf(value)) : "");
        xml.append("</").append(elements.get(i)).append(">\n");
      }
      xml.append("  </row>\n");
    }
    xml.append("</").append(root).append(">\n");
    return xml.toString();
  }

  /**
   * @param name A field or source name.
   * @return An XML name made of it: characters a name can't hold become '_'.
   */
  private static String toXmlName(String name) {
    StringBuilder sb = new StringBuilder();
    String text = name != null ? name.trim() : "";
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      boolean ok = Character.isLetter(c) || c == '_' || (i > 0 && (Character.isDigit(c) || c == '-' || c == '.'));
      sb.append(ok ? c : '_');
    }
    if (sb.length() == 0 || !(Character.isLetter(sb.charAt(0)) || sb.charAt(0) == '_')) {
      sb.insert(0, '_');
    }
    return sb.toString();
  }

  /** @return The text escaped for element content. */
  private static String escape(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
