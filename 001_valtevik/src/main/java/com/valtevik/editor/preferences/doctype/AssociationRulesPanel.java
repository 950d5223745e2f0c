/*
 * Edits the document-type association rules as a six-column table, with one row per
 * DocumentTypeRulePO in the inherited entries list. Adding and editing both open an
 * AssociationRuleDialog. The dialog receives an array of every current rule and the
 * ExtensionOptions given through setOptions, so until setOptions runs the dialog receives null
 * options. setRules replaces the list and rebinds the viewer, and getRules hands the current list
 * back as a new array. The label provider and the column text provider use the same mapping from
 * column index to rule property, and both must follow the order in which the columns are created.
 */
package com.valtevik.editor.preferences.doctype;

import com.valtevik.editor.swtutil.DescriptorTableEditor;
import com.valtevik.editor.swtutil.FileTableViewer;
import com.valtevik.editor.swtutil.ListContentProvider;
import com.valtevik.editor.swtutil.ColumnTextProvider;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.swtutil.TableLabelProvider;

import java.util.Arrays;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

import ro.sync.exml.editor.persistance.DocumentTypeRulePO;
import ro.sync.exml.options.frameworks.extensions.ExtensionOptions;
import ro.sync.ui.application.HelpPageProvider;
import ro.sync.xml.XmlUtil;

public class AssociationRulesPanel extends DescriptorTableEditor<DocumentTypeRulePO> implements HelpPageProvider  {

	/**
	 * Passed unchanged to every rule dialog; stays null until setOptions is called.
	 */
	private ExtensionOptions options;
	
	public AssociationRulesPanel(Composite parent) {
		super(parent, true, true);
	}

  @Override
  protected int addEntry() {
    // -1 tells the caller nothing was added, either because the dialog was cancelled or because it
    // produced no rule.
    int ret = -1;
    // The dialog gets an array copy of the current rules and null in the rule slot, unlike
    // editEntry, which passes the rule being edited.
    AssociationRuleDialog dialog = 
        new AssociationRuleDialog(getShell(), entries.
          toArray(new DocumentTypeRulePO[entries.size()]), null, options);
    if(dialog.open() == Dialog.OK) {
      DocumentTypeRulePO rule = dialog.getRule();
      if(rule != null) {
        entries.add(rule);
        // The new rule is appended, so its index is the last one; with three rules already present
        // the method returns 3.
        ret = entries.size() - 1;
      }
    }
    return ret;
  }

