/*
 * Builds the WSDL component outline as a tree table over a WSDLComponentsModel, with a shared
 * label provider, a WSDL content provider and an extra filter. createTreeTable creates the
 * per-type icons that getImage hands out and disposeImages releases, so it must run before either
 * of them. The valid, warning and error icons come from ImageFactory and are not disposed here.
 * getImage first defers to the superclass, then shows a known validation state, and otherwise
 * picks an icon from the node's component type.
 */
package com.valtevik.editor.editors.wsdl;

import com.valtevik.editor.ImageFactory;
import com.valtevik.editor.editors.components.AbstractComponentsEditor;
import com.valtevik.editor.editors.xsd.diagram.icons.DiagramIcons;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.view.ComponentsPanel;

import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

import ro.sync.basic.util.URLUtil;
import ro.sync.exml.editor.components.util.document.DocumentIdUtil;
import ro.sync.exml.editor.components.validation.ValidationState;
import ro.sync.exml.editor.validation.state.ValidationStateManager;
import ro.sync.exml.editor.components.wsdl.WSDLLabelProvider;
import ro.sync.exml.editor.components.wsdl.model.WSDLComponentsModel;
import ro.sync.exml.editor.components.wsdl.model.WSDLContentProvider;
import ro.sync.ui.treetable.model.AttributeNode;
import ro.sync.ui.treetable.model.ContentProvider;
import ro.sync.ui.treetable.model.TreeContentProvider;
import ro.sync.ui.treetable.model.TreeFilter;
import ro.sync.ui.treetable.model.TreeLabelProvider;
import ro.sync.ui.treetable.model.TreeTableModel;
import ro.sync.ui.treetable.model.TreeTableNode;
import ro.sync.ui.treetable.model.components.ComponentNode;

/**
 * Component tree for WSDL documents.
 */
public class WSDLComponentTree extends AbstractComponentsEditor {
	/**
	 * Label provider for components in an WSDL document.
	 */
	private static final WSDLLabelProvider labelProvider = 
			new WSDLLabelProvider();
	
	/* Icons for attribute nodes, by component type. */
  private Image attributeIcon12;
  
  private Image attributeIcon13;
  
  private Image attributeIcon14;
  
  private Image attributeIcon15;
  
  private Image attributeIcon20;
  
  /* Icons for the other nodes, by component type. */
  private Image elementIcon12;
  
  private Image elementIcon16;
  
  private Image elementIcon13;
  
  private Image elementIcon17;
  
  private Image elementIcon14;
  
  private Image elementIcon19;
  
  private Image elementIcon15;
  
  private Image elementIcon18;
  
  private Image elementIcon21;
  
  private Image elementIcon22;
  
  private Image elementIcon23;
  
  /**
   * Icon for WSDL file.
   */
  private Image wsdlFileIcon;
  
  /**
   * Icon for any other file type.
   */
  private Image defaultFileIcon;
  
  /**
   * Icon showed at the left of a valid item in the content outline page.
   */
  private Image validIcon;

  /**
   * Icon showed at the left of an item with a warning in the content outline page.
   */
  private Image warningIcon;

  /**
   * Icon showed at the left of an item with an error in the content outline page.
   */
  private Image errorIcon;

	/**
	 * Validation state manager.
	 */
	private ValidationStateManager validationStateManager;

  
	/**
	 * Constructor.
	 * 
	 * @param wsdlEditor The editor where this content outline page is shown.
	 */
	public WSDLComponentTree(
	    WSDLTextEditor wsdlEditor) {
		// A null editor leaves the model without a validation state manager, so getImage then
		// skips validation icons; the string keys are passed unchanged to XmlComponentTree.
		super(
		    wsdlEditor,
		    (TreeTableModel) new WSDLComponentsModel(
		        wsdlEditor != null ? 
		        wsdlEditor.getValidationStateManager()
		        : null), 
		    "wsdl.comp.search.exact-matches.mode", 
		    "wsdl.comp.caret-update.mode", 
		    "wsdl.comp.display.type", 
		    "wsdl.comp.sort.by.comp.type", 
		    "wsdl.comp.group.by.type",
		    "wsdl.comp.group.by.location",
		    "wsdl.comp.group.by.namespace",
		    true);
		if (wsdlEditor != null) {
			// The same manager the model received is kept here for getImage.
			validationStateManager = wsdlEditor.getValidationStateManager();
		}
	}

