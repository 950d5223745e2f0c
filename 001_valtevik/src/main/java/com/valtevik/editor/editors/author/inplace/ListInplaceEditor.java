/*
 * Shows a single-selection popup list of content completion values just below the edited cell.
 * createList disposes any previous list, builds a ListViewer over the "values" argument with
 * optional "labels", applies font, color and sort order, selects the item matching the initial or
 * default value, and then attaches listeners. getEditorComponent sizes the list and moves the cell
 * bounds to the row below. Enter and Tab request another edit location, a left click stops
 * editing, losing focus commits, and Escape cancels. getValue builds the result from the selected
 * item's insert string. The font and color created here belong to the editor and are released in
 * disposeList.
 */
package com.valtevik.editor.editors.author.inplace;

import com.valtevik.editor.swtutil.ContentAssistProvider;
import com.valtevik.editor.swtutil.ListContentProvider;
import com.valtevik.editor.swtutil.SwtUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.contentcompletion.xml.CIValue;
import ro.sync.contentcompletion.xml.PrefixedCIValue;
import ro.sync.ecss.component.editor.CIValueComparator;
import ro.sync.ecss.component.editor.DefaultInitialValueParser;
import ro.sync.ecss.component.editor.InitialValueParser;
import ro.sync.ecss.component.editor.PopupListSupport;
import ro.sync.ecss.dita.CILevelValue;
import ro.sync.ecss.extensions.api.editor.AbstractInplaceEditor;
import ro.sync.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.sync.ecss.extensions.api.editor.EditingEvent;
import ro.sync.exml.view.graphics.Point;
import ro.sync.exml.view.graphics.Rectangle;

public class ListInplaceEditor extends AbstractInplaceEditor {
  
  private static final Logger logger = LoggerFactory.getLogger(ListInplaceEditor.class.getName());

	private static final int visibleRowCount = 5;
	
  private ListViewer listViewer;
  /**
   * Taken from the arguments and sorted in place, then used as the viewer input, so list indexes
   * and indexes in this list refer to the same items; getValue and the label provider rely on
   * this.
   */
  private List<CIValue> values;
	private KeyAdapter keyListener;
	private FocusAdapter focusListener;
	private ISelectionChangedListener selectionListener;
	private MouseAdapter mouseListener;
	private Font font;
	private Color color;
	private CIValueComparator valueSorter = new CIValueComparator();
	/**
	 * Reverses valueSorter's order by negating compareValues.
	 */
	private Comparator<CIValue> descendingComparator = new Comparator<CIValue>() {
		@Override
		public int compare(CIValue o1, CIValue o2) {
			return -valueSorter.compareValues(o1, o2);
		}
	};
	/**
	 * Read by index in parallel with values: the label provider looks up the position of an
	 * element in values and takes the label at that index.
	 */
	private List<String> labels;

	private void createList(final AuthorInplaceContext authorInplaceContext) {
		disposeList();

		// SWT.SINGLE allows at most one selected item, which getValue reads through
		// getSelectionIndex.
		listViewer = new ListViewer((Composite) authorInplaceContext.getParentHost(), SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		listViewer.setContentProvider(new ListContentProvider());
		
		keyListener = new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent keyEvent) {
				// Escape is detected by its character code. doit is cleared so the key goes no
				// further.
				if (keyEvent.character == 0x1b) {
					// ESC. Stop editing and cancel the operation.
					keyEvent.doit = false;
					cancelEditing();
				} else {
					// The other keys are processed
					if (SwtUtil.isEnterKey(keyEvent.keyCode)) {
						keyEvent.doit = false;
						// The approved path requests the next edit location instead of firing
						// editing stopped, and then disposes the list.
						finishEditing(false, true);
					}
				}
			}
		};
		//Add content assistant
		SwtUtil.installContentAssist(
				listViewer.getList(), 
				new ContentAssistProvider() {

					@Override
					public int getDelay() {
						return 60;
					}

					@Override
					public String getSelectedAnnotation() {
						String content = null;
						ISelection selection = listViewer.getSelection();
						if (!selection.isEmpty()) {
							// Only the first element is used, which is enough for a
							// single-selection list.
							content = (((CIValue) ((StructuredSelection) selection).getFirstElement()).getAnnotation());
						}
						return content;	
					}

					@Override
					public String getAnnotation(int index) {
						String content = null;
						// An index past the last item yields no annotation rather than failing.
						if (index < listViewer.getList().getItemCount()) {
							CIValue element = (CIValue) listViewer.getElementAt(index);
							content = element.getAnnotation();
						}
						return content;
					}

					@Override
					public char[] getActivationCharacters() {
						return null;
					}
				}
		);			

