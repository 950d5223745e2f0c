/*
 * The outline of an XML text editor: the tree of the elements of the document, read from the
 * text and rebuilt a moment after each change; selecting an element selects its name in the
 * editor. Unclosed or stray tags do not stop the outline: it shows what it can.
 */
package com.valtevik.editor.editors.xml.views;

import com.valtevik.editor.editors.outline.EditorOutlinePage;
import com.valtevik.editor.editors.xml.AbstractXMLTextEditor;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The outline page of an XML text editor.
 */
public class XmlOutlinePage extends EditorOutlinePage {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(XmlOutlinePage.class.getName());

  /**
   * A tag, a comment, a processing instruction, a CDATA section or a DOCTYPE.
   */
  private static final Pattern MARKUP = Pattern.compile(
      "<!--.*?-->|<!\\[CDATA\\[.*?\\]\\]>|<![^>]*>|<\\?.*?\\?>|<(/?)([^\\s/>]+)[^>]*?(/?)>", Pattern.DOTALL);

  /**
   * An element of the outline.
   */
  static final class Node {
    /** The name. */
    final String name;
    /** The offset of the name. */
    final int offset;
    /** The parent, null for the root list. */
    final Node parent;
    /** The children. */
    final List<Node> children = new ArrayList<>();

    /**
     * @param name The name.
     * @param offset The offset of the name.
     * @param parent The parent.
     */
    Node(String name, int offset, Node parent) {
      this.name = name;
      this.offset = offset;
      this.parent = parent;
    }
  }

  /**
   * The editor.
   */
  private final AbstractXMLTextEditor editor;

  /**
   * <code>true</code> if the page has a context menu.
   */
  private final boolean showContextMenu;

  /**
   * The document listened to.
   */
  private IDocument document;

  /**
   * <code>true</code> while a rebuild is queued.
   */
  private boolean rebuildQueued;

  /**
   * Queues a rebuild on changes.
   */
  private final IDocumentListener documentListener = new IDocumentListener() {
    @Override
    public void documentAboutToBeChanged(DocumentEvent event) {
      // Only the change itself matters.
    }

    @Override
    public void documentChanged(DocumentEvent event) {
      queueRebuild();
    }
  };

  /**
   * @param editor The editor.
   * @param showContextMenu <code>true</code> if the page has a context menu.
   */
  public XmlOutlinePage(AbstractXMLTextEditor editor, boolean showContextMenu) {
    this.editor = editor;
    this.showContextMenu = showContextMenu;
  }

  /**
   * Reads the elements of a text.
   *
   * @param text The text.
   * @return The top level elements.
   */
  static List<Node> parse(String text) {
    Node root = new Node("", 0, null);
    Node current = root;
    Matcher m = MARKUP.matcher(text);
    while (m.find()) {
      String name = m.group(2);
      if (name == null) {
        continue;
      }
      if ("/".equals(m.group(1))) {
        Node open = current;
        while (open != root && !open.name.equals(name)) {
          open = open.parent;
        }
        if (open != root) {
          current = open.parent;
        }
      } else {
        Node node = new Node(name, m.start(2), current);
        current.children.add(node);
        if (!"/".equals(m.group(3))) {
          current = node;
        }
      }
    }
    return root.children;
  }

  @Override
  public void createControl(Composite parent) {
    super.createControl(parent);
    TreeViewer viewer = getTreeViewer();
    viewer.setContentProvider(new ITreeContentProvider() {
      @Override
      public Object[] getElements(Object input) {
        return ((List<?>) input).toArray();
      }

      @Override
      public Object[] getChildren(Object element) {
        return ((Node) element).children.toArray();
      }

      @Override
      public Object getParent(Object element) {
        return ((Node) element).parent;
      }

      @Override
      public boolean hasChildren(Object element) {
        return !((Node) element).children.isEmpty();
      }
    });
    viewer.setLabelProvider(new LabelProvider() {
      @Override
      public String getText(Object element) {
        return ((Node) element).name;
      }
    });
    if (showContextMenu) {
      MenuManager menu = new MenuManager();
      viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
    }
    inputChanged();
  }

  /**
   * Listens to the editor's current document and shows it.
   */
  @Override
  public void inputChanged() {
    IDocument newDocument = editor.getDocument();
    if (document != newDocument) {
      if (document != null) {
        document.removeDocumentListener(documentListener);
      }
      document = newDocument;
      if (document != null) {
        document.addDocumentListener(documentListener);
      }
    }
    rebuild();
  }

  /**
   * Rebuilds the tree a moment after the last change.
   */
  private void queueRebuild() {
    if (!rebuildQueued) {
      rebuildQueued = true;
      Display.getDefault().timerExec(500, () -> {
        rebuildQueued = false;
        rebuild();
      });
    }
  }

  /**
   * Rebuilds the tree now.
   */
  private void rebuild() {
    TreeViewer viewer = getTreeViewer();
    if (viewer == null || viewer.getControl().isDisposed()) {
      return;
    }
    List<Node> nodes = document != null ? parse(document.get()) : new ArrayList<Node>();
    viewer.setInput(nodes);
    viewer.expandToLevel(2);
    logger.debug("Outline of {} elements", nodes.size());
  }

  /**
   * Selects the name of the selected element in the editor.
   */
  @Override
  public void selectionChanged(SelectionChangedEvent event) {
    super.selectionChanged(event);
    Object selected = ((IStructuredSelection) event.getSelection()).getFirstElement();
    if (selected instanceof Node) {
      Node node = (Node) selected;
      editor.selectAndReveal(node.offset, node.name.length());
    }
  }

  @Override
  public void dispose() {
    if (document != null) {
      document.removeDocumentListener(documentListener);
    }
    super.dispose();
  }
}
