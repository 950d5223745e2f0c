/*
 * Lets the user pick one class name from the subclasses or implementations of a base class found
 * on a classpath. chooseClass stores the title, base class, classpath, preselection and existing
 * classes, then opens the dialog. createDialogArea builds the lists and schedules loadClasspath,
 * which fills the classpath list and starts a ClassDetector thread. The detector calls back
 * through the ClassDetectionListener methods, which move to the UI thread to update the progress
 * bar or read the Stop button. onDetectionFinished merges the detected names into classNames and
 * restores a selection, and okPressed captures the chosen name for chooseClass to return.
 */
package com.valtevik.editor.preferences.dialogs;

import com.valtevik.editor.swtutil.ExtendedDialog;
import com.valtevik.editor.swtutil.ListContentProvider;
import com.valtevik.editor.swtutil.SchemaLabelProvider;
import com.valtevik.editor.swtutil.SwtUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import ro.sync.ecss.extensions.ExtensionsEnvironment;
import ro.sync.exml.editor.persistance.ClasspathDescriptor;
import ro.sync.exml.options.doctype.extensions.ClassChooserInfo;
import ro.sync.util.classdetection.ClassDetectionListener;
import ro.sync.util.classdetection.ClassDetector;

/**
 * Dialog that allows the user to specify the name of a Java class.
 * The available classes are displayed in a list.
 */
public class ClassChooserDialog extends ExtendedDialog implements ClassDetectionListener {

	/**
	 * Contains the list of class names.
	 */
	private final List<String> classNames = new ArrayList<String>();
	/**
	 * List with the known class names.
	 */
	private ListViewer classList;

	/**
	 * List with the items from the classpath.
	 */
	private ListViewer classpathList;

	/**
	 * Advanced by updateProgress and filled to its maximum when a stopped search finishes.
	 */
	private ProgressBar progressBar;
	/**
	 * Shows how many classes the last search reported.
	 */
	private Label statusLabel;

	/**
	 * Stop search button.
	 */
	private Button stopButton = null;
	/**
	 * Start the search for classes button.
	 */
	private Button detectButton = null;
	/**
	 * Class list detector.
	 */
	private ClassDetector detector;
	/**
	 * Contains the classpath from the schema.
	 */
	private ClasspathDescriptor classpathHolder;
	/**
	 * Applied after a search only when no earlier selection could be restored.
	 */
	private String preselectedClass;
	/**
	 * Description of the selected class. It is displayed only when
	 * descriptions are available for the classes.
	 */
	private Text descriptionText;
	/**
	 * Dialog title
	 */
	private String dialogTitle;
	/**
	 * The class whose implementations are searched for.
	 */
	private Class baseClass;
	/**
	 * Already existing choices.
	 */
	private Class[] existingClasses;
	/**
	 * Set only by okPressed and read by chooseClass after the dialog closes.
	 */
	private String selectedClassName;
	/**
	 * Supplies the info label text and, when available, per-class descriptions.
	 */
	private final ClassChooserInfo classpathInfo;
	/**
	 * The class list selection saved by refreshClassList before the list is cleared, so that
	 * onDetectionFinished can restore it.
	 */
	private ISelection selection;

	/**
	 * Constructor.
	 *
	 * @param parentShell Parent shell.
	 * @param classpathInfo
	 *          Classpath configuration information.
	 */
	public ClassChooserDialog(final Shell parentShell, final ClassChooserInfo classpathInfo) {
		super(parentShell);
		this.classpathInfo = classpathInfo;
	}

