/*
 * Provides a two-column editor row for one refactoring parameter: an error icon that is hidden
 * until typed text fails validation, and a JFace combo whose items come from a content provider
 * chosen by the parameter type. Typing, list navigation and item selection all end up calling
 * update() on registered listeners, passing the userTyping and fromContext flags. Those flags are
 * fields that the SWT listeners and the async tasks share. Dependent combos work as a chain:
 * update() calls getAllowedValues(), which asks ParameterEditorManager for the sibling name or
 * namespace editor and reads its current selection to narrow this combo's values.
 * onContextChanged() fills values from the editor context by queuing selectValue() asynchronously
 * and raising fromContext, which the next notification reports once and then clears.
 */
package com.valtevik.editor.parameter.widget;

import com.valtevik.editor.editors.author.ComboHolder;
import com.valtevik.editor.swtutil.Icons;
import com.valtevik.editor.swtutil.SwtUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import ro.sync.basic.util.Equaler;
import ro.sync.basic.xml.BasicXmlUtil;
import ro.sync.contentcompletion.xml.CIAttribute;
import ro.sync.contentcompletion.xml.CIElement;
import ro.sync.contentcompletion.xml.Context;
import ro.sync.exml.xmlrefactory.command.ParameterValues;
import ro.sync.exml.xmlrefactory.command.AdditionalValuesProvider;
import ro.sync.exml.xmlrefactory.command.IXRParameter;
import ro.sync.exml.xmlrefactory.command.InvalidValueException;
import ro.sync.exml.xmlrefactory.command.PossibleValue;
import ro.sync.exml.xmlrefactory.command.XRAbstractAttributeElementParameter;
import ro.sync.exml.xmlrefactory.command.XRAttributeLocalNameParameter;
import ro.sync.exml.xmlrefactory.command.XRAttributeParameter;
import ro.sync.exml.xmlrefactory.command.XRElementLocalNameParameter;
import ro.sync.exml.xmlrefactory.command.XRElementParameter;
import ro.sync.exml.xmlrefactory.command.XRLocalNameNamespaceParameter;
import ro.sync.exml.xmlrefactory.command.XRNamespaceParameter;
import ro.sync.exml.xmlrefactory.command.XRParameterType;
import ro.sync.exml.xmlrefactory.ui.editor.ContextUtil;
import ro.sync.exml.xmlrefactory.ui.editor.ParameterEditor;
import ro.sync.exml.xmlrefactory.ui.editor.ParameterEditorManager;
import ro.sync.exml.xmlrefactory.ui.editor.ToolTipUtil;
import ro.sync.exml.xmlrefactory.ui.editor.UpdateListener;
import ro.sync.exml.xmlrefactory.ui.editor.ValueEditor;
import ro.sync.exml.xmlrefactory.ui.editor.nodes.AttributeNameNode;
import ro.sync.exml.xmlrefactory.ui.editor.nodes.AttributeNodes;
import ro.sync.exml.xmlrefactory.ui.editor.nodes.ElementNameNode;
import ro.sync.exml.xmlrefactory.ui.editor.nodes.NamespaceNode;
import ro.sync.exml.xmlrefactory.ui.editor.nodes.ValueNode;
import ro.sync.ui.UpdateCallback;

/**
 * Combo editor for a parameter.
 */
public class ParameterCombo extends Composite implements ValueEditor, UpdateListener {

	/**
	 * The parameter the combo box belongs to.
	 */
	private IXRParameter parameter;
	
	/**
	 * Combo holder.
	 */
	private ComboHolder comboHolder;
	
	/**
	 * Invalid field icon.
	 */
	private Image icon = Icons.ERROR_ICON.createImage();

	/**
	 * Possible values.
	 */
	private Object[] possibleValues;

	/**
	 * Update listeners.
	 */
	private List<UpdateListener> updateListeners;

	/**
	 * Value content provider.
	 */
	private ValueContentProvider valueProvider;

	/**
	 * <code>true</code> if the update is coming from user typing. 
	 */
	private boolean userTyping = false;
	
	/**
	 * <code>true</code> if the update is coming from context.
	 */
	private boolean fromContext = false;
	
