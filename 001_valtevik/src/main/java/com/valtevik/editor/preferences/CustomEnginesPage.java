/*
 * Lets the user keep a list of command-line engines, each paired with an engine type, in a table
 * with New, Edit and Remove toolbar buttons. It loads both lists from the options storage and
 * saves them back. engines and engineTypes are kept in step: the type of the engine at index i
 * sits at index i, so every add, set or remove touches both lists at the same index. The table
 * always draws its rows from engines and finds the type column through that shared index.
 * Subclasses can change the option keys, the offered types, the default type, the header and extra
 * controls by overriding the protected hooks.
 */
package com.valtevik.editor.preferences;

import com.valtevik.editor.swtutil.FileTableViewer;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.ListContentProvider;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.swtutil.TableLabelProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;
import ro.sync.cmdline.CmdLineInfo;

/**
 * Custom engines preference page. 
 */
@SkipObfuscate(
    classes=SkipLevel.NOT_SPECIFIED, 
    fields=SkipLevel.NOT_SPECIFIED, 
    methods=SkipLevel.PUBLIC)
public class CustomEnginesPage extends DefaultPreferencePage {
  
  /**
   * Created in createPageContents, so loadOptions, which fills it, needs the page contents to
   * exist first.
   */
  private FileTableViewer engineTable;
  /**
   * Holds the CmdLineInfo rows in display order; the content provider returns this list directly.
   */
  private List engines = new ArrayList();
  /**
   * Holds the type strings, with the same length and order as engines.
   */
  private List engineTypes = new ArrayList();
  
  /**
   * The images are created with the page and released in dispose.
   */
  private Image newIcon = Icons.NEW.createImage();
  private Image editIcon = Icons.EDIT.createImage();
  private Image removeIcon = Icons.REMOVE.createImage();

