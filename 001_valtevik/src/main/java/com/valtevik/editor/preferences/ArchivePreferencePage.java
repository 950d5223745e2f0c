/*
 * Builds the Archive preferences page: three radio buttons for backing up modified archives, a
 * table editor of archive type descriptors, and a checkbox for storing Unicode file names in ZIP
 * files. initializeFields copies stored options into these controls, and storeValues writes them
 * back, mapping the radio buttons to the integer codes 3, 4 and 5. The nested ArchiveTypesEditor
 * keeps its own descriptor list, fills it from the options and hands out copies. It opens a dialog
 * for adding or editing entries, and that dialog is given the other existing descriptors.
 */
package com.valtevik.editor.preferences;

import com.valtevik.editor.swtutil.TableLabelProvider;
import com.valtevik.editor.swtutil.DescriptorTableEditor;
import com.valtevik.editor.swtutil.FileTableViewer;
import com.valtevik.editor.swtutil.ListContentProvider;
import com.valtevik.editor.swtutil.SwtUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableColumn;

import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;
import ro.sync.exml.options.ExistingDescriptors;
import ro.sync.exml.zip.ArchiveDescriptor;
import ro.sync.exml.zip.ArchiveManager;
import ro.sync.exml.zip.ArchiveTypesOptions;

/**
 * Preference page implementing the "Archive" options pane.
 */
@SkipObfuscate(
    classes = SkipLevel.NOT_SPECIFIED,
    fields = SkipLevel.NOT_SPECIFIED,
    methods = SkipLevel.PUBLIC)
public class ArchivePreferencePage extends DefaultPreferencePage {

  /**
   * Always backup archives option.
   */
  private Button alwaysBackupButton;
  
  /**
   * Never backup archives option.
   */
  private Button neverBackupButton;
  
  /**
   * Ask for backup to archives option.
   */
  private Button askBackupButton;
  
  /**
   * Archive type(s) editor.
   */
  private ArchiveTypesEditor archiveTypesEditor;
  
  /**
   * Store unicode file names option.
   */
  private Button storeUnicodeNamesButton;
  
  /**
   * Add group title and the archive backup options.
   */
  private void addArchiveBackupGroup(Composite parent) {
    // Only the group's title is used; the buttons are created in parent, after the group, rather
    // than inside it.
    SwtUtil.createGroup(parent, messages.getString("Archive_backup_options"));
    
    this.alwaysBackupButton = SwtUtil.createRadioButton(parent, messages.getString("Always_create_backup_copies_of_modified_archives"));
    this.neverBackupButton = SwtUtil.createRadioButton(parent, messages.getString("Never_create_backup_copies_of_modified_archives"));
    this.askBackupButton = SwtUtil.createRadioButton(parent, messages.getString("Ask_for_each_archive_once_per_session"));
  }

  /**
   * Add group with archive types editor.
   */
  private Composite addArchiveTypesEditor(Composite parent) {
    //Group
    Composite group = SwtUtil.createGroup(parent, messages.getString("Archive_types"));
    GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
    // A 10 pixel indent separates this title from the backup options above it.
    gridData.verticalIndent = 10;
    group.setLayoutData(gridData);

    //Editor
    archiveTypesEditor = new ArchiveTypesEditor(parent);
    GridData gridData2 = new GridData(SWT.FILL, SWT.FILL, true, true);
    gridData2.heightHint = 150;
    archiveTypesEditor.setLayoutData(gridData2);
    
    return group;
  }
  
  @Override
  protected Control createPageContents(Composite parent) {
    //Main panel
    Composite panel = SwtUtil.createComposite(parent, 1, 0);

    addArchiveBackupGroup(panel);//Archive backup options.
    addArchiveTypesEditor(panel);//Archive type
    storeUnicodeNamesButton = SwtUtil.createCheckBox(panel, messages.getString("Store_unicode_file_names_in_Zip_files"));
    
    
    return panel;
  }

