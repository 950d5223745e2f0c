/*
 * The attributes panel of an element of the XML text page: a table of the attributes written in
 * the element's start tag, read from the editor's document. Setting or removing an attribute
 * rewrites the start tag in the document, so the change is an ordinary, undoable text edit; the
 * table is then read again. Values are shown through the attribute formatter.
 */
package com.valtevik.editor.view;

import com.valtevik.editor.document.DocumentAdaptor;
import com.valtevik.editor.editors.xml.AbstractXMLTextEditor;
import com.valtevik.editor.swtutil.FileTableViewer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.editor.validation.state.ValidationStateManager;
import ro.sync.exml.editor.xml.AttributeFormatter;
import ro.sync.exml.editor.xml.attributes.AttributeNode;
import ro.sync.exml.editor.xml.attributes.MutableAttribute;
import ro.sync.i18n.TranslationManager;
import ro.sync.outline.ITokenItem;

/**
 * The attributes of an element of the text page.
 */
public class AttributesTreeView extends AttributesView {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(AttributesTreeView.class.getName());

  /**
   * An attribute of a start tag: name, then the value in either kind of quotes.
   */
  private static final Pattern ATTRIBUTE = Pattern.compile(
      "([^\\s=/>]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)')");

  /**
   * Formats the values shown.
   */
  private final AttributeFormatter formatter;

  /**
   * The validation state of the document, as given.
   */
  private final ValidationStateManager validationStateManager;

  /**
   * The table of the attributes.
   */
  private final FileTableViewer tableViewer;

  /**
   * The editor whose document holds the element.
   */
  private AbstractXMLTextEditor editor;

  /**
   * The element shown.
   */
  private Object node;

  /**
   * The offset of the '&lt;' of the element's start tag, -1 when unknown.
   */
  private int tagStart = -1;

  /**
   * The length of the start tag.
   */
  private int tagLength;

  /**
   * The attributes of the start tag, in document order.
   */
  private final List<MutableAttribute> attributes = new ArrayList<MutableAttribute>();

