// Stand-in for the absent core library: the preview kinds offered, with their converters.
package ro.sync.exml.editor.db.markdown;

import java.util.Arrays;
import java.util.List;

/**
 * The preview kinds offered, in tab order, with their converters.
 */
public class MarkdownPreviewRegistry {

  /**
   * The kinds, in tab order.
   */
  private final List<MarkdownPreviewType> types = Arrays.asList(MarkdownPreviewType.values());

  /**
   * @return The kinds, in tab order.
   */
  public List<MarkdownPreviewType> getTypes() {
    return types;
  }

  /**
   * @param type A kind.
   * @return Its position, -1 if not offered.
   */
  public int indexOf(MarkdownPreviewType type) {
    return types.indexOf(type);
  }

  /**
   * @return The number of kinds.
   */
  public int size() {
    return types.size();
  }

  /**
   * @param type A kind.
   * @return The converter that gives its content.
   */
  public MarkdownConverter getConverter(MarkdownPreviewType type) {
    return type == MarkdownPreviewType.DITA
        ? ExportFormats.FORMATS.get("Export_dita_topic")
        : ExportFormats.FORMATS.get("Export_html_source");
  }
}