	/**
	 * @see com.valtevik.editor.editors.xml.XmlComponentTree#getColumnCount()
	 */
		protected int getColumnCount() {
		return 4;
	}	
	
	/**
	 * @see com.valtevik.editor.editors.xml.XmlComponentTree#createTreeTable(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public ComponentsPanel createPanel(Composite parent) {
		// The superclass builds the panel first; every createImage call after it allocates an
		// image that this tree owns until disposeImages.
		ComponentsPanel comp = super.createPanel(parent);

    elementIcon12 = Icons.elementIcon12.createImage();
    elementIcon16 = Icons.elementIcon16.createImage();
    elementIcon13 = Icons.elementIcon13.createImage();
    elementIcon17 = Icons.elementIcon17.createImage();
    elementIcon14 = Icons.elementIcon14.createImage();
    elementIcon19 = Icons.elementIcon19.createImage();
    elementIcon15 = Icons.elementIcon15.createImage();
    elementIcon18 = Icons.elementIcon18.createImage();
    elementIcon21 = Icons.elementIcon21.createImage();
    elementIcon22 = Icons.elementIcon22.createImage();
    elementIcon23 = Icons.elementIcon23.createImage();
    attributeIcon12 = Icons.attributeIcon12.createImage();
    attributeIcon13 = Icons.attributeIcon13.createImage();
    attributeIcon14 = Icons.attributeIcon14.createImage();
    attributeIcon15 = Icons.attributeIcon15.createImage();
    attributeIcon20 = Icons.attributeIcon20.createImage();
    // These icons are shared from ImageFactory, so disposeImages does not release them.
    validIcon = ImageFactory.getValidIcon();
    warningIcon = ImageFactory.getWarningIcon();
    errorIcon = ImageFactory.getErrorIcon();
    
    defaultFileIcon = Icons.defaultFileIcon.createImage();
    wsdlFileIcon = Icons.wsdlFileIcon.createImage();

		return comp;
	}
	
	/**
	 * @see com.valtevik.editor.editors.xml.XmlComponentTree#getLabelProvider()
	 */
		protected TreeLabelProvider getLabelProvider() {
		// The label provider is static, so every tree instance uses the same one.
		return labelProvider;
	}
	
	/**
	 * @see com.valtevik.editor.editors.xml.XmlComponentTree#getExtraFilters()
	 */
		protected List<TreeFilter> getExtraFilters() {
		List list = new java.util.ArrayList<TreeFilter>();
		// The label-provider filter is added only while supportsFiltering() returns true.
		if (supportsFiltering()) {
			list.add(labelProvider.createFilter(
			    this));
		}
		return list;
	}
	
	@Override
	public void dispose() {
		// Releases each image created in createTreeTable, then lets the superclass release its
		// own.
		attributeIcon12.dispose();
		attributeIcon13.dispose();
		attributeIcon14.dispose();
		attributeIcon15.dispose();
		attributeIcon20.dispose();
		elementIcon12.dispose();
		elementIcon13.dispose();
		elementIcon14.dispose();
		elementIcon15.dispose();
		elementIcon16.dispose();
		elementIcon17.dispose();
		elementIcon18.dispose();
		elementIcon19.dispose();
		elementIcon21.dispose();
		elementIcon22.dispose();
		elementIcon23.dispose();
		wsdlFileIcon.dispose();
		defaultFileIcon.dispose();
		super.dispose();
	}
	
	protected TreeContentProvider createContentProvider() {
    // Wraps the inherited treeModelHost; getContentProvider calls this, so each call returns a new
    // provider.
    return new WSDLContentProvider(
        this);
  }

