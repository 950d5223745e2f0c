package com.valtevik.editor.editors;

/**
 * The ids of the content types and annotation types that the plug-in declares. The content
 * type ids are those of the plugin.xml content types.
 */
public class ContentTypeIds {

  /**
   * The annotation type of the validation errors shown in the text.
   */
  public static final String ERROR_ANNOTATION = "com.valtevik.editor.errorAnnotation";

  /**
   * The annotation type of the validation warnings shown in the text.
   */
  public static final String WARNING_ANNOTATION = "com.valtevik.editor.warningAnnotation";

  /**
   * The annotation type of the validation information messages shown in the text.
   */
  public static final String INFO_ANNOTATION = "com.valtevik.editor.infoAnnotation";

  /** The Eclipse content type of the XML documents. */
  public static final String XML_CONTENT_TYPE = "com.valtevik.editor.xml";

  /** The base Eclipse content type of the documents that are XML under another name. */
  public static final String XML_BASED_CONTENT_TYPE = "com.valtevik.editor.xmlBased";

  /** The Eclipse content type of the XML Schema documents. */
  public static final String XSD_CONTENT_TYPE = "com.valtevik.editor.xsd";

  /** The Eclipse content type of the WSDL documents. */
  public static final String WSDL_CONTENT_TYPE = "com.valtevik.editor.wsdl";

  /** The Eclipse content type of the XProc documents. */
  public static final String XPROC_CONTENT_TYPE = "com.valtevik.editor.xproc";

  /** The Eclipse content type of the Schematron documents. */
  public static final String SCHEMATRON_CONTENT_TYPE = "com.valtevik.editor.schematron";

  /** The Eclipse content type of the DocBook documents. */
  public static final String DOCBOOK_CONTENT_TYPE = "com.valtevik.editor.docbook";

  /** The Eclipse content type of the Eclipse feature files. */
  public static final String FEATURE_FILE_CONTENT_TYPE = "com.valtevik.editor.feature";

  /** The Eclipse content type of the XQuery documents written in XML. */
  public static final String XQUERY_DOCUMENT_CONTENT_TYPE = "com.valtevik.editor.xqueryx";

  /** The Eclipse content type of the XQuery modules. */
  public static final String XQUERY_CONTENT_TYPE = "com.valtevik.editor.xquery";

  /** The Eclipse content type of the RELAX NG compact syntax schemas. */
  public static final String RNC_CONTENT_TYPE = "com.valtevik.editor.rnc";

  /** The Eclipse content type of the JSON documents. */
  public static final String JSON_CONTENT_TYPE = "com.valtevik.editor.json";

  /** The Eclipse content type of the SQL files. */
  public static final String SQL_CONTENT_TYPE = "com.valtevik.editor.sql";

  /** The Eclipse content types of the documents that are XML. */
  public static final String[] xmlTypes = {XML_CONTENT_TYPE, XML_BASED_CONTENT_TYPE, XSD_CONTENT_TYPE,
      WSDL_CONTENT_TYPE, XPROC_CONTENT_TYPE, SCHEMATRON_CONTENT_TYPE, DOCBOOK_CONTENT_TYPE,
      FEATURE_FILE_CONTENT_TYPE, XQUERY_DOCUMENT_CONTENT_TYPE};

  /** The Eclipse content types that the plug-in declares. */
  public static final String[] CONTENT_TYPE_IDS = {XML_CONTENT_TYPE, XML_BASED_CONTENT_TYPE,
      XSD_CONTENT_TYPE, WSDL_CONTENT_TYPE, XPROC_CONTENT_TYPE, SCHEMATRON_CONTENT_TYPE,
      DOCBOOK_CONTENT_TYPE, FEATURE_FILE_CONTENT_TYPE, XQUERY_DOCUMENT_CONTENT_TYPE,
      XQUERY_CONTENT_TYPE, RNC_CONTENT_TYPE, JSON_CONTENT_TYPE, SQL_CONTENT_TYPE};

  /**
   * Constants only.
   */
  private ContentTypeIds() {
  }
}