  @Override
  protected void initializePageValues() {
    int options = this.options.getIntegerProperty("archive.browser.backup.options.v13");
    // Codes 3, 4 and 5 select always, never and ask; any other stored value leaves all three
    // buttons unchanged.
    if (options == 3) {
      alwaysBackupButton.setSelection(true);
      neverBackupButton.setSelection(false);
      askBackupButton.setSelection(false);
    } else if (options == 4) {
      alwaysBackupButton.setSelection(false);
      neverBackupButton.setSelection(true);
      askBackupButton.setSelection(false);
    } else if (options == 5) {
      alwaysBackupButton.setSelection(false);
      neverBackupButton.setSelection(false);
      askBackupButton.setSelection(true);
    }


    // The editor's list is replaced entirely by the descriptors loaded from the options.
    archiveTypesEditor.setDescriptors(ArchiveTypesOptions.loadDescriptors(this.options));
    
    storeUnicodeNamesButton.setSelection(this.options.getBooleanProperty("archive.store.file.names.in.utf8"));
    
  }
  
  @Override
  protected void storePageValues() throws Throwable {
    // When neither always nor never is selected, including the case where no button is selected,
    // the ask code 5 is stored.
    if (alwaysBackupButton.getSelection()) {
      this.options.setIntegerProperty("archive.browser.backup.options.v13", 3);
    } else if (neverBackupButton.getSelection()) {
      this.options.setIntegerProperty("archive.browser.backup.options.v13", 4);
    } else {
      this.options.setIntegerProperty("archive.browser.backup.options.v13", 5);
    }


    // A copy of the edited list is saved, so later edits in the table do not change what was
    // passed.
    ArchiveTypesOptions.saveDescriptors(this.options, archiveTypesEditor.getDescriptors());
    
    //Store the unicode file names option from the Zip file.
    boolean storeFileNamesInUTF8 = storeUnicodeNamesButton.getSelection();
    this.options.setBooleanProperty("archive.store.file.names.in.utf8", storeFileNamesInUTF8 );
    
    // Initialized after the option is stored, so the library uses the new file-name encoding.
    ArchiveManager.getInstance().initTrueZIPLibrary();
  }
  
  @Override
  public String getHelpPageID() {
    return "preferences-archive";
  }
  
  @Override
  protected String getOptionPaneKey() {
    return "key.archive.option.pane";
  }
  
  /**
   * Editor for editing archive types list.
   */
  private static class ArchiveTypesEditor extends DescriptorTableEditor<ArchiveDescriptor>{

    /**
     * Create the archive types editor.
     * @param parent The parent SWT control.
     */
    public ArchiveTypesEditor(Composite parent) {
      super(parent, false, true, false, false);
    }