  @Override
  protected FileTableViewer createTable(boolean multi) {
    int tableStyle = SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL;
    // MULTI and SINGLE exclude each other, so exactly one of them is OR-ed in, depending on the
    // multi flag.
    tableStyle = multi ? tableStyle | SWT.MULTI : tableStyle | SWT.SINGLE;
    Table table = new Table(
      this, tableStyle | SWT.BORDER);
    
    // Columns are created in the order 0 to 5 that both text providers below switch on; reordering
    // them here means reordering those cases too.
    final TableColumn namespaceColumn = new TableColumn(table, SWT.LEFT);
    namespaceColumn.setText(messages.getString("Namespace"));
    final TableColumn rootColumn = new TableColumn(table, SWT.LEFT);
    rootColumn.setText(messages.getString("Root_local_name"));
    final TableColumn fileNameColumn = new TableColumn(table, SWT.LEFT);
    fileNameColumn.setText(messages.getString("File_name"));
    final TableColumn publicIdColumn = new TableColumn(table, SWT.LEFT);
    publicIdColumn.setText(messages.getString("Public_id"));
    final TableColumn attributeColumn = new TableColumn(table, SWT.LEFT);
    attributeColumn.setText(messages.getString("Attribute"));
    final TableColumn javaClassColumn = new TableColumn(table, SWT.LEFT);
    javaClassColumn.setText(messages.getString("Java_class"));
    
    final FileTableViewer viewer = new FileTableViewer(table);
    
    table.addControlListener(new ControlAdapter() {
      @Override
      public void controlResized(ControlEvent e) {
        SwtUtil.asyncExec(new Runnable() {
          @Override
          public void run() {
            int tableWidth = viewer.getAvailableWidth();
            
            // The six fractions add up to 1.0, so the columns share the full table width; with a
            // width of 500 they get 100, 75, 100, 100, 50 and 75 pixels, and the int cast drops
            // any fraction.
            namespaceColumn.setWidth((int)(tableWidth * 0.2));
            rootColumn.setWidth((int)(tableWidth * 0.15));
            fileNameColumn.setWidth((int)(tableWidth * 0.2));
            publicIdColumn.setWidth((int)(tableWidth * 0.2));
            attributeColumn.setWidth((int)(tableWidth * 0.1));
            javaClassColumn.setWidth((int)(tableWidth * 0.15));
          }
        });
        
        // The listener removes itself after the first resize, so the proportional widths are
        // applied only once and later manual column resizing is not overridden.
        table.removeControlListener(this);
      }
    });
     
    viewer.setContentProvider(new ListContentProvider());
    viewer.setLabelProvider(new TableLabelProvider() {
      @Override
      public String getColumnText(Object element, int index) {
        // Elements that are not rules and indices outside 0 to 5 fall through to the empty string.
        String result = "";
        if (element instanceof DocumentTypeRulePO) {
          DocumentTypeRulePO rule = (DocumentTypeRulePO) element;
          switch (index) {
          case 0:
            result = rule.getNamespace();
            break;
          case 1:
            result = rule.getRootElem();
            break;
          case 2:
            result = rule.getFileName();
            break;
          case 3:
            result = rule.getPublicID();
            break;
          case 4:
            // The attribute column folds local name, namespace and value into one string through
            // XmlUtil.formatAttribute.
            result = XmlUtil.formatAttribute(rule.getAttributeLocalName(), 
                rule.getAttributeNamespace(), rule.getAttributeValue());
            break;
          case 5:
            result = rule.getJavaRuleClass();
            break;
            
          }
        }
        
        // Any rule property that is null is shown as an empty cell instead of being returned as
        // null.
        if(result == null) {
          result = "";
        }
        
        return result;
      }
    });
    
    // A second provider with the same column mapping, registered through SwtUtil; it reports a
    // fixed width of 80 for every column and no separators.
    SwtUtil.setColumnTextProvider(viewer, new ColumnTextProvider() {
      
      @Override
      public int getWidth(int columnIndex) {
        return 80;
      }
      
      @Override
      public String getText(Object element, int columnIndex) {
        String result = null;
        if (element instanceof DocumentTypeRulePO) {
          DocumentTypeRulePO rule = (DocumentTypeRulePO) element;
          switch (columnIndex) {
          case 0:
            result = rule.getNamespace();
            break;
          case 1:
            result = rule.getRootElem();
            break;
          case 2:
            result = rule.getFileName();
            break;
          case 3:
            result = rule.getPublicID();
            break;
          case 4:
            result = XmlUtil.formatAttribute(rule.getAttributeLocalName(), 
                rule.getAttributeNamespace(), rule.getAttributeValue());
            break;
          case 5:
            result = rule.getJavaRuleClass();
            break;
          }
        }        
        // Empty strings and unset properties both come out as null here, the reverse of the label
        // provider, which turns null into the empty string.
        return "".equals(result) ? null : result;
      }
      
      @Override
      public char[] getSeparators(int columnIndex) {
        return null;
      }
    });
    
    return viewer;
  }

  @Override
  protected boolean editEntry(int index) {
    // Kept so the dialog can start from the existing rule and so the dialog's result can be
    // compared with it.
    DocumentTypeRulePO oldRule = entries.get(index);
    AssociationRuleDialog dialog = 
      new AssociationRuleDialog(getShell(), 
          entries.toArray(new DocumentTypeRulePO[entries.size()]), 
          oldRule, 
                options);
    boolean result = false;
    if(dialog.open() == Dialog.OK) {
      DocumentTypeRulePO rule = dialog.getRule();
      // A cancelled dialog, a null rule or a rule equal to the old one leaves the list untouched
      // and returns false, so only a real change is reported.
      if(rule != null && !oldRule.equals(rule)) {
        result = true;
        // Removing and then adding at the same index keeps the rule's row position.
        entries.remove(index);
        entries.add(index, rule);
      }
    }
    
    return result;
  }

  /**
   * Set the associations.
   * 
   * @param values The values.
   */
  public void setRules(DocumentTypeRulePO[] values) {
    // Null input is treated as no rules: the list is cleared and the viewer is still rebound to
    // it.
    entries.clear();
    if (values != null) {
      entries.addAll(Arrays.asList(values));
    }
    // The viewer input is the live entries list, not a copy of the given array.
    tableViewer.setInput(entries);
  }
  
  /**
   * @return The associations.
   */
  public DocumentTypeRulePO[] getRules() {
    // Returns a new array on each call, so replacing its slots does not alter the panel's list.
    return entries.toArray(new DocumentTypeRulePO[entries.size()]);
  }

  /**
   * Sets the extension options passed to the rule dialog.
   * 
   * @param options The extension options.
   */
  public void setOptions(ExtensionOptions options) {
    this.options = options;
  }

  // IMPLEMENTED METHODS

  @Override
  public String getHelpPageID() {
    return "document-type-association-rules-tab";
  }
  
}
