package com.valtevik.editor.editors.author.dita.metadata;

import com.valtevik.editor.swtutil.ActionButton;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.basic.util.PlatformDetector;
import ro.sync.ecss.dita.reference.edit.PanelContainer;
import ro.sync.ecss.dita.reference.edit.model.TabStateListener;
import ro.sync.ecss.dita.reference.edit.panel.EditPanel;
import ro.sync.ecss.dita.reference.edit.panel.PanelActions.ActionType;
import ro.sync.i18n.TranslationManager;
import ro.sync.i18n.Translator;

/**
 * Abstract class for a SWT panel used to alter the state of a {@link PanelContainer}.
 */
public abstract class AbstractAuthorPanel extends Composite implements EditPanel {
  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(AbstractAuthorPanel.class.getName());
  /**
   * Translator for the panel messages.
   */
  protected static final Translator messages = TranslationManager.getTranslator();

  /**
   * Spacing in pixels, used as vertical indent between sections.
   */
  protected static final int DEFAULT_SPACING = 12;
  protected static final int SMALL_SPACING = 9;

  /**
   * The container which holds this panel and manages it.
   */
  protected PanelContainer container;
  private Font boldFont;
  protected TabItem tabItem;

  private boolean active = true;
  
  /**
   * Abstract class for a SWT panel 
   * used to alter the state of a {@link PanelContainer}.
   * 
   * @param container The container which holds this panel and manages it.
   */
  public AbstractAuthorPanel(PanelContainer container) {
    // The container's tab folder becomes the SWT parent, so it must be a Composite.
    super((Composite) container.getTabFolder(), SWT.NONE);
    this.container = container;
    
    GridLayout editPanelLayout = new GridLayout();
    setLayout(editPanelLayout);
    
    // No margin on macOS, 10 pixels elsewhere.
    int space = PlatformDetector.isMacOS() ? 0 : 10;
    editPanelLayout.marginTop = space;
    editPanelLayout.marginLeft = space;
    editPanelLayout.marginRight = space;
    editPanelLayout.marginBottom = space;
    
    // Registers with the editing model inside the constructor, before any subclass field is
    // initialized.
    container.getEditingModel().addPanel(this);
    
    // Free resources when the panel is closed
    addDisposeListener(new DisposeListener() {
      @Override
      public void widgetDisposed(DisposeEvent e) {
        // Only the bold font created by setLabelBold is disposed; label fonts come from the labels
        // and are not owned here.
        if (boldFont != null && !boldFont.isDisposed()) {
          boldFont.dispose();
          boldFont = null;
        }
      }
    });
  }

  @Override
  public void setTabItem(TabItem tabItem) {
    this.tabItem = tabItem;
  }

  @Override
  public final void setAttributeValue(String attrName, String attrValue, boolean applyAttribute) {
    // Ignored while disabled; the attribute is applied while the model is marked as updating.
    if (isEnabled()) {

      container.getEditingModel().setUpdating(true);
      applyAttribute(attrName, attrValue, applyAttribute);
      container.getEditingModel().setUpdating(false);
    }
  }

  @Override
  public final void performAction(ActionType broadcastedAction) {
    // Actions are ignored while the panel is disabled. Only a selection change runs with the model
    // marked as updating, and the flag is cleared after onAction returns.
    if (isEnabled()) {
      // A selection change is handled while the model is marked as updating.
      if (broadcastedAction == ActionType.SELECTION_CHANGED) {
        container.getEditingModel().setUpdating(true);
        onAction(broadcastedAction);
        container.getEditingModel().setUpdating(false);
      } else {
        onAction(broadcastedAction);
      }
    }
  }
  
  /**
   * Implementation for the setAttributeValue method. 
   * 
   * @param attrName The name of the attribute to change.
   * @param attrValue New value of the attribute.
   * @param applyAttribute The flag passed to setAttributeValue.
   */
  public abstract void applyAttribute(String attrName, String attrValue, boolean applyAttribute);
  