		focusListener = new FocusAdapter() {

			public void focusLost(FocusEvent arg0) {
				// Do not fire when focus is lost and the editor is disposed
				if (!listViewer.getList().isDisposed()) {
				  // Fire the new value when the inplace editor looses focus
          fireCommitValue(new EditingEvent((String)getValue()));
				}
			}
		};

		selectionListener = new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent arg0) {
				// A selection change only signals that editing happened; the value itself is read
				// later through getValue.
				fireEditingOccured();
			}
		};

		mouseListener = new MouseAdapter() {

			@Override
			public void mouseUp(MouseEvent e) {
				// Only button 1 ends editing. stopEditing accepts the value through
				// finishEditing(true, false).
				if (e.button == 1) {
					fireEditingOccured();
					stopEditing();
				}
			}
		};

		values = (List<CIValue>) authorInplaceContext.getArguments().get("values");
		
		labels = (List<String>) authorInplaceContext.getArguments().get("labels");
		
		listViewer.setLabelProvider(new LabelProvider() {
			
			@Override
			public String getText(Object element) {
				CIValue value = (CIValue) element;
				String labelToShow = value.getValue();
				if(labels != null && !labels.isEmpty()) {
					//if there is a list of labels, try to use them
					labelToShow = labels.get( values.indexOf(element));
				} else if(value instanceof CILevelValue) {
					//else try to get a presentation name if available
					CILevelValue ciLevelValue = (CILevelValue) value;
					String presentationName = ciLevelValue.getPresentationName();
					if(presentationName != null && !presentationName.isEmpty()) {
						labelToShow = presentationName;
					}					
				}
				
				// A null or empty label, whether it came from labels, the value or the
				// presentation name, is shown as "[Empty]".
				if(labelToShow == null || labelToShow.length() == 0) {
					labelToShow = "[Empty]";
				}
				return labelToShow;
			}
		});
		
		ro.sync.exml.view.graphics.Font font = (ro.sync.exml.view.graphics.Font) authorInplaceContext.getArguments().get("font");
		if(font != null) {
			// The style is always SWT.NONE, so only the name and size of the argument font are
			// used.
			this.font = new org.eclipse.swt.graphics.Font(Display.getDefault(), 
					new FontData(font.getName(), font.getSize(), SWT.NONE));
		}
		
		ro.sync.exml.view.graphics.Color foregroundColor = (ro.sync.exml.view.graphics.Color) authorInplaceContext.getArguments().get("color");
		if(foregroundColor != null) {
			this.color = new org.eclipse.swt.graphics.Color(Display.getDefault(), foregroundColor.getRed(), foregroundColor.getGreen(), foregroundColor.getBlue());
			listViewer.getList().setForeground(color);
		}
		
		if(this.font != null) {
			listViewer.getList().setFont(this.font);
		} else {
			//set the dialog font explicitly
			listViewer.getList().setFont(JFaceResources.getDialogFont());
		}

		// editorSort "ascending" or "descending" sorts values and labels in place. Any other
		// value, including a missing one, keeps the order given in the arguments.
		Object valuesSortOrder = authorInplaceContext.getArguments().get("editorSort");
		// The sorter receives both lists before sorting.
		valueSorter.setValues(values);
		valueSorter.setLabels(labels);
		if ("ascending".equals(valuesSortOrder)) {
			Collections.sort(values, valueSorter);
			sortIfNotNull(labels, PopupListSupport.ASCENDING_COMPARATOR);
		} else if ("descending".equals(valuesSortOrder)) {
			Collections.sort(values, descendingComparator);
			sortIfNotNull(labels, PopupListSupport.DESCENDING_COMPARATOR);
		}
		// The input is set after sorting, so the viewer order is the order of values.
		listViewer.setInput(values);

		// The initial selection is applied before the listeners are attached, so it does not
		// trigger fireEditingOccured.
		applyInitialValue(authorInplaceContext);

		listViewer.getList().addKeyListener(keyListener);
		listViewer.getList().addFocusListener(focusListener);
		listViewer.addSelectionChangedListener(selectionListener);
		listViewer.getList().addMouseListener(mouseListener);
		listViewer.getList().addTraverseListener(new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_TAB_NEXT) {
					fireNextEditLocationRequested();
					e.doit = false;//Do not process the event
				} else if (e.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
					firePreviousEditLocationRequested();
					e.doit = false;//Do not process the event
				}
			}
		});
	}

	private void applyInitialValue(final AuthorInplaceContext authorInplaceContext) {
		String initialValue = (String) authorInplaceContext.getArguments().get("initial_value");

		if (logger.isDebugEnabled()) {
		  logger.debug("initialValue " + initialValue);
		}

		String sep = (String) authorInplaceContext.getArguments().get("resultSeparator");

		if (sep == null) {
			sep = " ";
		}
		Object initialValueParserObj = authorInplaceContext.getArguments().get("initial_value_parser_impl");
		
		InitialValueParser initialValueParser = (InitialValueParser) initialValueParserObj;
		
		// When no parser is supplied, a DefaultInitialValueParser is used.
		if (initialValueParser == null) {
			initialValueParser = new DefaultInitialValueParser();
		}

		// initial_value takes precedence; otherwise default_value is parsed, even when it is null.
		if (initialValue != null) {
			initialValueParser.parse(initialValue);
		} else if (initialValueParser != null) {
			String defaultValue = (String) authorInplaceContext.getArguments().get("default_value");
	    if (logger.isDebugEnabled()) {
	      logger.debug("defaultValue " + defaultValue);
	    }
			initialValueParser.parse(defaultValue);
		}
		CIValue selectedValue = null;
		// The first match in the current, possibly sorted, order wins, so duplicates after it are
		// never selected.
		for (int i = 0; i < values.size(); i++) {
			CIValue value = values.get(i);

			if (initialValueParser.matches(value)) {
				selectedValue = value;
				break;
			}
		}

		// With no match nothing is selected, and getValue returns null until the user picks an
		// item.
		if (selectedValue != null) {
			listViewer.setSelection(new StructuredSelection(selectedValue), true);
		}
	}

	@Override
	public String getDescription() {
		return "A renderer that uses a popup list to allow single selection.";
	}

	@Override
	public Object getEditorComponent(AuthorInplaceContext authorInplaceContext, Rectangle editCellBounds,
			Point relativeLocation) {
		createList(authorInplaceContext);
		
		// Check if we can limit the number of visible rows.
		int visibleRowCount = PopupListSupport.getVisibleRowCount(authorInplaceContext);
		
		
		// Get the size by its preferred size. It will contain all its items or a small number of items
		org.eclipse.swt.graphics.Point listSize = listViewer.getList().computeSize(-1, -1);
		// A row count of zero or less leaves the list at its full preferred height.
		if (visibleRowCount > 0) {

			// Constrain the items shown to a number of rows (visibleRowCount)
			if (values.size() > visibleRowCount) {
				// For example, with 12 values, a limit of 5 and an item height of 18 pixels, the
				// height becomes 90, and 100 after the 10 pixels added below. With 4 values the
				// preferred height is kept.
				listSize.y = listViewer.getList().getItemHeight() * visibleRowCount;
			}
		}
		
		listSize.y += 10;

		// Without a mouse location the list keeps the cell's x position.
		if (relativeLocation != null) {
			// Popup on the mouse column
			editCellBounds.x = relativeLocation.x;
		}

		// Move to the next row
		editCellBounds.y += editCellBounds.height;

		// The passed editCellBounds is changed in place, so the caller receives the list's
		// position and size through it.
		editCellBounds.width = listSize.x;
		editCellBounds.height = listSize.y;
		return listViewer.getList();
	}

	@Override
	public void requestFocus() {
		listViewer.getList().setFocus();
	}

	@Override
	public Object getValue() {
		String returnValue = null;
		if (listViewer.getList().getSelection().length >= 1) {
			// The selection index is valid in values because values is the viewer input.
			CIValue selectedVal = values.get(listViewer.getList().getSelectionIndex());
			String insertString = selectedVal.getInsertString();
			returnValue = insertString;
			
			// A prefixed value is wrapped as prefix(insert). For example, prefix "key" and insert
			// string "a" give "key(a)".
			if (selectedVal instanceof PrefixedCIValue) {
				StringBuilder linkVal = new StringBuilder();
				linkVal.append(((PrefixedCIValue) selectedVal).getPrefix());
				linkVal.append('(').append(returnValue).append(')');
				returnValue = linkVal.toString();
			}
		}
		return returnValue;
	}

	@Override
	public void stopEditing() {
		finishEditing(true, false);
	}
	
	@Override
	public void commitValue() {
		fireCommitValue(new EditingEvent((String)getValue()));
	}

	/**
	 * Finish the editing operation.
	 * 
	 * @param accept   <code>true</code> - accepts the new value.
	 * @param approved <code>true</code> - the operation was finished because of
	 *                 TAB or Enter.
	 */
	private void finishEditing(boolean accept, boolean approved) {
		// The value is read before disposeList, while the list can still be queried.
		String val = (String) getValue();
		if (approved) {
			fireNextEditLocationRequested();
		} else {
			// Only the non-approved path fires editing stopped, carrying the value and the accept
			// flag.
			fireEditingStopped(new EditingEvent(val, accept));
		}
		
		disposeList();
	}

	@Override
	public void cancelEditing() {
		// Disposes before notifying, so listeners never see a live list after cancelling.
		disposeList();
		fireEditingCanceled();
	}

	private void disposeList() {
		// Guards against a list that was never created or is already disposed, since every finish
		// and cancel path calls this again.
		if (listViewer != null && !listViewer.getList().isDisposed()) {
			listViewer.getList().removeKeyListener(keyListener);
			listViewer.getList().removeFocusListener(focusListener);
			listViewer.removeSelectionChangedListener(selectionListener);
			listViewer.getList().removeMouseListener(mouseListener);
			listViewer.getControl().dispose();
		}

		if (font != null) {
			// The field is cleared so a later disposeList does not dispose the same font twice.
			font.dispose();
			font = null;
		}

		if (color != null) {
			color.dispose();
		}
	}

	@Override
	public Rectangle getScrollRectangle() {
		return null;
	}

  @Override
  public void refresh(AuthorInplaceContext authorInplaceContext) {
    // Reapplies only the initial selection to the existing list; the list is not rebuilt and the
    // sort is not redone.
    applyInitialValue(authorInplaceContext);
  }

  /**
   * Sort if both lists are not <code>null</code>.
   * @param collectionToSort The collection to sort.
   * @param comparator The comparator.
   */
  private void sortIfNotNull(List<String> collectionToSort, Comparator<String> comparator) {
    // A null labels argument is skipped, so values can be sorted without labels.
    if (collectionToSort != null && comparator != null) {
      Collections.sort(collectionToSort, comparator);
    }
  }
}
