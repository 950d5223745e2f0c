/*
 * The XQuery debugger view of the XQuery debugger perspective; EditorPlugin attaches it to the
 * debugging sessions of the database connections.
 */
package com.valtevik.dxsl;

import com.valtevik.editor.EditorPlugin;

/**
 * The XQuery debugger view.
 */
public class XQueryDebuggerView extends DebuggerView {

  /**
   * @return The view ID: the plug-in ID followed by ".dxsl.XQueryDebuggerView".
   */
  public static String getViewID() {
    return EditorPlugin.getPluginID() + ".dxsl.XQueryDebuggerView";
  }
}
