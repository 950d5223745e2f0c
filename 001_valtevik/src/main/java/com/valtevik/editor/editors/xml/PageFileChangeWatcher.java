/*
 * Watches the file of a visual editor page (Grid, Design) and the additional files the page
 * depends on. When one of them changes on disk the page is reloaded: at once when the editor has
 * no unsaved changes or the check is silent, otherwise after the user agrees to lose them.
 */
package com.valtevik.editor.editors.xml;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.filechange.FileChangeWatcher;
import ro.sync.i18n.TranslationManager;

/**
 * The file change watcher of an editor page.
 */
public class PageFileChangeWatcher extends FileChangeWatcher {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(PageFileChangeWatcher.class.getName());

  /**
   * The watched page.
   */
  private final BaseEditorPage page;

  /**
   * @param page The watched page.
   */
  public PageFileChangeWatcher(BaseEditorPage page) {
    this.page = page;
  }

  /**
   * @return The page's location followed by its additional files.
   */
  @Override
  protected URL[] getWatchedURLs() {
    List<URL> urls = new ArrayList<URL>();
    URL location = page.getEditorLocation();
    if (location != null) {
      urls.add(location);
    }
    URL[] additional = page.getAdditionalURLsToCheckForChange();
    if (additional != null) {
      urls.addAll(Arrays.asList(additional));
    }
    return urls.toArray(new URL[0]);
  }

  /**
   * Reloads the page, asking first when there are unsaved changes and the check is not silent.
   */
  @Override
  protected void fileChanged(URL url, boolean silent) {
    if (!silent && page.getModifiedStatus() == 1) {
      int answer = ErrorMessenger.getInstance().showConfirmDialog(
          TranslationManager.getTranslator().getString("File_changed"),
          url + "\n" + TranslationManager.getTranslator().getString("Reload_and_lose_changes"));
      if (answer != 0) {
        return;
      }
    }
    try {
      page.reload(url, true);
    } catch (IOException e) {
      logger.warn(e.getMessage(), e);
      ErrorMessenger.getInstance().showErrorMessage(e);
    }
  }
}
