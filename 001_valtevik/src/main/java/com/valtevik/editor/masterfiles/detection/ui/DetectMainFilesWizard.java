/*
 * The main files detection wizard. Its three pages run in order: the detection page, where the
 * user picks the resource type and the detection runs over the start container (leaving out the
 * main files folder); the selection page, which shows the result of that detection for the user
 * to check main files; and the list page, which shows the checked files before they are added.
 * The wizard dialog moves the chosen files from the selection page to the list page; on finish the
 * wizard keeps the list page's files, which the dialog hands to the Detect Main Files command.
 */
package com.valtevik.editor.masterfiles.detection.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.jface.wizard.Wizard;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.masterfiles.detection.ui.DetectionWizardModel;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;
import ro.sync.ui.application.HelpPageProvider;

/**
 * Wizard that detects main files in a container and lets the user choose those to add.
 */
public class DetectMainFilesWizard extends Wizard implements HelpPageProvider {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DetectMainFilesWizard.class.getName());

  /**
   * Resource bundle
   */
  protected static final Translator messages = TranslationManager.getTranslator();

  /**
   * The container where detection starts.
   */
  private final IContainer startPath;

  /**
   * The main files folder, left out of the detection.
   */
  private final IFolder mainFilesFolder;

  /**
   * The page listing the files to be added.
   */
  private MainFilesListPage listPage;

  /**
   * The files chosen on finish, URLs.
   */
  private List<String> mainFiles = new ArrayList<>();

  /**
   * Constructor.
   *
   * @param startPath The container where detection starts.
   * @param mainFilesFolder The main files folder.
   */
  public DetectMainFilesWizard(IContainer startPath, IFolder mainFilesFolder) {
    this.startPath = startPath;
    this.mainFilesFolder = mainFilesFolder;
    setWindowTitle(messages.getString("Detect_main_files"));
  }

  /**
   * Adds the detection, selection and list pages. The selection page reads the detection page's
   * detector through the model.
   */
  @Override
  public void addPages() {
    DetectionProgressPage detectionPage = new DetectionProgressPage(startPath, mainFilesFolder);
    addPage(detectionPage);
    addPage(new MainFilesSelectionPage(new DetectionWizardModel(detectionPage)));
    listPage = new MainFilesListPage();
    addPage(listPage);
  }

  /**
   * Keeps the files of the list page.
   */
  @Override
  public boolean performFinish() {
    mainFiles = listPage.getFiles();
    if (logger.isDebugEnabled()) {
      logger.debug("Main files chosen: " + mainFiles);
    }
    return true;
  }

  /**
   * @return The help page ID.
   */
  @Override
  public String getHelpPageID() {
    return "detecting-main-files";
  }

  /**
   * @return The files chosen when the wizard finished (URLs), empty before.
   */
  public List<String> getMainFiles() {
    return new ArrayList<>(mainFiles);
  }
}
