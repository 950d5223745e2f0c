/*
 * The auto-edit key handler of the JSON text page: typed braces, brackets and double quotes get
 * their closing character, Enter between a pair opens an indented line, and a typed closing
 * character over an existing one is skipped. JSON has no comments and no single-quoted strings.
 */
package com.valtevik.editor.editors.json;

import com.valtevik.editor.editors.AutoEditKeyHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Auto-edit keys of the JSON text page.
 */
public class JSONOutlineProvider extends AutoEditKeyHandler {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(JSONOutlineProvider.class.getName());

  /**
   * The token type of JSON strings (property names and string values) in the JSON token marker.
   */
  private static final int STRING_TOKEN = 4;

  /**
   * The token type of JSON string values in the JSON token marker.
   */
  private static final int STRING_VALUE_TOKEN = 5;

  /**
   * @param editor The JSON text page.
   */
  public JSONOutlineProvider(JSONTextEditor editor) {
    super(editor, true, true, true);
    logger.debug("Auto-edit keys for {}", editor.getEditorLocation());
  }

  /**
   * JSON has no comments.
   */
  @Override
  public boolean isInComment(int tokenType) {
    return false;
  }

  /**
   * Strings are the only non-code regions of JSON.
   */
  @Override
  protected boolean isInNonCodeRegion(int tokenType) {
    return isInDoubleQuotedString(tokenType);
  }

  /**
   * @see com.valtevik.editor.editors.AutoEditKeyHandler#isInDoubleQuotedString(int)
   */
  @Override
  protected boolean isInDoubleQuotedString(int tokenType) {
    return tokenType == STRING_TOKEN || tokenType == STRING_VALUE_TOKEN;
  }
}
