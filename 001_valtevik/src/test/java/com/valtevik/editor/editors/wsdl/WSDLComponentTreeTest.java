package com.valtevik.editor.editors.wsdl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import ro.sync.exml.editor.components.wsdl.model.WSDLComponentsModel;

/**
 * The components tree of the WSDL outline lists the messages, port types, bindings and services
 * of a document, with their parts, operations and ports.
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
}
