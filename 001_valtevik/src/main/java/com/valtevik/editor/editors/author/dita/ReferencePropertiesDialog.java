/*
 * The properties dialog of a DITA reference on the Author page: a tab folder that holds the
 * reference editor's panels (the Metadata panel that edits the reference's topicmeta), as the
 * panels' container. The panels edit a model; OK writes the edited topicmeta into the document in
 * place of the reference's topicmeta, or as its first child when it has none.
 */
package com.valtevik.editor.editors.author.dita;

import com.valtevik.editor.editors.author.AuthorPage;
import com.valtevik.editor.editors.author.dita.metadata.MetadataPanel;
import com.valtevik.editor.swtutil.SwtUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.contentcompletion.xml.CompletionContext;
import ro.sync.ecss.access.AuthorDocumentAccess;
import ro.sync.ecss.dita.reference.edit.PanelContainer;
import ro.sync.ecss.dita.reference.edit.model.EditingModel;
import ro.sync.ecss.dita.reference.edit.model.TabStateListener;
import ro.sync.ecss.dita.reference.edit.panel.PanelActions.ActionType;
import ro.sync.ecss.dom.ElementNode;
import ro.sync.ecss.extensions.api.AuthorSchemaManager;
import ro.sync.ecss.extensions.api.node.AttrValue;
import ro.sync.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.sync.ecss.extensions.api.node.AuthorElement;
import ro.sync.ecss.extensions.api.node.AuthorNode;
import ro.sync.exml.editor.xmleditor.DocumentTypeProvider;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * The properties dialog of a DITA reference.
 */
