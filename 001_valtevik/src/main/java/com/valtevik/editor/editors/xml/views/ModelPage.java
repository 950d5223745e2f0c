/*
 * The Model view page of an XML text editor: for the Text page, the schema model outline that
 * follows the caret (the element at the caret, its attributes and children and its annotation).
 */
package com.valtevik.editor.editors.xml.views;

import com.valtevik.editor.editors.xml.AbstractXMLTextEditor;
import com.valtevik.editor.editors.xml.outline.CaretTrackingOutline;
import com.valtevik.editor.view.AbstractXMLViewPage;
import com.valtevik.editor.view.ControlPageComponent;
import com.valtevik.editor.view.PageComponent;
import java.util.HashMap;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The schema model of the element at the caret.
 */
public class ModelPage extends AbstractXMLViewPage {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(ModelPage.class.getName());

  /**
   * @param editor The XML editor.
   */
  public ModelPage(AbstractXMLTextEditor editor) {
    super(editor);
  }

  /**
   * Builds the caret tracking outline shown for the Text page; it follows the caret from the
   * start.
   */
  @Override
  protected HashMap<String, PageComponent> doCreateCustomControls(Composite parent) {
    HashMap<String, PageComponent> components = new HashMap<>(1);
    CaretTrackingOutline outline = new CaretTrackingOutline(parent, editor);
    outline.setActive(true);
    components.put("Text", new ControlPageComponent(outline));
    logger.debug("Model page of {}", editor.getEditorLocation());
    return components;
  }

  /**
   * No contributions.
   */
  @Override
  protected void makeContributions(IMenuManager menuManager, IToolBarManager toolBarManager,
      IStatusLineManager statusLineManager, String pageID) {
    // The outline has no actions.
  }

  @Override
  public String getViewPageID() {
    return "ModelPage";
  }
}
