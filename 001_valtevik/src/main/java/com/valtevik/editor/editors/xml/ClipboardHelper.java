/*
 * The clipboard formats of the XPath copied from the XML editor: the path made of IDs and the
 * path made of element positions, each a text transfer under its own type name, so that other
 * views can ask for the kind of path they want.
 */
package com.valtevik.editor.editors.xml;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Clipboard transfers of the copied XPath.
 */
public final class ClipboardHelper {

  /**
   * The transfer of the ID path.
   */
  private static final NamedTextTransfer ID_PATH = new NamedTextTransfer("valtevik_id_xpath");

  /**
   * The transfer of the location path.
   */
  private static final NamedTextTransfer LOCATION_PATH = new NamedTextTransfer("valtevik_location_xpath");

  /**
   * Not instantiated.
   */
  private ClipboardHelper() {
  }

  /**
   * @return The transfer of the XPath made of IDs.
   */
  public static Transfer getIdPathTransfer() {
    return ID_PATH;
  }

  /**
   * @return The transfer of the XPath made of element positions.
   */
  public static Transfer getLocationPathTransfer() {
    return LOCATION_PATH;
  }

  /**
   * A text transfer under a type name of its own.
   */
  private static final class NamedTextTransfer extends ByteArrayTransfer {

    /**
     * The type name.
     */
    private final String typeName;

    /**
     * The type ID.
     */
    private final int typeId;

    /**
     * @param typeName The type name.
     */
    NamedTextTransfer(String typeName) {
      this.typeName = typeName;
      this.typeId = registerType(typeName);
    }

    @Override
    protected String[] getTypeNames() {
      return new String[] {typeName};
    }

    @Override
    protected int[] getTypeIds() {
      return new int[] {typeId};
    }

    @Override
    protected void javaToNative(Object object, TransferData transferData) {
      if (object instanceof String) {
        super.javaToNative(((String) object).getBytes(java.nio.charset.StandardCharsets.UTF_8), transferData);
      }
    }

    @Override
    protected Object nativeToJava(TransferData transferData) {
      Object bytes = super.nativeToJava(transferData);
      return bytes instanceof byte[] ? new String((byte[]) bytes, java.nio.charset.StandardCharsets.UTF_8) : null;
    }
  }
}
