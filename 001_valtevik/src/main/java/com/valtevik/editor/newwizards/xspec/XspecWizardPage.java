/*
 * Builds the wizard page where the user picks an XSLT stylesheet, optionally a master stylesheet,
 * and a transformation scenario, and produces the initial XSpec content from them. Changes to the
 * XSL combo, whether from a chosen entry or from debounced typing, go through onXslUrlChanged.
 * That method recomputes master candidates from linked validation scenarios, enables the scenario
 * checkbox when a matching transformation scenario exists, and reloads components through a
 * collector handed to the ScenarioController. The collector also refills componentsInMasterXsl
 * with internal parameters, which getContents later merges with the chosen scenario's components.
 * setSystemIdProvider must be called before getContents or rememberXslUrl, because both read the
 * provider directly.
 */
package com.valtevik.editor.newwizards.xspec;

import com.valtevik.editor.editors.components.collector.context.CollectorContext;
import com.valtevik.editor.editors.xml.UrlChooser;
import com.valtevik.editor.newwizards.NewWizardModel;
import com.valtevik.editor.newwizards.NewWizardPage;
import com.valtevik.editor.swtutil.AuthorCaretListenerAdapter;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.editor.view.ComponentsPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.io.SystemIdProvider;
import ro.sync.basic.util.URLUtil;
import ro.sync.componentscollector.ComponentsGroupConstants;
import ro.sync.componentscollector.IEditorWorkingSetCollector;
import ro.sync.componentscollector.entries.CollectedComponent;
import ro.sync.componentscollector.model.ParameterComponent;
import ro.sync.exml.editor.ContentTypeUtil;
import ro.sync.exml.editor.components.EditorComponentsCollector;
import ro.sync.exml.editor.scenario.BaseScenario;
import ro.sync.exml.editor.validate.ValidationScenario;
import ro.sync.exml.editor.validate.ValidationScenarioManager;
import ro.sync.exml.editor.validate.ValidationUnit;
import ro.sync.exml.editor.xmleditor.transform.Scenario;
import ro.sync.exml.editor.xmleditor.transform.TransformationScenarioManager;
import ro.sync.exml.editor.xspec.XspecGenerator;
import ro.sync.exml.editor.xspec.XspecScenario;
import ro.sync.i18n.Translator;
import ro.sync.i18n.TranslationManager;
import ro.sync.util.editorvars.EditorVariables;

/**
 * Composite component that allows the user to configure the XSLT and XML
 * documents representing the input for the XSPEC file generation.
 */
public class XspecWizardPage extends Composite implements NewWizardPage {
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(XspecWizardPage.class.getName());
  /**
   * Translator for the messages.
   */
  protected static final Translator strings = TranslationManager.getTranslator();
  /**
   * Address of the XSLT documents.
   */
  private UrlChooser xslUrlField;
  /**
   * Address of the master XSLT document.
   */
  private UrlChooser masterXslField;
  /**
   * A controller for the configuration scenarios.
   */
  private ScenarioController scenarioController;
  /**
   * The components found in the master XSL.
   */
  private List<CollectedComponent> componentsInMasterXsl = new ArrayList<CollectedComponent>();
  /**
   * Provides the system id that will represent our new XSPEC document. 
   */
  private SystemIdProvider systemIdProvider;
  /**
   * Checkbox controlling whether the selected scenario is used or not.
   */
  private Button useScenarioCheckbox;
  /**
   * Label for master XSL url.
   */
  private Label masterXslLabel;
  /**
   * Flag for checking if this is the first load of this page. 
   */
  private boolean initialLoad = true;
  
