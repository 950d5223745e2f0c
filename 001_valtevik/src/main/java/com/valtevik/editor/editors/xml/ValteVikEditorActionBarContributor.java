/*
 * Builds the menu and toolbar actions for the XML editor. The constructor creates and registers a
 * symbols action, which opens a SymbolsPopupDialog just below its own toolbar button. Unless the
 * running plugin ID is the author one, it also creates a go-to-definition action and an
 * open-associated-schema action. Every action it creates starts disabled, and getExtraActions and
 * getToolBarActions hand them to the base class. The two schema-related actions reach the text
 * page through getXMLTextEditor, which yields null instead of throwing when the active base editor
 * is some other type.
 */
package com.valtevik.editor.editors.xml;

import com.valtevik.editor.EditorPlugin;
import com.valtevik.editor.editors.IOxygenBaseEditor;
import com.valtevik.editor.editors.actions.EditorAction;
import com.valtevik.editor.editors.author.AuthorEditorPage;
import com.valtevik.editor.editors.grid.GridEditorPage;
import com.valtevik.editor.AbstractSchemaAction;
import com.valtevik.editor.swtutil.ImageColorsInverter;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.SwtUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.sync.annotations.obfuscate.SkipLevel;
import ro.sync.annotations.obfuscate.SkipObfuscate;
import ro.sync.ui.theme.ThemeManager;

/**
 * Manage menubar and toolbar actions.
 */
