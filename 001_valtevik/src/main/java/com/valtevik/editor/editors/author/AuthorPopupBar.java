package com.valtevik.editor.editors.author;

import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

import com.valtevik.editor.editors.AttributeEditDialog;
import com.valtevik.editor.view.AttributesView;

import ro.sync.ecss.component.ContextCache;
import ro.sync.ecss.component.ContextProvider;
import ro.sync.ecss.component.ui.context.attributes.AttributesContextFactory;
import ro.sync.ecss.component.ui.context.attributes.AuthorAttributeEntry;
import ro.sync.ecss.component.ui.node.AuthorNodeContext;
import ro.sync.ecss.contentcompletion.ccitems.ValueCompletionUtil;
import ro.sync.ecss.dom.NodeChangeAdapter;
import ro.sync.ecss.dom.NodeChangeEvent;
import ro.sync.ecss.dom.NodeChangeListener;
import ro.sync.ecss.dom.TargetElement;
import ro.sync.ecss.editing.EditorHighlightManager;
import ro.sync.ecss.extensions.api.AuthorAttributesController;
import ro.sync.ecss.extensions.api.EditedAttribute;
import ro.sync.ecss.extensions.api.ExtensionsBundle;
import ro.sync.ecss.extensions.api.attributes.AuthorAttributesDisplayFilter;
import ro.sync.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.sync.ecss.extensions.api.highlights.AuthorPersistentHighlightsListener;
import ro.sync.ecss.extensions.api.node.AuthorNode;
import ro.sync.ecss.extensions.EditedAttributeProvider;
import ro.sync.ecss.extensions.EditedAttributeUtil;
import ro.sync.ecss.highlight.HighlightUtil;
import ro.sync.exml.editor.support.AttributeTableModel;
import ro.sync.exml.editor.support.attributes.AttributeEntry;
import ro.sync.exml.editor.support.document.DocumentEditingContext;
import ro.sync.exml.editor.attributes.source.AttributesDataSource;
import ro.sync.exml.editor.xmleditor.pageauthor.AuthorPageSupport;
import ro.sync.exml.workspace.api.node.NodeContext;

/**
 * Popup similar with the one in the Author mode.
 */
public class AuthorPopupBar extends AttributeEditDialog {

  /**
   * Listens for node changes to refresh the attributes table.
   */
  private final NodeChangeListener nodeListener = new NodeChangeAdapter() {
    // Every node change is forwarded to the attributes view. The listener is active only between
    // showPopup and releaseResources.
    public void nodeChanged(NodeChangeEvent event) {
      attributesView.updateNode(event.getNode(),false);
    }
  };
  /**
   * A highlight listener that is notified when persistent highlights are added,
   * updated or removed.
   */
  private final AuthorPersistentHighlightsListener highlightListener = new AuthorPersistentHighlightsListener() {
    @Override
    public void highlightUpdated(AuthorPersistentHighlight highlight) {
      // Only highlights inside an attribute value change what the table shows. Added and removed
      // highlights go through the same check.
      if (HighlightUtil.isInAttributeValue(highlight)) {
        // Content changed in an attribute value range, update the column.
        ((AuthorAttributesPanel) attributesView).refreshValues();
      }
    }

    @Override
    public void highlightsChanged() {
      // Nothing
    }

    @Override
    public void highlightRemoved(AuthorPersistentHighlight highlight) {
      highlightUpdated(highlight);
    }

    @Override
    public void highlightAdded(AuthorPersistentHighlight highlight) {
      highlightUpdated(highlight);
    }
  };
  /**
   * Editor Persistent Highlights Manager.
   */
  private final EditorHighlightManager highlightManager;

  private final AuthorAttributesController attributesController;

  private final ContextProvider contextProvider;

  private final ContextCache contextCache;

  private final ExtensionsBundle extensionsBundle2;

  private final DocumentEditingContext editorContext;

  /**
   * Attributes display filter.
   */
  private AuthorAttributesDisplayFilter displayFilter;
  
  private AttributesContextFactory contextFactory;

