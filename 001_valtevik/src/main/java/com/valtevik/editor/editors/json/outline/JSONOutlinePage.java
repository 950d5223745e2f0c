/*
 * The outline of the JSON text page: a tree of the members of the JSON document, in the order of
 * the text, read with org.json's tokener each time the input changes or the outline is refreshed.
 * Selecting a node selects its member in the text, at the place the tokener read it from.
 */
package com.valtevik.editor.editors.json.outline;

import com.valtevik.editor.editors.json.JSONTextEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;
import org.json.JSONException;
import org.json.JSONTokener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Outline of a JSON document.
 */
public class JSONOutlinePage extends ContentOutlinePage {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(JSONOutlinePage.class.getName());

  /**
   * A member of the JSON document: its name, its place in the text and its members.
   */
  private static class Node {
    /** The name shown. */
    final String name;
    /** The offset of the member (its name, or its value in an array) in the text. */
    int start;
    /** The offset after its value. */
    int end;
    /** The members. */
    final List<Node> children = new ArrayList<Node>();

    Node(String name) {
      this.name = name;
    }
  }

  /**
   * The JSON text page.
   */
  private final JSONTextEditor editor;

  /**
   * <code>true</code> once the control was disposed.
   */
  private boolean disposed;

  /**
   * @param editor The JSON text page.
   */
  public JSONOutlinePage(JSONTextEditor editor) {
    this.editor = editor;
  }

  /**
   * Creates the tree and fills it from the document.
   */
  @Override
  public void createControl(Composite parent) {
    super.createControl(parent);
    TreeViewer viewer = getTreeViewer();
    viewer.setContentProvider(new ITreeContentProvider() {
      @Override
      public Object[] getElements(Object input) {
        return ((Node) input).children.toArray();
      }

      @Override
      public Object[] getChildren(Object parentElement) {
        return ((Node) parentElement).children.toArray();
      }

      @Override
      public Object getParent(Object element) {
        return null;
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
    viewer.getControl().addDisposeListener(e -> disposed = true);
    inputChanged();
  }

  /**
   * Selects in the text the member of the selected node.
   */
  @Override
  public void selectionChanged(SelectionChangedEvent event) {
    super.selectionChanged(event);
    Object selected = ((IStructuredSelection) event.getSelection()).getFirstElement();
    if (selected instanceof Node) {
      Node node = (Node) selected;
      editor.selectAndReveal(node.start, node.end - node.start);
    }
  }

  /**
   * Reads the document again and shows its members.
   */
  public void inputChanged() {
    TreeViewer viewer = getTreeViewer();
    if (viewer == null || disposed) {
      return;
    }
    Node root = new Node("");
    try {
      addMembers(root, new JSONTokener(editor.createReader()));
    } catch (JSONException e) {
      // A document that is not well formed shows an empty outline until it is fixed.
      logger.debug(e.getMessage(), e);
      root.children.clear();
    }
    viewer.setInput(root);
  }

  /**
   * Reads a JSON value and adds its members under its node, each with its place, in the order of
   * the text (an org.json object keeps no order).
   *
   * @param parent The node of the value.
   * @param tokener The tokener, before the value.
   * @throws JSONException If the value is not JSON.
   */
  private static void addMembers(Node parent, JSONTokener tokener) throws JSONException {
    char open = tokener.nextClean();
    if (open != '{' && open != '[') {
      tokener.back();
      tokener.nextValue();
      return;
    }
    char close = open == '{' ? '}' : ']';
    char next = tokener.nextClean();
    for (int index = 0; next != close; index++) {
      tokener.back();
      int start = offset(tokener);
      String name = "[" + index + "]";
      if (open == '{') {
        if (tokener.nextClean() != '"') {
          throw tokener.syntaxError("A member name must start with '\"'");
        }
        name = tokener.nextString('"');
        if (tokener.nextClean() != ':') {
          throw tokener.syntaxError("Expected a ':' after a member name");
        }
      }
      Node child = new Node(name);
      parent.children.add(child);
      addMembers(child, tokener);
      child.start = start;
      child.end = offset(tokener);
      next = tokener.nextClean();
      if (next == ',') {
        next = tokener.nextClean();
      } else if (next != close) {
        throw tokener.syntaxError("Expected a ',' or '" + close + "'");
      }
    }
  }

  /**
   * @param tokener A tokener.
   * @return The offset of the character it reads next, which its text gives, as in
   *         " at 12 [character 13 line 1]".
   */
  private static int offset(JSONTokener tokener) {
    return Integer.parseInt(tokener.toString().trim().split(" ")[1]);
  }

  /**
   * @return <code>true</code> once the outline control was disposed.
   */
  public boolean isDisposed() {
    return disposed;
  }
}
