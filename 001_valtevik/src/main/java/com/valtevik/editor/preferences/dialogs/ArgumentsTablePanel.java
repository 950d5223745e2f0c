package com.valtevik.editor.preferences.dialogs;

import com.valtevik.editor.swtutil.FileTableViewer;
import com.valtevik.editor.swtutil.ListContentProvider;
import com.valtevik.editor.swtutil.TableLabelProvider;
import com.valtevik.editor.swtutil.DescriptorTableEditor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.document.TextUtil;
import ro.sync.ecss.extensions.api.ArgumentDescriptor;

/**
 * Panel containing a table with argument descriptions and values.
 * 
 *
 */
public class ArgumentsTablePanel extends DescriptorTableEditor {
  
  private static final Logger logger = LoggerFactory.getLogger(ArgumentsTablePanel.class.getName());
  
  /**
   * Assigned in createTableViewer(). The element overrides below dereference it, so they need the
   * viewer to exist.
   */
  private ArgumentsContentProvider argumentsProvider;
    
  /**
   * Content provider for holding argument descriptor + argument values.
   */
  private static class ArgumentsContentProvider extends ListContentProvider {
    
    /**
     * List of ArgumentDescriptor objects.
     */
    private List arguments = new ArrayList();
    
    /**
     * Argument values. Pairs of type String-String (argument name - argument value).
     */
    private HashMap values = new HashMap();
    
    @Override
    public Object[] getElements(Object inputElement) {
      // Ignores the input element and always returns the filtered descriptor list.
      return arguments.toArray();
    }
    
    /**
     * Load all the arguments and their values.
     * 
     * @param argumentsArray Descriptors of all arguments.
     * @param valuesMap	Values of all arguments. Map pairs of type String-String (argument name - argument value).
     */
    public void load(ArgumentDescriptor[] argumentsArray, Map valuesMap) {
      // Replaces both the descriptors and the values. Values are copied unfiltered, so entries for
      // type 5 arguments or unknown names survive into getValueMap().
      arguments.clear();
      values.clear();
      if (argumentsArray != null) {
        for (int i = 0; i < argumentsArray.length; i++) {
          // Arguments of type 5 are not shown in the table.
          if (argumentsArray[i].getType() != 5) {
            arguments.add(argumentsArray[i]);
          }
        }
      }
      if (valuesMap != null) {
        values.putAll(valuesMap);
      }
    }
    
    /**
     * Set the value of the argument at the given index.
     * 
     * @param index	Index of the argument in the 'arguments' list.
     * @param value	The new value of the argument.
     */
    public void setValue(int index, String value) {
      // The index counts rows of the filtered list, not positions in the array given to load().
      // With descriptors of types 5 and 0, row 0 is the type 0 argument.
      ArgumentDescriptor argumentDescriptor = (ArgumentDescriptor) arguments.get(index);
      String name = argumentDescriptor.getName();
      values.put(name, value);
    }
    
    /**
     * @return The list containing argument descriptors.
     */
    public List getArguments() {
      // The live list, shared with the table, not a copy.
      return arguments;
    }
    
    /**
     * @return The argument values.
     */
    public Map getValueMap() {
      // A fresh copy on every call, so callers cannot change the stored values. The label provider
      // calls this once per value cell.
      return new HashMap(values);
    }
  }
  
  /**
   * Constructor.
   * 
   * @param parent
   */
  public ArgumentsTablePanel(Composite parent) {
    super(parent, false, false);
  }
  
  @Override
  protected int getIndexOf(Object element) {
    // Matches with equals() against the filtered descriptor list.
    return argumentsProvider.getArguments().indexOf(element);
  }
  
  @Override
  protected Object getElementAt(int index) {
    java.util.List arguments = argumentsProvider.getArguments();
    // Out-of-range indexes, including -1, yield null.
    return index >= 0 && index < arguments.size() ? arguments.get(index) : null;
  }
  
  @Override
  protected boolean removeElement(int index) {
    // Removing is not supported.
    return false;
  }
  
  @Override
  protected int addEntry() {
    // Adding is not supported.
    return -1;
  }
  
  @Override
  protected int getElementCount() {
    return argumentsProvider.getArguments().size();
  }
  