public class ReferencePropertiesDialog implements PanelContainer {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ReferencePropertiesDialog.class.getName());

  /**
   * Translator.
   */
  private static final Translator messages = TranslationManager.getTranslator();

  /**
   * A part of the document's text, as the panels cut it out.
   */
  private static class TextFragment implements AuthorDocumentFragment {
    /** The text. */
    private final String xml;

    /**
     * @param xml The text.
     */
    TextFragment(String xml) {
      this.xml = xml;
    }
  }

  /**
   * The page of the document.
   */
  private final AuthorPage page;

  /**
   * The reference.
   */
  private final ElementNode element;

  /**
   * The dialog shell.
   */
  private final Shell shell;

  /**
   * The tabs of the panels.
   */
  private final TabFolder tabFolder;

  /**
   * What the panels edit.
   */
  private final EditingModel editingModel = new EditingModel();

  /**
   * Told when a tab is enabled or disabled.
   */
  private final List<TabStateListener> tabStateListeners = new ArrayList<TabStateListener>();

  /**
   * The Metadata panel.
   */
  private final MetadataPanel metadataPanel;

  /**
   * Creates the dialog and its panels for a reference.
   *
   * @param parent The parent shell.
   * @param page The Author page of the document.
   * @param element The reference.
   */
  public ReferencePropertiesDialog(Shell parent, AuthorPage page, ElementNode element) {
    this.page = page;
    this.element = element;
    shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
    shell.setText(messages.getString("Edit_properties"));
    shell.setLayout(new GridLayout(1, false));
    tabFolder = new TabFolder(shell, SWT.NONE);
    tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    metadataPanel = new MetadataPanel(this);
    TabItem metadataTab = new TabItem(tabFolder, SWT.NONE);
    metadataTab.setText("Metadata");
    metadataTab.setControl(metadataPanel);
    metadataPanel.setTabItem(metadataTab);

    Composite buttons = new Composite(shell, SWT.NONE);
    buttons.setLayout(new GridLayout(2, true));
    buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
    Button ok = new Button(buttons, SWT.PUSH);
    ok.setText(messages.getString("OK"));
    ok.addListener(SWT.Selection, e -> {
      apply();
      shell.close();
    });
    Button cancel = new Button(buttons, SWT.PUSH);
    cancel.setText(messages.getString("Cancel"));
    cancel.addListener(SWT.Selection, e -> shell.close());
    shell.setDefaultButton(ok);

    metadataPanel.performAction(ActionType.SELECTION_CHANGED);
  }

  /**
   * Shows the dialog.
   */
  public void open() {
    shell.setSize(600, 450);
    shell.open();
  }

  /**
   * Writes the edited topicmeta into the document.
   */
  private void apply() {
    String edited = editingModel.getEditedContent();
    if (edited == null) {
      return;
    }
    ElementNode topicmeta = null;
    for (AuthorNode child : element.getContentNodes()) {
      AttrValue classValue = child instanceof ElementNode ? ((ElementNode) child).getAttribute("class") : null;
      if (classValue != null && classValue.getValue().contains(" map/topicmeta ")) {
        topicmeta = (ElementNode) child;
        break;
      }
    }
    if (topicmeta != null) {
      page.getViewport().getController().replaceText(topicmeta.getStartOffset(),
          topicmeta.getEndOffset() - topicmeta.getStartOffset(), edited);
    } else if (element.getContentNodes().isEmpty() && getText(element.getStartOffset(), element.getEndOffset()).endsWith("/>")) {
      // An empty reference gets an end tag around the new topicmeta.
      int end = element.getEndOffset();
      page.getViewport().getController().replaceText(end - 2, 2, ">" + edited + "</" + element.getName() + ">");
    } else {
      int afterStartTag = getText(0, element.getEndOffset()).indexOf('>', element.getStartOffset()) + 1;
      page.getViewport().getController().insertText(afterStartTag, edited);
    }
  }

  /**
   * @return The document's text between two offsets.
   */
  private String getText(int start, int end) {
    try {
      return page.getViewport().getController().getDocumentNode().getContent().getString(start, end - start);
    } catch (BadLocationException e) {
      logger.warn(e.getMessage(), e);
      return "";
    }
  }

  @Override
  public Object getTabFolder() {
    return tabFolder;
  }

  @Override
  public EditingModel getEditingModel() {
    return editingModel;
  }

  @Override
  public AuthorElement[] getSelectedElements() {
    return new AuthorElement[] {element};
  }

  @Override
  public void addTabStateListener(TabStateListener listener) {
    tabStateListeners.add(listener);
  }

  @Override
  public void setTabEnabled(String tabName, boolean enabled) {
    for (TabItem item : tabFolder.getItems()) {
      if (tabName.equals(item.getText()) && SwtUtil.isNotDisposed(item.getControl())) {
        item.getControl().setEnabled(enabled);
      }
    }
    for (TabStateListener listener : tabStateListeners) {
      listener.tabStateChanged(tabName, enabled);
    }
  }

  @Override
  public void selectTab(String tabName) {
    for (TabItem item : tabFolder.getItems()) {
      if (tabName.equals(item.getText())) {
        tabFolder.setSelection(item);
      }
    }
  }

  @Override
  public AuthorEditor getAuthorEditor() {
    return new AuthorEditor() {
      @Override
      public Object getCompletionSupport() {
        return getContentCompletionManager();
      }

      @Override
      public Object getContentCompletionManager() {
        DocumentTypeProvider provider = page.getParentEditor().getOxygenBaseEditor().getDocumentTypeProvider();
        CompletionContext context = provider != null ? provider.getCompletionContext() : null;
        return context != null ? context : new CompletionContext();
      }
    };
  }

  @Override
  public AuthorDocumentAccess getDocumentAccess() {
    return new AuthorDocumentAccess() {
      @Override
      public AuthorSchemaManager getAuthorSchemaManager() {
        return null;
      }

      @Override
      public AuthorDocumentFragment createDocumentFragment(int startOffset, int endOffset) {
        return new TextFragment(getText(startOffset, endOffset));
      }

      @Override
      public String serializeFragmentToXML(AuthorDocumentFragment fragment) {
        return ((TextFragment) fragment).xml;
      }
    };
  }

  /**
   * @return The Metadata panel.
   */
  public MetadataPanel getMetadataPanel() {
    return metadataPanel;
  }
}
