/*
 * Common base of the plug-in's workbench views. createPartControl lets the subclass build its
 * control through doCreatePartControl and then attaches the contextual help named by
 * getHelpPageID, as "<pluginID>.<helpPageID>". getViewPartID names the view for usage tracking.
 * saveResults writes the text that getContentText returns into a file chosen by the user; views
 * that show results override getContentText and call saveResults from their save action.
 */
package com.valtevik.editor.view;

import com.valtevik.editor.EditorPlugin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Base class for the views of the plug-in.
 */
public abstract class BaseView extends ViewPart {

  /**
   * Logger for logging.
   */
  private static Logger logger = LoggerFactory.getLogger(BaseView.class);

  /**
   * Translator for the view texts.
   */
  protected static final Translator messages = TranslationManager.getTranslator();

  /**
   * Translator for the texts of the file actions, such as saving the results.
   */
  protected static final Translator fileMessages = TranslationManager.getTranslator();

  /**
   * Builds the view's control through {@link #doCreatePartControl(Composite)} and attaches the
   * contextual help of the view to it.
   * 
   * @param parent The parent composite.
   */
  @Override
  public void createPartControl(Composite parent) {
    Control control = doCreatePartControl(parent);
    String helpPageID = getHelpPageID();
    if (control != null && helpPageID != null) {
      PlatformUI.getWorkbench().getHelpSystem().setHelp(
          control, EditorPlugin.getPluginID() + "." + helpPageID);
    }
  }

  /**
   * Creates the control of the view.
   * 
   * @param parent The parent composite.
   * @return The main control of the view.
   */
  public abstract Control doCreatePartControl(Composite parent);

  /**
   * Get the ID of this view part, used to identify the view in usage tracking.
   * 
   * @return The view part ID.
   */
  public abstract String getViewPartID();

  /**
   * Get the ID of the help page of this view.
   * 
   * @return The help page ID, or <code>null</code> for no help.
   */
  public abstract String getHelpPageID();

  /**
   * Get the text shown by the view that {@link #saveResults()} writes to a file.
   * 
   * @return The text, or <code>null</code> when there is nothing to save.
   */
  protected String getContentText() {
    return null;
  }

  /**
   * Asks the user for a file and writes the text of the view into it, in UTF-8.
   * Nothing is written when the view has no text or the user cancels.
   */
  protected void saveResults() {
    String text = getContentText();
    if (text == null) {
      return;
    }
    FileDialog dialog = new FileDialog(getSite().getShell(), SWT.SAVE);
    dialog.setOverwrite(true);
    String path = dialog.open();
    if (path != null) {
      try {
        Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
      } catch (IOException e) {
        logger.error(e.getMessage(), e);
        MessageDialog.openError(getSite().getShell(), 
            fileMessages.getString("File_Save_Results"), e.getMessage());
      }
    }
  }
}
