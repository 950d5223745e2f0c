/*
 * Shows the attributes of the element selected in Author in a table and lets the user add, edit,
 * remove and copy them, with each change made through an AuthorAttributeItem on the Author
 * controllers. While the panel itself changes the document it sets ignoreChanges, so that
 * setElement calls caused by that change do not rebuild the table under the edit. Changes reported
 * by the data source for the displayed element rebuild the columns and rows later on the UI
 * thread. The context menu offers the change-tracking actions for the first selected row.
 */
package com.valtevik.editor.editors.author;

import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.view.AbstractAttributesPanel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;

import ro.sync.contentcompletion.xml.CIValue;
import ro.sync.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.sync.ecss.component.AuthorComponent;
import ro.sync.ecss.component.EcssComponent;
import ro.sync.ecss.component.ui.context.attributes.AttributeActionsProvider;
import ro.sync.ecss.component.ui.context.attributes.AttributeChangeInfo;
import ro.sync.ecss.component.ui.context.attributes.AuthorAttributeItem;
import ro.sync.ecss.contentcompletion.AttributeContextBuilder;
import ro.sync.ecss.contentcompletion.CCManager;
import ro.sync.ecss.contentcompletion.CCReader;
import ro.sync.ecss.controller.AuthorController;
import ro.sync.ecss.dom.ElementNode;
import ro.sync.ecss.dom.NodeUtil;
import ro.sync.ecss.extensions.api.AuthorAttributesController;
import ro.sync.ecss.extensions.api.CustomAttributeValueEditor;
import ro.sync.ecss.extensions.api.EditedAttribute;
import ro.sync.ecss.extensions.api.ExtensionsBundle;
import ro.sync.ecss.extensions.api.attributes.AuthorAttributesDisplayFilter;
import ro.sync.exml.editor.attributes.AttributesHost;
import ro.sync.exml.editor.attributes.source.AttributesDataSource;
import ro.sync.exml.editor.attributes.source.NodesChangeListener;
import ro.sync.exml.editor.attributes.table.AttributeItem;
import ro.sync.exml.editor.attributes.table.AttributesTableData;
import ro.sync.exml.editor.attributes.table.CIValueUtil;
import ro.sync.exml.editor.xmleditor.pageauthor.AuthorPageSupport;
import ro.sync.xml.ProxyNamespaceMapping;

/**
 * Panelul afiseaza atributele elementului selectat in Author. Permite 
 * editarea si crearea de atribute.
 */
@SuppressWarnings("restriction")
public class AuthorAttributesPanel extends AbstractAttributesPanel {

  /**
   * Used to remove attribute values, and to supply the display options, the editing lock, the
   * document and the compound-edit boundaries.
   */
  private final AuthorController authorController;
  private final AuthorAttributesController attributesController;
  private final AuthorComponent authorComponent;
  private final EcssComponent ecssComponent;
  private final AuthorPageSupport pageAuthor;

  /**
   * Element pentru care se afiseaza atributele
   */
  private ElementNode currentElement;
  /**
   * Ignoreaza schimbarile DOM-Ului.
   */
  private boolean ignoreChanges;


  /**
   * Filtru atribute.
   */
  private AuthorAttributesDisplayFilter displayFilter;

  /**
   * Folositi pentru stabilirea posibilitatii de editare a atributelor.
   */
  private boolean canEdit;
  
  /**
   * Provides actions for the track changes.
   */
  private final AttributeActionsProvider actionsProvider;
  