  @Override
  protected Control createPageContents(Composite parent) {
    Composite contentComp = new Composite(parent, SWT.NONE);
    GridLayout gl = new GridLayout(1, false);
    gl.marginHeight = 0;
    gl.marginWidth = 0;
    contentComp.setLayout(gl);
    
    Composite engineTableContainer = contentComp;
    // With a header, the header goes into the same composite as the table, and that composite is
    // set to fill horizontally only.
    if (getHeaderText() != null) {
      SwtUtil.createSectionLabel(engineTableContainer, getHeaderText());
      engineTableContainer.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
    }
    engineTable = new FileTableViewer(engineTableContainer, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
    GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
    engineTable.getTable().setLayoutData(gridData);
    final TableColumn nameCol = new TableColumn(engineTable.getTable(), SWT.LEFT);
    nameCol.setText (messages.getString("Name"));
    final TableColumn descCol = new TableColumn(engineTable.getTable(), SWT.LEFT);
    descCol.setText (messages.getString("Description"));
    final TableColumn typeCol = new TableColumn(engineTable.getTable(), SWT.LEFT);
    typeCol.setText (messages.getString("Engine_type"));
    
    // The width is split into equal thirds. For example, 300 gives 100 per column, and widths
    // under 100 are raised to 100, giving 33 each.
    engineTable.getTable().addControlListener(new ControlAdapter() {
      public void controlResized(ControlEvent e) {
        int width = engineTable.getAvailableWidth();
        if (width < 100) {
          width = 100;
        }
        nameCol.setWidth(width / 3);
        descCol.setWidth(width / 3);
        typeCol.setWidth(width / 3);
      }
    });
    
    engineTable.setLabelProvider(new TableLabelProvider() {
      @Override
      public String getColumnText(Object element, int columnIndex) {
        switch (columnIndex) {
          case 0:
            return ((CmdLineInfo)element).getName();
          case 1:
            return ((CmdLineInfo)element).getDescription();
          case 2:
            // The type comes from the parallel list at the engine's position, found with indexOf,
            // which uses equals.
            return (String)engineTypes.get(engines.indexOf(element));
          default:
            return "";
        }
      }
    });
    // The viewer input is ignored; rows always come from the current engines list.
    engineTable.setContentProvider(new ListContentProvider() {
      @Override
      public Object[] getElements(Object inputElement) {
        return engines.toArray();
      }
    });
    
    ToolBar toolbar = new ToolBar(contentComp, SWT.FLAT);
    toolbar.setLayoutData(new GridData(SWT.RIGHT, SWT.NONE, false, false));
    ToolItem newItem = new ToolItem (toolbar, SWT.PUSH);
    newItem.setImage(newIcon);
    newItem.setToolTipText(messages.getString("New"));
    newItem.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        // A blank engine is passed with index -1 and the default type, so the dialog knows it is
        // not editing an existing row.
        CmdLineInfo newEngine = new CmdLineInfo("", "", "");
        EngineEditDialog dlg = new EngineEditDialog(
                            getShell(), 
                            newEngine, getEngineTypes(), getDefaultEngineType(), engines, -1, getDefaultIndex());
        if (dlg.open() == Dialog.OK) {
          newEngine = dlg.getEngine();
          String newEngineType = dlg.getEngineType();
          // Nothing is added when the dialog returns no engine, even after OK.
          if (newEngine != null) {
            // Appending to both lists together keeps each type at its engine's index.
            engines.add(newEngine);
            engineTypes.add(newEngineType);
            try {
              // Redraw is off while the input is reset and the new row selected and revealed; the
              // finally block turns it back on even if those calls throw.
              engineTable.getTable().setRedraw(false);
              engineTable.setInput(engines);
              engineTable.setSelection(new StructuredSelection(newEngine), true);
            } finally {
              engineTable.getTable().setRedraw(true);
            }
          }
        }
      }
    });
    
    ToolItem editItem = new ToolItem (toolbar, SWT.PUSH);
    editItem.setImage(editIcon);
    editItem.setToolTipText(messages.getString("Edit"));
    editItem.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        editSelectedEngine();
      }
    });
    
    ToolItem removeItem = new ToolItem (toolbar, SWT.PUSH);
    removeItem.setImage(removeIcon);
    removeItem.setToolTipText(messages.getString("Remove"));
    removeItem.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        IStructuredSelection sel = (IStructuredSelection)engineTable.getSelection();
        if (!sel.isEmpty()) {
          // The type is removed at the same index as the engine so the two lists stay paired.
          int engineIndex = engines.indexOf(sel.getFirstElement());
          engines.remove(engineIndex);
          engineTypes.remove(engineIndex);
          try {
            engineTable.getTable().setRedraw(false);
            engineTable.setInput(engines);
            if (!engines.isEmpty()) {
              // The selection stays at the removed position, or moves to the new last row. For
              // example, removing index 2 of 3 leaves 2 rows, and index 1 is selected.
              if (engineIndex >= engines.size()) {
                engineIndex = engines.size() - 1;
              }
              engineTable.setSelection(new StructuredSelection(engines.get(engineIndex)), true);
            }
          } finally {
            engineTable.getTable().setRedraw(true);
          }
        }
      }
    });
    
    // A double-click takes the same path as the Edit button.
    engineTable.addDoubleClickListener(new IDoubleClickListener() {
      public void doubleClick(DoubleClickEvent event) {
        editSelectedEngine();
      }
    });
    
    // Extra controls are added after the toolbar, so they appear below it in the one-column
    // layout.
    addCustomControls(contentComp);
    
    return contentComp;
  }
  
  /**
   * Allows adding some custom controls.
   * 
   * @param contentComp Main content component.
   */
  protected void addCustomControls(Composite contentComp) {}
  
  /**
   * Header text.
   * 
   * @return The header text/
   */
  protected String getHeaderText() {
    // null means no header is added.
    return null;
  }
  
  /**
   * Get the default index of the selected engine.
   * @return -1
   */
  protected int getDefaultIndex() {
    // This value is passed to the edit dialog both for new and for existing engines.
    return -1;
  }

  /**
   * Edit the selected engine in the table.
   */
  private void editSelectedEngine() {
    IStructuredSelection sel = (IStructuredSelection)engineTable.getSelection();
    if (!sel.isEmpty()) {
      CmdLineInfo engineToEdit = (CmdLineInfo)sel.getFirstElement();
      // The index is found once and then used for the current type, the dialog and both
      // replacements below.
      int engineIndex = engines.indexOf(engineToEdit);
      EngineEditDialog dlg = new EngineEditDialog(
          getShell(), 
          engineToEdit, getEngineTypes(), (String)engineTypes.get(engineIndex), engines, engineIndex, 
                getDefaultIndex());
      if (dlg.open() == Dialog.OK) {
        engineToEdit = dlg.getEngine();
        String engineType = dlg.getEngineType();
        // Both lists are replaced at the same index, and the returned engine is reselected in the
        // table.
        engines.set(engineIndex, engineToEdit);
        engineTypes.set(engineIndex, engineType);
        try {
          engineTable.getTable().setRedraw(false);
          engineTable.setInput(engines);
          engineTable.setSelection(new StructuredSelection(engineToEdit), true);
        } finally {
          engineTable.getTable().setRedraw(true);
        }
      }
    }
  }

  @Override
  protected void initializePageValues() {
    CmdLineInfo[] defaultSearch = (CmdLineInfo[]) options.getObjectArrayProperty(
        getEnginesKey(),
        CmdLineInfo.class);
    String[] engineTypesToSet = null;
    String engineTypesKey = getEngineTypesKey();
    if (engineTypesKey != null) {
      engineTypesToSet = options.getStringArrayProperty(
          engineTypesKey);
    } else {
      // May happen only if this method is overridden in a subclass.
      engineTypesToSet = new String[0];
    }
    // If the stored types do not match the engines one-to-one, every engine gets the default type.
    // For example, 3 engines with 2 stored types become 3 entries of "XSLT".
    if (engineTypesToSet.length != defaultSearch.length) {
      engineTypesToSet = new String[defaultSearch.length];
      Arrays.fill(engineTypesToSet, getDefaultEngineType());
    }
    // The lists are cleared and refilled in place because the viewer and the listeners hold
    // references to these same objects.
    engines.clear();
    engines.addAll(Arrays.asList(defaultSearch));
    engineTypes.clear();
    engineTypes.addAll(Arrays.asList(engineTypesToSet));
    try {
      engineTable.getTable().setRedraw(false);
      engineTable.setInput(engines);
      // When engines exist, the first one is selected and revealed.
      if (defaultSearch.length > 0) {
        engineTable.setSelection(new StructuredSelection(defaultSearch[0]), true);
      }
    } finally {
      engineTable.getTable().setRedraw(true);
    }
  }

  @Override
  protected void storePageValues() throws Throwable {
    // The engines are always saved, even when the list is empty.
    CmdLineInfo[] defaultSearch = (CmdLineInfo[]) engines.toArray(new CmdLineInfo[0]);
    options.setObjectArrayProperty(
        getEnginesKey(), 
        defaultSearch);
    // The types are saved only when a types key exists, in the same order as the engines.
    if (getEngineTypesKey() != null) {
      String[] customTransEngTypes = (String[]) 
          engineTypes.toArray(new String[0]);
      options.setStringArrayProperty(
          getEngineTypesKey(), 
          customTransEngTypes);
    }
  }
  
  /**
   * Get the option key used to store
   * the list of engines in the options.
   * 
   * @return The engines option key.
   */
  protected String getEnginesKey() {
    // The default keys can be replaced by a subclass to store another engine list with the same
    // page.
    return "custom.xslt.engines";
  }
  
  /**
   * Get the option key used to store
   * the engine types for each engine in the options.
   * 
   * @return The engine types option key.
   */
  protected String getEngineTypesKey() {
    return "custom.transformation.engines.types";
  }
  
  /**
   * Get the list of possible engine types.
   *
   * @return The possible engine types. 
   */
  protected String[] getEngineTypes() {
    // The choices offered in the dialog; getDefaultEngineType should name one of them.
    return new String[] {"XSLT", "XQuery"};
  }
  
  /**
   * Get the default engine type to use.
   *
   * @return Default engine type to use.
   */
  protected String getDefaultEngineType() {
    return "XSLT";
  }

  @Override
  public String getHelpPageID() {
    return "preferences-custom-engines";
  }

  @Override
  protected String getOptionPaneKey() {
    return "key.custom.engines.option.pane";
  }

  @Override
  public void dispose() {
    // The images were created by this page, so it disposes them after the base class has run its
    // own dispose.
    super.dispose();
    newIcon.dispose();
    removeIcon.dispose();
    editIcon.dispose();
  }
}
