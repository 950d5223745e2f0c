/*
 * Last page of the XML Refactoring wizard: where the operation runs. The user chooses the
 * resources selected in the workbench, the current project or the whole workspace; the files are
 * those of the scope whose names match the operation's files filter (for example "*.xml"). The
 * chosen scope is remembered in the options. While an operation runs the controls are disabled.
 */
package com.valtevik.editor.parameter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.exml.options.Options;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Chooses the resources the operation runs on.
 */
public class ScopePage extends WizardPage {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ScopePage.class.getName());

  /**
   * i18n.
   */
  private static final Translator messages = TranslationManager.getTranslator();

  /**
   * The option key of the last scope.
   */
  private static final String SCOPE_OPTION = "xml.refactoring.scope";

  /**
   * The scopes.
   */
  public enum Scope {
    /** The resources selected in the workbench. */
    SELECTED_RESOURCES,
    /** The projects of the selected resources. */
    CURRENT_PROJECT,
    /** The whole workspace. */
    WORKSPACE
  }

  /**
   * The scope buttons, one per scope.
   */
  private final Button[] scopeButtons = new Button[Scope.values().length];

  /**
   * The label with the files filter.
   */
  private Label filterLabel;

  /**
   * The files filter, for example "*.xml;*.dita".
   */
  private String filesFilter;

  /**
   * The workbench selection when the dialog opened.
   */
  private final ISelection selection;

  /**
   * Constructor.
   */
  public ScopePage() {
    super("SCOPE_PAGE_NAME");
    setTitle(messages.getString("XML_Refactoring"));
    setDescription(messages.getString("Scope"));
    selection = PlatformUI.isWorkbenchRunning() && PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null
        ? PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().getSelection() : null;
  }

  /**
   * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
   */
  @Override
  public void createControl(Composite parent) {
    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new GridLayout(1, false));
    String[] keys = {"Selected_resources", "Current_project", "Workspace"};
    Scope saved = getSavedScope();
    for (Scope scope : Scope.values()) {
      Button button = new Button(composite, SWT.RADIO);
      button.setText(messages.getString(keys[scope.ordinal()]));
      button.setSelection(scope == saved);
      scopeButtons[scope.ordinal()] = button;
    }
    filterLabel = new Label(composite, SWT.NONE);
    refreshControls();
    setControl(composite);
  }

  /**
   * @return The scope saved in the options, the selected resources if none.
   */
  private static Scope getSavedScope() {
    String saved = Options.getInstance().getStringProperty(SCOPE_OPTION);
    Scope scope = Scope.SELECTED_RESOURCES;
    if (saved != null) {
      try {
        scope = Scope.valueOf(saved);
      } catch (IllegalArgumentException e) {
        logger.debug("Unknown scope {}", saved);
      }
    }
    return scope;
  }

  /**
   * @return The chosen scope.
   */
  public Scope getSelectedScope() {
    Scope chosen = getSavedScope();
    for (Scope scope : Scope.values()) {
      Button button = scopeButtons[scope.ordinal()];
      if (button != null && !button.isDisposed() && button.getSelection()) {
        chosen = scope;
      }
    }
    return chosen;
  }

  /**
   * Remembers the chosen scope in the options.
   */
  public void saveScope() {
    Options.getInstance().setStringProperty(SCOPE_OPTION, getSelectedScope().name());
  }

  /**
   * @param filesFilter The files filter of the operation, names separated by ';' or ',' with '*'
   *          and '?' wildcards; <code>null</code> for all files.
   */
  public void setFilesFilter(String filesFilter) {
    this.filesFilter = filesFilter;
    refreshControls();
  }

  /**
   * @return The files of the chosen scope that match the files filter.
   */
  public Iterator<IFile> getResourcesIterator() {
    List<IFile> files = new ArrayList<IFile>();
    List<IResource> roots = new ArrayList<IResource>();
    Scope scope = getSelectedScope();
    if (scope == Scope.WORKSPACE) {
      roots.add(WorkspaceAccess.getInstance().getRoot());
    } else if (selection instanceof IStructuredSelection) {
      for (Object element : ((IStructuredSelection) selection).toList()) {
        IResource resource = Adapters.adapt(element, IResource.class);
        if (resource != null) {
          roots.add(scope == Scope.CURRENT_PROJECT && resource.getProject() != null ? resource.getProject() : resource);
        }
      }
    }
    Pattern pattern = toPattern(filesFilter);
    for (IResource root : roots) {
      collect(root, pattern, files);
    }
    return files.iterator();
  }

  /**
   * @param resource A resource.
   * @param pattern The files filter, <code>null</code> for all files.
   * @param files The matching files found.
   */
  private static void collect(IResource resource, Pattern pattern, List<IFile> files) {
    if (resource instanceof IFile) {
      if ((pattern == null || pattern.matcher(resource.getName()).matches()) && !files.contains(resource)) {
        files.add((IFile) resource);
      }
    } else if (resource instanceof IContainer && resource.isAccessible()) {
      try {
        for (IResource member : ((IContainer) resource).members()) {
          collect(member, pattern, files);
        }
      } catch (CoreException e) {
        logger.error(e.getMessage(), e);
      }
    }
  }

  /**
   * @param filter The files filter.
   * @return The pattern of the file names, <code>null</code> for all files.
   */
  private static Pattern toPattern(String filter) {
    if (filter == null || filter.trim().isEmpty() || "*".equals(filter.trim())) {
      return null;
    }
    StringBuilder regex = new StringBuilder();
    for (String part : filter.split("[;,]")) {
      if (!part.trim().isEmpty()) {
        if (regex.length() > 0) {
          regex.append('|');
        }
        regex.append(Pattern.quote(part.trim()).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q"));
      }
    }
    return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
  }

  /**
   * Disables the controls while an operation runs.
   */
  public void disableControls() {
    for (Button button : scopeButtons) {
      if (button != null && !button.isDisposed()) {
        button.setEnabled(false);
      }
    }
  }

  /**
   * Enables the controls again and shows the files filter.
   */
  public void refreshControls() {
    for (Button button : scopeButtons) {
      if (button != null && !button.isDisposed()) {
        button.setEnabled(true);
      }
    }
    if (filterLabel != null && !filterLabel.isDisposed()) {
      filterLabel.setText(messages.getString("File_filter") + ": " + (filesFilter != null ? filesFilter : "*"));
      filterLabel.getParent().layout();
    }
  }
}
