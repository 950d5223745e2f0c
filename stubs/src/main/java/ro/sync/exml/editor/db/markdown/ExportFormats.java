// Stand-in for the absent core library: the Markdown export formats by name.
package ro.sync.exml.editor.db.markdown;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Markdown export formats by name.
 */
public class ExportFormats {

  /**
   * The formats by name, in menu order.
   */
  public static final Map<String, ExportFormat> FORMATS;
  static {
    Map<String, ExportFormat> formats = new LinkedHashMap<String, ExportFormat>();
    formats.put("Export_dita_topic", new ExportFormat("Export_dita_topic", "dita", "text/xml"));
    formats.put("Export_xdita_topic", new ExportFormat("Export_xdita_topic", "dita", "text/xml"));
    formats.put("Export_html_source", new ExportFormat("Export_html_source", "html", "text/html"));
    FORMATS = Collections.unmodifiableMap(formats);
  }
}