@SkipObfuscate(classes=SkipLevel.NOT_SPECIFIED, fields=SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class ValteVikEditorActionBarContributor extends EditorActionBarContributor {

/**
 * Used only by getXMLTextEditor to log a failed cast.
 */
private static Logger logger = LoggerFactory.getLogger(ValteVikEditorActionBarContributor.class.getName());
	
	/**
	 * Stays null when running as the author plugin, and getExtraActions relies on that null to
	 * leave out the definition and schema entries.
	 */
	private EditorAction goToDefinitionAction;
	
	private EditorAction symbolsAction;
	
	/**
	 * Created in the same branch as goToDefinitionAction, so it is null exactly when that field is
	 * null.
	 */
	private EditorAction openSchemaAction;

	/**
	 * Constructor.
	 */
	public ValteVikEditorActionBarContributor() {
	  
	  // Shared ID: it is set on the symbols action below and matched again in performAction to
	  // find the toolbar item that shows this action.
	  String characterMapId = "character." + "map";

		symbolsAction = new EditorAction("Symbols", "XML_Document",
		    null, false, false, false) {
			@Override
			public void performAction()
			{
			  //Find bounds of symbol icon. 
			  ToolBar toolBar = ((ToolBarManager)getActionBars().getToolBarManager()).getControl();
			  // Stays null if no toolbar item carries the action, and the popup then falls back to
			  // the cursor location.
			  ToolItem symbolToolItem = null;
			  ToolItem[] items = toolBar.getItems();
			  if (items != null) {
			    // The first contribution item whose action ID equals characterMapId wins and ends
			    // the scan.
			    for (int i = 0; i < items.length; i++) {
            Object data = items[i].getData();
            if(data instanceof ActionContributionItem) {
              IAction action = ((ActionContributionItem)data).getAction();
              if (action != null && characterMapId.equals(action.getId())) {
                symbolToolItem = items[i];
                break;
              }
            }
          }
			  }
			  
			  //Compute shell position.
        Point shellPos = Display.getCurrent().getCursorLocation();
        if (symbolToolItem != null) {
          Rectangle bounds = symbolToolItem.getBounds();
          // Converts the point (bounds.x, bounds.height) from toolbar to screen coordinates so the
          // popup sits under the button; for a button at x=40 with height 24 the toolbar point is
          // (40,24).
          shellPos = toolBar.toDisplay(bounds.x, bounds.height);
        } 
			  
				SymbolsPopupDialog specialCharacters = 
				    new SymbolsPopupDialog(SwtUtil.getActiveShell(), (IOxygenBaseEditor)getCurrentEditorPart(), shellPos);
				specialCharacters.open();
			}

			@Override
			public boolean isApplicable(final String mode)
			{
				// Grid mode is not included, so the symbols action does not apply there.
				return "Text".equals(mode) || "Author".equals(mode);
			}
		};
		
		ImageDescriptor characterMapImageDescriptor = Icons.characterMap;
		// Only a dark high-contrast theme (high contrast but not the white variant) swaps in a
		// color-inverted icon, and only when ImageColorsInverter reports that this icon needs it.
		if (ThemeManager.getInstance().isHighContrastTheme()
				&& !ThemeManager.getInstance().isHighContrastWhiteTheme()
				&& ImageColorsInverter.shouldInvertIcon(characterMapImageDescriptor)) {
			characterMapImageDescriptor =      
				ImageColorsInverter.getInvertedImageDescriptor(characterMapImageDescriptor);
		} 
		
		symbolsAction.setImageDescriptor( characterMapImageDescriptor);
		// Registered in the disabled state; nothing in this class enables it.
		symbolsAction.setEnabled(false);
		registerAction(symbolsAction);
		symbolsAction.setId(characterMapId);
		
		// The definition and schema actions exist only outside the author plugin; this applies the
		// same plugin ID test as isDebuggerSupported, negated.
		if(!isAuthorPlugin()) {
  		goToDefinitionAction = new EditorAction("Go_to_definition", "XML_Document",
  		    Icons.goToDefinition, false, false, true) {
  			@Override
  			public void performAction()
  			{
  			  // Assumes the current editor part is an AbstractXMLEditor, which the Grid and Author
  			  // branches use to look up their pages.
  			  AbstractXMLEditor xmlEditor = (AbstractXMLEditor) getCurrentEditorPart();
  			  String selectedPage = getActivePageId();
  				// Dispatches on the active page ID; each branch does nothing when its editor or
  				// page is null, and an unknown page ID does nothing at all.
  				if ("Text".equals(selectedPage)) {
  					XMLTextEditor textEditor = getXMLTextEditor();
  					if (textEditor != null) {
  						textEditor.showDefinition();
  					}
  				} else if ("Grid".equals(selectedPage)) {
  					GridEditorPage editorPage = (GridEditorPage)xmlEditor.getEditorPage("Grid");
  					if (editorPage != null) {
  						editorPage.showElementDefinition();
  					}
  				} else if ("Author".equals(selectedPage)) {
  					AuthorEditorPage editorPage = (AuthorEditorPage)xmlEditor.getEditorPage("Author");
  					if (editorPage != null) {
  						editorPage.showDefinition();
  					}
  				}
  			  
  			}

  			@Override
  			public boolean isApplicable(String mode) {
  			  return "Text".equals(mode) || "Author".equals(mode) || "Grid".equals(mode);
  			}
  		};
  		
  		// The tooltip is read from messages under the same key that names the action.
  		goToDefinitionAction.setToolTipText(messages.getString("Go_to_definition"));
  		goToDefinitionAction.setDisabledImageDescriptor(Icons.goToDefinitionDisabled);
  		goToDefinitionAction.setEnabled(false);
  		// The action definition ID links the action to a command, so key bindings in the scopes
  		// returned by getKeyBindingScopes can trigger it.
  		goToDefinitionAction.setActionDefinitionId("com.valtevik.editor.goToDefinition");

  		registerAction(goToDefinitionAction);
  		
  		//Open associated schema action.
  		openSchemaAction = new EditorAction("Open_associated_schema", "XML_Document",
  		    Icons.openSchema, false, false, true) {
        @Override
        public void performAction()
        {
          XMLTextEditor xmlTextEditor = getXMLTextEditor();
          if(xmlTextEditor != null) {
            xmlTextEditor.openExternalSchema();
          }
        }

        @Override
        public boolean isApplicable(String mode) {
          // Applies in every mode, but performAction acts only when the active base editor is an
          // XMLTextEditor.
          return true;
        }
      };
      
  		openSchemaAction.setToolTipText(messages.getString("Open_associated_schema"));
  		openSchemaAction.setDisabledImageDescriptor(Icons.openSchemaDisabled);
  		openSchemaAction.setEnabled(false);
  		openSchemaAction.setActionDefinitionId("com.valtevik.editor.openAssociatedSchema");
      
      registerAction(openSchemaAction);
		}
	}
	
	@Override
  protected List<IAction> getExtraActions() {
	  List<IAction> items = new ArrayList<IAction>();
	  
    // A non-null goToDefinitionAction implies openSchemaAction is set too, so the result is either
    // [separator, go to definition, open schema] or empty.
    if (goToDefinitionAction != null) {
      items.add(null); // Separator.
      
      items.add(goToDefinitionAction);   
      items.add(openSchemaAction);
    }
    
    return items;
  }
	
	@Override
	protected List<IAction> getToolBarActions() {
	  // Relies on the list from super being mutable; a separator (null) and the symbols button are
	  // appended after the inherited entries.
	  List<IAction> lst = super.getToolBarActions();
	  lst.add(null);
	  lst.add(symbolsAction);
	  return lst;
	 };

	/**
	 * @return the XMLTextEditor.
	 */
	private XMLTextEditor getXMLTextEditor() {
	  XMLTextEditor xmlTextEditor = null;
    try {
      // A null active base editor also gives null here, because casting null succeeds.
      xmlTextEditor = (XMLTextEditor) getActiveBaseEditor();
    } catch (ClassCastException e) {
      // Logs the class of the active part to show which editor type did not match.
      logger.warn("Got class: " + getActiveEditorPart().getClass());
      logger.warn(e.getMessage(), e);
    }
    return xmlTextEditor;
  }
  
  @Override
  protected boolean isDebuggerSupported() {
    // Debugger support is turned off only for the author plugin ID.
    return !"com.valtevik.author".equals(EditorPlugin.getPluginID());
  }
  
  @Override
  protected boolean isVisibleInToolbar() {
    return true;
  }
  
  @Override
  protected String[] getKeyBindingScopes() {
    // Four key binding scopes are active for this editor, running from the XML editor scope out to
    // the scope shared by all editors.
    return new String[] {
      "com.valtevik.editor.xmlEditorScope",
      "com.valtevik.editor.transformationEditorScope",
      "com.valtevik.editor.xmlCommonEditorScope",
      "com.valtevik.editor.allEditorsScope"
    };
  }
  
  private boolean isAuthorPlugin() {
    return "com.valtevik.author".equals(EditorPlugin.getPluginID());
  }
}
