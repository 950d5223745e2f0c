/*
 * An SWT dialog that edits a DITA scenario, driven by the scenario framework through the
 * ScenarioEditor setters before it opens. It shows the scenario name; the gallery of the
 * publishing templates chosen for the scenario, one preview each, with the scenario's template
 * selected; the button that chooses another template with the template chooser, whose template
 * joins the gallery selected; the button that edits the feedback HTML fragment; and the table of
 * the DITAVAL filters. A template is a .opt descriptor, or a .zip package holding one, read with
 * JAXP. On OK the name is registered with the scenario manager and the selected template, the
 * filters and the fragment are written into the scenario.
 */
package com.valtevik.editor.editors.dita.transform;

import com.valtevik.editor.editors.dita.transform.filters.AttributeTablePanel;
import com.valtevik.editor.editors.dita.transform.publishing.templates.FeedbackFragmentDialog;
import com.valtevik.editor.editors.dita.transform.publishing.templates.SelectablePreview;
import com.valtevik.editor.editors.dita.transform.publishing.templates.TemplateChooserDialog;
import com.valtevik.editor.editors.dita.transform.publishing.templates.TemplatePreviewComposite;
import com.valtevik.editor.editors.dita.transform.publishing.templates.TemplatesContainer;
import com.valtevik.editor.swtutil.BaseDialog;
import com.valtevik.editor.swtutil.SwtUtil;
import com.valtevik.publishing.template.binding.Tag;
import com.valtevik.publishing.template.binding.TagType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ro.sync.exml.ErrorMessenger;
import ro.sync.exml.editor.persistance.DocumentTypePO;
import ro.sync.exml.editor.scenario.ScenarioInfo;
import ro.sync.exml.editor.scenario.ScenarioManager;
import ro.sync.exml.editor.xmleditor.transform.Scenario;
import ro.sync.exml.editor.xmleditor.transform.ScenarioEditor;
import ro.sync.exml.editor.xmleditor.transform.dita.DITAScenario;
import ro.sync.exml.editor.xmleditor.transform.dita.filters.DITAVALSimpleFilterPO;
import ro.sync.exml.editor.xmleditor.transform.dita.publishing.templates.PublishingTemplate;
import ro.sync.exml.editor.xmleditor.transform.dita.publishing.templates.TemplatePreviewImage;
import ro.sync.exml.editor.xmleditor.transform.dita.publishing.templates.chooser.TemplateChooser;

/**
 * The dialog of a DITA scenario: publishing template, feedback fragment and DITAVAL filters.
 */
