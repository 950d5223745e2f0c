/*
 * Contract of the "extensionsBundleContributor" extension point: a contributing plug-in gives the
 * Author extensions bundle for a framework. EditorPlugin asks the first contributor found.
 */
package com.valtevik.editor.editors;

import java.net.URL;

import ro.sync.ecss.extensions.api.ExtensionsBundle;
import ro.sync.exml.workspace.api.editor.documenttype.DocumentTypeInformation;

/**
 * Contributor of Author extensions bundles.
 */
public interface ExtensionsBundleContributor {

  /**
   * @param frameworkURL The framework URL.
   * @param docInfo The document type information.
   * @return The extensions bundle, <code>null</code> if the contributor has none.
   */
  ExtensionsBundle createExtensionsBundle(URL frameworkURL, DocumentTypeInformation docInfo);
}
