/*
 * Handler of the messages a Schematron schema emits during validation, installed by
 * EditorPlugin.start: they go to the Eclipse log of the plug-in, as errors when they end the
 * validation.
 */
package com.valtevik.editor.editors.xml;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.valtevik.editor.EditorPlugin;

import ro.sync.exml.validate.scanners.sch.MessageHandler;

/**
 * Logs the Schematron messages.
 */
public class SchematronMessageHandler implements MessageHandler {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SchematronMessageHandler.class.getName());

  /**
   * @see ro.sync.exml.validate.scanners.sch.MessageHandler#handleMessage(java.lang.String, boolean)
   */
  @Override
  public void handleMessage(String message, boolean terminate) {
    if (terminate) {
      logger.error(message);
    } else {
      logger.info(message);
    }
    EditorPlugin plugin = EditorPlugin.getDefault();
    if (plugin != null) {
      plugin.getLog().log(new Status(terminate ? IStatus.ERROR : IStatus.INFO,
          EditorPlugin.getPluginID(), message));
    }
  }
}
