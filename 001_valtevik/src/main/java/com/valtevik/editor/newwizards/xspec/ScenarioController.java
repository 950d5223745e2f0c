/*
 * Controls the scenario part of the new XSpec page: a list with the templates and functions of the
 * chosen stylesheet, read from the components collector the page hands over each time the
 * stylesheet changes. The components the user selects are the scenario the XSpec document is
 * generated for. The controller listens to the collector, so the list follows the collector when
 * it asks for a reload, and stops listening when the collector is replaced or the page is disposed.
 */
package com.valtevik.editor.newwizards.xspec;

import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.view.ComponentsPanel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.componentscollector.CollectorListener;
import ro.sync.componentscollector.ComponentsGroupConstants;
import ro.sync.componentscollector.IEditorWorkingSetCollector;
import ro.sync.componentscollector.entries.CollectedComponent;
import ro.sync.exml.editor.components.EditorComponentsCollector;
import ro.sync.exml.editor.xspec.XspecScenario;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Controller of the components the XSpec document is generated for.
 */
public class ScenarioController {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ScenarioController.class.getName());

  /**
   * Translator for the messages.
   */
  private static final Translator strings = TranslationManager.getTranslator();

  /**
   * Property with the name of a component.
   */
  private static final String NAME = "com.valtevik.component.name";

  /**
   * The viewer of the components, once the panel is created.
   */
  private TreeViewer viewer;

  /**
   * The collector of the components, <code>null</code> before the first stylesheet.
   */
  private IEditorWorkingSetCollector collector;

  /**
   * Reloads the components when the collector asks.
   */
  private final CollectorListener reloadListener = new CollectorListener() {
    @Override
    public void reloadAsync() {
      SwtUtil.asyncExec(new Runnable() {
        @Override
        public void run() {
          reload();
        }
      });
    }
  };

  /**
   * Creates the panel with the components.
   *
   * @param parent The parent.
   * @return The panel.
   */
  public ComponentsPanel createComponentsPanel(Composite parent) {
    ComponentsPanel panel = new ComponentsPanel(parent, false);
    viewer = panel.getTreeComposite().getViewer();
    // The tree viewer needs a tree content provider: the components are its roots, without children.
    viewer.setContentProvider(new ITreeContentProvider() {
      @Override
      public Object[] getElements(Object input) {
        return ((List<?>) input).toArray();
      }

      @Override
      public Object[] getChildren(Object parent) {
        return new Object[0];
      }

      @Override
      public Object getParent(Object element) {
        return null;
      }

      @Override
      public boolean hasChildren(Object element) {
        return false;
      }
    });
    viewer.setLabelProvider(new LabelProvider() {
      @Override
      public String getText(Object element) {
        CollectedComponent component = (CollectedComponent) element;
        String kind = component.getType() == EditorComponentsCollector.TYPE_FUNCTION
            ? strings.getString("Function") : strings.getString("Template");
        return component.getProperty(NAME) + " (" + kind + ")";
      }
    });
    viewer.setInput(new ArrayList<CollectedComponent>());
    return panel;
  }

  /**
   * Shows the components of a new collector.
   *
   * @param collector The collector.
   * @param xslSystemId The system id of the stylesheet, <code>null</code> for none.
   */
  public void setComponentsCollector(IEditorWorkingSetCollector collector, String xslSystemId) {
    if (this.collector != null) {
      this.collector.removeCollectorListener(reloadListener);
    }
    this.collector = collector;
    if (collector != null) {
      collector.addCollectorListener(reloadListener);
    }
    if (logger.isDebugEnabled()) {
      logger.debug("Components of " + xslSystemId);
    }
    reload();
  }

  /**
   * Reads the components from the collector into the viewer.
   */
  private void reload() {
    if (viewer == null || viewer.getControl().isDisposed()) {
      return;
    }
    List<CollectedComponent> components = new ArrayList<CollectedComponent>();
    if (collector instanceof EditorComponentsCollector) {
      components.addAll(((EditorComponentsCollector) collector).getAllGlobalComponents(ComponentsGroupConstants.ALL));
    }
    viewer.setInput(components);
  }

  /**
   * @return The scenario of the selected components, <code>null</code> when none is selected.
   */
  public XspecScenario getScenario() {
    if (viewer == null || viewer.getControl().isDisposed()) {
      return null;
    }
    IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
    if (selection.isEmpty()) {
      return null;
    }
    List<CollectedComponent> selected = new ArrayList<CollectedComponent>();
    for (Object o : selection.toList()) {
      selected.add((CollectedComponent) o);
    }
    return new XspecScenario(selected);
  }

  /**
   * Stops listening to the collector.
   */
  public void dispose() {
    if (collector != null) {
      collector.removeCollectorListener(reloadListener);
      collector = null;
    }
  }
}
