/*
 * The Author page of the JSON editor. The editor converts the JSON to XML before it loads this
 * page (prepareReaderForPageSwitch), so the page shows the document as that XML. Without the
 * visual Author component the page shows the XML read-only; when the content leaves the page it is
 * converted back to JSON with org.json, the inverse of the conversion that brought it in (a value
 * that the conversion wrapped in a "JSON" root element is unwrapped).
 */
package com.valtevik.editor.editors.json;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.editors.CaretCharListener;
import com.valtevik.editor.editors.xml.BaseEditorPage;
import com.valtevik.editor.editors.xsd.canvas.HostComponent;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.text.BadLocationException;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.INavigationLocation;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.azcheck.ui.SpellCheckTextSourceFactory;
import ro.sync.basic.io.NonCloseableReader;
import ro.sync.document.DocumentPositionedInfo;
import ro.sync.exml.editor.Anchor;
import ro.sync.exml.editor.ElementIterator;
import ro.sync.exml.editor.json.model.GridModelConverter;
import ro.sync.exml.model.GridModel;
import ro.sync.exml.workspace.api.editor.ReadOnlyReason;
import ro.sync.exml.workspace.api.editor.WSEditor;
import ro.sync.exml.workspace.api.editor.page.WSEditorPage;
import ro.sync.exml.workspace.api.editor.page.author.WSAuthorEditorPage;
import ro.sync.json.JSONConversionUtil;
import ro.sync.options.OptionsListener;

/**
 * Author page of the JSON editor: the document as XML, read-only.
 */
public class JSONAuthorPage extends BaseEditorPage {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(JSONAuthorPage.class.getName());

  /**
   * The root element that the JSON to XML conversion adds around a value without a single name.
   */
  private static final String ROOT = "JSON";

  /**
   * Shows the XML of the document.
   */
  private final StyledText text;

  /**
   * The workspace view of the page, an Author page; the JSON editor's reference navigation casts
   * the current page to it.
   */
  private final WSAuthorEditorPage pageAccess;

  /**
   * Creates the page.
   *
   * @param parent The composite of the editor's pages.
   * @param editor The JSON editor.
   */
  public JSONAuthorPage(Composite parent, final JSONEditor editor) {
    super(parent, editor);
    content.setLayout(new FillLayout());
    text = new StyledText(content, SWT.H_SCROLL | SWT.V_SCROLL | SWT.READ_ONLY);
    pageAccess = new WSAuthorEditorPage() {
      public void setEditable(boolean editable) {
        // The XML view cannot be edited.
      }

      public boolean isEditable() {
        return false;
      }

      public WSEditor getParentEditor() {
        return editor;
      }

      public void requestFocus() {
        setFocus();
      }

      public boolean hasFocus() {
        return !text.isDisposed() && text.isFocusControl();
      }

      public void setReadOnly(String reason) {
        // Always read-only.
      }

      public void setReadOnly(ReadOnlyReason reason) {
        // Always read-only.
      }
    };
  }

  /**
   * Shows the XML that the JSON editor converted the document to.
   */
  @Override
  protected void loadPageInternal(URL systemID, Reader reader, boolean forceReLayout, boolean markPageDirty)
      throws IOException {
    StringWriter xml = new StringWriter();
    char[] buf = new char[8192];
    int n;
    while ((n = reader.read(buf)) != -1) {
      xml.write(buf, 0, n);
    }
    text.setText(xml.toString());
  }

  /**
   * Converts the XML shown back to JSON.
   */
  @Override
  public NonCloseableReader createReader(boolean active) {
    try {
      JSONObject json = XML.toJSONObject(text.getText());
      Object value = json;
      if (json.length() == 1 && json.has(ROOT)) {
        value = json.get(ROOT);
      }
      return JSONConversionUtil.createReader(GridModelConverter.toJSON(new GridModel(value)));
    } catch (JSONException e) {
      logger.debug(e.getMessage(), e);
      return JSONConversionUtil.createFailingReader(new IOException(e));
    }
  }

  @Override
  public String getPageID() {
    return "Author";
  }

  @Override
  public String getTitleTag() {
    return "Author";
  }

  @Override
  public WSEditorPage getPageAccess() {
    return pageAccess;
  }

  @Override
  protected HostComponent getHostComponent() {
    // The page shows a text widget, not a host component.
    return null;
  }

  @Override
  protected List<OptionsListener> createOptionListeners() {
    return new ArrayList<OptionsListener>();
  }

  @Override
  protected void pageActivated() {
    setFocus();
  }

  @Override
  protected void pageDeactivated() {
    // Nothing to keep.
  }

  @Override
  public boolean setFocus() {
    return !text.isDisposed() && text.setFocus();
  }

  @Override
  public void setFont(Font font) {
    if (!text.isDisposed()) {
      text.setFont(font);
    }
  }

  @Override
  public boolean prettyPrintContentOnSwitch() {
    // The JSON written back is already indented.
    return false;
  }

  @Override
  public Anchor getCaretPositionAnchor() {
    // The XML offsets do not map to the JSON text.
    return null;
  }

  @Override
  public void setCaretPositionAnchor(Anchor anchor) {
    // The XML offsets do not map to the JSON text.
  }

  @Override
  public AbstractSchemaAction getCommonAction(String actionID) {
    // A read-only page has no editing actions.
    return null;
  }

  @Override
  public AbstractSchemaAction getPluggableAction(String actionID) {
    return null;
  }

  @Override
  public void cancelCC() {
    // No content completion on a read-only page.
  }

  @Override
  public void putProperties(Map properties) {
    // No properties are kept for the XML view.
  }

  @Override
  public void discardAllUndoableEdits() {
    // A read-only page has no undo history.
  }

  @Override
  public INavigationLocation createEmptyNavigationLocation() {
    return null;
  }

  @Override
  public INavigationLocation createNavigationLocation() {
    return null;
  }

  @Override
  public void setCurrentCharListener(CaretCharListener listener) {
    // The caret of the XML view is not reported.
  }

  @Override
  public IFindReplaceTarget getFindReplaceTarget() {
    return null;
  }

  @Override
  public SpellCheckTextSourceFactory createSpellCheckTextSourceFactory() {
    return null;
  }

  @Override
  public void addDynamicContributions(IMenuManager menuManager, String menuID) {
    // No page-specific menu items.
  }

  @Override
  public void removeDynamicContributions() {
    // No page-specific menu items.
  }

  @Override
  public ElementIterator getElementIterator() {
    return null;
  }

  @Override
  public void showLocation(DocumentPositionedInfo location) {
    // Locations refer to the JSON text, not to the XML shown.
  }

  @Override
  public Object addAnnotation(DocumentPositionedInfo info, String annotationType, boolean jump)
      throws BadLocationException {
    return null;
  }

  @Override
  public void removeAnnotation(Object annotation, String type) {
    // No annotations are shown.
  }

  @Override
  public void removeAllAnnotations(String type) {
    // No annotations are shown.
  }

  @Override
  public String getXpathExpresion(boolean isAbsoluteExpr, int offset) throws BadLocationException {
    return null;
  }
}