  /**
   * @see AbstractAttributesPanel
   */
  public AuthorAttributesPanel(
      Composite parent, 
      AttributesHost host, 
      AuthorAttributesController attributesController, 
      AuthorController authorController,
      EcssComponent ecssComponent,
      AuthorComponent authorComponent,
      AuthorPageSupport pageAuthor,
      AttributesDataSource dataSource,
      AttributeActionsProvider actionsProvider) {
    // Initiem panelul de baza

    super(parent, host, false, dataSource);

    this.attributesController = attributesController;
    this.authorController = authorController;
    this.ecssComponent = ecssComponent;
    this.authorComponent = authorComponent;
    this.pageAuthor = pageAuthor;
    this.actionsProvider = actionsProvider;

    // Without a data source no listener is registered, so the table is refreshed only through
    // setElement.
    if (dataSource != null) {
      NodesChangeListener listener = new NodesChangeListener() {
        @Override
        public void nodesChanged(Set changedNodes) {
          // Only changes that touch the displayed element matter; the rebuild is posted with
          // asyncExec, so it runs after the notification returns rather than inside it.
          if(changedNodes.contains(currentElement)) {
            SwtUtil.asyncExec(new Runnable() {
              @Override
              public void run() {
                // Add or remove columns.
                AuthorAttributesPanel.super.updateColumns(currentElement);

                refreshTable();
              }
            });     
          }
        }
      };
      dataSource.addNodesChangeListener(listener);
    }

  }

  /**
   * ignoreChanges is set for every attribute except namespace declarations (the name "xmlns" or a
   * name starting with "xmlns:"), so removing a namespace still lets the resulting setElement
   * rebuild the table. For example, removing "id" sets the flag to true, while removing "xmlns:x"
   * leaves it false.
   */
  @Override
  public void removeAttribute(AttributeItem oldAtt) {
    // Marcam ca lucram
    ignoreChanges =
        !oldAtt.getName().equals("xmlns") && !oldAtt.getName().startsWith("xmlns:");

    AuthorAttributeItem attr = (AuthorAttributeItem) oldAtt;

    try {

      // Caret following is off while the document changes, and the finally block restores it and
      // clears ignoreChanges even if the removal throws.
      viewHost.setFollowCaretMove(false);
      attr.removeValue(authorController);

      // A declared attribute keeps its row and is only updated to show it is unset; an undeclared
      // one is removed from the table.
      if (!attr.isDeclared()) {
        tableViewer.remove(attr);
      }

      tableViewer.update(attr, null);
      attributeChanged(attr, true);
    } finally {
      viewHost.setFollowCaretMove(true);
      ignoreChanges = false;
    }
  }

  @Override
  public void reset() {

  }

  @Override
  public void copyAttribute(AttributeItem oldAtt) {
    // Copies name="value" as plain text, using the default value when the attribute is not
    // specified and an empty string when neither exists. For example, an unspecified "lang" with
    // no default copies lang="".
    String name = oldAtt.getName();
    String vlaue = null;
    if (oldAtt.isSpecified()) {
      vlaue = oldAtt.getValue();
    } else {
      vlaue = oldAtt.getDefaultValue();
    }

    if (vlaue == null) {
      vlaue = "";
    }

    clipboard.setContents(
        new String[] {name + "=\"" + vlaue + "\"" }, 
        new Transfer[] {TextTransfer.getInstance() });
  }


  @Override
  public void setElement(Object object, final boolean refreshPanel) {
    // The call is dropped while this panel is applying its own change, so the row being edited is
    // not replaced.
    if(ignoreChanges) {
      // Nu refresh
      return;
    }  

    // This empty data is kept when object is null, so the table is cleared.
    AttributesTableData data = new AttributesTableData(new ArrayList(), "", "");
    ElementNode elem = (ElementNode) object;

    // Only a refreshing call changes the tracked element and recomputes canEdit, with a null
    // element counted as editable. Otherwise the columns come from the previous element while the
    // rows come from the passed object.
    if (refreshPanel) {
      currentElement = elem;
      canEdit =
          currentElement != null ? NodeUtil.isEditable(currentElement,
              false) : true;
    }

    super.updateColumns(currentElement);

    if (object != null) {

      data =
          new AttributesTableData(AuthorAttributeItem.createItems(
              elem, 
              authorComponent.getCCManager(), 
              displayFilter,
              authorController.getDisplayOptions()),
              elem.getName(), 
              elem.getNamespace());
    }

    setTableData(data);
  }