  /**
   * Constructor.
   * 
   * @param parent Parent component.
   */
  public XspecWizardPage(Composite parent) {
    super(parent, SWT.NONE);
    
    // The page setup
    GridLayout gl = new GridLayout();
    // Two columns: labels go in the first and URL choosers in the second, while the checkbox and
    // the scenario panel span both.
    gl.numColumns = 2;
    gl.marginWidth = 0;
    gl.marginHeight = 0;
    this.setLayout(gl);
    this.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    
    // The XSL URL field
    Label label = SwtUtil.createLabel(this, "XSL URL:");
    label.setLayoutData(new GridData(SWT.LEFT, SWT.LEFT, false, false));
    // When the chooser reports a new URL, it is routed to onXslUrlChanged; a string that is not a
    // valid URL is only logged and changes nothing on the page.
    xslUrlField = new UrlChooser(this, "XSLT_unit_test", new String[] {"*.xsl"}, true) {
      @Override
      public void urlChanged(String newUrl) {
        try {
          onXslUrlChanged(new URL(newUrl));
        } catch (MalformedURLException e) {
          LOG.error(e.getMessage(), e);
        }
      }
    };
    xslUrlField.setURLText("");
    GridData gridData = new GridData(SWT.FILL, SWT.NONE, true, false);
    xslUrlField.setLayoutData(gridData);
    
    // The Master XSL URL field
    masterXslLabel = SwtUtil.createLabel(this, "Master XSL:");
    GridData masterLabelLayoutData = 
        new GridData(SWT.LEFT, SWT.LEFT, false, false);
    // Excluded from the layout at start; updateMasterXslCandidates flips exclude and visibility
    // together once the XSL has an XSL validation unit other than itself.
    masterLabelLayoutData.exclude = true;
    masterXslLabel.setLayoutData(masterLabelLayoutData);
    
    masterXslField = new UrlChooser(this, null, new String[] {"*.xsl"}, true) {
      @Override
      public void urlChanged(String newUrl) {
        try {
          // A master change reloads components against the XSL read fresh from the other field, so
          // both URLs are always used as a pair.
          loadMasterXslComponents(xslUrlField.getSelectedURL(), new URL(newUrl));
        } catch (MalformedURLException e) {
          LOG.error(e.getMessage(), e);
        }
      }
    };
    masterXslField.setURLText("");
    GridData masterLayoutData = new GridData(SWT.FILL, SWT.NONE, true, false);
    masterLayoutData.exclude = true;
    masterXslField.setLayoutData(masterLayoutData);
    
    // Use transformation scenario checkbox
    useScenarioCheckbox = SwtUtil.createCheckBox(this, strings.getString("Use_transf_scenario"));
    GridData gridData2 = new GridData(SWT.NONE, SWT.NONE, false, false);
    gridData2.horizontalSpan = 2;
    useScenarioCheckbox.setLayoutData(gridData2);
    // The controller owns the scenario panel created next, receives every components collector
    // built later, and is disposed in dispose.
    scenarioController = new ScenarioController();
  
    // The scenario selection component
    final ComponentsPanel scenarioSelector = scenarioController.createComponentsPanel(this);
    GridData gridData3 = new GridData(SWT.FILL, SWT.FILL, true, true);
    gridData3.horizontalSpan = 2;
    scenarioSelector.getPanel().setLayoutData(gridData3);
    
    // Typed text is handled here, apart from combo selections: each modification cancels and
    // restarts the debouncer, so only the last edit in a burst triggers a reload.
    xslUrlField.getComboViewer().getCombo().addModifyListener(new ModifyListener() {

      AuthorCaretListenerAdapter debouncer = new AuthorCaretListenerAdapter();
      {
        // A delayed update does nothing once the combo is gone.
        xslUrlField.getComboViewer().getCombo().addDisposeListener(e -> debouncer.dispose());
      //Add a debouncer to avoid multiple events at the same time.
        debouncer.addActionListener(new ActionListener() {

          @Override
          public void actionPerformed(ActionEvent e) {
            try {
              // Only free-typed text is processed here; when the combo has a selected entry, that
              // entry is left to the chooser's onUrlChanged override.
              if(xslUrlField.getComboViewer().getSelection().isEmpty()) {
                onXslUrlChanged(xslUrlField.getSelectedURL());
              }
            } catch (MalformedURLException e1) {
              // Text still being typed is often not a valid URL yet, so the failure is logged only
              // at debug level.
              if(LOG.isDebugEnabled()) {
                LOG.debug(e1.getMessage(), e1);
              }
            }

          }
        });
      }
      @Override
      public void modifyText(ModifyEvent e) {
        debouncer.cancel();
        debouncer.restart();

      }
    });
  }

