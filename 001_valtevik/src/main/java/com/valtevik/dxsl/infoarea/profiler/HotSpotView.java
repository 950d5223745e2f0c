/*
 * Shows profiling hot spots as a four-column tree (instruction, percentage, time, calls) that
 * shares its parent composite with an error panel through a stack layout. The base class obtains
 * the viewer, label provider, content provider and extra controls from the overridden factory
 * methods, and createTreeViewer must run before hotSpotListAvailable or errorsEncountered because
 * it sets viewContainer. hotSpotListAvailable stores the list in currentData and queues a
 * UI-thread refresh that sets the shared lock object as input. getElements maps that object back
 * to currentData, and maps the placeholder inputs to status messages.
 */
package com.valtevik.dxsl.infoarea.profiler;

import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.swtutil.TableLabelProvider;

import javax.swing.tree.TreeNode;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;
import ro.sync.debugger.engine.profiler.HotSpotList;
import ro.sync.debugger.engine.profiler.HotSpotNode;
import ro.sync.debugger.engine.profiler.PercentFormat;
import ro.sync.debugger.engine.profiler.ProfilingResults;
import ro.sync.debugger.engine.profiler.TimeFormat;
import ro.sync.debugger.view.DebuggerView;

/**
 * View rendering profiling data as a 'hot spots' tree.
 * 
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class HotSpotView extends AbstractProfilerView {

	private static Logger logger = LoggerFactory.getLogger(HotSpotView.class.getName());
	/**
	 * Shared by all methods: topControl is switched between the tree control and errorPanel, and
	 * viewContainer.layout() must follow each switch for it to take effect.
	 */
	private final StackLayout stackLayout = new StackLayout();
	/**
	 * The composite passed to createTreeViewer; it stays null until that call.
	 */
	private Composite viewContainer;
	/**
	 * Created in createAdditionalControls and shown only by errorsEncountered.
	 */
	private Composite errorPanel;

	/**
	 * Builds the view ID by appending a fixed suffix to the plugin ID.
	 */
	public static String getViewID() {
		return EditorPlugin.getPluginID() + ".profiler.HotSpotView";
	}

	/**
	 * @see com.valtevik.dxsl.infoarea.profiler.AbstractProfilerView#getViewPartID()
	 */
	@Override
	public String getViewPartID() {
		return "Hotspots";
	}

	/**
	 * @see com.valtevik.dxsl.infoarea.profiler.AbstractProfilerView#createTreeViewer(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected TreeViewer createTreeViewer(Composite parent) {
		viewContainer = parent;
		// With a stack layout only the child set as topControl is visible.
		parent.setLayout(stackLayout);

		// FULL_SELECTION highlights the whole row across all four columns, not just the first
		// cell.
		final TreeViewer viewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		// The tree is visible first; the error panel is shown only after errorsEncountered.
		stackLayout.topControl = viewer.getControl();

		Tree tree = viewer.getTree();
		tree.setLinesVisible(true);
		tree.setHeaderVisible(true);
		final TreeColumn instructionColumn = new TreeColumn(tree, SWT.LEFT | SWT.PUSH);
		{
			instructionColumn.setText("Instruction");
			instructionColumn.setResizable(true);
		}
		final TreeColumn percentageColumn = new TreeColumn(tree, SWT.RIGHT);
		{
			percentageColumn.setText("Percentage");
			percentageColumn.setResizable(true);
		}
		final TreeColumn timeColumn = new TreeColumn(tree, SWT.RIGHT);
		{
			timeColumn.setText("Time");
			timeColumn.setResizable(true);
		}
		final TreeColumn callsColumn = new TreeColumn(tree, SWT.RIGHT);
		{
			callsColumn.setText("Calls");
			callsColumn.setResizable(true);
		}
		// Sizes the columns once, on the first resize of the tree
		tree.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				// Splits the width 67/13/13/7 percent and truncates each share, so the columns can
				// fall a few pixels short: for a 501 px tree the widths are 335, 65, 65 and 35,
				// which total 500.
				int widgetWidth = ((Tree)e.widget).getSize().x;
				instructionColumn.setWidth((int)(widgetWidth

				* .67));
				percentageColumn.setWidth((int)(widgetWidth

				* .13));
				timeColumn.setWidth((int)(widgetWidth

				* .13));
				callsColumn.setWidth((int)(widgetWidth

				* .07));
				// Removing the listener keeps widths the user sets later from being reset by
				// further resizes.
				tree.removeControlListener(this);
			}
		});

		return viewer;
	}

	/**
	 * @see com.valtevik.dxsl.infoarea.profiler.AbstractProfilerView#createLabelProvider()
	 */
	@Override
	protected IBaseLabelProvider createLabelProvider() {
		return new TableLabelProvider() {

			/**
			 * @see com.valtevik.editor.swtutil.TableLabelProvider#getColumnImage(java.lang.Object,
			 *      int)
			 */
			@Override
			public Image getColumnImage(Object element, int columnIndex) {
				Image result = null;
				// Only the first column gets an icon; every other column returns null.
				if (columnIndex == 0) {
					if (element instanceof HotSpotNode) {
						// Type -1 maps to exportIcon, 0 to percentIcon and 1 to inherentIcon; any
						// other value leaves no icon.
						int hotspotType = ((HotSpotNode)element).getNodeType();
						switch (hotspotType) {
						case -1:
							result = exportIcon;
							break;
						case 0:
							result = percentIcon;
							break;
						case 1:
							result = inherentIcon;
							break;
						}
					} else {
						// Elements that are not nodes, such as the placeholder messages, also get
						// exportIcon.
						result = exportIcon;
					}
				}
				return result;
			}

			/**
			 * @see com.valtevik.editor.swtutil.TableLabelProvider#getColumnText(java.lang.Object,
			 *      int)
			 */
			@Override
			public String getColumnText(Object element, int columnIndex) {
				// Stays empty for elements that are not nodes in any column but the first.
				String result = "";
				if (element instanceof HotSpotNode) {
					final HotSpotNode node = (HotSpotNode)element;
					StringBuffer sb = new StringBuffer();
					switch (columnIndex) {
					case 0:
						// A HotSpotList row shows its title rather than a computed label.
						if (element instanceof HotSpotList) {
							sb.append(((HotSpotList)element).getTitle());

						} else {
							// The label follows the view's current display flags from the base
							// class.
							sb.append(node.getLabel(showInvocationCount, showInherentTime, percentageAbsolute));
						}
						break;
					case 1:
						// Nodes without statistics leave the percentage, time and calls cells
						// blank.
						if (node.hasStatistics()) {
							// Percentage
							sb.append(PercentFormat.format(node.getTime(), ProfilingResults.getTotalTime())).append("%");
						}
						break;
					case 2:
						if (node.hasStatistics()) {
							// Time
							sb.append(TimeFormat.format(node.getTime()));
						}
						break;
					case 3:
						if (node.hasStatistics()) {
							// Number of calls
							sb.append(node.getCallCount());
						}
						break;
					}
					result = sb.toString();
				} else if (columnIndex == 0) {
					// Placeholder message objects are shown through their string form in the first
					// column only.
					result = String.valueOf(element);
				}
				return result;
			}
		};
	}

	/**
	 * @see com.valtevik.dxsl.infoarea.profiler.AbstractProfilerView#createContentProvider()
	 */
	@Override
	protected IStructuredContentProvider createContentProvider() {
		IStructuredContentProvider contentProvider = new ITreeContentProvider() {

			/**
			 * @see org.eclipse.jface.viewers.ITreeContentProvider#getChildren(java.lang.Object)
			 */
			@Override
			public Object[] getChildren(Object parentElement) {
				// Every parent reaching this method must implement TreeNode; the children are
				// copied in index order.
				final TreeNode parent = ((TreeNode)parentElement);
				final TreeNode[] result = new TreeNode[parent.getChildCount()];
				for (int i = 0; i < result.length; i++) {
					result[i] = parent.getChildAt(i);
				}
				return result;
			}

			/**
			 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(java.lang.Object)
			 */
			@Override
			public Object getParent(Object element) {
				// Only nodes report a parent; the root message rows return null.
				if (element instanceof HotSpotNode) {
					return ((HotSpotNode)element).getParent();
				} else {
					return null;
				}
			}

			/**
			 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(java.lang.Object)
			 */
			@Override
			public boolean hasChildren(Object element) {
				// Message rows and other non-node elements never expand.
				return element instanceof HotSpotNode && !((HotSpotNode)element).isLeaf();
			}

			/**
			 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
			 */
			@Override
			public Object[] getElements(Object inputElement) {
				// Inputs are compared by identity: lock yields currentData as the single root,
				// each placeholder yields one message row, and any other input gives an empty
				// tree.
				if (inputElement == lock) {
					return new Object[] {currentData};
				} else if (inputElement == summarizingPlaceholder) {
					return new Object[] {AbstractProfilerView.summarizingDataMessage};
				} else if (inputElement == collectingPlaceholder) {
					return new Object[] {AbstractProfilerView.collectingDataMessage};
				} else {
					return new Object[0];
				}
			}

			/**
			 * @see org.eclipse.jface.viewers.IStructuredContentProvider#dispose()
			 */
			public void dispose() {
			}

			/**
			 * @see org.eclipse.jface.viewers.IStructuredContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
			 *      java.lang.Object, java.lang.Object)
			 */
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}
		};
		return contentProvider;
	}

	/**
	 * @see com.valtevik.dxsl.infoarea.profiler.AbstractProfilerView#hotSpotListAvailable(HotSpotList)
	 */
	@Override
	public void hotSpotListAvailable(HotSpotList hsList) {
		// Assigned before the refresh is queued, so a queued refresh always shows the latest list
		// even if several calls arrive before it runs.
		currentData = hsList;
		Display.getDefault().asyncExec(new Runnable() {
			/**
			 * @see java.lang.Runnable#run()
			 */
			@Override
			public void run() {
				// The view may be closed between queueing and running, so a disposed control ends
				// the refresh.
				if (HotSpotView.this.viewer.getControl().isDisposed()) {
					return;
				}
				// Brings the tree back in front of the error panel shown by a previous errorsEncountered.
				stackLayout.topControl = HotSpotView.this.viewer.getControl();
				viewContainer.layout();

				final TreeViewer viewer = (TreeViewer)HotSpotView.this.viewer;
				// Expansion and selection are captured before setInput, which rebuilds the tree
				// and drops both.
				final Object[] expanded = viewer.getExpandedElements();
				final ISelection selectedNodes = viewer.getSelection();
				try {
					// Redraw is suspended while the tree is rebuilt, and the finally block turns
					// it back on even if a step throws.
					viewer.getTree().setRedraw(false);
					viewer.setInput(lock);
					int expandLevel = 2;
					// Earlier expansion is restored; on a first display, with nothing expanded,
					// the tree opens to level 2.
					if (expanded != null && expanded.length > 0) {
						viewer.setExpandedElements(expanded);
					} else {
						viewer.expandToLevel(expandLevel);
					}

					if (!selectedNodes.isEmpty()) {
						// Passing true also scrolls the restored selection into view.
						viewer.setSelection(selectedNodes, true);
					}
				} finally {
					viewer.getTree().setRedraw(true);
				}
			}

		});
	}
	
  /**
   * @see com.valtevik.dxsl.infoarea.profiler.AbstractProfilerView#debuggerClosed()
   */
  public void debuggerClosed() {
		// Clearing is left to the base class clear().
		clear();
  }

	/**
	 * @see com.valtevik.dxsl.infoarea.profiler.AbstractProfilerView#getHelpPageID()
	 */
	@Override
	public String getHelpPageID() {
		return "hotspots-view";
	}

	/**
	 * @see ro.sync.debugger.view.DebuggerView#getID()
	 */
	public DebuggerView.ViewId getID() {
		return DebuggerView.ViewId.PROFILER_HOT_SPOT_VIEW;
	}

	/**
	 * Making this view available or unavailable is not supported; a warning is
	 * only logged.
	 * 
	 * @param available
	 *          <code>true</code> to make available, <code>false</code> to make
	 *          unavailable
	 */
	@Override
	public void setAvailable(boolean available) {
		// Only a warning is logged; the view's state does not change.
		logger.warn(getClass().getName() + " doesn't have available/unavailable support.");
	}

	public void errorsEncountered() {
		// The error panel stays in front until the next hotSpotListAvailable call brings the tree
		// back.
		stackLayout.topControl = errorPanel;
		viewContainer.layout();
	}

	/**
	 * @see com.valtevik.dxsl.infoarea.profiler.AbstractProfilerView#createAdditionalControls(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createAdditionalControls(Composite parent) {
		// The panel text comes from the message resource under this key.
		errorPanel = new MessagePanel(parent, SWT.NONE, messages.getString("Hotspots_error_message"));
	}
}
