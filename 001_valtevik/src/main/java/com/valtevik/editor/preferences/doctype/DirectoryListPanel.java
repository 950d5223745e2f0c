/*
 * Edits an ordered list of path strings in a one-column table, in one of two modes chosen by the
 * constructor. The first constructor builds a titled table whose entries come from
 * TemplatesDirectoryDialog, where paths may hold editor variables. The second sets directoryMode,
 * picks folders through a plain SWT DirectoryDialog and hides the table header. Adding a path that
 * is already listed returns the existing row instead of adding a duplicate; stored paths are
 * compared after expanding variables and resolving file URLs. getPaths returns a copy of the list,
 * and setPathList replaces it and selects the first entry.
 */
package com.valtevik.editor.preferences.doctype;

import com.valtevik.editor.swtutil.DescriptorTableEditor;
import com.valtevik.editor.swtutil.FileTableViewer;
import com.valtevik.editor.swtutil.ListContentProvider;
import com.valtevik.editor.swtutil.SchemaLabelProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.util.URLUtil;
import ro.sync.util.editorvars.EditorVariableContext;
import ro.sync.util.editorvars.EditorVariables;

public class DirectoryListPanel extends DescriptorTableEditor<String> {

  /**
   * The logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(DirectoryListPanel.class.getName());

  /**
   * Assigned by createTable while the superclass is being constructed; the first constructor
   * relies on that when it sets the column title.
   */
  private TableColumn column;

  private final EditorVariableContext variableContext;
  /**
   * Dialog title.
   */
  private String dialogTitle;
  /**
   * The insertion options.
   */
  private int insertFlags;

  /**
   * Chooses in addEntry between the native directory dialog and TemplatesDirectoryDialog.
   */
  private boolean directoryMode;

  public DirectoryListPanel(Composite parent, String dialogTitle, String columnTitle, boolean showAddBtn, boolean showRemoveBtn,
      EditorVariableContext variableContext, int insertFlags) {
    super(parent, true, true, false, showRemoveBtn);
    this.dialogTitle = dialogTitle;
    this.variableContext = variableContext;
    this.insertFlags = insertFlags;
    directoryMode = false;
    column.setText(columnTitle);
  }


  public DirectoryListPanel(Composite parent,
      String title) {
    super(parent, false, true, false, true, false);
    // Directory mode gives its buttons explicit labels and hides the table header.
    addButton.setText(messages.getString("Add"));
    removeButton.setText(messages.getString("Remove"));
    this.directoryMode = true;
    this.dialogTitle=title;
    this.variableContext = null;
    tableViewer.getTable().
        setHeaderVisible(false);
  }


  public List<String> getPaths() {
    // A copy, so callers cannot change the panel's list through it.
    return new ArrayList<String>(entries);
  }

  /**
   * Sets the paths shown in the table.
   * @param values The paths, may be null.
   */
  public void setPaths(String[] values) {
    if (values != null) {
      setPathList(Arrays.asList(values));
    } else {
      // The cast selects the List overload; null clears the list.
      setPathList((List<String>) null);
    }
  }

  public void setPathList(List<String> values) {
    entries.clear();
    if (values != null){
      if(directoryMode) {
        for (int i=0; i<values.size();i++){
          String value = values.get(i);
          if(value.startsWith("file:")){
            try {
              // The canonical file is only resolved, the entry is kept as given.
              URLUtil.
                  getCanonicalFileFromFileUrl(new URL(value)).toString();
            } catch (MalformedURLException e) {
              logger.
                error(e.getMessage(),e);
            }
          }
        }
      }

      // Entries are stored exactly as given, in both modes.
      entries.addAll(values);
    }
    tableViewer.setInput(entries);
    if (!entries.isEmpty()) {
      // The first path is selected and revealed, so a non-empty list always opens with a
      // selection.
      tableViewer.setSelection(new StructuredSelection(entries.get(0)), true);
    }
  }

