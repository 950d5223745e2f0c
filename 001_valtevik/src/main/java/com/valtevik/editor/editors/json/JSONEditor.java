/*
 * Builds a multi-page JSON editor in which the Text page holds the document, a Grid page is always
 * added, and an Author page is added only when the edition allows it. createBaseEditor runs first
 * and creates the text editor together with an XPath effector, which converts the JSON text to XML
 * on demand so that XPath can run over it. The layout of that XML depends on which page is
 * current. A switch to the Author page parses the JSON and converts it to XML, and records the
 * jsonSchema flag that reference navigation and isJSONSchema later read. Go to definition, pointer
 * copying and schema association act only on the Text page and do nothing elsewhere.
 */
package com.valtevik.editor.editors.json;

import com.valtevik.editor.editors.AbstractMultiPageXmlEditor;
import com.valtevik.editor.editors.OxygenBaseEditor;
import com.valtevik.editor.editors.grid.GridEditorPage;
import com.valtevik.editor.editors.grid.GridHost;
import com.valtevik.editor.editors.grid.actions.JSONContentHelper;
import com.valtevik.editor.editors.xml.EditorPage;
import com.valtevik.editor.editors.xml.XPathAwareXMLEditor;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.json.JSONException;
import org.json.JSONTokener;
import org.json.oxygen.JSONUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;
import ro.sync.basic.io.NonCloseableReader;
import ro.sync.basic.io.NonCloseableStringReader;
import ro.sync.document.SyntaxDocumentBase;
import ro.sync.exml.EditionManager;
import ro.sync.exml.editor.EditorIOException;
import ro.sync.exml.editor.json.JSONDocumentUtil;
import ro.sync.exml.editor.json.JSONPointerXPathConverter;
import ro.sync.exml.editor.json.JSONSchemaAwareEditor;
import ro.sync.exml.editor.json.JSONXPathEffector;
import ro.sync.exml.editor.json.model.GridModelConverter;
import ro.sync.exml.editor.json.navigation.AuthorReferenceNavigator;
import ro.sync.exml.editor.xmleditor.ErrorListException;
import ro.sync.exml.editor.xmleditor.XPathExpressionProvider;
import ro.sync.exml.editor.xmleditor.xpath.EditorXPathEffector;
import ro.sync.exml.grid.controller.GridController;
import ro.sync.exml.grid.editing.ContentCompletionHost;
import ro.sync.exml.grid.render.CellRenderer;
import ro.sync.exml.grid.render.cell.DefaultCellRenderer;
import ro.sync.exml.nodes.GridDocument;
import ro.sync.exml.model.GridModel;
import ro.sync.exml.workspace.api.editor.page.author.WSAuthorEditorPage;
import ro.sync.json.JSONConversionUtil;
import ro.sync.json.JSONToXMLConverter;
import ro.sync.xml.xpath.XPathEffector;

