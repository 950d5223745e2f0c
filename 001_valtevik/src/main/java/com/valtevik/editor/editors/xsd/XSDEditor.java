/*
 * Multi-page editor of XML Schema documents (text/xsd). Its text page is an XML text editor that
 * shows the schema diagram panel beside the text, placed by the option
 * editor.schemaDiagram.position; its other page is the Design page, XsdDesignPage. The editor keeps
 * the XML Schema version of the edited schema for the Design page and tells its listeners when it
 * changes, gives the Design page the working set collector of its components, and shows in the
 * Outline view the components tree of the Design page, filtered by the text the editor keeps.
 */
package com.valtevik.editor.editors.xsd;

import com.valtevik.editor.editors.components.workingset.impl.WorkingSetHandler;
import com.valtevik.editor.editors.xml.AbstractXMLEditor;
import com.valtevik.editor.editors.xml.AbstractXMLTextEditor;
import com.valtevik.editor.editors.xml.EditorPage;
import com.valtevik.editor.editors.xml.OutlinePage;
import com.valtevik.editor.editors.xml.XMLTextEditor;
import com.valtevik.editor.editors.xsd.diagram.DiagramView;
import com.valtevik.editor.editors.xsd.diagram2.XsdDesignPage;
import com.valtevik.editor.parameter.WorkspaceAccess;
import com.valtevik.editor.schemadiagram.SchemaDiagramPanel;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.componentscollector.IEditorWorkingSetCollector;
import ro.sync.exml.editor.workingset.EditorWorkingSetCollector;
import ro.sync.exml.editor.xmleditor.ComponentsCollectorEditor;
import ro.sync.exml.editor.xsdeditor.IXmlSchemaVersionProvider;
import ro.sync.exml.editor.xsdeditor.SchemaVersionChange;
import ro.sync.exml.editor.xsdeditor.XsdEditor;
import ro.sync.outline.ComponentFilterProvider;
import ro.sync.xsd.pagexsd.SchemaVersionListener;

/**
 * The XML Schema editor, with the Text and Design pages.
 */
public class XSDEditor extends AbstractXMLEditor implements XsdEditor, ComponentFilterProvider, ComponentsCollectorEditor {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(XSDEditor.class.getName());

  /**
   * The paradigm of the diagrams beside the text: XML Schema.
   */
  private static final int XSD_DIAGRAM_PARADIGM = 1;

  /**
   * Keeps the XML Schema version of the edited schema and tells the listeners when it changes.
   */
  private final IXmlSchemaVersionProvider schemaVersionProvider = new IXmlSchemaVersionProvider() {
    /**
     * The listeners.
     */
    private final List<SchemaVersionListener> listeners = new CopyOnWriteArrayList<SchemaVersionListener>();

    /**
     * The value of the version attribute of xs:schema.
     */
    private String versionAttribute;

    /**
     * The XML Schema version, null until the schema is read.
     */
    private String schemaVersion;

    @Override
    public void addXMLSchemaVersionListener(SchemaVersionListener listener) {
      listeners.add(listener);
    }

    @Override
    public void updateXMLSchemaVersion(String newVersionAttribute, String newSchemaVersion) {
      // Only a change is told, so a reload of the same schema does not refresh the pages again.
      if (!Objects.equals(versionAttribute, newVersionAttribute) || !Objects.equals(schemaVersion, newSchemaVersion)) {
        versionAttribute = newVersionAttribute;
        schemaVersion = newSchemaVersion;
        SchemaVersionChange change = new SchemaVersionChange(newVersionAttribute, newSchemaVersion);
        for (SchemaVersionListener listener : listeners) {
          listener.schemaVersionChanged(change);
        }
      }
    }
  };

  /**
   * The Design page, null before the pages are created.
   */
  private XsdDesignPage designPage;

  /**
   * The collector of the components of the schema and of the schemas it includes, made on first use.
   */
  private EditorWorkingSetCollector workingSetCollector;

  /**
   * The filter of the components tree.
   */
  private String componentsFilter;

  /**
   * The Outline page, which shows the components tree of the Design page.
   */
  private OutlinePage outlinePage;

  /**
   * Creates the text page: an XML text editor for XML Schema with the schema diagram beside the
   * text.
   */
  @Override
  protected AbstractXMLTextEditor createTextEditor() {
    return new XMLTextEditor(true) {
      @Override
      public String getContentType() {
        return XSDEditor.this.getContentType();
      }

      /**
       * The schema diagram is the additional viewer of the text page.
       */
      @Override
      protected boolean hasAdditionalViewer() {
        return true;
      }

      /**
       * Shows the schema diagram panel in the sash, on the side that the position option chose.
       */
      @Override
      protected void createAdditionalViewer(SashForm sashMainEditor) {
        new SchemaDiagramPanel(sashMainEditor, this, XSD_DIAGRAM_PARADIGM);
      }
    };
  }

  /**
   * The page after the text page: the Design page, which reads its components through this
   * editor's working set collector.
   */
  @Override
  protected EditorPage[] createEditorPages() {
    designPage = new XsdDesignPage(getContainer(), this);
    designPage.setComponentsCollector(this);
    return new EditorPage[] {designPage};
  }

  /**
   * The Outline view shows the components tree of the Design page.
   */
  @Override
  public Object getAdapter(Class type) {
    if (IContentOutlinePage.class.equals(type) && designPage != null) {
      // A page disposed with a closed Outline view is built again over a new tree.
      if (outlinePage == null || outlinePage.isStale()) {
        final DiagramView tree = designPage.getPropertiesTreeModel();
        outlinePage = new OutlinePage(this, tree, "outline.XSD.show.components", true) {
          /**
           * While the Outline view is active, Delete, Undo and Redo of the Edit menu are those of the
           * components tree, which undo and redo the edits of the Design page.
           */
          @Override
          public void setActionBars(IActionBars actionBars) {
            super.setActionBars(actionBars);
            tree.installGlobalActions(actionBars);
          }
        };
      }
      return outlinePage;
    }
    return super.getAdapter(type);
  }

  @Override
  public String getContentType() {
    return "text/xsd";
  }

  @Override
  public IXmlSchemaVersionProvider getXMLSchemaVersionProvider() {
    return schemaVersionProvider;
  }

  @Override
  public IEditorWorkingSetCollector getWorkingSetCollector() {
    if (workingSetCollector == null) {
      workingSetCollector = new EditorWorkingSetCollector(true, new WorkingSetHandler(getOxygenBaseEditor()));
      workingSetCollector.setWorkspaceAccess(WorkspaceAccess.getInstance());
      logger.debug("Working set collector of {}", getEditorLocation());
    }
    return workingSetCollector;
  }

  @Override
  public void setComponentFilter(String filter) {
    this.componentsFilter = filter;
  }

  @Override
  public String getComponentsFilter() {
    return componentsFilter;
  }
}