  @Override
  protected int addEntry() {
    int ret = -1;
    String selected = null;
    if(directoryMode){
      DirectoryDialog dirDialog = new DirectoryDialog(tableViewer.getTable().getShell(), SWT.OPEN | SWT.MULTI);
      if (dirDialog.open() != null) {
        // The chosen folder is read from the dialog's filter path; a null result from open means
        // the dialog was cancelled.
        selected = dirDialog.getFilterPath();
      }
    } else {
      // Show directory chooser dialog.
      TemplatesDirectoryDialog dialog = new TemplatesDirectoryDialog(getShell(), this.dialogTitle, variableContext, insertFlags);
      if (dialog.open() == Dialog.OK) {
        selected = dialog.getDirectory();
      }
    }
    // A null or empty choice means nothing was picked, and -1 is returned.
    if (selected != null && selected.length() > 0) {
      String selectedSt = selected.toString();
      // An index and flag for the case when the path was added to the list already.
      boolean added = false;
      int index = -1;
      for (int i = 0; i < entries.size(); i++) {
        String path = entries.get(i);
        // Each stored path is expanded and, if it is a file URL, turned into a canonical file path
        // before the comparison; on a Unix file system a stored file:/home/u/tpl therefore matches
        // a chosen /home/u/tpl.
        path = EditorVariables.expandEditorVariables(path, null);
        if(path.startsWith("file:")){
          try {
            path = URLUtil.
                getCanonicalFileFromFileUrl(new URL(path)).toString();
          } catch (MalformedURLException e) {
            // A malformed URL is logged, and the expanded text is then compared as it is.
            logger.
              error(e.getMessage(),e);
          }
        }
        if (selectedSt.equals(path)) {
          index = i;
          // Path is already added.
          added = true;
          break;
        }
      }
      if (!added) {
        // Path not added. Add it.
        if(EditorVariables.possiblyContainsEditorVariable(selected)) {
          // Paths that may hold editor variables are passed through URLUtil.replaceBackSlash
          // before being stored.
          selected = URLUtil.replaceBackSlash(selected);
        }
        entries.add(selected);
        // New paths are appended, so the returned index points at the new last row.
        ret = entries.size() - 1;
      } else {
        // Make sure the path is selected.
        ret = index;
      }
    }
    return ret;
  }


  @Override
  protected FileTableViewer createTable(boolean multi) {
    int tableStyle = SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL;
    tableStyle = multi ? tableStyle | SWT.MULTI : tableStyle | SWT.SINGLE;
    Table table = new Table(this, tableStyle | SWT.BORDER);
    column = new TableColumn(table, SWT.LEFT);
    column.setText(messages.getString("Templates_directories"));

    FileTableViewer viewer = new FileTableViewer(table);
    table.addControlListener(new ControlAdapter() {
      @Override
      public void controlResized(ControlEvent e) {
        // The single column follows the table width on every resize, because this listener stays
        // registered.
        column.setWidth(viewer.getAvailableWidth());
      }
    });
    viewer.setContentProvider(new ListContentProvider());
    viewer.setLabelProvider(new SchemaLabelProvider());
    return viewer;
  }

  @Override
  protected boolean editEntry(int index) {
    boolean result = false;
    // Show directory chooser dialog.
    TemplatesDirectoryDialog dialog = new TemplatesDirectoryDialog(getShell(), this.dialogTitle, variableContext, insertFlags);
    String path = entries.get(index);
    // A null entry opens the dialog with an empty field.
    dialog.setDirectory(path != null ? path : "");
    if (dialog.open() == Dialog.OK) {
      String selected = dialog.getDirectory();
      // An unset or empty result leaves the entry as it was and returns false.
      if(selected != null && selected.length() > 0) {
        if(EditorVariables.possiblyContainsEditorVariable(selected)) {
          selected = URLUtil.replaceBackSlash(selected);
        }
        // Replaced in place, so the row keeps its position.
        entries.set(index, selected);
        result = true;
      }
    }

    return result;
  }
}
