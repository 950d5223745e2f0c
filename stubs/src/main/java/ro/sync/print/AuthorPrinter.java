// Stand-in for the absent core library: prints a document laid out by the visual editor.
package ro.sync.print;

/**
 * Prints a document laid out by the visual editor; the stand-in has no print engine, so it is
 * only reached when PrintSupport says printing is available, which it does not.
 */
public class AuthorPrinter {

  /**
   * Prints a document.
   *
   * @param printable What is printed.
   * @param header The header, null for none.
   * @param footer The footer, null for none.
   * @param pageFormat The page format, null for the default.
   * @param printService The printer, null for the default.
   * @param displayMode The display mode of the tags.
   * @param document The document.
   * @param styles Its styles.
   * @param access The access to the editor's services.
   * @param tagsMode The tags mode.
   * @param editingContext The editing context.
   * @param extensionsBundle The extensions bundle.
   * @param preview <code>true</code> for a print preview.
   * @param fontInfo The font option value.
   */
  public static void print(Object printable, Object header, Object footer, Object pageFormat,
      Object printService, int displayMode, Object document, Object styles, Object access,
      int tagsMode, Object editingContext, Object extensionsBundle, boolean preview, String fontInfo) {
    // No print engine.
  }
}
