// Stand-in for the absent core library: an editor whose content is indented and wrapped with its own options.
package ro.sync.exml.editor.format;

/**
 * An editor with formatting options.
 */
public interface FormattingEditor {
  /** @return The analyser of the formatting of the loaded content. */
  PrettyPrintAnalyser getPrettyPrintAnalyser();

  /** @return The indent options. */
  IndentOptions getIndentOptions();
}
