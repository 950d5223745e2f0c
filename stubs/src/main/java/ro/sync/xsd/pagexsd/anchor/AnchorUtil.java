// Stand-in for the absent core library: caret anchors and locations of a schema design page.
package ro.sync.xsd.pagexsd.anchor;

import java.io.IOException;
import java.net.URL;
import ro.sync.document.DocumentPositionedInfo;
import ro.sync.exml.editor.Anchor;
import ro.sync.exml.editor.format.FormatOptions;
import ro.sync.exml.editor.xmleditor.XMLAnchor;
import ro.sync.exml.editor.xmleditor.text.EditorTextProvider;
import ro.sync.xsd.SchemaComponent;
import ro.sync.xsd.SchemaDocument;
import ro.sync.xsd.SchemaProblem;
import ro.sync.xsd.model.SchemaManager;
import ro.sync.xsd.ui.diagram.SchemaDiagramPanelBase;

public class AnchorUtil {

  public static boolean computeCaretPinned(SchemaDiagramPanelBase panel) {
    return true;
  }

  /** No anchor is kept by the empty diagram model. */
  public static Anchor getCaretAnchor(SchemaManager schemaManager, SchemaDiagramPanelBase panel) {
    return null;
  }

  public static void setCaretAnchor(Anchor anchor, SchemaManager schemaManager, SchemaDiagramPanelBase panel,
      boolean caretPinned) {
  }

  public static void showLocation(SchemaDiagramPanelBase panel, Object propertiesController,
      SchemaManager schemaManager, SchemaDocument schema, DocumentPositionedInfo dpi, FormatOptions options,
      EditorTextProvider textProvider) {
  }

  /** The URL of the schema that holds the component (the given schema if it is no component). */
  public static URL getProblemURL(SchemaDocument schema, SchemaProblem problem, boolean tryWithOpenedFiles,
      boolean asSchemaVerifyOption) throws IOException {
    SchemaDocument owner = problem instanceof SchemaComponent ? ((SchemaComponent) problem).getOwnerSchema() : null;
    String systemId = owner != null ? owner.getSystemId() : schema == null ? null : schema.getSystemId();
    return systemId == null ? null : new URL(systemId);
  }

  /** The URL a reference points to. */
  public static URL getReferenceURL(String href, XMLAnchor anchor, boolean otherFile) throws IOException {
    return new URL(href);
  }
}
