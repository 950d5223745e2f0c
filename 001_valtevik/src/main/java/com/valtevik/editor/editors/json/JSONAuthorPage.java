/*
 * The Author page of the JSON editor: the Author page of the XML editors, over the XML that the
 * JSON editor converts the JSON to before it loads this page (prepareReaderForPageSwitch). When
 * the content leaves the page it is converted back to JSON with org.json, the inverse of the
 * conversion that brought it in (a value that the conversion wrapped in a "JSON" root element is
 * unwrapped).
 */
package com.valtevik.editor.editors.json;

import com.valtevik.editor.editors.author.AuthorPage;

import java.io.IOException;
import java.io.Reader;

import org.eclipse.swt.widgets.Composite;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.io.IOUtil;
import ro.sync.basic.io.NonCloseableReader;
import ro.sync.exml.editor.json.model.GridModelConverter;
import ro.sync.exml.model.GridModel;
import ro.sync.json.JSONConversionUtil;

/**
 * Author page of the JSON editor: the document as XML.
 */
public class JSONAuthorPage extends AuthorPage {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(JSONAuthorPage.class.getName());

  /**
   * The root element that the JSON to XML conversion adds around a value without a single name.
   */
  private static final String ROOT = "JSON";

  /**
   * Creates the page.
   *
   * @param parent The composite of the editor's pages.
   * @param editor The JSON editor.
   */
  public JSONAuthorPage(Composite parent, final JSONEditor editor) {
    super(parent, editor);
  }

  /**
   * Converts the XML of the page back to JSON.
   */
  @Override
  public NonCloseableReader createReader(boolean active) {
    try {
      JSONObject json = XML.toJSONObject(IOUtil.read((Reader) super.createReader(active)).toString());
      Object value = json;
      if (json.length() == 1 && json.has(ROOT)) {
        value = json.get(ROOT);
      }
      return JSONConversionUtil.createReader(GridModelConverter.toJSON(new GridModel(value)));
    } catch (JSONException | IOException e) {
      logger.debug(e.getMessage(), e);
      return JSONConversionUtil.createFailingReader(new IOException(e));
    }
  }
}
