package org.apache.xerces.impl.xs.traversers;

import org.apache.xerces.impl.xs.opti.ElementImpl;
import org.apache.xerces.impl.xs.opti.SchemaDOM;
import org.apache.xerces.impl.xs.util.SimpleLocator;
import org.apache.xerces.xs.XSAnnotation;
import org.apache.xerces.xs.XSNamespaceItem;
import org.w3c.dom.Element;

/**
 * Annotation that carries only a source location for a schema element. All XSObject and
 * XSAnnotation methods return defaults: 0, null or false.
 */
public class WrapperXSObject implements XSAnnotation{
    
    public SimpleLocator simpleLocator;

    /**
     * Constructor
     * 
     * @param elmDecl the element declaration
     */
    public WrapperXSObject(Element elmDecl){
      simpleLocator = new SimpleLocator();
        // Only an ElementImpl exposes line, column and character offset. Any other Element leaves
        // the position unset, but the element is still recorded.
        if(elmDecl instanceof ElementImpl){
          ElementImpl ele = (ElementImpl)elmDecl;
            int line = ele.getLineNumber();
            int column = ele.getColumnNumber();
            // Requires an ElementImpl's owner document to be a SchemaDOM; any other owner causes a
            // ClassCastException.
            SchemaDOM doc = (SchemaDOM)ele.getOwnerDocument();            
            String systemID = doc.getDocumentURI();
            // The document URI serves as both the literal and the expanded system ID.
            simpleLocator.setValues(systemID, systemID, line, column, ele.getCharacterOffset());           
        }
        simpleLocator.setElem(elmDecl);
    }
    
    /**
     * Refer to {@link org.apache.xerces.xs.XSObject}
     * 
     * @return default value
     */
    public short getType(){
        return 0;
    }

    /** 
     * Refer to {@link org.apache.xerces.xs.XSObject}
     * 
     * @return default value
     */
    public String getName(){
        return null;
    }

    /**
     * Refer to {@link org.apache.xerces.xs.XSObject}
     * 
     * @return default value
     */
    public String getNamespace(){
        return null;
    }

    /** 
     * Refer to {@link org.apache.xerces.xs.XSObject}
     * 
     * @return default value
     */
    public XSNamespaceItem getNamespaceItem(){
        return null;
    }

    /** 
     * Refer to {@link XSAnnotation}
     * 
     * @param output
     * @param contextType
     * @return default value
     */
    public boolean writeAnnotation(Object output, short contextType){
        return false;
    }

    /** 
     * Refer to {@link XSAnnotation}
     * 
     * @return default value
     */
    public String getAnnotationString(){
        return null;
    }

}