  /**
   * @param parent The parent.
   * @param formatter Formats the values shown.
   * @param flat Kept for the callers' form: the attributes are always a flat table.
   * @param validationStateManager The validation state of the document.
   */
  public AttributesTreeView(Composite parent, AttributeFormatter formatter, boolean flat,
      ValidationStateManager validationStateManager) {
    super(parent, SWT.NONE);
    this.formatter = formatter;
    this.validationStateManager = validationStateManager;
    setLayout(new FillLayout());
    tableViewer = new FileTableViewer(this, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
    tableViewer.getTable().setHeaderVisible(true);
    tableViewer.setContentProvider(ArrayContentProvider.getInstance());
    TableViewerColumn nameColumn = new TableViewerColumn(tableViewer, SWT.NONE);
    nameColumn.getColumn().setText(TranslationManager.getTranslator().getString("Attribute"));
    nameColumn.getColumn().setWidth(120);
    nameColumn.setLabelProvider(new ColumnLabelProvider() {
      @Override
      public String getText(Object element) {
        return ((AttributeNode) element).getName();
      }
    });
    TableViewerColumn valueColumn = new TableViewerColumn(tableViewer, SWT.NONE);
    valueColumn.getColumn().setText(TranslationManager.getTranslator().getString("Value"));
    valueColumn.getColumn().setWidth(200);
    valueColumn.setLabelProvider(new ColumnLabelProvider() {
      @Override
      public String getText(Object element) {
        return AttributesTreeView.this.formatter.format(((AttributeNode) element).getValue());
      }
    });
    tableViewer.setInput(attributes);
  }

  /**
   * @param editor The editor whose document holds the elements shown.
   */
  public void setEditor(AbstractXMLTextEditor editor) {
    this.editor = editor;
  }

  /**
   * @return The validation state of the document given to the constructor.
   */
  public ValidationStateManager getValidationStateManager() {
    return validationStateManager;
  }

  @Override
  public FileTableViewer getTableViewer() {
    return tableViewer;
  }

  @Override
  public void setNode(Object node, boolean refresh) {
    if (node == this.node && !refresh) {
      return;
    }
    this.node = node;
    readAttributes();
  }

  /**
   * Reads the start tag of the node from the document.
   */
  private void readAttributes() {
    attributes.clear();
    tagStart = -1;
    if (node instanceof ITokenItem && editor != null && editor.getDocumentAdaptor() != null) {
      ITokenItem token = (ITokenItem) node;
      DocumentAdaptor adaptor = editor.getDocumentAdaptor();
      IDocument document = adaptor.getDocument();
      try {
        int start = adaptor.getOffsetOfLineStart(token.getLine() + 1) + token.getColumn();
        String text = document.get();
        int open = text.indexOf('<', start);
        int end = endOfTag(text, open);
        if (open >= 0 && end > open) {
          tagStart = open;
          tagLength = end - open + 1;
          Matcher m = ATTRIBUTE.matcher(text.substring(open, end + 1));
          while (m.find()) {
            attributes.add(new MutableAttribute(m.group(1),
                m.group(3) != null ? m.group(3) : m.group(4)));
          }
        }
      } catch (javax.swing.text.BadLocationException e) {
        logger.debug(e.getMessage(), e);
      }
    }
    if (!tableViewer.getTable().isDisposed()) {
      tableViewer.refresh();
    }
  }

  /**
   * @param text The document text.
   * @param open The offset of a '&lt;'.
   * @return The offset of the '&gt;' closing the tag, outside quoted values; -1 when none.
   */
  private static int endOfTag(String text, int open) {
    if (open < 0) {
      return -1;
    }
    char quote = 0;
    for (int i = open + 1; i < text.length(); i++) {
      char c = text.charAt(i);
      if (quote != 0) {
        if (c == quote) {
          quote = 0;
        }
      } else if (c == '"' || c == '\'') {
        quote = c;
      } else if (c == '>') {
        return i;
      }
    }
    return -1;
  }

  @Override
  public void setAttributeValue(String name, String value) {
    if (tagStart < 0 || editor == null) {
      return;
    }
    IDocument document = editor.getDocumentAdaptor().getDocument();
    try {
      String tag = document.get(tagStart, tagLength);
      String escaped = value == null ? null
          : value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
      Matcher m = Pattern.compile("\\s+" + Pattern.quote(name) + "\\s*=\\s*(\"[^\"]*\"|'[^']*')")
          .matcher(tag);
      String newTag;
      if (m.find()) {
        newTag = tag.substring(0, m.start())
            + (escaped == null ? "" : " " + name + "=\"" + escaped + "\"") + tag.substring(m.end());
      } else if (escaped != null) {
        int insert = tag.endsWith("/>") ? tag.length() - 2 : tag.length() - 1;
        newTag = tag.substring(0, insert).replaceAll("\\s+$", "") + " " + name + "=\"" + escaped
            + "\"" + tag.substring(insert);
      } else {
        return;
      }
      document.replace(tagStart, tagLength, newTag);
      tagLength = newTag.length();
    } catch (org.eclipse.jface.text.BadLocationException e) {
      logger.warn(e.getMessage(), e);
    }
    readAttributes();
  }

  @Override
  public String getStatusText() {
    IStructuredSelection selection = tableViewer.getStructuredSelection();
    if (!selection.isEmpty()) {
      AttributeNode attribute = (AttributeNode) selection.getFirstElement();
      return attribute.getName() + " = " + attribute.getValue();
    }
    return null;
  }

  @Override
  public boolean isEmpty() {
    return attributes.isEmpty();
  }

  @Override
  public void selectFirstRow() {
    if (!attributes.isEmpty()) {
      tableViewer.setSelection(new StructuredSelection(attributes.get(0)), true);
    }
  }
}