  /**
   * Implementation for the onAction method. 
   * Reacts to action published by {@link #container}.
   * 
   * @param broadcastedAction The action that was performed.
   */
  public abstract void onAction(ActionType broadcastedAction);
  
  /**
   * Makes the text changes of the given control update the given attribute in the model.
   * 
   * @param control The GUI element that is creating the change in the model.
   * @param attrName The attr name.
   */
  public void bindModelListener(final Object control, final String attrName) {
    // Each change writes the control's full text to the attribute; unsupported controls are only
    // logged.
    if (control instanceof Text) {
      // Need to listen to key modifications.
      Text textBox = (Text) control;
      textBox.addModifyListener(new ModifyListener() {
        public void modifyText(ModifyEvent e) {
          container.getEditingModel().updateAttribute(attrName, ((Text) control).getText());
        }
      });
    } else if (control instanceof ComboViewer) {
      ComboViewer cbv = (ComboViewer) control;
      cbv.getCombo().addModifyListener(new ModifyListener() {
        public void modifyText(ModifyEvent arg0) {
          container.getEditingModel().updateAttribute(attrName, ((ComboViewer) control).getCombo().getText());
        }
      });
    } else if (control instanceof Combo) {
    	((Combo) control).addModifyListener(new ModifyListener() {
	        public void modifyText(ModifyEvent arg0) {
	          container.getEditingModel().updateAttribute(attrName, ((Combo) control).getText());
	        }
	      });
    } else {
      //The control is not supported.
      LOGGER.error("The component " + control + " assciated with " + attrName + " attribute doesn't update the model.");
    }
  }
  
  /**
   * Make the label bold.
   *  
   * @param b <code>true</code> to make the label bold.
   * @param label The label to make bold.
   */
  protected void setLabelBold(boolean b, Label label) {
    Font fnt = label.getFont();
    if (b) {
      
      // Created once from the first FontData of the first label made bold, then reused for every
      // later label, whatever that label's own font.
      if (boldFont == null) {
        FontData fontData = fnt.getFontData()[0];
        fontData.setStyle(SWT.BOLD);
        boldFont = new Font(Display.getDefault(), fontData);
      }
      
      label.setFont(boldFont);
    } else {
      // Null gives the label back its default font.
      label.setFont(null);
    }
  }

  @Override
  public void onActivated() {
    // Does nothing by default.
  }

  @Override
  public boolean hasContent() {
    // True for any non-null selection array, including an empty one.
    return container.getSelectedElements() != null; 
  }

  @Override
  public abstract boolean isApplicable();

  @Override
  public abstract boolean isVisibleFor(boolean selectionAvailable, boolean selectionSpansText);

  public boolean isActive() {
    return active;
  }

  @Override
  public TabItem getTabItem() {
    return tabItem;
  }

  @Override
  public abstract String getTabName();

  /**
   * Creates a button that selects the tab with the given name. The button is shown
   * or hidden as the container reports the state of that tab.
   * 
   * @param key The translation key of the tab name.
   * @param actionButtonText The translation key of the button text.
   * @return The created button.
   */
  protected ActionButton createNavigableTab(String key,
      String actionButtonText) {
    final TabFolder tabFolder = (TabFolder) container.getTabFolder();
    final String tabName = messages.getString(key);
    ActionButton actionButton = new ActionButton(this, messages.getString(actionButtonText)) {
      @Override
      protected void performAction() {
        // Tabs are matched by their translated text.
        for (Control c: tabFolder.getTabList()) {
          if (c instanceof AbstractAuthorPanel) {
            AbstractAuthorPanel panel = (AbstractAuthorPanel) c;
            if (panel.getTabItem() != null && tabName.equals(panel.getTabItem().getText())) {
              tabFolder.setSelection(panel.getTabItem());
              break;
            }
          }
        }
      }
    };
    container.addTabStateListener(new TabStateListener() {
        @Override
        public void tabStateChanged(String fieldName, boolean isEnabled) {
          // Tab state events are matched against the untranslated key, while onClick compares
          // translated text.
          if (key.equals(fieldName)) {
            actionButton.setVisible(isEnabled);
          }
        }
      });
    return actionButton;
  }
}
