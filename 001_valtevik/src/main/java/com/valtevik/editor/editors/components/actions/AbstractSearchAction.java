/*
 * The base of the searches of the components views: the subclass says what is searched (the
 * component of the selected node, as a SearchInfo) and which documents are searched, this class
 * matches each line of those documents and shows the matches in the results view, one entry per
 * match with its line and column.
 */
package com.valtevik.editor.editors.components.actions;

import com.valtevik.editor.AbstractSchemaAction;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.resource.ImageDescriptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.document.DocumentPositionedInfo;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.editor.ProblemType;
import ro.sync.exml.editor.search.SearchInfo;

/**
 * Base of the component searches.
 */
public abstract class AbstractSearchAction extends AbstractSchemaAction {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AbstractSearchAction.class.getName());

  /**
   * The description of the search, the title of its results.
   */
  private final String description;

  /**
   * Constructor.
   *
   * @param actionKey The key of the action text.
   * @param image The image, may be null.
   * @param editingOnly <code>true</code> if only enabled in editable documents.
   * @param description The description of the search, the title of its results.
   */
  protected AbstractSearchAction(String actionKey, ImageDescriptor image, boolean editingOnly, String description) {
    super(actionKey, "XSD_Document", image, editingOnly);
    this.description = description;
  }

  /**
   * Prepares the action for its menu: its tooltip is the description of the search.
   */
  public void initAction() {
    setToolTipText(description);
  }

  /**
   * @return What is searched, null when the selection gives nothing to search.
   */
  protected abstract SearchInfo getSearchInfo();

  /**
   * @return The system IDs of the documents searched.
   */
  protected abstract List<String> getSearchedDocuments();

  /**
   * @param info What is searched.
   * @return The pattern of a match in a line.
   */
  protected abstract Pattern createPattern(SearchInfo info);

  /**
   * @see com.valtevik.editor.AbstractSchemaAction#performAction()
   */
  @Override
  protected void performAction() {
    SearchInfo info = getSearchInfo();
    if (info == null || info.getName() == null) {
      return;
    }
    Pattern pattern = createPattern(info);
    List<DocumentPositionedInfo> results = new ArrayList<DocumentPositionedInfo>();
    for (String systemId : getSearchedDocuments()) {
      search(systemId, pattern, results);
    }
    ErrorMessenger.getInstance().updateProblemResults(description + " - " + info.getName(),
        results.isEmpty() ? null : results, ProblemType.REFERENCE);
  }

  /**
   * Adds the matches of a document to the results.
   *
   * @param systemId The system ID of the document.
   * @param pattern The pattern of a match.
   * @param results Receives the matches.
   */
  private static void search(String systemId, Pattern pattern, List<DocumentPositionedInfo> results) {
    try (BufferedReader reader = new BufferedReader(
        new InputStreamReader(new URL(systemId).openStream(), StandardCharsets.UTF_8))) {
      String line;
      int lineNumber = 0;
      while ((line = reader.readLine()) != null) {
        lineNumber++;
        Matcher m = pattern.matcher(line);
        while (m.find()) {
          results.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_INFO, line.trim(),
              systemId, lineNumber, m.start() + 1));
        }
      }
    } catch (IOException e) {
      logger.error(e.getMessage(), e);
      results.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, e.toString(), systemId));
    }
  }

  /**
   * @param info What is searched.
   * @return The pattern of a qualified name that has the searched local name.
   */
  protected static String qualifiedName(SearchInfo info) {
    return "(?:[\\w.-]+:)?" + Pattern.quote(info.getName());
  }
}