  public AuthorPopupBar(
      Shell shell,
      final AuthorAttributesController attributesController,
      EditorHighlightManager highlightManager,
      ContextProvider contextProvider,
      ContextCache contextCache,
      DocumentEditingContext editorContext,
      ExtensionsBundle extensionsBundle2,
      AttributesContextFactory contextFactory) {
    super(shell, extensionsBundle2);
    this.attributesController = attributesController;
    setHandler(new EditedAttributeProvider() {

      @Override
      public EditedAttribute getEditedAttribute( final String name,final String displayName) {
        return null;
      }

      @Override
      public EditedAttribute convertAttribute(AttributeEntry entry) {
        // Assumes every entry in this popup is an AuthorAttributeEntry; any other type fails the
        // cast.
        return EditedAttributeUtil.createEditedAttribute((AuthorAttributeEntry)entry);
      }
    });
    this.highlightManager = highlightManager;
    this.contextProvider = contextProvider;
    this.contextCache = contextCache;
    this.editorContext = editorContext;
    this.extensionsBundle2 = extensionsBundle2;
    this.contextFactory = contextFactory;
  }
  
  @Override
  protected void disposeDialog() {
    // Pairs with the registration in showPopup, so both listeners stay attached only while the
    // popup is in use.
    highlightManager.removeNodeChangeListener(nodeListener);
    highlightManager.removeAuthorPersistentHighlightListener(highlightListener);
    super.disposeDialog();
  }
  
  /**
   * Make the popup visible and update the contents. Passing the Target, allows
   * the caller to realize which node was hit. The popup is made visible at the
   * specified location.
   * 
   * @param popupLocation The location where the popup should be displayed.
   * @param offset Current offset.
   * @param originalTarget The node that was hit.
   */
  public synchronized void showPopup(Point popupLocation, int offset,
      TargetElement originalTarget) {
    // A popup still open for another element closes first: the new one takes over the fields
    // (shell, images, attributes view) that closing the old one would dispose.
    if (dialogShell != null && !dialogShell.isDisposed()) {
      dialogShell.close();
    }

    // Attached on every showPopup call, before the popup opens, and detached in releaseResources.
    highlightManager.addAuthorPersistentHighlightListener(highlightListener);
    highlightManager.addNodeChangeListener(nodeListener);

    super.openForElement(
        popupLocation, 
        offset, 
        originalTarget, 
        originalTarget != null ? originalTarget.getLocalName() : null);

    // Adds 50 px to the content width, for example 300 becomes 350. The second argument is true
    // only when there are attributes to show.
    resizeDialog(
        new Point(dialogShell.getSize().x + 50, dialogShell.getSize().y), 
        !attributesView.isEmpty());
  }

  /**
   * Create the attributes panel.
   */
  @Override
  protected AttributesView createAttributeView() {
    // The extensions bundle is passed through a provider that reads this popup's field on each
    // call.
    return new AuthorAttributesPanel(dialogShell,new AttributeTableModel(), attributesController, 
        highlightManager, 
        contextProvider, 
        contextCache, 
        new AuthorPageSupport() {
          @Override
          public ExtensionsBundle getExtensionsBundle() {
            return AuthorPopupBar.this.extensionsBundle2;
          }
        }, 
        editorContext instanceof AttributesDataSource ? (AttributesDataSource) editorContext : null,
        contextFactory) {
      @Override
      protected void refreshAttributes() {
        // The flag is cleared in finally, so an exception during refresh cannot leave it set.
        AuthorPopupBar.this.refreshing = true;
        try {
          super.refreshAttributes();
        } finally {
          AuthorPopupBar.this.refreshing = false;
        }
      }
    };
  }

  /**
   * Complete the specified value string based on the given possible values list.
   * 
   * @param currentText        Current attribute value.
   * @param possibleValuesList list of possible values.
   * @return New attribute value, <code>null</code> if the current value should be used.
   */
  @Override
  protected String completeValue(String currentText, List<String> possibleValuesList) {
    // Delegates to ValueCompletionUtil, using the completion support of the highlight manager.
    return ValueCompletionUtil.completeValue(
        currentText,
        possibleValuesList, 
        highlightManager.getCompletionSupport());
  }
  
  @Override
  protected void configureView(AttributesView attributesView) {
    ((AuthorAttributesPanel) attributesView).setDisplayFilter(displayFilter);
  }

  /**
   * Sets the display attributes filter.
   * 
   * @param attributesFilter Filter used on attributes display
   */
  public void setDisplayFilter(AuthorAttributesDisplayFilter attributesFilter) {
    // Read only in configureView, so a filter set afterwards does not reach a view that is already
    // configured.
    this.displayFilter = attributesFilter;
  }
  
  @Override
  protected NodeContext getNodeContext() {
    NodeContext result = null;
    // Returns null when there is no current node or it is not an AuthorNode.
    if(currentNode instanceof AuthorNode) {
      result = new AuthorNodeContext((AuthorNode) currentNode);
    }
    return result;
  }
}
