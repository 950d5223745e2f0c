/*
 * Searches the references to a target (an element ID or key) in the workspace project of the
 * edited document. The subclass says what the target is, which finder to use and which document is
 * edited. The files of the project that may hold references (XML and DITA files) are read and every
 * line that refers to the target ID, as an attribute value or after '#' or '/', is reported. The
 * results are shown to the user; the result actions are then handed to the subclass.
 */
package com.valtevik.editor.search.references;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.ecss.extensions.api.link.CannotRecognizeIDException;
import ro.sync.exml.editor.finders.jb;
import ro.sync.exml.editor.hb.g;
import ro.sync.exml.editor.hb.m;
import ro.sync.exml.modules.b.i_2;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Searches the references to a target in the workspace.
 */
public abstract class ReferenceSearcher {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ReferenceSearcher.class.getName());

  /**
   * Translator.
   */
  private static final Translator translator = TranslationManager.getTranslator();

  /**
   * The extensions of the files that may hold references.
   */
  private static final String[] EXTENSIONS = {"xml", "dita", "ditamap", "bookmap", "xhtml", "html"};

  /**
   * The value searched when the target gives no ID.
   */
  private final String searchValue;

  /**
   * The context of the last caret position.
   */
  private m context;

  /**
   * Constructor.
   *
   * @param searchValue The value searched when the target gives no ID.
   */
  protected ReferenceSearcher(String searchValue) {
    this.searchValue = searchValue;
  }

  /**
   * @param context The context of the caret.
   */
  public void setContext(m context) {
    this.context = context;
  }

  /**
   * @return The target whose references are searched, <code>null</code> to search the value.
   * @throws CannotRecognizeIDException If the link names no known ID.
   */
  protected abstract g getTarget() throws CannotRecognizeIDException;

  /**
   * @return The finder to use.
   */
  protected abstract jb._d getFinderType();

  /**
   * @return The system ID of the edited document.
   */
  protected abstract String getSystemId();

  /**
   * Called when the link target is not recognized.
   *
   * @param linkTarget The link value.
   * @param exception The reason.
   */
  protected abstract void handleUnrecognizedTarget(String linkTarget, CannotRecognizeIDException exception);

  /**
   * Called with the result actions after the results were shown.
   *
   * @param actions The actions.
   */
  protected abstract void handleActions(i_2[] actions);

  /**
   * Searches and shows the references.
   *
   * @param shell The parent shell.
   * @param referenceType The type of the references.
   * @param elementName The name of the element the search started from.
   * @param actions The result actions.
   * @param searchMode The search mode.
   */
  public void search(Shell shell, jb._c referenceType, String elementName, i_2[] actions, jb._b searchMode) {
    g target;
    try {
      target = getTarget();
    } catch (CannotRecognizeIDException e) {
      handleUnrecognizedTarget(context != null ? context.getLinkValue() : searchValue, e);
      return;
    }
    String id = target != null && target.getId() != null ? target.getId() : searchValue;
    if (id == null || id.isEmpty()) {
      return;
    }
    List<String> results = new ArrayList<>();
    IContainer project = findProject();
    if (project != null) {
      collect(project, id, results);
    }
    String title = translator.getString("Search_references");
    if (results.isEmpty()) {
      MessageDialog.openInformation(shell, title, translator.getString("No_references_found") + ": " + id);
    } else {
      StringBuilder sb = new StringBuilder();
      for (String r : results) {
        sb.append(r).append('\n');
      }
      MessageDialog.openInformation(shell, title, sb.toString());
    }
    handleActions(actions);
  }

  /**
   * @return The workspace project of the edited document, or <code>null</code>.
   */
  private IContainer findProject() {
    try {
      String systemId = getSystemId();
      if (systemId == null) {
        return null;
      }
      IFile[] files = ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(new URI(systemId));
      return files.length > 0 ? files[0].getProject() : null;
    } catch (Exception e) {
      logger.debug(e.getMessage(), e);
      return null;
    }
  }

  /**
   * Collects the lines that refer to the ID in the files under a container.
   *
   * @param container The container.
   * @param id The ID.
   * @param results The results, "path:line: text".
   */
  private void collect(IContainer container, String id, List<String> results) {
    try {
      for (IResource member : container.members()) {
        if (member instanceof IContainer) {
          collect((IContainer) member, id, results);
        } else if (member instanceof IFile && isSearched((IFile) member)) {
          searchFile((IFile) member, id, results);
        }
      }
    } catch (CoreException e) {
      logger.debug(e.getMessage(), e);
    }
  }

  /**
   * @param file A file.
   * @return true if its extension is one of the searched ones.
   */
  private static boolean isSearched(IFile file) {
    String ext = file.getFileExtension();
    if (ext == null) {
      return false;
    }
    ext = ext.toLowerCase(Locale.ROOT);
    for (String e : EXTENSIONS) {
      if (e.equals(ext)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Adds the lines of a file that refer to the ID.
   *
   * @param file The file.
   * @param id The ID.
   * @param results The results.
   */
  private static void searchFile(IFile file, String id, List<String> results) {
    String[] patterns = {"\"" + id + "\"", "#" + id + "\"", "/" + id + "\"", "'" + id + "'"};
    try (BufferedReader reader = new BufferedReader(
        new InputStreamReader(file.getContents(), StandardCharsets.UTF_8))) {
      String line;
      int number = 0;
      while ((line = reader.readLine()) != null) {
        number++;
        for (String p : patterns) {
          if (line.contains(p)) {
            results.add(file.getFullPath() + ":" + number + ": " + line.trim());
            break;
          }
        }
      }
    } catch (IOException | CoreException e) {
      logger.warn(e.getMessage(), e);
      results.add(file.getFullPath() + ": " + e.getMessage());
    }
  }
}