  /**
   * Nothing happens on selection; refreshing when the page is shown again is done by updateOnShow.
   */
  public void onPageSelected(NewWizardModel nWM) {}
  
  @Override
  public InputStream openContent() {
    String content = "";
    try {
      URL theXslUrl = xslUrlField.getSelectedURL();
      URL masterXslUrl = masterXslField.getVisible() ? masterXslField.getSelectedURL() : null;
      List<CollectedComponent> allsComponents = new ArrayList<CollectedComponent>();
      
      // Only if there is some scenario selected 
      XspecScenario scenario = scenarioController.getScenario();
      // Master internal parameters are included only when a scenario is selected; with none, the
      // generator receives an empty component list.
      if(scenario != null) {
        allsComponents.addAll(componentsInMasterXsl);
        if(scenario.getComponents() != null) {
          allsComponents.addAll(scenario.getComponents());
        }
      }
      // The XSpec's own system id comes from the provider, so setSystemIdProvider must have run
      // first; an IOException leaves content empty, and a stream of zero bytes is returned.
      content = XspecGenerator.generateXspec(systemIdProvider.getSystemId(), theXslUrl, masterXslUrl, allsComponents).toString();
    } catch (IOException e) {
      LOG.error(e.getMessage(), e);
    }

    try {
      // Encoded as UTF-8; null is returned only if that encoding is reported unsupported.
      return new ByteArrayInputStream(content.getBytes("UTF-8"));
    } catch (UnsupportedEncodingException e) {
      LOG.error(e.getMessage(), e);
    }

    return null;
  }

  @Override
  public Control getControl() {
    return this;
  }

  @Override
  public void dispose() {
    // Releases the scenario controller before the widgets of this composite are disposed.
    scenarioController.dispose();
    super.dispose();
  }
  
  @Override
  public String getDocumentType() {
    return "xspec";
  }
  
  /**
   * Updates the components related to the XSL when the page is shown again.
   * Nothing is updated on the first load.
   */
  public void updateOnShow() {
    
    // If this isn't the initial load, we need to update the components.
    if(!initialLoad) {
      try {
        // On every show after the first, this reruns the full XSL change handling, so master
        // candidates, scenario availability and components match the current XSL and its
        // scenarios.
        onXslUrlChanged(xslUrlField.getSelectedURL());
      } catch (MalformedURLException e) {
        LOG.error(e.getMessage(), e);
      }
    }
    initialLoad = false; // This is no longer the initial load.
    
  }
  
  /**
   * Remember the selected XSL for the new document, if the scenario checkbox is selected.
   */
  public void rememberXslUrl() {
    // Remember the used XSLT
    try {
      // The XSL URL is stored against the new XSpec's system id only when the scenario checkbox is
      // ticked; otherwise nothing is remembered.
      if(useScenarioCheckbox.getSelection()) {
        URL theXslUrl = xslUrlField.getSelectedURL();

        XspecGenerator.rememberXslUrl(systemIdProvider.getSystemId(), theXslUrl);
      }
    } catch (MalformedURLException e) {
      LOG.error(e.getMessage(), e);
    }
  }
  