  @Override
  protected void editAttribute(
      AttributeItem selectedAttributeItem, 
      boolean follow) {

    // With follow, prepareForEdit may return a new item, which is added as an extra row before the
    // original row is refreshed. Without follow, the item is only flagged as editing. Column 1 is
    // then opened for editing, and the finally block resets the editing flag, caret following and
    // ignoreChanges in every case.
    ignoreChanges = true;

    AuthorAttributeItem attr = (AuthorAttributeItem) selectedAttributeItem;
    try {

      viewHost.setFollowCaretMove(false);

      if (follow) {
        AttributeItem newAtt =
            ((AuthorAttributeItem) selectedAttributeItem)
            .prepareForEdit(
                ecssComponent,
                attributesController,
                authorController);

        // Adaugam in model
        if(newAtt != null) {
          tableViewer.add(newAtt);
        }

        tableViewer.update(selectedAttributeItem, null);


      } else {
        attr.setEditing(true);
      }

      // Editam
      tableViewer.editElement(selectedAttributeItem, 1);
      updateActions();
    } finally {
      viewHost.setFollowCaretMove(true);
      attr.setEditing(false);
      ignoreChanges = false;
    }   

  }

  @Override
  protected void clearAttribute(AttributeItem selectedAttributeItem) {
  }

  @Override
  protected boolean canEditAttributes() {
    // Editing needs a displayed element, the canEdit flag computed in setElement, and either no
    // editing lock or one that is not locked.
    return 
        currentElement != null && canEdit
        &&
        (authorController.getEditingLock() == null || !authorController.getEditingLock().isLocked());
  }

  @Override
  protected void fillContextMenu(IMenuManager mgr) {

    // Only the first selected row is used. Each null entry in the action list becomes a separator,
    // each action is wrapped as a menu item, and a separator closes the group.
    if(table.getSelectionCount() > 0) {
      TableItem tableItem = table.getSelection()[0];

      AttributeItem attr = (AttributeItem) tableItem.getData();

      if(attr != null && attr.getChangeInfo() != null) {
        AttributeChangeInfo nodeInfo = attr.getChangeInfo();
        if(nodeInfo.hasChange() && actionsProvider != null) {


          List action = actionsProvider.getChangeTrackingActions().getActions(nodeInfo.getChange());
          if(action != null) {
            for (int i = 0; i < action.size(); i++) {
              AbstractAction curentAction = (AbstractAction) action.get(i);
              if(curentAction != null) {
                mgr.add(new SwingActionWrapper(curentAction, "CHANGE_TRACKING"));
              } else {
                mgr.add(new Separator());
              }
            }
            mgr.add(new Separator());
          }

        }
      }
    }
  }  

  @Override
  protected void beginCompoundEdit() {
    authorController.beginCompoundEdit();
  }

  @Override
  protected void endCompoundEdit() {
    authorController.endCompoundEdit();
  }

  @Override
  protected void setAttributeValue(
      AttributeItem attribute, 
      String value) {

    // Same namespace rule as removeAttribute, except that here any name containing "xmlns:" is
    // excluded.
    ignoreChanges =
        !attribute.getName().equals("xmlns") && !attribute.getName().contains("xmlns:");

    try {
      // An unspecified attribute given a non-empty value is first added to the element and its row
      // refreshed, and then its value is set. An unspecified attribute given "" skips the add and
      // goes straight to setValue.
      if (!attribute.isSpecified() && !"".equals(value)) { // Daca e o operatie de adaugare
        ((AuthorAttributeItem) attribute).addAttribute(
            ecssComponent, 
            attributesController, 
            authorController, 
            value);

        // Actualizam atributul in model.
        tableViewer.update(attribute, null);
      }

      // Setam valoarea atributul.
      ((AuthorAttributeItem)attribute).setValue(
          ecssComponent, 
          attributesController, 
          value);

      attributeChanged(attribute, false);

    } finally {
      ignoreChanges = false;
    }
  }

