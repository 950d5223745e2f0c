/*
 * Listener on the core's messages, installed by EditorPlugin.start with
 * MessagesSupport.setListener: each message goes to the Eclipse log of the plug-in.
 */
package com.valtevik.editor;

import org.eclipse.core.runtime.Status;

import ro.sync.exml.messages.MessageListener;

/**
 * Writes the core's messages to the Eclipse log.
 */
public class OxygenMessageListener implements MessageListener {

  /**
   * @see ro.sync.exml.messages.MessageListener#messageAdded(java.lang.String, int)
   */
  @Override
  public void messageAdded(String message, int severity) {
    EditorPlugin plugin = EditorPlugin.getDefault();
    if (plugin != null) {
      plugin.getLog().log(new Status(severity, EditorPlugin.getPluginID(), message));
    }
  }
}
