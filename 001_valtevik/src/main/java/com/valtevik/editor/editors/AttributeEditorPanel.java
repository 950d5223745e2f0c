/*
 * The editing row of the attribute popups: the attribute name (chosen from the names the element
 * may have, or typed), its value, and a chooser button that picks a file or URL as value. It edits
 * through the attributes panel it is given: selecting a row there loads the attribute here, saving
 * writes the attribute to the element, and removing deletes the selected one. A state listener is
 * told whether the attribute can be saved and whether one is selected for removal.
 */
package com.valtevik.editor.editors;

import com.valtevik.editor.view.AttributesView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.ecss.extensions.ExtensionsHandler;
import ro.sync.ecss.extensions.api.ExtensionsBundle;
import ro.sync.exml.editor.attributes.events.AttributeStateListener;
import ro.sync.exml.editor.xml.attributes.AttributeNode;
import ro.sync.exml.workspace.api.node.NodeContext;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Edits one attribute of an element.
 */
public abstract class AttributeEditorPanel extends Composite {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(AttributeEditorPanel.class.getName());

  /**
   * Translates the labels.
   */
  private static final Translator messages = TranslationManager.getTranslator();

  /**
   * The framework bundle of the document, as given.
   */
  private final ExtensionsBundle extensionsBundle;

  /**
   * The handler of the framework, as given.
   */
  private final ExtensionsHandler handler;

  /**
   * The attribute name.
   */
  private final Combo nameCombo;

  /**
   * The attribute value.
   */
  private final Text valueText;

  /**
   * Picks a file or URL as value.
   */
  private final Button chooserButton;

  /**
   * Opens the value chooser and gives the chosen value, null when cancelled.
   */
  private final Supplier<String> valueChooser;

  /**
   * The attributes panel edited through.
   */
  private AttributesView attributesView;

  /**
   * Told of the state of the controls.
   */
  private AttributeStateListener stateListener;

  /**
   * <code>true</code> inside a popup.
   */
  private boolean popupMode;

  /**
   * The names offered in the name combo.
   */
  private String[] attributeNames = new String[0];

  /**
   * @param parent The parent.
   * @param extensionsBundle The framework bundle of the document, may be null.
   * @param handler The handler of the framework, may be null.
   */
  public AttributeEditorPanel(Composite parent, ExtensionsBundle extensionsBundle,
      ExtensionsHandler handler) {
    super(parent, SWT.NONE);
    this.extensionsBundle = extensionsBundle;
    this.handler = handler;
    setLayout(new GridLayout(3, false));
    setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    new Label(this, SWT.NONE).setText(messages.getString("Name") + ":");
    nameCombo = new Combo(this, SWT.DROP_DOWN);
    GridData nameData = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
    nameData.widthHint = 200;
    nameCombo.setLayoutData(nameData);
    new Label(this, SWT.NONE).setText(messages.getString("Value") + ":");
    valueText = new Text(this, SWT.BORDER);
    valueText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    chooserButton = new Button(this, SWT.PUSH);
    chooserButton.setText("...");
    valueChooser = () -> {
      String file = new FileDialog(getShell(), SWT.OPEN).open();
      return file != null ? new File(file).toURI().toString() : null;
    };
    chooserButton.addListener(SWT.Selection, e -> {
      String chosen = valueChooser.get();
      if (chosen != null) {
        valueText.setText(chosen);
      }
    });
    nameCombo.addListener(SWT.Modify, e -> nameChanged());
    nameCombo.addListener(SWT.DefaultSelection, e -> saveAttribute());
    valueText.addListener(SWT.DefaultSelection, e -> saveAttribute());
    logger.debug("Attribute panel for bundle {} with handler {}", extensionsBundle, handler);
  }

  /**
   * The name changed: the value of an existing attribute is loaded, or a completed value offered.
   */
  private void nameChanged() {
    String name = nameCombo.getText().trim();
    AttributeNode existing = findAttribute(name);
    if (existing != null) {
      valueText.setText(existing.getValue() != null ? existing.getValue() : "");
    } else if (valueText.getText().isEmpty() && !name.isEmpty()) {
      String completed = completeValue(name, new ArrayList<String>());
      if (completed != null) {
        valueText.setText(completed);
      }
    }
    fireState();
  }