/**
 * JSON editor, which contains the Text, Grid and (when available) Author pages.
 *
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class JSONEditor extends AbstractMultiPageXmlEditor implements XPathExpressionProvider, XPathAwareXMLEditor, JSONSchemaAwareEditor {
	
	private static final Logger logger = LoggerFactory.getLogger(JSONEditor.class.getName());

  /**
   * Text page created in createBaseEditor. It is null before that call, and every Text-page
   * command below delegates to it.
   */
  private JSONTextEditor jsonTextEditor;

  /**
   * Recomputed on each switch into the Author page. It stays false until the first such switch and
   * keeps the last value after leaving Author.
   */
  private boolean jsonSchema = false;

  /**
   * One instance is installed on the text page and also returned by getXPathEffector, so both
   * routes use the same JSON-aware conversion.
   */
  private EditorXPathEffector xpathEffector;
  
  /** JSON text page.*/
  @Override
  protected OxygenBaseEditor createBaseEditor() {
    // Overrides isMultiPage to return true, which marks this text editor as embedded in the
    // multi-page container.
    jsonTextEditor = new JSONTextEditor(){
		@Override
		protected boolean isMultiPage() {
			return true;
		}
	};
    xpathEffector = new JSONXPathEffector(jsonTextEditor) {
      /**
       * Returns null for JSON documents.
       */
      public String getNodeXPath(int offset) throws BadLocationException {
        // JSON offsets are not mapped to node paths here, so callers asking for a node XPath at an
        // offset always get null and must handle it.
        return null;
      }

      @Override
      public Reader createXPathReader(boolean canonicalFormat) throws IOException {
        // Conversion options depend on the current page. Author gets the Author-mode conversion,
        // and indentation is requested only for a non-canonical read on a page other than Grid and
        // Author. For example, canonicalFormat false on Text gives indent true, and
        // canonicalFormat false on Grid gives false.
        boolean authorPage = "Author".equals(JSONEditor.this.getCurrentPageID());
        boolean indent = !canonicalFormat && !"Grid".equals(JSONEditor.this.getCurrentPageID()) && !authorPage;
        // The whole reader content is converted to an XML string before any character is returned;
        // the two leading flags are fixed at true and false.
        StringBuilder sb = JSONToXMLConverter.convertReader(textEditor.createReader(), true, false, indent, authorPage);
        return new NonCloseableStringReader(sb);
      }
    };
    // Must be installed before the editor is returned, so that XPath requests from the text page
    // go through this JSON-aware effector.
    jsonTextEditor.setXPathEffector(xpathEffector);
    return jsonTextEditor;
  }

  /**
   * JSON editor pages. Create "Grid" and "Author" editor pages
   * 
   * @see com.valtevik.editor.editors.AbstractMultiPageXmlEditor#createEditorPages()
   */
  @Override
  protected EditorPage[] createEditorPages() {
    // The result holds one or two pages: Grid always, then Author when permitted.
    List listOfPages = new ArrayList(2);

    listOfPages.add(new GridEditorPage(getContainer(), this) {
      @Override
      protected GridController createGridController(ContentCompletionHost host, int maxUndoHistorySize) {
        // Grid table whose cells all use the default renderer for their type.
        return new GridController(host, maxUndoHistorySize) {
          protected CellRenderer createCellRenderer(int type) {
            return new DefaultCellRenderer(type);
          }
        };
      }

      @Override
      public NonCloseableReader createReader(boolean forSave) {
        // Serializes the current grid model back to JSON text. The forSave flag does not change
        // the result, so saving and page switching read the same content.
        try {
        	// Create a reader over the current JSON document model
            return JSONConversionUtil.createReader(GridModelConverter.toJSON(GridModelConverter.parse(super.createReader(forSave))));
          } catch (JSONException e1) {
            // Rather than throwing from this method, the JSON error is wrapped in an IOException
            // and handed to createFailingReader.
            return JSONConversionUtil.createFailingReader(new IOException(e1));
          }
      }

      @Override
      protected GridDocument parseGridDocument(Reader reader)
          throws IOException, SAXException, ErrorListException {
        try {
        	// Get the json model
          GridModel jsonModel = GridModelConverter.parse(reader);
          return new GridDocument(GridModelConverter.toJSON(jsonModel), getSystemID());
        } catch (JSONException e1) {
          // Parse errors are wrapped as IOException to fit the declared throws clause.
          throw new IOException(e1);
        }
      }

      @Override
      protected JSONContentHelper createGridActions() {
        // The helper gets the page's editing context and its host component, which is cast to
        // GridHost.
        return new JSONAuthorPageHelper(gridController, (GridHost) getHostComponent());
      }
    });

    // The Author page exists only when the edition manager approves it, so without it the Author
    // branches below never match.
    if (EditionManager.getInstance().validateEditorPage("Author")) {
      listOfPages.add(new JSONAuthorPage(getContainer(), this));
    }
    EditorPage[] pages = (EditorPage[]) listOfPages.toArray(new EditorPage[0]);
    return pages;
  }

  @Override
  protected Reader prepareReaderForPageSwitch(NonCloseableReader reader, int oldIndex, int newIndex) throws IOException {
    // Only a switch into Author transforms the content; any other target page receives the reader
    // unchanged.
    String newPageID = getPageID(newIndex);
    if ("Author".equals(newPageID)) {
      try {
        // Parses the whole JSON first, then decides whether it is a JSON Schema. That result is
        // stored in jsonSchema and also passed as the converter's last argument, so detection must
        // come before conversion.
        Object json = JSONUtil.createJsonInstance(new JSONTokener(reader), false);
        jsonSchema = JSONToXMLConverter.isJSONSchema(json);
        StringBuilder sb = JSONToXMLConverter.convertObject(json, true, false, false, true, jsonSchema);
        reader = new NonCloseableStringReader(sb);
      } catch (JSONException e1) {
    	if (logger.isDebugEnabled()) {
    		logger.debug("Cannot parse document", e1);
    	}
        // A parse failure surfaces as EditorIOException with the JSON message, and the original
        // exception is kept as the cause; debug logging happens only when enabled.
        EditorIOException e = new EditorIOException("Cannot parse document: " + e1.getMessage());
        e.initCause(e1);
        throw e;
      }
    }
    return reader;
  }

  
  
  @Override
  public void goToReference(String path) {
    // Null or blank paths are ignored, and on the Grid page the call does nothing.
    if (path != null && !path.trim().isEmpty()) {
      String currentPageID = getActivePageID();
      if ("Text".equals(currentPageID)) {
        jsonTextEditor.goToReference(path);
      } else if ("Author".equals(currentPageID)) {
        // Author navigation takes jsonSchema, which reflects the most recent Author conversion.
        AuthorReferenceNavigator.goToReference(path, (WSAuthorEditorPage) getCurrentPage(), this, jsonSchema);
      }
    }
  }
  
  @Override
  public String getContentType() {
    // JSONToXMLDialog checks this value to decide whether the active editor supplies a default
    // input URL.
    return "text/json";
  }

  @Override
  public XPathEffector getXPathEffector() {
    return xpathEffector;
  }
   
  /**
   * Always the text page's encoding, whichever page is active.
   */
  public String getEncodingForSerialization() {
    return jsonTextEditor.getEncoding();
  }
  
  /**
   * Like the copy and associate commands below, this acts only while the Text page is active and
   * is silently ignored on Grid or Author.
   */
  public void goToDefinition() {
    String activePageID = getActivePageID();
    if ("Text".equals(activePageID)) {
      jsonTextEditor.goToDefinition();
    }
  }

  public void copyJSONPointerToClipboard() {
    String currentPageID = getActivePageID();
    if ("Text".equals(currentPageID)) {
      jsonTextEditor.copyJSONPointer();
    }
  }
  
  public void copyXPathToClipboard() {
    String currentPageID = getActivePageID();
    if ("Text".equals(currentPageID)) {
      jsonTextEditor.copyXPath();
    }
  }
  
  public void associateSchema() {
    String currentPageID = getActivePageID();
    if ("Text".equals(currentPageID)) {
      jsonTextEditor.associateSchema();
    }
  }
  
  /**
   * @return The instance of the Oxygen JSON text editor.
   */
  public JSONTextEditor getJSONTextEditor() {
    return jsonTextEditor;
  }

  @Override
  public String getXpathExpresion(boolean selectedNode, int offset) throws BadLocationException {
    String result = null;
    // The pointer is taken at the text editor's current caret in its syntax document, then
    // converted to XPath against that same document. The result is null when no pointer is found
    // at the caret.
    SyntaxDocumentBase docHandler = jsonTextEditor.getSyntaxDocumentProvider().getSyntaxDocument();
    String token = JSONDocumentUtil.getJSONPointer(docHandler, jsonTextEditor.getCaretPosition());
    if (token != null) {
      result = JSONPointerXPathConverter.toXPath(token, docHandler);
    }
    return result;
  }

  @Override
  public boolean isJSONSchema() {
    // Reflects the last Author conversion; it is false if Author was never shown.
    return jsonSchema;
  }

}
