/*
 * Shows the profiler's invocation tree as a single-column tree that shares its parent composite
 * with an error panel through a stack layout, like the hot spots view. The base class builds the
 * viewer and providers through the overridden factory methods, and createTreeViewer must run first
 * because it sets viewContainer and viewer. invocationTreeAvailable stores the tree in currentData
 * and queues a UI-thread refresh. That refresh sets lock as input and expands the root to a depth
 * the base class computes, without restoring earlier expansion or selection. The label provider
 * colours LinkNode rows with the theme's link colour, creating that Color once and disposing it
 * with the provider.
 */
package com.valtevik.dxsl.infoarea.profiler;

import com.valtevik.editor.ColorUtil;
import com.valtevik.editor.EditorPlugin;

import javax.swing.tree.TreeNode;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;
import ro.sync.debugger.engine.profiler.InvocationNode;
import ro.sync.debugger.engine.profiler.InvocationTree;
import ro.sync.debugger.engine.profiler.LinkNode;
import ro.sync.debugger.view.DebuggerView;
import ro.sync.ui.theme.ColorTheme;

/**
 * View showing the profiler's invocation tree.
 *
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class InvocationTreeView extends AbstractProfilerView {

	private static Logger logger = LoggerFactory.getLogger(InvocationTreeView.class.getName());
	/**
	 * topControl is switched between the tree and errorPanel, and viewContainer.layout() must
	 * follow each switch.
	 */
	private final StackLayout stackLayout = new StackLayout();
	/**
	 * Set by createTreeViewer; null before it.
	 */
	private Composite viewContainer;
	private MessagePanel errorPanel;
	/**
	 * Kept so invocationTreeAvailable can bring the tree control back to the front.
	 */
	private TreeViewer viewer;

	public static String getViewID() {
		return EditorPlugin.getPluginID() + ".profiler.InvocationTreeView";
	}

	/**
	 * @see com.valtevik.dxsl.infoarea.profiler.AbstractProfilerView#getViewPartID()
	 */
	@Override
	public String getViewPartID() {
		return "Invocation_tree";
	}

	/**
	 * @see com.valtevik.dxsl.infoarea.profiler.AbstractProfilerView#createTreeViewer(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected TreeViewer createTreeViewer(Composite parent) {
		viewContainer = parent;
		parent.setLayout(stackLayout);

		// Without columns or FULL_SELECTION each row is a single label.
		viewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		stackLayout.topControl = viewer.getControl();
		return viewer;
	}

	/**
	 * @see com.valtevik.dxsl.infoarea.profiler.AbstractProfilerView#createLabelProvider()
	 */
	@Override
	protected IBaseLabelProvider createLabelProvider() {
		return new TreeLabelProvider();
	}

	/**
	 * @see com.valtevik.dxsl.infoarea.profiler.AbstractProfilerView#invocationTreeAvailable(InvocationTree)
	 */
	@Override
	public void invocationTreeAvailable(InvocationTree tree) {
		// Set before queueing, so the refresh always reads the most recent tree.
		currentData = tree;
		Display.getDefault().asyncExec(new Runnable() {
			/**
			 * @see java.lang.Runnable#run()
			 */
			@Override
			public void run() {
				// Ends the refresh when the view was closed before it ran.
				if (InvocationTreeView.this.viewer.getControl().isDisposed()) {
					return;
				}
				// Brings the tree back in front of an error panel shown earlier.
				stackLayout.topControl = InvocationTreeView.this.viewer.getControl();
				viewContainer.layout();

				final TreeViewer viewer = InvocationTreeView.this.viewer;
				try {
					viewer.getTree().setRedraw(false);
					// Resetting the input rebuilds the tree from currentData and drops any
					// previous expansion.
					viewer.setInput(lock);

					// Expands from the root down to a depth that computeExpandDepth derives from
					// the data itself.
					viewer.expandToLevel(currentData, AbstractProfilerView.computeExpandDepth(currentData));
				} finally {
					viewer.getTree().setRedraw(true);
				}
			}

		});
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
				// Any parent reaching this method must implement TreeNode; the children are
				// returned in index order.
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
				// Only invocation nodes report a parent; message rows return null.
				if (element instanceof InvocationNode) {
					return ((InvocationNode)element).getParent();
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
				return element instanceof InvocationNode && !((InvocationNode)element).isLeaf();
			}

			/**
			 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
			 */
			@Override
			public Object[] getElements(Object inputElement) {
				// Compared by identity: lock gives the single root currentData, each placeholder
				// gives one message row, and anything else gives an empty tree.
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
		return "invocation-tree-view";
	}

	/**
	 * @see ro.sync.debugger.view.DebuggerView#getID()
	 */
	public DebuggerView.ViewId getID() {
		return DebuggerView.ViewId.PROFILER_INVOCATION_TREE_VIEW;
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
		// Stays in front until the next invocationTreeAvailable call.
		stackLayout.topControl = errorPanel;
		viewContainer.layout();
	}

	/**
	 * @see com.valtevik.dxsl.infoarea.profiler.AbstractProfilerView#createAdditionalControls(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createAdditionalControls(Composite parent) {
		// The panel text comes from the message resource under this key.
		errorPanel = new MessagePanel(parent, SWT.NONE, messages.getString("Invocation_tree_error_message"));
	}

	/**
	 * Label provider.
	 */
	private class TreeLabelProvider extends LabelProvider implements IColorProvider {

		/**
		 * Created on the first LinkNode row and reused; it stays null if no link row is ever
		 * painted.
		 */
		private Color foregroundColor;

		/**
		 * @see org.eclipse.jface.viewers.LabelProvider#getImage(java.lang.Object)
		 */
		@Override
		public Image getImage(Object element) {
			Image result;
			if (element instanceof InvocationNode) {
				InvocationNode node = (InvocationNode)element;
				int nodeType = node.getNodeType();
				// Type 0 maps to invocationIcon and 2 to timeIcon; other types get no icon.
				switch (nodeType) {
				case 0:
					result = invocationIcon;
					break;
				case 2:
					result = timeIcon;
					break;
				default:
					result = null;
				}
			} else {
				// Elements that are not nodes, such as the placeholder messages, get timeIcon.
				result = timeIcon;
			}

			return result;
		}

		/**
		 * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
		 */
		@Override
		public String getText(Object element) {
			String result;
			if (element instanceof InvocationNode) {
				final InvocationNode node = (InvocationNode)element;
				// The label reflects the base class display flags at the time the row is painted.
				result = node.getLabel(showTime, showInherentTime, showInvocationCount, percentageAbsolute);
			} else {
				result = String.valueOf(element);
			}
			return result;
		}

		/**
		 * @see org.eclipse.jface.viewers.IColorProvider#getForeground(java.lang.Object)
		 */
		public Color getForeground(Object element) {
			// Only LinkNode rows get a custom colour; null keeps the default foreground.
			if (element instanceof LinkNode) {
				if (foregroundColor == null) {
					// Built once from the theme's link colour, called with false, so repaints
					// reuse the same Color object.
					foregroundColor = ColorUtil.toSwtColor(ColorTheme.getInstance().getLinkForegroundColor(false));
				}
				return foregroundColor;
			} else {
				return null;
			}
		}

		/**
		 * @see org.eclipse.jface.viewers.IColorProvider#getBackground(java.lang.Object)
		 */
		public Color getBackground(Object element) {
			return null;
		}

		/**
		 * @see org.eclipse.jface.viewers.LabelProvider#dispose()
		 */
		@Override
		public void dispose() {
			// Releases the Color created here before the base disposal runs.
			if (foregroundColor != null) {
				foregroundColor.dispose();
			}
			super.dispose();
		}

	}
}