	@Override
	protected void configureShell(Shell newShell) {
		// dialogTitle must already be set by chooseClass, because the shell is configured during
		// open().
		newShell.setText(dialogTitle);
		super.configureShell(newShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite main = (Composite) super.createDialogArea(parent);

		Label label = SwtUtil.createWrappingLabel(main, "");
		// baseClass must be set by chooseClass before open. It decides whether the heading uses
		// the implementation or the extension wording.
		boolean isInterface = baseClass.isInterface();
		label.setText(messages.getString("Class") + " (" + messages.getString(isInterface ? "Implementation_of" : "Extension_of") + " "
				+ baseClass.getName() + ")");

		classList = new ListViewer(main, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.SINGLE);
		classList.setContentProvider(new ListContentProvider());

		// Sorts by simple name only, the text after the last dot. For a.b.Zed and c.Alpha it
		// compares Zed with Alpha, so c.Alpha comes first. A name without a dot compares as an
		// empty string and sorts before all dotted names.
		classList.setComparator(new ViewerComparator() {

			@Override
			public int compare(final Viewer viewer, final Object e1, final Object e2) {
				String spart1 = "";
				String spart2 = "";
				int pos = ((String) e1).lastIndexOf('.');
				if (pos != -1) {
					spart1 = ((String) e1).substring(pos + 1);
				}
				pos = ((String) e2).lastIndexOf('.');
				if (pos != -1) {
					spart2 = ((String) e2).substring(pos + 1);
				}

				return spart1.compareTo(spart2) > 0 ? 1 : spart1.compareTo(spart2) < 0 ? -1 : 0;
			}

		});

		classList.setLabelProvider(new SchemaLabelProvider() {

			@Override
			public String getText(final Object element) {
				// Shows the simple name first, then the package: com.x.Foo becomes "Foo - com.x".
				// Names without a dot are shown unchanged.
				String str = String.valueOf(element);
				int pos = str.lastIndexOf('.');
				if (pos != -1) {
					str = str.substring(pos + 1) + " - " + str.substring(0, pos);
				}
				return str;
			}

		});

		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.widthHint = 250;
		data.heightHint = 50;
		data.minimumHeight = 50;
		classList.getList().setLayoutData(data);

		// Description area, shown only when class descriptions are available.
		if (classpathInfo.hasClassDescriptions()) {
			SwtUtil.createSectionLabel(main, messages.getString("Description"));
			descriptionText = SwtUtil.createMultiLineText(main, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL, 250, 50);
			((GridData) descriptionText.getLayoutData()).minimumHeight = 50;
			descriptionText.setEditable(false);
		}

		SwtUtil.createSectionLabel(main, messages.getString("Classpath"));

		classpathList = new ListViewer(main, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.SINGLE);
		classpathList.setContentProvider(new ListContentProvider());
		classpathList.setLabelProvider(new SchemaLabelProvider());

		GridData data2 = new GridData(SWT.FILL, SWT.FILL, true, true);
		data2.widthHint = 250;
		data2.heightHint = 50;
		data2.minimumHeight = 50;
		classpathList.getList().setLayoutData(data2);

		Label infoLabel = SwtUtil.createLabel(main, messages.getString("Document_type_classpath_information") + ".");
		infoLabel.setText(classpathInfo.getClasspathInfo());
		FontData fd = infoLabel.getFont().getFontData()[0];
		// A derived bold font is created here, so the dispose listener below must free it together
		// with the label.
		final Font font = new Font(infoLabel.getDisplay(), fd.getName(), fd.getHeight(), SWT.BOLD);
		infoLabel.setFont(font);
		infoLabel.addDisposeListener(new DisposeListener() {

			@Override
			public void widgetDisposed(final DisposeEvent de) {
				font.dispose();
			}

		});

		Composite buttons = new Composite(main, SWT.NONE);
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		buttons.setLayout(gridLayout);
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		detectButton = SwtUtil.createDefaultButton(buttons, messages.getString("Detect"));
		detectButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent se) {
				startDetection();
			}

		});

		stopButton = SwtUtil.createSecondaryButton(buttons, messages.getString("Stop"));
		// Stays disabled until a search runs; setDetecting enables it opposite to Detect and OK.
		stopButton.setEnabled(false);

		statusLabel = SwtUtil.createLabel(main, "");
		statusLabel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		progressBar = new ProgressBar(main, SWT.SMOOTH | SWT.HORIZONTAL);
		progressBar.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		classList.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(final SelectionChangedEvent selectionchangedevent) {
				String selectedClassName = (String) ((IStructuredSelection) classList.getSelection()).getFirstElement();

				// descriptionText exists only when descriptions are available, and the same check
				// guards its use here.
				if (classpathInfo.hasClassDescriptions() && selectedClassName != null) {
					String description = classpathInfo.getClassDescription(selectedClassName, classpathHolder);
					descriptionText.setText(description != null ? description : "");
				}
			}

		});

		classList.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(final DoubleClickEvent dce) {
				StructuredSelection sel = (StructuredSelection) dce.getSelection();
				// Double-clicking a class confirms the dialog through the same validation as the
				// OK button.
				if (sel != null && !sel.isEmpty()) {
					okPressed();
				}
			}

		});

		// Shows the existing classes at once, before any search runs.
		refreshClassList();

		statusLabel.setText(""); // $NON-NLS-1$
		progressBar.setSelection(0);
		// Deferred so the dialog appears before the classpath is loaded and the first search
		// starts.
		SwtUtil.asyncExec(new Runnable() {

			@Override
			public void run() {
				loadClasspath(classpathHolder);
			}
		});

		return main;
	}

	/**
	 * Check if the given name is already present in the class list.
	 *
	 * @param name
	 *          The name to find.
	 * @return <code>true</code> if the given name is already present in the class list.
	 */
	private boolean containsClassName(final String name) {
		// Linear scan, used to keep detected names out of the list when they are already present.
		for (int i = 0; i < classNames.size(); i++) {
			String currentName = classNames.get(i);
			if (currentName.equals(name)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Update the buttons for a running or a finished search for classes.
	 * @param b <code>true</code> while the search is running.
	 */
	private void setDetecting(final boolean b) {
		detectButton.setEnabled(!b);
		// OK is disabled while a search runs, so a selection cannot be confirmed mid-search.
		getButton(IDialogConstants.OK_ID).setEnabled(!b);
		stopButton.setEnabled(b);
	}

	/**
	 * Start the search for classes.
	 * @return The detector used to search for classes.
	 */
	private Thread startDetection() {
		setDetecting(true);
		refreshClassList();
		// Each call creates and starts a new detector thread. The field holds the latest one,
		// which onDetectionFinished reads.
		detector = new ClassDetector(this, classpathHolder, baseClass, ExtensionsEnvironment.embedded ? 3 : 0);
		detector.start();
		return detector;
	}

	@Override
	public void initProgress(final int max) {
		// Called from the detector thread, so widget updates are posted to the UI thread. The
		// dispose check covers a dialog closed before the task runs.
		SwtUtil.asyncExec(new Runnable() {

			@Override
			public void run() {
				if (!progressBar.isDisposed()) {
					progressBar.setMaximum(max);
					progressBar.setSelection(0);
					statusLabel.setText(""); // $NON-NLS-1$
				}
			}

		});
	}

	@Override
	public void updateProgress(final int value) {
		SwtUtil.asyncExec(new Runnable() {

			@Override
			public void run() {
				if (!progressBar.isDisposed()) {
					progressBar.setSelection(value);
				}
			}

		});
	}

	@Override
	public boolean isStopRequested() {
		final boolean[] b = new boolean[1];
		// Runs synchronously on the UI thread because widget state must be read there. A disposed
		// Stop button counts as a stop request, so a search ends once the dialog is gone.
		SwtUtil.syncExec(new Runnable() {

			@Override
			public void run() {
				if (stopButton.isDisposed()) {
					b[0] = true;
				} else {
					b[0] = stopButton.getSelection();
				}
			}

		});
		return b[0];
	}

	/**
	 * Open the dialog to select a class name.
	 * @param dialogTitle The title of the dialog.
	 * @param baseClass The class whose implementations are searched for.
	 * @param classpathHolder The cp holder
	 * @param preferredClass The preselected class
	 * @param existingClasses Already existing choices.
	 * @return The set name or <code>null</code> if the dialog was canceled.
	 */
	public String chooseClass(final String dialogTitle, Class baseClass, ClasspathDescriptor classpathHolder, final String preferredClass, Class[] existingClasses) {
		// A null classpath keeps whatever descriptor this dialog already holds.
		if (classpathHolder != null) {
			this.classpathHolder = classpathHolder;
		}
		this.baseClass = baseClass;
		this.existingClasses = existingClasses;
		this.dialogTitle = dialogTitle;
		this.preselectedClass = preferredClass;

		// Returns the name captured in okPressed; any other close result yields null.
		if (open() == ExtendedDialog.OK) {
			return selectedClassName;
		} else {
			return null;
		}
	}

	@Override
	protected String getHelpTitle() {
		return dialogTitle;
	}

	/**
	 * Refresh the list of classes.
	 */
	private void refreshClassList() {
		// The selection is saved before the list is reset to only the existing classes, so it can
		// be restored in onDetectionFinished.
		selection = classList.getSelection();
		classNames.clear();
		if (existingClasses != null) {
			for (int i = 0; i < existingClasses.length; i++) {
				Class classObj = existingClasses[i];
				classNames.add(classObj.getName());
			}
		}
		classList.setInput(classNames);
	}

	@Override
	protected void okPressed() {
		// Selecting the Stop button is the stop request that isStopRequested reports to a running
		// search.
		if (stopButton.isEnabled()) {
			stopButton.setSelection(true);
		}
		String warning = null;

		// With no class selected, the dialog stays open and shows a warning instead.
		if (classList.getSelection().isEmpty()) {
			warning = messages.getString("Java_class_not_specified");
		}

		if (warning == null) {
			selectedClassName = (String) ((IStructuredSelection) classList.getSelection()).getFirstElement();
			super.okPressed();
		} else {
			// Type 2 maps to a warning box in showMessage.
			showMessage(messages.getString("Warning"), warning, 2);
		}
	}

	@Override
	protected void cancelPressed() {
		if (stopButton.isEnabled()) {
			stopButton.setSelection(true);
		}
		super.cancelPressed();
	}

	@Override
	public void showMessage(final String title, final String msg, final int msgType) {
		// Type 0 shows information, 1 an error and 2 a warning; any other type shows nothing.
		switch (msgType) {
		case 0:
			SwtUtil.showInformation(getShell(), title, msg);
			break;
		case 1:
			SwtUtil.showError(getShell(), title, msg);
			break;
		case 2:
			SwtUtil.showWarning(getShell(), title, msg);
			break;
		default:
			break;
		}
	}

	private void loadClasspath(final ClasspathDescriptor classpathHolder) {
		// The list is reset and the classpath stored before startDetection, because the new
		// detector reads classpathHolder.
		refreshClassList();
		this.classpathHolder = classpathHolder;
		classpathList.setInput(classpathHolder.getEntries());
		startDetection();
	}

	@Override
	public void onDetectionFinished(final ClassLoader classLoader) {
		SwtUtil.asyncExec(new Runnable() {

			@Override
			public void run() {
				// Names already in the list, such as the existing classes, are skipped so none
				// appears twice.
				List<String> foundClasses = detector.getDetectedClasses();
				if (foundClasses != null) {
					for (String clazzName : foundClasses) {
						if (!containsClassName(clazzName)) {
							classNames.add(clazzName);
						}
					}
				}

				// If the dialog closed while this task was queued, no widget is touched.
				if (classList.getList().isDisposed() || stopButton.isDisposed()) {
					return;
				}
				classList.setInput(classNames);
				// The selection falls back in order: the saved selection, then the preselected
				// class if it is not blank, then the first name in the list.
				if (selection != null && !selection.isEmpty()) {
					classList.setSelection(selection, true);
				}
				if (classList.getSelection().isEmpty() && preselectedClass != null && preselectedClass.trim().length() > 0) {
					classList.setSelection(new StructuredSelection(preselectedClass), true);
				}
				if (classList.getSelection().isEmpty() && classNames.size() > 0) {
					classList.setSelection(new StructuredSelection(classNames.get(0)), true);
				}
				// A stopped search leaves the Stop button selected. It is cleared so the next
				// search is not stopped at once, and the bar is shown full.
				if (stopButton.getSelection()) {
					stopButton.setSelection(false);
					progressBar.setSelection(progressBar.getMaximum());
				}
				// Counts every name the detector reported, including any that were already in the
				// list.
				int count = 0;
				if (foundClasses != null && !foundClasses.isEmpty()) {
					count = foundClasses.size();
				}
				statusLabel.setText(messages.getString("Classes_found") + ": " + count);
				setDetecting(false);
			}

		});
	}
}