  @Override
  protected FileTableViewer createTable(boolean multiSelection) {
    int selectionModifier = multiSelection ? SWT.MULTI : SWT.SINGLE;
    final Table table = new Table(this, selectionModifier 
        | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
    
    final TableColumn nameColumn = new TableColumn (table, SWT.LEFT);
    nameColumn.setText (messages.getString("Name"));
    final TableColumn descriptionColumn = new TableColumn (table, SWT.LEFT);
    descriptionColumn.setText (messages.getString("Description"));
    final TableColumn typeColumn = new TableColumn(table, SWT.LEFT);
    typeColumn.setText(messages.getString("Type"));
    final TableColumn valueColumn = new TableColumn(table, SWT.LEFT);
    valueColumn.setText(messages.getString("Value"));
    
    final FileTableViewer viewer = new FileTableViewer(table);
    
    table.addControlListener(new ControlAdapter() {
      public void controlResized(ControlEvent event) {
        // Widths split 17/30/13/40 percent: a 500 px table gives 85, 150, 65 and 200. The listener
        // removes itself after the first resize, so later resizes keep the current widths.
        int tableWidth = viewer.getAvailableWidth();
        nameColumn.setWidth((int) (tableWidth * 0.17));
        descriptionColumn.setWidth((int) (tableWidth * 0.3));
        typeColumn.setWidth((int) (tableWidth * 0.13));
        valueColumn.setWidth((int) (tableWidth * 0.4));
        table.removeControlListener(this);          
      }
    });
    
    argumentsProvider = new ArgumentsContentProvider();
    
    viewer.setContentProvider(argumentsProvider);

    viewer.setLabelProvider(new TableLabelProvider() {
      @Override
      public String getColumnText(Object element, int columnIndex) {
        ArgumentDescriptor argDescriptor = (ArgumentDescriptor)element;
        String value = "";
        switch (columnIndex) {
          case 0:
            value = argDescriptor.getName();
            break;
          case 1:
            String description = argDescriptor.getDescription();
            value = description != null ? TextUtil
                .normalizeAndCollapseWhitespace(description) : "";
            break;
          case 2:
            value = ArgumentDescriptor.decodeType(argDescriptor.getType());
            break;
          case 3:
            // Shows the explicit value, else the default. Whitespace is collapsed so that
            // multi-line values fit a single row.
            String argString = (String) argumentsProvider.getValueMap().get(argDescriptor.getName());
            if (argString == null) {
              // The argument has no value. Get the default value.
              argString = argDescriptor.getDefaultValue();
            }
            if (argString != null) {
              value = TextUtil.normalizeAndCollapseWhitespace(argString);
            }
            break;
          default:
            if (logger.isWarnEnabled()) {
              logger.warn("Unknown column index: " + columnIndex);
            }
        }        
        return value;
      }
      
      public Color getForeground(Object element, int columnIndex) {
        Color foreground = null;
        if (columnIndex == 3) {
          // Verify if the argument value column has a value. If not, gray it out.
          ArgumentDescriptor argDescriptor = (ArgumentDescriptor)element;
          String argValue = (String) argumentsProvider.getValueMap().get(argDescriptor.getName());
          // Gray means there is no explicit entry, even when a default is shown. An empty string
          // counts as set.
          if (argValue == null) {
            foreground = viewer.getTable().getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY);
          }
        }
        return foreground;
      }
    });
    
    return viewer;
  }
  
  /**
   * Edit the argument value.
   */
  protected boolean editEntry(int index) {
    // Passes the explicit value, possibly null, so that the dialog falls back to the descriptor
    // default.
    ArgumentDescriptor argDescriptor = (ArgumentDescriptor) argumentsProvider.getArguments().get(index);
    ArgumentValueDialog dialog = new ArgumentValueDialog(this.getShell(), argDescriptor,
        (String) argumentsProvider.getValueMap().get(argDescriptor.getName()));
    // Cancel leaves the map unchanged. OK stores the value even when it equals the default, which
    // ends the gray display.
    if (dialog.open() == Window.OK) {
      String newValue = dialog.getValue();
      argumentsProvider.setValue(index, newValue);
      return true;
      
    }
    return false;
  }
 
  /**
   * Set the arguments values
   * @param argDescriptors The argument descriptors.
   * @param values The values of the arguments. Map pairs of type String-String (argument name - argument value).
   */
  public void setArguments(ArgumentDescriptor[] argDescriptors, Map values) {
    argumentsProvider.load(argDescriptors, values);
    // The provider itself is the input. Its getElements() ignores the argument.
    tableViewer.setInput(argumentsProvider);
  }

  /**
   * Get the values of the arguments.
   * @return The values of the arguments. Map pairs of type String-String (argument name - argument value).
   */
  public Map getValueMap() {
    return argumentsProvider.getValueMap();
  }

}
