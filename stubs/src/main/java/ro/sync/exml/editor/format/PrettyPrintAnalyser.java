// Stand-in for the absent core library: detects the indent and line width that a loaded document uses.
package ro.sync.exml.editor.format;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import ro.sync.basic.io.IOUtil;
import ro.sync.exml.options.Options;

/**
 * Detects the indent and line width of a document.
 */
public class PrettyPrintAnalyser {
  /** The detected indent size, -1 when none was detected. */
  private int detectedIndentSize = -1;
  /** Tabs were detected as indent. */
  private boolean detectedTabs;
  /** The detected line width, -1 when none was detected. */
  private int detectedLineWidth = -1;

  /**
   * Reads the content and detects its indent and line width.
   *
   * @param content The content.
   * @param defaultIndentSize The indent size when none is seen.
   * @param defaultLineWidth The line width when none is seen.
   * @return A reader over the same content.
   * @throws IOException when the content cannot be read.
   */
  public Reader analyse(Reader content, int defaultIndentSize, int defaultLineWidth) throws IOException {
    String text = IOUtil.read(content).toString();
    int indent = Integer.MAX_VALUE;
    int longest = 0;
    boolean tabs = false;
    for (String line : text.split("\r\n|\r|\n")) {
      longest = Math.max(longest, line.length());
      int lead = 0;
      while (lead < line.length() && (line.charAt(lead) == ' ' || line.charAt(lead) == '\t')) {
        lead++;
      }
      if (lead > 0 && lead < line.length()) {
        tabs |= line.charAt(0) == '\t';
        indent = Math.min(indent, lead);
      }
    }
    detectedIndentSize = indent == Integer.MAX_VALUE ? defaultIndentSize : indent;
    detectedTabs = tabs;
    detectedLineWidth = Math.max(longest, defaultLineWidth);
    return new StringReader(text);
  }

  /** @return The detected indent size, -1 when none was detected. */
  public int getDetectedIndentSize() {
    return detectedIndentSize;
  }

  /** @return The detected line width, -1 when none was detected. */
  public int getDetectedLineWidth() {
    return detectedLineWidth;
  }

  /**
   * @param editor The editor.
   * @return The indent options of the editor: the detected ones, or the options' values.
   */
  public static IndentOptions getIndentOptions(FormattingEditor editor) {
    Options options = Options.getInstance();
    int indentSize = options.getIntegerProperty("editor.indent.size.v9.2");
    int lineWidth = options.getIntegerProperty("editor.line.width");
    boolean tabs = false;
    PrettyPrintAnalyser analyser = editor.getPrettyPrintAnalyser();
    if (analyser != null && analyser.detectedIndentSize != -1) {
      indentSize = analyser.detectedIndentSize;
      tabs = analyser.detectedTabs;
      lineWidth = analyser.detectedLineWidth;
    }
    return new IndentOptions(indentSize, tabs, lineWidth);
  }
}
