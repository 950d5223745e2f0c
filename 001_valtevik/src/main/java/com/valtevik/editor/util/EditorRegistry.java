package com.valtevik.editor.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.valtevik.editor.editors.ValidationBaseEditor;

/**
 * The validating editors that are open, in the order they were opened.
 */
public class EditorRegistry {

  /**
   * The instance.
   */
  private static final EditorRegistry INSTANCE = new EditorRegistry();

  /**
   * The open editors.
   */
  private final List<ValidationBaseEditor> editors = new CopyOnWriteArrayList<ValidationBaseEditor>();

  /**
   * @return The instance.
   */
  public static EditorRegistry getInstance() {
    return INSTANCE;
  }

  /**
   * @param editor An editor that was opened.
   */
  public void register(ValidationBaseEditor editor) {
    editors.add(editor);
  }

  /**
   * @param editor An editor that was closed.
   */
  public void unregister(ValidationBaseEditor editor) {
    editors.remove(editor);
  }

  /**
   * @return The open editors.
   */
  public List<ValidationBaseEditor> getEditors() {
    return new ArrayList<ValidationBaseEditor>(editors);
  }
}
