package com.valtevik.editor.editors.wsdl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mockStatic;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.valtevik.editor.view.ComponentsPanel;

import ro.sync.exml.editor.components.wsdl.model.WSDLComponentsModel;

/**
 * The components tree of the WSDL outline lists the messages, port types, bindings and services
 * of a document, with their parts, operations and ports; its filter field keeps the components that
 * match or hold a match; the WSDL view that the toolbar's WSDL action shows is registered under its
 * view id.
 */
class WSDLComponentTreeTest {

  private static final String WSDL = "<definitions name='Stock' targetNamespace='urn:stock' xmlns:tns='urn:stock'"
      + " xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/' xmlns:xsd='http://www.w3.org/2001/XMLSchema'"
      + " xmlns='http://schemas.xmlsoap.org/wsdl/'>"
      + "<message name='PriceRequest'><part name='symbol' type='xsd:string'/></message>"
      + "<message name='PriceResponse'><part name='price' type='xsd:float'/></message>"
      + "<portType name='StockPortType'><operation name='GetPrice'>"
      + "<input message='tns:PriceRequest'/><output message='tns:PriceResponse'/></operation></portType>"
      + "<binding name='StockBinding' type='tns:StockPortType'>"
      + "<soap:binding style='rpc' transport='http://schemas.xmlsoap.org/soap/http'/>"
      + "<operation name='GetPrice'><input/><output/></operation></binding>"
      + "<service name='StockService'><port name='StockPort' binding='tns:StockBinding'>"
      + "<soap:address location='http://example.com/stock'/></port></service></definitions>";

  @Test
  void componentTreeListsMessagesPortTypesBindingsAndServices() throws Exception {
    // The text editor, which reads its document into the model through its components collector,
    // and the tree's icons need the running workbench; here the model reads the text itself.
    List<String> shown = new ArrayList<>();
    new WSDLComponentTree(null) {
      {
        ((WSDLComponentsModel) treeModel).load("file:/services/stock.wsdl", new StringReader(WSDL));
        Object root = treeModel.getRoot();
        for (int i = 0; i < treeModel.getChildCount(root); i++) {
          Object component = treeModel.getChild(root, i);
          shown.add(component + (treeModel.isLeaf(component) ? "" : ": " + treeModel.getChild(component, 0)));
        }
      }
    };
    assertEquals(List.of("PriceRequest (message): symbol (part)", "PriceResponse (message): price (part)",
        "StockPortType (portType): GetPrice (operation)", "StockBinding (binding): GetPrice (operation)",
        "StockService (service): StockPort (port)"), shown);
  }

  @Test
  void filterKeepsTheComponentsThatMatchOrHoldAMatch() throws Exception {
    Shell shell = new Shell(Display.getDefault());
    // The tree's shared icons come from the workbench, which a mock stands in for.
    try (MockedStatic<PlatformUI> workbench = mockStatic(PlatformUI.class, RETURNS_DEEP_STUBS)) {
      ComponentsPanel panel = new WSDLComponentTree(null) {
        {
          ((WSDLComponentsModel) treeModel).load("file:/services/stock.wsdl", new StringReader(WSDL));
        }
      }.createPanel(shell);
      panel.getTextViewer().getTextWidget().setText("Price");
      List<String> shown = new ArrayList<>();
      for (TreeItem item : panel.getTreeComposite().getViewer().getTree().getItems()) {
        shown.add(item.getText());
      }
      assertEquals(List.of("PriceRequest (message)", "PriceResponse (message)", "StockPortType (portType)",
          "StockBinding (binding)"), shown);
    } finally {
      shell.dispose();
    }
  }

  @Test
  void wsdlViewIsRegisteredUnderItsViewId() throws Exception {
    // OxygenWSDLEditorActionBarContributor.getWSDLView shows the view by WSDLView.getViewID().
    NodeList views = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new File("plugin.xml")).getElementsByTagName("view");
    List<String> registered = new ArrayList<>();
    for (int i = 0; i < views.getLength(); i++) {
      Element view = (Element) views.item(i);
      registered.add(view.getAttribute("id") + "=" + view.getAttribute("class"));
    }
    assertTrue(registered.contains(WSDLView.getViewID() + "=" + WSDLView.class.getName()), registered.toString());
  }
}
