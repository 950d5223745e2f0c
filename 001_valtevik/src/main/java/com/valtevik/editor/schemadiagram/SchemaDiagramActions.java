/*
 * The actions of the schema diagram beside a text editor: the view options (only the selected
 * component, compositors, documentation), expand and collapse, save as image, print, options, and
 * for a selected component going to its definition, removing it from the text, opening its
 * location and generating a sample document for a named element.
 */
package com.valtevik.editor.schemadiagram;

import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.editors.select.TokenSelector;
import com.valtevik.editor.editors.xml.AbstractXMLTextEditor;
import com.valtevik.editor.editors.xsd.diagram.DiagramPanel;
import com.valtevik.generator.samples.SampleXmlGenerator;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import javax.swing.text.BadLocationException;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import ro.sync.document.DocumentPositionedInfo;
import ro.sync.document.SyntaxDocumentBase;
import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.options.Options;
import ro.sync.exml.schemadiagram.SchemaNodeView;
import ro.sync.exml.schemadiagram.abstracts.ExpandableView;
import ro.sync.exml.schemadiagram.source.model.TokenNode;
import ro.sync.outline.ITokenItem;

/**
 * Actions of the schema diagram panel.
 */
public class SchemaDiagramActions {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SchemaDiagramActions.class.getName());

  /**
   * The option that shows only the selected component.
   */
  private static final String SHOW_ONLY_SELECTED = "schemaDiagram.show.only.selected.component";

  /**
   * The panel.
   */
  private final SchemaDiagramPanel panel;

  /**
   * Shows only the selected component.
   */
  private final AbstractSchemaAction showOnlySelectedComponentAction;

  /**
   * Expands all the views under the selected one.
   */
  private final AbstractSchemaAction expandAllAction;

  /**
   * Collapses all the views under the selected one.
   */
  private final AbstractSchemaAction collapseAllAction;

  /**
   * Generates a sample document for the selected named element.
   */
  private final AbstractSchemaAction namedElementAction;

  /**
   * Prints the diagram shown.
   */
  private final AbstractSchemaAction printAction;

  /**
   * Saves the diagram shown as an image.
   */
  private final AbstractSchemaAction saveAsImageAction;

  /**
   * Opens the diagram options.
   */
  private final AbstractSchemaAction optionsAction;

  /**
   * @param panel The panel.
   */
  public SchemaDiagramActions(final SchemaDiagramPanel panel) {
    this.panel = panel;
    showOnlySelectedComponentAction = new AbstractSchemaAction("Show_only_selected_component", null,
        IAction.AS_CHECK_BOX) {
      @Override
      protected void performAction() {
        boolean show = !Options.getInstance().getBooleanProperty(SHOW_ONLY_SELECTED);
        Options.getInstance().setBooleanProperty(SHOW_ONLY_SELECTED, show);
        panel.getFullDiagram().setShowOnlySelectedComponent(show);
        panel.refresh(true);
      }
    };
    expandAllAction = new AbstractSchemaAction("Expand_all", null) {
      @Override
      protected void performAction() {
        Object lead = panel.getActivePanel().getViewport().getSelectionModel().getLeadSelection();
        if (lead instanceof ExpandableView) {
          ((ExpandableView) lead).expandAll(() -> 0);
        }
      }
    };
    collapseAllAction = new AbstractSchemaAction("Collapse_all", null) {
      @Override
      protected void performAction() {
        Object lead = panel.getActivePanel().getViewport().getSelectionModel().getLeadSelection();
        if (lead instanceof ExpandableView) {
          ((ExpandableView) lead).collapseAll();
        }
      }
    };
    namedElementAction = new AbstractSchemaAction("Generate_sample_xml_files", null) {
      @Override
      protected void performAction() {
        Object lead = panel.getFullDiagram().getSelectionModel().getLeadSelection();
        Node node = lead instanceof SchemaNodeView ? ((SchemaNodeView) lead).getUserObject() : null;
        if (node instanceof Element) {
          SampleXmlGenerator.showDialog(panel.getShell(), panel.textEditor.getSystemId(),
              ((Element) node).getAttribute("name"));
        }
      }
    };
    printAction = new AbstractSchemaAction("Print", null) {
      @Override
      protected void performAction() {
        print(panel.getActivePanel());
      }
    };
    saveAsImageAction = new AbstractSchemaAction("Save_as_Image", null) {
      @Override
      protected void performAction() {
        panel.getActivePanel().saveAsImage();
      }
    };
    optionsAction = new AbstractSchemaAction("Options", null) {
      @Override
      protected void performAction() {
        String pageId = EditorPlugin.computePreferencesPageID("SchemaEditorPreferencePage");
        PreferencesUtil.createPreferenceDialogOn(panel.getShell(), pageId, new String[] {pageId}, null).open();
      }
    };
  }

  /**
   * Prints what a panel shows, on one page.
   *
   * @param diagram The panel.
   */
  private void print(DiagramPanel diagram) {
    PrinterData data = new PrintDialog(diagram.getShell()).open();
    if (data == null) {
      return;
    }
    Printer printer = new Printer(data);
    org.eclipse.swt.graphics.Point size = diagram.getSize();
    Image image = new Image(diagram.getDisplay(), Math.max(1, size.x), Math.max(1, size.y));
    GC source = new GC(diagram);
    try {
      source.copyArea(image, 0, 0);
      if (printer.startJob("Schema diagram")) {
        printer.startPage();
        GC gc = new GC(printer);
        gc.drawImage(image, 0, 0);
        gc.dispose();
        printer.endPage();
        printer.endJob();
      }
    } finally {
      source.dispose();
      image.dispose();
      printer.dispose();
    }
  }

  /**
   * Enables the actions that only a personal licence allows.
   *
   * @param isPersonal <code>true</code> for a personal licence.
   */
  public void updateLicenseState(boolean isPersonal) {
    namedElementAction.setEnabled(isPersonal);
  }

  /**
   * @return The action that shows only the selected component.
   */
  public AbstractSchemaAction getShowOnlySelectedComponentAction() {
    return showOnlySelectedComponentAction;
  }

  /**
   * @param shown Tells whether the compositors are shown now.
   * @return An action that shows or hides the compositors of the active panel.
   */
  public AbstractSchemaAction createShowCompositorsAction(final BooleanSupplier shown) {
    return new AbstractSchemaAction("Show_compositors", null, IAction.AS_CHECK_BOX) {
      @Override
      protected void performAction() {
        panel.getActivePanel().setShowCompositors(!shown.getAsBoolean());
      }
    };
  }

  /**
   * @param shown Tells whether the documentation is shown now.
   * @return An action that shows or hides the documentation.
   */
  public AbstractSchemaAction createShowDocumentationAction(final BooleanSupplier shown) {
    return new AbstractSchemaAction("Show_annotations", null, IAction.AS_CHECK_BOX) {
      @Override
      protected void performAction() {
        panel.setShowDocumentation(!shown.getAsBoolean());
      }
    };
  }

  /**
   * @return The expand all action.
   */
  public AbstractSchemaAction getExpandAllAction() {
    return expandAllAction;
  }

  /**
   * @return The collapse all action.
   */
  public AbstractSchemaAction getCollapseAllAction() {
    return collapseAllAction;
  }

  /**
   * @return The action for the selected named element.
   */
  public AbstractSchemaAction getNamedElementAction() {
    return namedElementAction;
  }

  /**
   * @return The print action.
   */
  public AbstractSchemaAction getPrintAction() {
    return printAction;
  }

  /**
   * @return The save as image action.
   */
  public AbstractSchemaAction getSaveAsImageAction() {
    return saveAsImageAction;
  }

  /**
   * @return The options action.
   */
  public AbstractSchemaAction getOptionsAction() {
    return optionsAction;
  }

  /**
   * @param view Gives the selected view.
   * @return An action that selects, in the text, the token the view was made from.
   */
  public AbstractSchemaAction createShowDefinitionAction(final Supplier<SchemaNodeView> view) {
    return new AbstractSchemaAction("Show_definition", null) {
      @Override
      protected void performAction() {
        Node node = view.get() == null ? null : view.get().getUserObject();
        if (node instanceof TokenNode && ((TokenNode) node).getTokenItem() != null) {
          try {
            TokenSelector.selectToken(panel.textEditor, ((TokenNode) node).getTokenItem(), true);
          } catch (BadLocationException e) {
            logger.warn(e.toString(), e);
          }
        }
      }
    };
  }

  /**
   * @param editor Gives the text editor.
   * @param token Gives the start token of the component.
   * @return An action that removes the component's element from the text.
   */
  public AbstractSchemaAction createRemoveAction(final Supplier<AbstractXMLTextEditor> editor,
      final Supplier<ITokenItem> token) {
    return new AbstractSchemaAction("Remove", null) {
      @Override
      protected void performAction() {
        AbstractXMLTextEditor textEditor = editor.get();
        ITokenItem start = token.get();
        SyntaxDocumentBase document = textEditor.getDocumentAdaptor();
        if (document == null || start == null) {
          return;
        }
        // An element without an end token is a single empty tag.
        ITokenItem end = start.getMatchingTokenItem() != null ? start.getMatchingTokenItem() : start;
        try {
          int from = document.getOffsetOfLineStart(start.getLine() + 1) + start.getColumn();
          int to = document.getOffsetOfLineStart(end.getLine() + 1) + end.getColumn() + end.getLength();
          textEditor.getDocument().replace(from, to - from, "");
        } catch (BadLocationException | org.eclipse.jface.text.BadLocationException e) {
          logger.warn(e.toString(), e);
        }
      }
    };
  }

  /**
   * @param location Gives the location of the component in its file.
   * @return An action that opens the file at the location.
   */
  public AbstractSchemaAction createOpenLocationAction(final Supplier<DocumentPositionedInfo> location) {
    return new AbstractSchemaAction("Open_location", null) {
      @Override
      protected void performAction() {
        ErrorMessenger.getInstance().openAndShowLocation(location.get(), true);
      }
    };
  }
}