  /**
   * @param name A name.
   * @return The listed attribute with the name, null when none.
   */
  private AttributeNode findAttribute(String name) {
    if (attributesView == null) {
      return null;
    }
    Object input = attributesView.getTableViewer().getInput();
    if (input instanceof List) {
      for (Object o : (List<?>) input) {
        if (o instanceof AttributeNode && ((AttributeNode) o).getName().equals(name)) {
          return (AttributeNode) o;
        }
      }
    }
    return null;
  }

  /**
   * Tells the state listener what can be done.
   */
  private void fireState() {
    if (stateListener != null) {
      stateListener.setContentEnabled(!nameCombo.getText().trim().isEmpty());
      stateListener.setRemoveEnabled(attributesView != null
          && !attributesView.getTableViewer().getSelection().isEmpty());
    }
  }

  /**
   * Writes the attribute of the fields to the element.
   */
  public void saveAttribute() {
    String name = nameCombo.getText().trim();
    if (name.isEmpty() || attributesView == null) {
      return;
    }
    attributesView.setAttributeValue(name, valueText.getText());
    refresh();
  }

  /**
   * Removes the attribute selected in the attributes panel.
   */
  public void removeSelectedAttribute() {
    if (attributesView == null) {
      return;
    }
    IStructuredSelection selection = attributesView.getTableViewer().getStructuredSelection();
    if (!selection.isEmpty()) {
      attributesView.setAttributeValue(((AttributeNode) selection.getFirstElement()).getName(), null);
      nameCombo.setText("");
      valueText.setText("");
      refresh();
    }
  }

  /**
   * @return The context of the edited element.
   */
  protected abstract NodeContext getNodeContext();

  /**
   * @return The name of the edited element.
   */
  protected abstract String getElementName();

  /**
   * Reads the attributes again and offers their names with the editable ones.
   */
  protected void refresh() {
    List<String> names = new ArrayList<String>();
    for (String n : attributeNames) {
      names.add(n);
    }
    if (attributesView != null) {
      Object input = attributesView.getTableViewer().getInput();
      if (input instanceof List) {
        for (Object o : (List<?>) input) {
          if (o instanceof AttributeNode && !names.contains(((AttributeNode) o).getName())) {
            names.add(((AttributeNode) o).getName());
          }
        }
      }
    }
    String current = nameCombo.getText();
    nameCombo.setItems(names.toArray(new String[0]));
    nameCombo.setText(current);
    fireState();
  }

  /**
   * @param attrName An attribute name.
   * @param attrValues The values the attribute may have.
   * @return A value to fill in, null for none.
   */
  protected String completeValue(String attrName, List<String> attrValues) {
    return null;
  }

  /**
   * @param popupMode <code>true</code> inside a popup: Enter saves and closes.
   */
  public void setPopupMode(boolean popupMode) {
    this.popupMode = popupMode;
  }

  /**
   * @param stateListener Told of the state of the controls.
   */
  public void setStateListener(AttributeStateListener stateListener) {
    this.stateListener = stateListener;
  }

  /**
   * @return The value chooser, which opens a file dialog and gives the chosen file's URL.
   */
  public Supplier<String> getValueChooser() {
    return valueChooser;
  }

  /**
   * @return The button of the value chooser.
   */
  public Button getChooserButton() {
    return chooserButton;
  }

  /**
   * Edits through an attributes panel: selecting a row there loads the attribute here, with the
   * names the panel lists. The state listener is told only then, since the popup that holds the
   * panel makes the controls that the listener updates after it sets the attributes panel.
   *
   * @param attributesView The attributes panel.
   */
  public void setAttributesView(AttributesView attributesView) {
    this.attributesView = attributesView;
    attributesView.getTableViewer().addSelectionChangedListener(event -> {
      IStructuredSelection selection = (IStructuredSelection) event.getSelection();
      if (!selection.isEmpty()) {
        AttributeNode attribute = (AttributeNode) selection.getFirstElement();
        nameCombo.setText(attribute.getName());
        valueText.setText(attribute.getValue() != null ? attribute.getValue() : "");
      }
      refresh();
    });
  }

  /**
   * @return The name control.
   */
  public Control getNameControl() {
    return nameCombo;
  }

  /**
   * @return The value control.
   */
  public Control getValueControl() {
    return valueText;
  }

  /**
   * @param names The attribute names offered for editing.
   */
  public void setAttributeNames(String... names) {
    this.attributeNames = names != null ? names : new String[0];
    refresh();
  }

  /**
   * Colours the panel and its labels.
   */
  @Override
  public void setBackground(Color color) {
    super.setBackground(color);
    for (Control child : getChildren()) {
      if (child instanceof Label) {
        child.setBackground(color);
      }
    }
  }
}
