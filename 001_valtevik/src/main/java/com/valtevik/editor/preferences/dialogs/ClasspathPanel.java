/*
 * Edits a document type's classpath as a list of path strings in a two-column table. The first
 * column shows the raw path, and the second shows it with editor variables expanded and, when
 * possible, as a URL. setClasspath copies a descriptor's entries into the inherited items list,
 * and add and edit open an ItemValueDialog for a single path. getOptions builds a new
 * ClasspathDescriptor from the current entries. The main method shows the panel in a standalone
 * shell.
 */
package com.valtevik.editor.preferences.dialogs;

import com.valtevik.editor.swtutil.DescriptorTableEditor;
import com.valtevik.editor.swtutil.FileTableViewer;
import com.valtevik.editor.swtutil.ListContentProvider;
import com.valtevik.editor.swtutil.TableLabelProvider;

import java.net.URL;
import java.util.Arrays;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

import ro.sync.basic.util.URLUtil;
import ro.sync.exml.editor.persistance.ClasspathDescriptor;
import ro.sync.exml.options.frameworks.extensions.ExtensionOptions;
import ro.sync.ui.application.HelpPageProvider;
import ro.sync.util.editorvars.EditorVariableContext;
import ro.sync.util.editorvars.EditorVariables;

/**
 * Classpath entries table editor.
 */
public class ClasspathPanel extends DescriptorTableEditor<String> implements ExtensionOptions , HelpPageProvider {

	/**
	 * The column widths as a fraction of the parent width.
	 */
	private static final double COLUMN_RATIO = 0.5;
	
	/**
	 * Expands editor variables for the second column and is passed to the path dialogs.
	 */
	private final EditorVariableContext editorVariables;

	/**
	 * Constructor.
	 * @param parentComp The parent SWT component.
	 * @param editorVariables Used to expand the editor variables from the paths.
	 */
	public ClasspathPanel(final Composite parentComp, EditorVariableContext editorVariables) {
		super(parentComp, true);
		this.editorVariables = editorVariables;
	}
	
	@Override
	protected int addEntry()
	{
		// Returns the index of the appended path, or -1 when the dialog yields no value.
		int rv = -1;
		
		// Adding offers jar, zip and all-files filters.
		ItemValueDialog dialog = new ItemValueDialog(getShell(), null, new String[] {"*.jar", "*.zip", "*"},
				messages.getString("Add_resorces_to_the_classpath"),
				"Add_resorces_to_the_classpath", 
				false, editorVariables);
		dialog.open();

		String newItem = dialog.getValue();
		if(newItem != null){
			entries.add(newItem);
			rv = entries.size() -1;
		}
		
		return rv;
	}
	
	@Override
	protected FileTableViewer createTable(boolean isTableEditable)
	{
		int style = isTableEditable ? SWT.MULTI : SWT.SINGLE;
		style |= SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER;
		Table table = new Table(this, style);

		final TableColumn descriptorColumn = new TableColumn(table, SWT.LEFT);
		descriptorColumn.setText(messages.getString("Path"));
		final TableColumn expandedPathColumn = new TableColumn(table, SWT.LEFT);
		expandedPathColumn.setText(messages.getString("Expanded_path"));
		
		final FileTableViewer viewer = new FileTableViewer(table);
		table.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				// Both columns get half the viewer width, e.g. 400 pixels gives 200 each. The
				// listener then removes itself so later resizes keep the user's widths.
				int columnWidth = (int) (viewer.getAvailableWidth() * COLUMN_RATIO);
				descriptorColumn.setWidth(columnWidth);
				expandedPathColumn.setWidth(columnWidth);
				table.removeControlListener(this);
			}
		});
		
		viewer.setContentProvider(new ListContentProvider());
		viewer.setLabelProvider(new TableLabelProvider(){

			@Override
			public String getColumnText(Object element, int col) {
				String toReturn = (String) element;
				// Column 0 shows the stored path as typed. Column 1 expands variables in PATHS
				// mode (when the panel has editor variables) and shows the URL form when URLUtil can convert it, otherwise the expanded
				// text.
				if(col == 1){
					if (editorVariables != null) {
						toReturn = editorVariables.resolve(toReturn, EditorVariables.ResolutionMode.DEFAULT);
					}
					URL url = URLUtil.convertToURL(toReturn);
					if(url != null){
						toReturn = url.toString();
					}
				}
				
				return toReturn;
			}
			
		});
		
		return viewer;
	}

	@Override
	protected boolean editEntry(int index) {
		boolean success = false;
		// Editing preloads the current path, and its filters leave out the zip pattern offered
		// when adding.
		ItemValueDialog dialog = new ItemValueDialog(getShell(), entries.get(index), new String[] {"*.jar", "*"},
				messages.getString("Add_resorces_to_the_classpath"),
				"Add_resorces_to_the_classpath", 
				false, editorVariables);
		dialog.open();

		String newItem = dialog.getValue();
		if(newItem != null){
			// The path is replaced at the same index, so it keeps its position in the table.
			entries.set(index, newItem);
			success = true;
		}
		return success;
	}
	
	public void setClasspath(final ClasspathDescriptor cp)
	{
		// A null descriptor empties the table. Otherwise the first entry is selected and revealed.
		this.entries.clear();
		if(cp != null){
			this.entries.addAll(Arrays.asList(cp.getEntries()));
		}
		this.tableViewer.setInput(entries);
		if(!entries.isEmpty()){
			this.tableViewer.setSelection(new StructuredSelection((Object) entries.get(0)), true);
		}
	}

	@Override
	public ClasspathDescriptor getOptions() {
		// Builds a new descriptor on each call from an array of the current entries, with null as
		// the second constructor argument.
		return new ClasspathDescriptor(entries.toArray(new String[0]), null);
	}

	/**
	 * Visual test of this control by creating it in a test shell/display.
	 *
	 * @param args Not used.
	 */
	public static void main(final String[] args) {
		final Display display = new Display();
		final Shell s = new Shell(display);
		s.setLayout(new GridLayout(1, true));
		// The panel adds itself to the shell as its parent. The loop below dispatches events until
		// the shell is closed.
		new ClasspathPanel(s, null);
		s.open();
		while (!s.isDisposed() && !display.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		s.dispose();
		display.dispose();
	}

	@Override
	public String getHelpPageID()
	{
		return "document-type-classpath-tab";
	}
}