  /**
   * Recompute the components found in the master XSLT.
   * 
   * @param xslUrl The transformation XSL.
   * @param masterXslUrl The Master XSL.
   */
  protected void loadMasterXslComponents(final URL xslUrl, URL masterXslUrl) {
    // Load the components in the master XSLT, if such present.
    if(xslUrl != null) {
      // Without a master, the XSL itself is the root of collection; for example, a.xsl with
      // masterXslUrl null leads to collect(a.xsl, a.xsl, ...).
      if(masterXslUrl == null) {
        masterXslUrl = xslUrl;
      }
      // The override filters the collected globals down to components of type 2 or 6 whose system
      // id equals the XSL's external form. As a side effect, it refills componentsInMasterXsl with
      // internal type 5 parameter components from any collected document.
      EditorComponentsCollector componentsCollector = new EditorComponentsCollector(false) {
        
        @Override
        public synchronized List<CollectedComponent> getAllGlobalComponents(
            ComponentsGroupConstants whatGroupsDoINeed) {
          // Cleared on every call, so repeated queries never accumulate duplicate parameters.
          componentsInMasterXsl.clear();
          // The requested group is ignored: ALL is always collected and then filtered below.
          List<CollectedComponent> components = super.getAllGlobalComponents(
              ComponentsGroupConstants.ALL);
          List<CollectedComponent> ret = new ArrayList<CollectedComponent>(components.size());
          for (CollectedComponent comp : components) {
            // A type 2 or 6 component whose system id differs, for example one declared in the
            // master, is left out of the returned list.
            if(xslUrl.toExternalForm().equals(comp.getProperty("com.valtevik.component.systemID")) &&
                (comp.getType() == 2 || 
                comp.getType() == 6)) {
              ret.add(comp);
            } else if(comp.getType() == 5) {
              if(((ParameterComponent)comp).isInternal()) {
                // Add internal parameters from the master XSLT.
                componentsInMasterXsl.add(comp);
              }
            }
          }
          return ret;
        }
        
      };
      componentsCollector.collect(
          masterXslUrl, xslUrl, new CollectorContext(null));
      // Display the components found in the master XSL to the user.
      scenarioController.setComponentsCollector((IEditorWorkingSetCollector) componentsCollector, xslUrl.toExternalForm());
    } else {
      // With no XSL, a fresh collector that has collected nothing is passed with a null system id,
      // and componentsInMasterXsl is not touched.
      EditorComponentsCollector componentsCollector = new EditorComponentsCollector(false);
      scenarioController.setComponentsCollector((IEditorWorkingSetCollector) componentsCollector, null);
    }
  }
  
  /**
   * Set the provider of the id for the resulted document.
   * 
   * @param systemIdProvider The provider of the id for the resulted document.
   */
  public void setSystemIdProvider(SystemIdProvider systemIdProvider) {
    this.systemIdProvider = systemIdProvider;
  }
  
  /**
   * Compute the list of related candidates to be master documents
   * and hide/show the controls related to the master document if needed.
   * 
   * @param xslUrl Transformation XSL URL.
   */
  protected void updateMasterXslCandidates(URL xslUrl) {
    // Each XSL validation unit is inserted at index 0, so later units come before earlier ones and
    // the XSL itself ends up last; for example, units main.xsl then b.xsl for a.xsl give [b.xsl,
    // main.xsl, a.xsl].
    List<String> masterCandidates = new ArrayList<>();
    boolean hasMasters = false;
    if(xslUrl != null) {
      List<BaseScenario> linked = 
          ValidationScenarioManager.getInstance().getScenariosFor(xslUrl, true);
      // The XSL becomes a candidate only when at least one validation scenario is linked to it;
      // otherwise the list stays empty and the master controls are hidden.
      if(linked != null && !linked.isEmpty()) {
        masterCandidates.add(xslUrl.toExternalForm());
        Iterator<BaseScenario> linkedScenariosIter = linked.iterator();
        while (linkedScenariosIter.hasNext()) {
          BaseScenario next = linkedScenariosIter.next();
          // The cast requires the validation manager to return only ValidationScenario instances.
          List<ValidationUnit> validationUnits = ((ValidationScenario) next).getValidationUnits();
          for (ValidationUnit nextUnit : validationUnits) {
            // Unit URLs may contain editor variables, which are expanded against the XSL's string
            // form.
            String systemID = EditorVariables.expandEditorVariables(nextUnit.getUrl(), xslUrl.toString());
            // If the file type is XSL it may be a master file.
            if ("text/xsl".equals(ContentTypeUtil.getContentType(systemID))) {
              masterCandidates.add(0, systemID);
              // Master controls are shown only if some XSL unit differs from the selected XSL; a
              // scenario whose only XSL unit is the file itself keeps them hidden.
              hasMasters = hasMasters || !systemID.equals(xslUrl.toExternalForm());
            } 
          }
        }
      }
    }
    
    masterXslField.getComboViewer().setInput(masterCandidates);
    if (!masterCandidates.isEmpty()) {
      // Selects the first candidate, which is the last XSL unit found, or the XSL itself when it
      // is the only entry.
      masterXslField.getComboViewer().setSelection(new StructuredSelection(masterXslField.getComboViewer().getElementAt(0)), true);
    }
    
    // Show the master combo if needed.
    masterXslField.setVisible(hasMasters);
    ((GridData) masterXslField.getLayoutData()).exclude = !hasMasters;
    
    // Visibility and exclude are set together, so hidden controls also give up their grid cells;
    // the layout() call then applies the change.
    masterXslLabel.setVisible(hasMasters);
    ((GridData) masterXslLabel.getLayoutData()).exclude = !hasMasters;
    
    // Relayout
    layout();
    
  }
  