public class DitaScenarioDialog extends BaseDialog implements ScenarioEditor, TemplatesContainer {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DitaScenarioDialog.class.getName());

  /**
   * The edited scenario.
   */
  private DITAScenario scenario;

  /**
   * The registry of the scenario names.
   */
  private ScenarioManager scenarioManager;

  /**
   * <code>true</code> for a new scenario.
   */
  private boolean newScenario;

  /**
   * The feedback HTML fragment, written into the scenario on OK.
   */
  private String feedbackFragment;

  /**
   * The scenario name.
   */
  private Text nameField;

  /**
   * The gallery of the template previews; each preview's data is its template path.
   */
  private Composite gallery;

  /**
   * The selected preview, <code>null</code> if none.
   */
  private TemplatePreviewComposite selectedPreview;

  /**
   * The DITAVAL filters.
   */
  private AttributeTablePanel filtersPanel;

  /**
   * Chooses a template with the template chooser.
   */
  private final Action chooseAction = new Action(messages.getString("Choose_custom_publishing_template")) {
    @Override
    public void run() {
      chooseTemplate();
    }
  };

  /**
   * Constructor.
   *
   * @param parentShell The parent shell.
   */
  public DitaScenarioDialog(Shell parentShell) {
    super(parentShell, true, true);
  }

  /**
   * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected Control createDialogArea(Composite parent) {
    Composite base = (Composite) super.createDialogArea(parent);
    SwtUtil.createLabel(base, messages.getString("Name"));
    nameField = SwtUtil.createText(base);
    nameField.setText(scenario.getName());

    Group templates = SwtUtil.createGroup(base, messages.getString("Templates"));
    gallery = new Composite(templates, SWT.NONE);
    gallery.setLayout(new RowLayout());
    if (scenario.getPublishingTemplate() != null) {
      select(addTemplate(scenario.getPublishingTemplate()));
    }
    SwtUtil.createButton(templates, chooseAction.getText()).addListener(SWT.Selection, e -> chooseAction.run());
    SwtUtil.createButton(templates, messages.getString("Edit_feedback_html_fragment")).addListener(SWT.Selection, e -> {
      FeedbackFragmentDialog dialog = new FeedbackFragmentDialog(getShell(), feedbackFragment);
      if (dialog.open() == OK) {
        feedbackFragment = dialog.getFragment();
      }
    });

    Group filters = SwtUtil.createGroup(base, messages.getString("Filters"));
    filtersPanel = new AttributeTablePanel(filters);
    filtersPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    filtersPanel.setFilters(scenario.getFilters());
    return base;
  }

  /**
   * Chooses a template with the template chooser, starting from the selected one; the chosen
   * template joins the gallery, selected.
   */
  private void chooseTemplate() {
    TemplateChooser chooser = new TemplateChooserDialog(getShell());
    chooser.setTemplatePath(selectedPreview != null ? (String) selectedPreview.getData() : null);
    chooser.show();
    if (chooser.getTemplatePath() != null) {
      select(addTemplate(chooser.getTemplatePath()));
      getShell().layout(true, true);
      getShell().pack();
    }
  }

  /**
   * Shows a template in the gallery, unless it is there already.
   *
   * @param path The path of the template descriptor or package.
   * @return Its preview, <code>null</code> if the template cannot be read (the error is shown).
   */
  private TemplatePreviewComposite addTemplate(String path) {
    for (Control shown : gallery.getChildren()) {
      if (path.equals(shown.getData())) {
        return (TemplatePreviewComposite) shown;
      }
    }
    try {
      TemplatePreviewComposite preview = new TemplatePreviewComposite(gallery, readTemplate(path), this,
          menu -> menu.add(chooseAction));
      preview.setData(path);
      return preview;
    } catch (Exception e) {
      logger.debug(e.getMessage(), e);
      ErrorMessenger.getInstance().showErrorMessage(path + ": " + e.getMessage());
      return null;
    }
  }

  /**
   * @param preview A preview to select, may be <code>null</code>.
   */
  private static void select(TemplatePreviewComposite preview) {
    if (preview != null) {
      preview.setSelected(true);
    }
  }

  /**
   * Reads a template from its descriptor: an XML file whose <code>name</code>,
   * <code>description</code>, <code>preview-image</code> (relative to the descriptor) and
   * <code>online-preview</code> elements give the template's, and whose <code>tag</code> elements,
   * with a <code>type</code> of layout, output or keyword, its tags.
   *
   * @param path The path of the .opt descriptor, or of a .zip package holding one.
   * @return The template, marked as not built in.
   * @throws Exception If the descriptor cannot be read.
   */
  private static PublishingTemplate readTemplate(String path) throws Exception {
    URL descriptor = new File(path).toURI().toURL();
    if (path.toLowerCase().endsWith(".zip")) {
      try (ZipFile zip = new ZipFile(path)) {
        ZipEntry entry = zip.stream().filter(e -> e.getName().endsWith(".opt")).findFirst()
            .orElseThrow(() -> new IOException("No .opt descriptor"));
        descriptor = new URL("jar:" + descriptor + "!/" + entry.getName());
      }
    }
    Element root;
    try (InputStream in = descriptor.openStream()) {
      root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in, descriptor.toString()).getDocumentElement();
    }
    String name = text(root, "name");
    PublishingTemplate template = new PublishingTemplate(name != null ? name : new File(path).getName(), text(root, "description"));
    if (text(root, "preview-image") != null) {
      template.setPreviewImage(new TemplatePreviewImage(new URL(descriptor, text(root, "preview-image"))));
    }
    template.setOnlinePreviewUrl(text(root, "online-preview"));
    template.setMarker(path);
    NodeList tags = root.getElementsByTagName("tag");
    for (int i = 0; i < tags.getLength(); i++) {
      Element tag = (Element) tags.item(i);
      template.getTags().add(new Tag(tag.getTextContent().trim(), TagType.valueOf(tag.getAttribute("type").toUpperCase())));
    }
    return template;
  }

  /**
   * @param root The descriptor's root.
   * @param name An element name.
   * @return The trimmed text of the first such element, <code>null</code> if there is none.
   */
  private static String text(Element root, String name) {
    NodeList found = root.getElementsByTagName(name);
    return found.getLength() > 0 ? found.item(0).getTextContent().trim() : null;
  }

  /**
   * Clears the selection of the other previews.
   *
   * @see TemplatesContainer#previewSelected(SelectablePreview)
   */
  @Override
  public void previewSelected(SelectablePreview preview) {
    for (Control shown : gallery.getChildren()) {
      if (shown != preview) {
        ((SelectablePreview) shown).clearSelection();
      }
    }
    selectedPreview = (TemplatePreviewComposite) preview;
  }

  /**
   * Confirms the dialog with the template of the double clicked preview.
   *
   * @see TemplatesContainer#previewActivated(SelectablePreview)
   */
  @Override
  public void previewActivated(SelectablePreview preview) {
    okPressed();
  }

  /**
   * Registers the name and writes the template, the filters and the fragment into the scenario.
   *
   * @see org.eclipse.jface.dialogs.Dialog#okPressed()
   */
  @Override
  @SuppressWarnings("unchecked")
  protected void okPressed() {
    String name = nameField.getText().trim();
    if (name.isEmpty()) {
      SwtUtil.showError(getShell(), messages.getString("Empty_scenario_name_not_allowed"));
    } else if (!scenarioManager.addScenario(new ScenarioInfo(name, scenario.getType(), (byte) 1))) {
      SwtUtil.showError(getShell(), messages.getString("Scenario_name_already_in_use"));
    } else {
      scenario.setName(name);
      scenario.setPublishingTemplate(selectedPreview != null ? (String) selectedPreview.getData() : null);
      scenario.setFilters(new ArrayList<DITAVALSimpleFilterPO>(filtersPanel.getFilters()));
      scenario.setFeedbackFragment(feedbackFragment);
      super.okPressed();
    }
  }

  /**
   * @see com.valtevik.editor.swtutil.BaseDialog#getTitleKey()
   */
  @Override
  protected String getTitleKey() {
    return newScenario ? "New_scenario" : "Edit_scenario";
  }

  /**
   * @return No help page: <code>null</code>.
   */
  @Override
  public String getHelpPageID() {
    return null;
  }

  /**
   * @param scenario The DITA scenario to edit.
   */
  @Override
  public void setScenario(Scenario scenario) {
    this.scenario = (DITAScenario) scenario;
    feedbackFragment = this.scenario.getFeedbackFragment();
  }

  /**
   * The document type is not used.
   *
   * @param documentType The document type.
   */
  @Override
  public void setDocumentType(DocumentTypePO documentType) {
    // The dialog does not depend on the document type.
  }

  /**
   * @param scenarioManager The registry of the scenario names.
   */
  @Override
  public void setScenarioManager(ScenarioManager scenarioManager) {
    this.scenarioManager = scenarioManager;
  }

  /**
   * @param newScenario <code>true</code> for a new scenario.
   */
  @Override
  public void setNewScenario(boolean newScenario) {
    this.newScenario = newScenario;
  }
}