    /**
     * Table viewer creation. 
     */
    @Override
    protected FileTableViewer createTable(boolean multiSelectionEnabled) {
      // Every table has a border, scrolls both ways and selects full rows; the flag only chooses
      // between multiple and single selection.
      int tableStyle = SWT.BORDER;
      if (multiSelectionEnabled) {
        tableStyle |= SWT.MULTI;
      } else {
        tableStyle |= SWT.SINGLE;
      }
      tableStyle |= SWT.H_SCROLL;
      tableStyle |= SWT.V_SCROLL;
      tableStyle |= SWT.FULL_SELECTION;
      FileTableViewer viewer = new FileTableViewer(this, tableStyle);
      GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
      gridData.heightHint = 220;
      viewer.getTable().setLayoutData(gridData);

      
      
      final TableColumn extensionsColumn = new TableColumn(viewer.getTable(), SWT.LEFT);
      extensionsColumn.setText(messages.getString("Extensions"));
      
      final TableColumn typeColumn = new TableColumn(viewer.getTable(), SWT.LEFT);
      typeColumn.setText(messages.getString("Type"));
      
      final TableColumn descriptionColumn = new TableColumn(viewer.getTable(), SWT.LEFT);
      descriptionColumn.setText(messages.getString("Description"));
      
      // Widths are set only once, on the first resize: half for extensions, three eighths for
      // description and one eighth for type. For example, 400 pixels available gives 200, 150 and
      // 50, and any width below 100 is treated as 100, which gives 50, 37 and 12.
      viewer.getTable().addControlListener(new ControlAdapter() {
        
        @Override
        public void controlResized(ControlEvent e) {
          int tableWidth = viewer.getAvailableWidth();
          if(tableWidth < 100) {
            tableWidth = 100;
          }
          extensionsColumn.setWidth(tableWidth/2);
          descriptionColumn.setWidth(tableWidth*3/8);
          typeColumn.setWidth(tableWidth*1/8);

          //Don't listen anymore for control resize events.
          viewer.getTable().removeControlListener(this);
        }
      });

      viewer.setContentProvider(new ListContentProvider());
      viewer.setLabelProvider(new TableLabelProvider() {
        /**
         * Get column text.
         */
        @Override
        public String getColumnText(Object element, int columnIndex) {
          ArchiveDescriptor descriptor = (ArchiveDescriptor)element;
          // Column indexes follow the creation order above (extensions, type, description); any
          // other index yields an empty string.
          switch (columnIndex) {
            case 0: 
              return ArchiveDescriptor.extensionsToString(descriptor.getExtensions());
            case 1: 
              return ArchiveDescriptor.getTypeDescription(descriptor.getType());
            case 2:
              return descriptor.getDescription();
            default: return "";
          }
        }
      });
      
      return viewer;
    }

    /**
     * Add item.
     */
    @Override
    protected int addEntry() {
      int newIndex = -1;
      // The dialog gets no descriptor to edit and the full current list as the existing entries.
      ArchiveDescriptorDialog addArchiveDescriptorDialog = new ArchiveDescriptorDialog(
          getShell(), null, new ExistingDescriptors(entries));
      if (addArchiveDescriptorDialog.open() == Window.OK) {
        entries.add(addArchiveDescriptorDialog.getDescriptor());
        // The new entry is appended, so its index is the last one; -1 tells the caller the dialog
        // was cancelled.
        newIndex = entries.size() - 1;
      }
      return newIndex;
    }
    
    /**
     * Edit item from index i.
     */
    @Override
    protected boolean editEntry(int index) {
      boolean ok = false;

      ArchiveDescriptor selectedDescriptor = (ArchiveDescriptor) entries.get(index);
      // The edited descriptor is removed from a copy, so the dialog sees only the other entries.
      ArrayList<ArchiveDescriptor> otherDescriptors = new ArrayList<ArchiveDescriptor>(entries);
      otherDescriptors.remove(selectedDescriptor);
      ArchiveDescriptorDialog editArchiveDescriptorDialog = new ArchiveDescriptorDialog(
          getShell(), selectedDescriptor, new ExistingDescriptors(otherDescriptors));

      if (editArchiveDescriptorDialog.open() == Window.OK) {
        // The dialog result replaces the entry in place, keeping its position in the table.
        entries.set(index, editArchiveDescriptorDialog.getDescriptor());
        ok = true;
      }
      
      return ok;
    }
    
    /**
     * Determine if we can remove item from index i.
     */
    @Override
    protected boolean canRemoveItem(int i) {
      // Every entry may be removed, including the last remaining one.
      return true;
    }
    
    /**
     * Set descriptors.
     */
    private void setDescriptors(List<ArchiveDescriptor> elements) {
      // The list is cleared and refilled rather than reassigned, so the same list object stays the
      // viewer input.
      entries.clear();
      entries.addAll(elements);
      tableViewer.setInput(entries);
    }
    
    /**
     * Get descriptors.
     */
    private List<ArchiveDescriptor> getDescriptors() {
      // Returns a copy, so callers never change the table's own list.
      return new ArrayList<ArchiveDescriptor>(entries);
    }
    
  }
    
}