	/**
	 * Update callback.
	 */
	private UpdateCallback updateCallback;
	/**
	 * Constructor.
	 * 
	 * @param parent Parent composite.
	 * @param parameter The parameter this editor is used for.
	 * @param allowUserValues <code>true</code> if the typed value should be validated.
	 * @param updateCallback specify a callback to be called when the parameter is updated or <code>null</code>.
	 */
	public ParameterCombo(Composite parent, final IXRParameter parameter, boolean allowUserValues, UpdateCallback updateCallback) {
		// The composite itself has no style; the icon label and the combo below are its only
		// children and fill the two grid columns in creation order.
		super(parent, SWT.NONE);
		
		this.parameter = parameter;
		this.updateCallback = updateCallback;
		
		// The first column holds the error icon and the second the combo; a zero margin height
		// keeps the row as tall as the combo alone.
		final GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		setLayout(layout);
		
	
		//The label-icon
		final Label label = new Label(this, SWT.NONE);
		label.setImage(icon);
		// The icon image is created for each instance when the field is initialised and belongs to
		// this widget, so it is disposed together with the label that shows it.
		label.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				icon.dispose();
			}
		});
		label.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		// The label starts hidden; only the validation task in the verify listener shows it, and
		// only when validateValue throws.
		label.setVisible(false);
		
		//The Combo
		comboHolder = new ComboHolder(this, SWT.DROP_DOWN | (parameter.onlyPossibleValuesAllowed() ? SWT.READ_ONLY : 0), null);
		// The drop-down shows up to 10 items before it scrolls.
		comboHolder.getCombo().setVisibleItemCount(10);
		GridData cgd = new GridData(SWT.FILL, SWT.NONE, true, false);
		comboHolder.getCombo().setLayoutData(cgd);
	
	
		comboHolder.getCombo().addVerifyListener(new VerifyListener() {
			
			@Override
			public void verifyText(VerifyEvent e) {
				// Any key code other than 1 and 2 counts as typing; the notification is queued
				// with asyncExec so that it runs after the combo has applied the edit and the
				// listeners see the new state.
				if(e.keyCode != 2 && e.keyCode != 1) {
				    userTyping = true;
					//a key was pressed notify others
					SwtUtil.asyncExec(new Runnable() {
						@Override
						public void run() {
							notifyListeners(ParameterCombo.this.updateCallback);
						}
					});
				} else {
					userTyping = false;
				}
			
				// Arrow keys that move through an open list are reported to the listeners at once,
				// with userTyping false, and fromContext is cleared afterwards so a context-driven
				// change is reported only once.
				if(SwtUtil.isArrowKey(e.keyCode) 
						&& comboHolder.getCombo().getListVisible()) {
					//Arrow key pressed while the list is visible
					userTyping = false;
					if(updateListeners != null) {
						for (UpdateListener updateListener : updateListeners) {
							updateListener.update(getSelectedValue(), userTyping, fromContext);
						}
						fromContext = false;
					}
				}
				
				// Validation runs only when free values are allowed and the event has a nonzero
				// key code; it is queued so that getValueText returns the text after the edit, not
				// before it.
				if (allowUserValues && e.keyCode != 0) {
					SwtUtil.asyncExec(new Runnable() {
						@Override
						public void run() {
							if (label.isDisposed()) {
								return;
							}
							String valueText = getValueText();
							// If the text is valid, the icon and its tooltip are cleared and the
							// combo tooltip goes back to the description alone; if it is not, the
							// exception message is shown on both. Either way, layout() re-lays the
							// row.
							try {
								parameter.validateValue(valueText);
								label.setVisible(false);
								label.setToolTipText(null);
								updateTooltip(null);
								layout();			
							} catch (InvalidValueException ex) {
								label.setVisible(true);
								label.setToolTipText(ex.getMessage());
								updateTooltip(ex.getMessage());
								layout();
							}
							// The callback is read through the field when the task runs, so a
							// callback set later by setUpdateCallback is used; it fires after the
							// icon state has been decided, whether or not validation passed.
							if(ParameterCombo.this.updateCallback != null) {
								ParameterCombo.this.updateCallback.onUpdate();
							}
						}
					});
				}
			}
		});
		
		//Content provider for the combo.
		valueProvider = createValueProvider();
		// Chained combos read this provider back through getContentProvider and call getElements
		// on it, so it must be a ValueContentProvider.
		comboHolder.getComboViewer().setContentProvider(valueProvider);
		
		//Label provider for the combo.
		comboHolder.getComboViewer().setLabelProvider(new LabelProvider() {
			
			@Override
			public String getText(Object element) {
				String text = null;
				if(element instanceof PossibleValue) {
					PossibleValue valueNSNode = (PossibleValue)element;
					text = valueNSNode.getDisplayName();
				} else if(element instanceof ElementNameNode) {
					ElementNameNode valueEN = (ElementNameNode)element;
					text = valueEN.getName();
				} else if(element instanceof NamespaceNode) {
					NamespaceNode valueNS = (NamespaceNode)element;
					text = valueNS.getNamespace();
					// The standard XML namespace URI is shown as the marker <XML_NAMESPACE> rather
					// than as the URI itself.
					if("http://www.w3.org/XML/1998/namespace".equals(text)) {
						text = "<XML_NAMESPACE>";
					}
				} else if(element instanceof AttributeNameNode) {
					AttributeNameNode valueAN = (AttributeNameNode)element;
					text = valueAN.getName();
				} else if(element instanceof ValueItem) {
					ValueItem valueItem = (ValueItem)element;
					text = valueItem.getLabel();
				} else {
					text = super.getText(element);
				}
				return text;
			}
		});
		
		comboHolder.getComboViewer().addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// This undoes the label mapping for the XML namespace: once that node is chosen,
				// the combo text is replaced with the real URI, so getValueText and validation
				// read the URI instead of the display marker.
				if (!event.getSelection().isEmpty()) {
					IStructuredSelection sel = (IStructuredSelection)event.getSelection();
					Object firstElement = sel.getFirstElement();
					if (firstElement instanceof NamespaceNode) {
						NamespaceNode ns = (NamespaceNode) firstElement;
						if ("http://www.w3.org/XML/1998/namespace".equals(ns.getNamespace())) {
							comboHolder.getCombo().setText("http://www.w3.org/XML/1998/namespace");
						}
					}
				}
			}
		});
		
		//Set values
		valueProvider.setValues(parameter.getPossibleValues());
		// The values must be handed to the provider before setInput, because a new input makes the
		// viewer ask the provider for its elements again; a fresh Object is used so that the input
		// always counts as changed.
		comboHolder.getComboViewer().setInput(new Object());
		// This snapshot is what update() compares against to decide whether the list has to be
		// rebuilt.
		possibleValues = parameter.getPossibleValues();
		Object value = parameter.getDefaultValue();
		// The default value is preselected only when the provider holds a matching node; otherwise
		// the combo starts with no selection.
		ValueNode p = valueProvider.findNode(value);
		if(p != null) {
			//Set the value
			comboHolder.getComboViewer().setSelection(new StructuredSelection(p), true);
		}
		
		
		comboHolder.getCombo().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Picking an item notifies the dependent editors asynchronously, using whatever
				// userTyping value the last key or mouse event left.
				SwtUtil.asyncExec(new Runnable() {
					@Override
					public void run() {
						notifyListeners(ParameterCombo.this.updateCallback);
					}
				});
			}
		});
		
		comboHolder.getCombo().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// A mouse release, such as a click on a list item, marks the next update as not
				// coming from typing.
				userTyping = false;
				super.mouseUp(e);
			}
		});
		

	}
	
	/**
	 * Creates the value provider based on the parameter type
	 * 
	 * @return The value provider depending on type
	 */
	private ValueContentProvider createValueProvider() {
		// Element names, attribute names and namespaces each get their own provider; every other
		// parameter type uses ValueNodeProvider.
		ValueContentProvider provider = null;
		XRParameterType parameterType = parameter.getType();
		if(parameterType == XRParameterType.ELEMENT_NC_NAME) {
			provider = new ElementValueProvider();
		} else if(parameterType == XRParameterType.ATTRIBUTE_NC_NAME) {
			provider = new AttributeValueProvider();
		}else if(parameterType == XRParameterType.NAMESPACE) {
			provider = new NamespaceValueProvider();
		} else {
			provider = new ValueNodeProvider();
		}
		return provider;
	}

	/**
	 * Gets the allowed/matching value.
	 * 
	 * @return allowed values
	 */
	private Object[] getAllowedValues() {
		// The result is the set of values that narrows this combo, read from the selection of a
		// sibling editor. It stays null when no restriction can be found, which leaves the
		// additional values provider unconstrained. Only NAMESPACE and ATTRIBUTE_NC_NAME
		// parameters are narrowed, and both are cast to XRLocalNameNamespaceParameter to reach
		// their container.
		Object[] allowed = null;
		if(parameter.getType() == XRParameterType.NAMESPACE) {
			//Chained combo logic. Search in parent for element.
			XRAbstractAttributeElementParameter parent = 
					((XRLocalNameNamespaceParameter)parameter).getParentContainer();
			if(parent instanceof XRElementParameter) {
				//<element><namespace> is chained parent <name> combo.
				 IXRParameter[] parameters = parent.getParameters();
				 for (IXRParameter param : parameters) {
					if(param.getType() == XRParameterType.ELEMENT_NC_NAME) {
						ParameterEditor parameterEditor = ParameterEditorManager.getInstance().getParameterEditorFactory().getEditor(param);
						if(parameterEditor instanceof ValueEditor) {
							//Chained parent <name> combo
							ValueEditor valueEditor = (ValueEditor)parameterEditor;
							Object value = valueEditor.getSelectedValue();
							if(value instanceof ElementNameNode) {
								ElementNameNode elementName = (ElementNameNode)value;
								List<NamespaceNode> list = elementName.getNamespaces();
								if(list != null) {
									//Array of allowed values
									allowed = list.toArray(new NamespaceNode[list.size()]);
								}
							}
						}
						// Only the first element-name sibling is consulted: the loop stops there
						// even if its editor gave no namespaces, and allowed is then left null.
						break;
					}
				}
			} else if(parent instanceof XRAttributeParameter) {
				//<attribute><namespace> is chained parent <name> combo.
				 IXRParameter[] parameters = parent.getParameters();
				 for (IXRParameter param : parameters) {
					if(param.getType() == XRParameterType.ATTRIBUTE_NC_NAME) {
						ParameterEditor parameterEditor = ParameterEditorManager.getInstance().getParameterEditorFactory().getEditor(param);
						if(parameterEditor instanceof ValueEditor) {
							//Chained parent <name> combo
							ValueEditor valueEditor = (ValueEditor)parameterEditor;
							Object value = valueEditor.getSelectedValue();
							if(value instanceof AttributeNameNode) {
								//Get explicitly provided values.
								AttributeNameNode attributeName = (AttributeNameNode)value;
								// Attribute namespaces are plain strings, so each one is wrapped
								// in a new NamespaceNode with a null second argument before it can
								// be offered as an item.
								List<String> allowedNames = attributeName.getNamespaces();
								List<NamespaceNode> namespaces = new ArrayList<NamespaceNode>();
								
								if(allowedNames != null) {
									//Create a namespace node for each name
									for (String allowedAttName : allowedNames) {
										namespaces.add(new NamespaceNode(allowedAttName, null));
									}
									
									allowed = namespaces.toArray(new NamespaceNode[namespaces.size()]);
								}
							} else if(parameter.allowsAny() && parameterEditor instanceof ParameterCombo) {
								//Editor that allows any values
								
								ParameterCombo combo = (ParameterCombo)parameterEditor;
								
								ComboViewer nameCombo = combo.comboHolder.getComboViewer();
								// The other combo's contents are read only while its control has
								// not been disposed.
								if(nameCombo != null 
										&& SwtUtil.isNotDisposed(nameCombo.getControl())) {
									IContentProvider contentProvider = nameCombo.getContentProvider();
									if(contentProvider instanceof ValueContentProvider) {
										ValueContentProvider provider = (ValueContentProvider)contentProvider;
										Object[] elements = provider.getElements(null);
										if(elements != null 
												&& elements.length > 0) {
											//Get explicitly provided values.
											AttributeNameNode attributeName = (AttributeNameNode)elements[0];
											
											List<String> allowedNames = attributeName.getNamespaces();
											List<NamespaceNode> namespaces = new ArrayList<NamespaceNode>();
											
											if(allowedNames != null) {
												//Create a namespace node for each name
												for (String allowedAttName : allowedNames) {
													namespaces.add(new NamespaceNode(allowedAttName, null));
												}
												
												allowed = namespaces.toArray(new NamespaceNode[namespaces.size()]);
											}
											 
										}
									}
								}
								
							}
						}
						break;
					}
				}
			}
		} else if(parameter.getType() == XRParameterType.ATTRIBUTE_NC_NAME) {
			// For an attribute name, the parent attribute parameter depends on an element
			// parameter. The element's child editors are scanned for the selected element name and
			// the selected namespace.
			XRAbstractAttributeElementParameter parent = 
					((XRLocalNameNamespaceParameter)parameter).getParentContainer();
			if(parent instanceof XRAttributeParameter) {
				IXRParameter dependsOnParameter = ((XRAttributeParameter)parent).getDependsOnParameter();
				if(dependsOnParameter != null) {
					IXRParameter[] parameters = dependsOnParameter.getParameters();
					if(parameters != null && parameters.length > 0) {
						//Content provided by namespace
						//With namespace and element get matching attributes 
						ElementNameNode foundElement = null;
						NamespaceNode foundNamespace = null;
						IXRParameter namespaceParam = null;
						for (IXRParameter param : parameters) {
							ParameterEditor parameterEditor = ParameterEditorManager.getInstance().getParameterEditorFactory().getEditor(param);
							if(parameterEditor instanceof ValueEditor) {
								if(param.getType() == XRParameterType.ELEMENT_NC_NAME) {
									Object value = ((ValueEditor)parameterEditor).getSelectedValue();
									if(value instanceof ElementNameNode) {
										ElementNameNode ele = (ElementNameNode)value;
										foundElement = ele;
									}
								} else if(param.getType() == XRParameterType.NAMESPACE) {
									Object value = ((ValueEditor)parameterEditor).getSelectedValue();
									if(value instanceof NamespaceNode) {
										//Found the namespace node
										NamespaceNode ns = (NamespaceNode)value;
										foundNamespace = ns;
									}
									// The namespace parameter is remembered even when nothing is
									// selected in it, because the fallback branch below reads that
									// parameter's combo.
									namespaceParam = param;
								}
							}	
						}
						
						// The order of preference is: first, the attributes stored on the chosen
						// namespace node; then, for a concrete element (not <ANY>), the attributes
						// of the matching CIElement entries among the additional values.
						if (foundNamespace != null) {
							List<AttributeNameNode> list = foundNamespace.getAttributes();

							if(list != null && !list.isEmpty()) {
								//Allowed attributes provided by the namespace node
								allowed = list.toArray(new AttributeNameNode[list.size()]);
							} else if(foundElement != null && !"<ANY>".equals(foundElement.getName())) {
								Object[] additionalValues = parameter.getAdditionalValuesProvider().getValues(true);
								String ns = foundNamespace.getNamespace();
								if(additionalValues != null && additionalValues.length > 0) {
									//We have additional values
									for (Object object : additionalValues) {
										if(object instanceof CIElement) {
											//Get the matching elements
											CIElement elem = (CIElement)object;
											if(elem.getName().equals(foundElement.getName())) {
												// A namespace matches in three cases: <ANY> matches
												// every element, an exact string match counts, and
												// <NO_NAMESPACE> matches an element whose namespace
												// is null. For example, with ns "<NO_NAMESPACE>" and
												// an element of the same name with a null namespace,
												// that element's attributes are appended.
												if("<ANY>".equals(ns) 
														|| (ns != null && ns.equals(elem.getNamespace())) 
														|| ("<NO_NAMESPACE>".equals(ns) && elem.getNamespace() == null)) {
													//Namespace do match
													List<CIAttribute> attributes = elem.getAttributes();
													// Attributes from every matching element are added
													// to one list. If the namespace node supplied an
													// empty, non-null list and nothing matches, allowed
													// becomes an empty array rather than null.
													if(list == null) {
														list = new ArrayList<AttributeNameNode>();
													}
													
													//Append attributes with namespaces from this element.
													AttributeNodes.appendAttributes(attributes, list);
												}
											}
										}	
									}
									
									if(list != null) {
										allowed = list.toArray(new AttributeNameNode[list.size()]);
									}
								}
							}
						} else if(foundElement != null) {
							// When an element is chosen but no namespace is, the attributes come
							// from the <NO_NAMESPACE> entry in the namespace combo's list; the
							// first such entry with attributes wins.
							ParameterEditor parameterEditor = ParameterEditorManager.getInstance().getParameterEditorFactory().getEditor(namespaceParam);
							if(parameterEditor instanceof ParameterCombo) {
								ParameterCombo paramCombo = (ParameterCombo)parameterEditor;
								ComboViewer comboViewer = paramCombo.comboHolder.getComboViewer();
								IContentProvider contentProvider = comboViewer.getContentProvider();
								Object[] elements = ((ValueContentProvider)contentProvider).getElements(null);
								for (Object object : elements) {
									if(object instanceof NamespaceNode) {
										NamespaceNode namespace = (NamespaceNode)object;
										if("<NO_NAMESPACE>".equals(namespace.getNamespace())) {
											List<AttributeNameNode> list = namespace.getAttributes();
											if(list != null && !list.isEmpty()) {
												
												allowed = list.toArray(new AttributeNameNode[list.size()]);
												break;
											}
										}
									}
								}
							}
						}			
					}
				}
			}
		}
		return allowed;
	}
	
	/**
	 * @return This component.
	 */
	public Object getComponent() {
		return this;
	}
	
	/**
	 * @return The editor type.
	 */
	public ParameterEditor.EditorType getEditorType() {
		return ParameterEditor.EditorType.COMBO;
	}
	
	/**
	 * Gives focus to the combo.
	 */
	public void focusCombo() {
		Combo c = comboHolder.getCombo();
		// Focus is requested only while the combo widget has not been disposed.
		if(SwtUtil.isNotDisposed(c)) {
			c.setFocus();
		}
	}
	
	/**
	 * @return The edited parameter.
	 */
	public IXRParameter getParameter() {
		return parameter;
	}

	/**
	 * Sets the combo text and selects the matching item, if any.
	 * 
	 * @param value The value to select.
	 */
	public void selectValue(String value) {
		// The text is set first, so the value is shown even when no item matches. The lookup is an
		// exact, case-sensitive comparison against the item labels and selects the first match.
		// The value must not be null.
		comboHolder.getCombo().setText(value);
		//Also try to select the value
		String[] items = comboHolder.getCombo().getItems();
		int comboi = -1;
		if(items != null) {
			//Find the index of the found item
			for (int i = 0; i < items.length; i++) {
				if(value.equals(items[i])) {
					comboi = i;
					break;
				}
			}
		}
		
		if(comboi != -1) {
			//Select the value, if found
			comboHolder.getCombo().select(comboi);
		}
	}
	
	/**
	 * @see ValueEditor#getValueText()
	 */
	@Override
	public String getValueText() {
		// An empty string is returned once the combo has been disposed, so callers never get null
		// from this method.
		String text = "";
		Combo combo = comboHolder.getCombo();
		if(SwtUtil.isNotDisposed(combo)) {
			text = combo.getText();
		}
		return text;
	}
	
	/**
	 * @see ValueEditor#getSelectedValue()
	 */
	@Override
	public Object getSelectedValue() {
		// For an empty selection this returns null; a caller such as getAllowedValues then finds
		// no node and applies no restriction.
		return ((IStructuredSelection)comboHolder.getComboViewer().getSelection()).getFirstElement();
	}
	
	/**
	 * @see UpdateListener#update(Object, boolean, boolean)
	 */
	@Override
	public void update(Object parentValue, boolean autoUpdate, boolean fromContext) {
		// The work happens in this order: update the allowed values of dependent parameters,
		// rebuild the list if the possible values changed, restore the previous text or item, and
		// finally auto-select a single allowed namespace.
		Object itemToSelect = null;
		
		// Element-name parameters skip the allowed-value step, because getAllowedValues narrows
		// only namespaces and attribute names.
		if(!(parameter.getType() == XRParameterType.ELEMENT_NC_NAME)) {
			//Element parameter does not depend on anyone
			Object[] allowedValues = getAllowedValues();
			
			//Get the additional values provider
			AdditionalValuesProvider additionalValuesProvider = parameter.getAdditionalValuesProvider();
			if(additionalValuesProvider != null) {
				//Update provider
				additionalValuesProvider.setAllowedValues(allowedValues);
				
				//Update the value
				if(allowedValues != null && allowedValues.length == 1) {
					// A single allowed value is auto-selected unless the update is both automatic
					// and context-driven. For example, autoUpdate true with fromContext false
					// selects it, while both true leaves the current value alone.
					if(!autoUpdate || !fromContext) {
						itemToSelect = allowedValues[0];
					}
				}
			}
			
		}
		
		// The old selection and text are captured before setInput, because refreshing the viewer
		// can replace its selection.
		ISelection oldSelection = comboHolder.getComboViewer().getSelection();
		String valueText = getValueText();
		
		Object oldSelectedItem = null;
		// When the update comes from context, the old item is deliberately left out, so a value
		// queued from context is not overwritten by the previous selection.
		if(oldSelection instanceof IStructuredSelection
				&& !fromContext) {
			//Get the old selected object
			IStructuredSelection structuredSelection = (IStructuredSelection)oldSelection;
			oldSelectedItem = structuredSelection.getFirstElement();
		}
		
		Object[] curentPossibleValues = parameter.getPossibleValues();
		boolean populate = false;
		if(curentPossibleValues != null) {
			// The list is rebuilt only when the possible values differ from the last snapshot;
			// populate then restores the text the user had. A null array empties the list on every
			// call.
			if(possibleValues == null 
					|| !Equaler.verifyArrayEquals(curentPossibleValues, possibleValues)) {
				//Changed so we update the content
				valueProvider.setValues(curentPossibleValues);
				comboHolder.getComboViewer().setInput(new Object());
				//But do not reset the value
				populate = true;
			}
		} else {
			valueProvider.setValues(null);
			comboHolder.getComboViewer().setInput(new Object());
		}
		
		possibleValues = curentPossibleValues;
		
		if(populate) {
			// Restoring the text through selectValue keeps a typed value that is not in the new
			// list, and reselects it when it is.
			if(valueText != null) {
				//Set the old value
				selectValue(valueText);
			} else {
				//Select the default value
				Object value = parameter.getDefaultValue();
				ValueNode p = valueProvider.findNode(value);
				if(p != null && !fromContext) {
					//Set the value if not from context
					comboHolder.getComboViewer().setSelection(new StructuredSelection(p), true);
				}
			}
		}
		
		// The single allowed namespace is applied unless the parent name is <ANY>, or, for an
		// attribute namespace with no parent value, unless the combo already shows <ANY>.
		if(parameter.getType() == XRParameterType.NAMESPACE 
				&& itemToSelect != null) {
			if(parentValue instanceof ElementNameNode) {
				ElementNameNode elementName = (ElementNameNode)parentValue;
				if(!"<ANY>".equals(elementName.getName())) {
					//Valid object
					//Update the selection
					comboHolder.getComboViewer().setSelection(new StructuredSelection(itemToSelect), true);
				}
			} else if(parentValue instanceof AttributeNameNode) {
				AttributeNameNode attributeName = (AttributeNameNode)parentValue;
				if(!"<ANY>".equals(attributeName.getName())) {
					//Valid object
					//Update the selection
					comboHolder.getComboViewer().setSelection(new StructuredSelection(itemToSelect), true);
				}
			} else if(parameter instanceof XRNamespaceParameter) {
				//Namespace parameter without a parent value
				XRNamespaceParameter nsParam = (XRNamespaceParameter)parameter;
				XRAbstractAttributeElementParameter container = nsParam.getParentContainer();
				if(container instanceof XRAttributeParameter) {
					//Do not update when any namespace is set
					if(!"<ANY>".equals(getValueText())) {
						//Update the selection
						comboHolder.getComboViewer().setSelection(new StructuredSelection(itemToSelect), true);
					}
				} else {
					//Update the selection
					comboHolder.getComboViewer().setSelection(new StructuredSelection(itemToSelect), true);
				}
			} else{
				//Update the selection
				comboHolder.getComboViewer().setSelection(new StructuredSelection(itemToSelect), true);
			}
		} else if(oldSelectedItem != null) {
			// The previous item is reselected only through a node that the rebuilt provider still
			// contains, so items that have disappeared are dropped.
			if(valueText == null) {
				//Selected item
				ValueNode p = valueProvider.findNode(oldSelectedItem);
				if(p != null) {
					//Set the value
					comboHolder.getComboViewer().setSelection(new StructuredSelection(p), true);
				}
			}
		}
	}
	
	/**
	 * Add update listener.
	 * 
	 * @param listener The listener.
	 */
	public void addUpdateListener(UpdateListener listener) {
		// The list is created lazily and duplicates are not checked, so a listener added twice is
		// notified twice.
		if(updateListeners == null) {
			updateListeners = new ArrayList<UpdateListener>();
		}
		updateListeners.add(listener);
	}
	
	/**
	 * @see org.eclipse.swt.widgets.Control#setToolTipText(String)
	 */
	@Override
	public void setToolTipText(String message) {
		// The tooltip is put on the combo rather than on the composite, so it appears where the
		// user hovers.
		comboHolder.getCombo().setToolTipText(message);
	}
	
	/**
	 * Updates the combo tooltip from the parameter description and the given message.
	 * 
	 * @param tooltip The message or <code>null</code>.
	 */
	public void updateTooltip(String tooltip) {
		// The combo tooltip always carries the parameter description, combined with the validation
		// message when there is one.
		String comboTooltip = ToolTipUtil.buildToolTip(parameter.getDescription(), tooltip);
		
		//Update the combo tooltip
		comboHolder.getCombo().setToolTipText(comboTooltip);
	}
	
	/**
	 * Notify listeners.
	 */
	private void notifyListeners(UpdateCallback caller) {
		// Listeners are notified only for a structured selection. fromContext is cleared after the
		// loop, so only the first notification after a context change carries true. The caller's
		// callback runs even when no listeners are registered.
		ISelection selection = comboHolder.getComboViewer().getSelection();
		if(selection instanceof IStructuredSelection) {
			if(updateListeners != null) {
				for (UpdateListener listener : updateListeners) {
					listener.update(((IStructuredSelection)selection).getFirstElement(), userTyping, fromContext);
				}
				//Reset from context
				fromContext = false;
			}
			if(caller != null) {
				caller.onUpdate();
			}
		}
	}
	
	/**
	 * Updates the value from the given context or from the given values.
	 * 
	 * @param context The current context or <code>null</code>.
	 * @param value The values to use when there is no context.
	 */
	public void onContextChanged(Context context, ParameterValues value) {
		// A value is taken from the context only when the parameter's container asks to use the
		// current context. The selection is queued with asyncExec, but fromContext is set at once,
		// so it is already true when the queued selection and the notifications that follow run.
		if(context != null) {
			if(parameter instanceof XRElementLocalNameParameter) {
				XRAbstractAttributeElementParameter parentContainer = ((XRElementLocalNameParameter)parameter).getParentContainer();
				if(parentContainer != null) {
					if(parentContainer.isUseCurrentContext()) {
						String elName = ContextUtil.getElementName(context);
						if(elName != null) {
							final String value2 = elName;
							SwtUtil.asyncExec(new Runnable() {
								@Override
								public void run() {
									//Set the element name value
									selectValue(value2);
								}
							});
							fromContext = true;
						}
					}
				}
			} else if(parameter instanceof XRAttributeLocalNameParameter) {
				XRAbstractAttributeElementParameter parentContainer = ((XRAttributeLocalNameParameter)parameter).getParentContainer();
				if(parentContainer != null) {
					if(parentContainer.isUseCurrentContext()) {
						// A one-element array is used because the value is reassigned after the
						// null check, and the anonymous Runnable can only capture a variable that
						// is effectively final.
						String[] attName = new String[]{ContextUtil.getAttributeName(context)};
						if(attName[0] != null) {
							// Only the local part of the attribute name is selected, because the
							// attribute name combo lists local names.
							attName[0] = BasicXmlUtil.getLocalName(attName[0]);
							SwtUtil.asyncExec(new Runnable() {
								@Override
								public void run() {
									//Set the attribute name value
									selectValue(attName[0]);
								}
							});
							fromContext = true;
						}
					}
				}
			} else if(parameter instanceof XRNamespaceParameter) {
				XRAbstractAttributeElementParameter parent = ((XRNamespaceParameter)parameter).getParentContainer();
				if(parent instanceof XRElementParameter) {
					if(((XRElementParameter)parent).isUseCurrentContext()) {
						String prefix = ContextUtil.getElementNamespace(context);
						// A missing or empty namespace is ignored, so the combo keeps its current
						// value.
						if(prefix != null && !prefix.isEmpty()) {
							final String value2 = prefix;
							SwtUtil.asyncExec(new Runnable() {
								@Override
								public void run() {
									//Set the namespace value
									selectValue(value2);
								}
							});
							fromContext = true;
						}
					}
				} else if(parent instanceof XRAttributeParameter) {
					if(((XRAttributeParameter)parent).isUseCurrentContext()) {
						String prefix = ContextUtil.getAttributeNamespace(context);
						if(prefix != null && !prefix.isEmpty()) {
							final String value2 = prefix;
							SwtUtil.asyncExec(new Runnable() {
								@Override
								public void run() {
									//Set the namespace value
									selectValue(value2);
								}
							});
							fromContext = true;
						}
					}
				}
			}
		}
		// With no context, the items are replaced by the strings stored for this parameter's name
		// in the ParameterValues, and the stored selected string is selected again if there is
		// one.
		if(context == null && value != null) {
			List<String> possibleValues = value.getPossibleValues(parameter.getName());
			String selectedValue = value.getSelectedValue(parameter.getName());
			//Reset the contents of the combo
			if(possibleValues != null) {
				ComboViewer nameComboViewer = comboHolder.getComboViewer();
				// The underlying combo is emptied before the viewer adds the strings, so items
				// from the previous content provider do not stay in the list.
				int count = nameComboViewer.getCombo().getItemCount();
				Object[] oldElements = new Object[count];
				for (int i = 0; i < count; i++) {
					oldElements[i] = nameComboViewer.getElementAt(i);
				}
				nameComboViewer.remove(oldElements);
				nameComboViewer.add(possibleValues.toArray());
			}
			if(selectedValue != null) {
				//A value is already selected so we select it again
				comboHolder.getComboViewer().setSelection(new StructuredSelection(selectedValue), true);
			} else {
				//Clear the selection
				comboHolder.getComboViewer().getCombo().clearSelection();
			}
		}
	}

	/**
	 * Set the update callback.
	 * 
	 * @param callback Callback to set.
	 */
	public void setUpdateCallback(UpdateCallback callback) {
		// The new callback applies to every later notification and validation run, because the
		// queued tasks read this field when they run rather than when they are created.
		this.updateCallback = callback;
	}
	
}