  /**
   * The transformation XSL changed.
   * 
   * @param newXsl New XSL
   */
  private void onXslUrlChanged(URL newXsl) {
    // Compute master XSLT candidates and update their UI presentation. 
    updateMasterXslCandidates(newXsl);
    
    // Get the available scenarios and set the selected state
    updateScenarioAvailability(newXsl != null ? newXsl.toExternalForm() : null);
    
    // Update the components
    try {
      // The master is read only after updateMasterXslCandidates has selected its first candidate,
      // so these three steps must run in this order.
      loadMasterXslComponents(newXsl, masterXslField.getSelectedURL());
    } catch (MalformedURLException e) {
      LOG.error(e.getMessage(), e);
    }
  }
  
  /**
   * Update the presence or absence of the initial transformation scenario.
   * 
   * @param selectedXslSystemId Selected XSL file.
   */
  public void updateScenarioAvailability(String selectedXslSystemId) {
    boolean hasSelectedScenario = false;
    if (selectedXslSystemId != null) {
      // If the string cannot be converted to a URL, the checkbox ends up disabled and cleared.
      URL xslSystemID = URLUtil.convertToURL(selectedXslSystemId);
      if (xslSystemID != null) {
        List<BaseScenario> usage = TransformationScenarioManager.getInstance().getScenariosFor(xslSystemID, true);
        if (usage != null && !usage.isEmpty()) {
          Iterator<BaseScenario> iterator = usage.iterator();
          while (iterator.hasNext()) {
            BaseScenario base = iterator.next();
            // Check if there is a Saxon scenario.
            Scenario scenario = (Scenario) base;
            // Any scenario with one of the three listed transformer names both enables and ticks
            // the checkbox; with no match, the checkbox is disabled and unticked, replacing the
            // user's earlier choice.
            if ("Saxon-EE".equals(scenario.getXslTransformer()) || "Saxon-PE".equals(scenario.getXslTransformer())
                || "Saxon-HE".equals(scenario.getXslTransformer())) {
              hasSelectedScenario = true;
            }
          }
        }
      }
    }
    
    useScenarioCheckbox.setEnabled(hasSelectedScenario);
    useScenarioCheckbox.setSelection(hasSelectedScenario);
  }

  /**
   * Try later to set the url of the XSL
   * from the provider. If the provider returns null, the
   * XSL url is not touched. If the provider returns
   * a system ID, the system ID is set only if its type
   * is XSL.
   * 
   * @param systemIDProvider The provider of the new XSPEC 
   * system id. 
   */
  public void setXslFromSystemId(final SystemIdProvider systemIDProvider) {
    // Runs later through SwtUtil.invokeLater, so the provider is queried at that point rather than
    // at call time; a null id or a non-XSL content type leaves the field untouched.
    SwtUtil.asyncExec(new Runnable() {
      @Override
      public void run() {
        String newXslId = systemIDProvider.getSystemId();
        if(newXslId != null) {
          if("text/xsl".equals(ContentTypeUtil.getContentType(newXslId))) {
            xslUrlField.selectUrl(newXslId);
          }
        }
      }
    });
  }
}
