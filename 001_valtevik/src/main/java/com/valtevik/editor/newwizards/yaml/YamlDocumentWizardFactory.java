/*
 * Creates the New YAML Document wizard for the workbench's New wizard dialog. The wizard takes the
 * workbench and the selection in its constructor, while the workbench creates the wizards that
 * plugin.xml names without arguments; it then hands the selection on through init.
 */
package com.valtevik.editor.newwizards.yaml;

import org.eclipse.core.runtime.IExecutableExtensionFactory;
import org.eclipse.ui.PlatformUI;

/**
 * Factory of the New YAML Document wizard, named in plugin.xml.
 */
public class YamlDocumentWizardFactory implements IExecutableExtensionFactory {

  /**
   * @see org.eclipse.core.runtime.IExecutableExtensionFactory#create()
   */
  @Override
  public Object create() {
    return new YamlDocumentWizard(PlatformUI.getWorkbench(), null);
  }
}