  @Override
  public AttributeItem createAttribute(String attrName) {
    return new AuthorAttributeItem(
        currentElement, 
        attrName, 
        null,
        null);
  }

  @Override
  protected List<CIValue> getPossibleValues(AttributeItem attr) {
    return 
        AuthorAttributeItem.getPossibleValues(
        authorComponent.getCCManager(),
        (AuthorAttributeItem)attr,
        null);
  }


  @Override
  public String getBaseSystemId() {
    // For an editable element the base URL resolved for that element is returned; otherwise the
    // document's system ID is returned.
    if (NodeUtil.isEditable(currentElement, false)) {
      // Get the current base URL
      return currentElement.getXMLBaseURL().toExternalForm();
    }
    // Get the system id
    return authorController.getDocument().getSystemID();
  }

  @Override
  public List getValueProposals(AttributeItem attr) {
    AuthorAttributeItem xmlnsAttr = (AuthorAttributeItem)attr;
    List returnValues =  
        AuthorAttributeItem.getPossibleValues(
            authorComponent.getCCManager(),
            xmlnsAttr, 
            null);

    // A value the user has modified is offered first, unless it is already among the proposals.
    // For example, a typed "abc" missing from the list is inserted at index 0.
    if(attr.isModified()) {
      // Add the current value as the first proposal
      CIValue prevEntity = new CIValue(attr.getCurrentValue());
      if(!CIValueUtil.contains(returnValues, prevEntity)) {
        returnValues.add(0, prevEntity);
      }
    }

    return returnValues;
  }

  @Override
  protected CustomAttributeValueEditor createCustomValueEditor() {
    CustomAttributeValueEditor attrEditor = null;
    // Returns null when there is no page support or it has no extensions bundle.
    if(pageAuthor != null){
      // Create the custom attribute value editor.
      ExtensionsBundle bundle = pageAuthor.getExtensionsBundle();
      if(bundle != null) {
        attrEditor = bundle.createCustomAttributeValueEditor(true);
      }
    }
    return attrEditor;
  }

  @Override
  protected EditedAttribute createEditedAttribute(AttributeItem selectedAttribute) {

    final AuthorAttributeItem attr = (AuthorAttributeItem) selectedAttribute;
    
    // The reader stays null when the component or its content completion manager is missing, and
    // the context is built with it anyway.
    CCReader ccReader = null;
    if (authorComponent != null) {
      CCManager ccManager = authorComponent.getCCManager();
      if (ccManager != null) {
        ccReader = ccManager.getCCReader();
      }
    }
    
    final WhatPossibleValuesHasAttributeContext possibleValues = 
        new AttributeContextBuilder(attr.getElement().getOwnerDocument(), ccReader).createContext(
        attr.getElement(), attr.getName(), null);

    // The value is read from the item on each call, so it reflects later edits. The parent name
    // comes from currentElement at call time, not from the item's own element.
    return new EditedAttribute() {

      @Override
      public String getValue() {
        return attr.getCurrentValue();
      }

      @Override
      public ProxyNamespaceMapping getProxyNamespaceMapping() {
        return possibleValues.getPrefixNamespaceMapping();
      }

      @Override
      public String getParentElementQName() {
        return currentElement.getName();
      }

      @Override
      public String getAttributeQName() {
        return attr.getName();
      }
    };
  }

  /**
   * Unlike canEditAttributes, this ignores the editing lock and the null-element case, and returns
   * the flag from the last refreshing setElement.
   */
  @Override
  public boolean isElementEditable() {
    return canEdit;
  }
  
  /**
   * Setează filtrul de display.
   * 
   * @param newFilter Noul filtru.
   */
  public void setDisplayFilter(AuthorAttributesDisplayFilter newFilter) {
    this.displayFilter = newFilter;
  }

}