	/**
	 * Document ID.
	 */
	private String documentId = "";
	
	  public void updateDocumentId() {
  	// The ID is recomputed from the editor's document adaptor before the superclass update runs.
  	documentId = 
  			DocumentIdUtil.getDocumentId(
  			    editor.getOxygenBaseEditor().getDocumentAdaptor());
  }
	
  @Override
  public Object getColumnImage(TreeTableNode node, int column) {
    // An icon is computed only for column 0 and only when the superclass gave none; other columns
    // return whatever the superclass returned.
    Image icon = (Image) super.getColumnImage(node, column);
    if (icon == null && column == 0) {
      if (validationStateManager != null) {
        if(node instanceof ComponentNode) {
        	ComponentNode nodeComponent = (ComponentNode) node;
        	// A known validation state wins over the type icon, and the method returns as soon as
        	// it has picked one.
        	ValidationState state = 
        			validationStateManager.getState(nodeComponent.getComponent());
        	if (state != null) {
        		short severity = state.getSeverity();
        		// Severity 0 or 3 shows the valid icon, 1 shows the warning icon and any other
        		// value shows the error icon; for example, severity 2 gives errorIcon.
        		if (severity == 0 
        				|| severity == 3) {
        			icon = validIcon;
        		} else {
        			icon = severity == 1? 
        			    warningIcon: errorIcon;
        		}
        		return icon;
        	}
        }
      }
      // With no validation state, the icon comes from the component type property, which must hold
      // a Short; a node without the property keeps a null icon.
      Object val = node.getProperty("com.valtevik.component.type");
      if (val != null) {
        short type = ((Short) val).shortValue();
        // Attribute nodes map types 12 to 15 and 20 to their own icons; any other type falls back
        // to DiagramIcons.
        if(node instanceof AttributeNode) {
          switch (type) {
            case 12:
              icon = attributeIcon12;
              break;
              
            case 13:
              icon = attributeIcon13;
              break;
              
            case 14:
              icon = attributeIcon14;
              break;
              
            case 15:
              icon = attributeIcon15;
              break;
              
            case 20:
              icon = attributeIcon20;
              break;
              
            default:
              icon = DiagramIcons.getAttributeIcon(type);
              break;
          }
        } else {
          // Other nodes map types 12 to 19 one to one, while the pairs 21/24, 22/25 and 23/26 each
          // share one icon, so type 25 shows elementIcon22; any other type falls back to
          // DiagramIcons.
          switch (type) {
            case 12:
              icon = elementIcon12;
              break;
            case 13:
              icon = elementIcon13;
              break;
            case 14:
              icon = elementIcon14;
              break;
            case 15:
              icon = elementIcon15;
              break;
            case 16:
              icon = elementIcon16;
              break;
            case 17:
              icon = elementIcon17;
              break;
            case 18:
              icon = elementIcon18;
              break;
            case 19:
              icon = elementIcon19;
              break;
            case 21:
            case 24:
              icon = elementIcon21;
              break;
            case 22:
            case 25:
              icon = elementIcon22;
              break;
            case 23:
            case 26:
              icon = elementIcon23;
              break;
            default:
              icon = DiagramIcons.getElementIcon(type);
              break;
          }
        }
      }
    }
    return icon;
  }	
  
  @Override
  protected Image getDefaultImage(String file) {
  	// Only an extension equal to the literal wsdl gets the WSDL icon; every other extension, or
  	// none, gets the default file icon.
  	if ("wsdl".equals(URLUtil.getExtension(file))) {
  		return wsdlFileIcon;
  	} else {
  		return defaultFileIcon;
  	}
  }

	public String getDocumentId() {
		return documentId;
	}
	
	@Override
	protected boolean supportsFiltering() {
	  return true;
	}
	
	@Override
	protected String getFilterHistoryKey() {
	  return "wsdl.components.filter.history";
	}
	
		protected ContentProvider getContentProvider() {
	  // Builds a new content provider on every call instead of reusing one.
	  return createContentProvider();
	}
	
}
