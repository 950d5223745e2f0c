/*
 * One component of an XML view page: the control that the page shows while a given page of the
 * multi-page editor (Text, Author, ...) is shown. AbstractXMLViewPage keeps the components by the
 * ID of the editor page and brings the matching one to the top when the editor changes pages.
 */
package com.valtevik.editor.view;

import org.eclipse.swt.widgets.Control;

/**
 * A component shown by an XML view page for one page of the editor.
 */
public interface PageComponent {

  /**
   * @return The control of the component.
   */
  Control getControl();
}
