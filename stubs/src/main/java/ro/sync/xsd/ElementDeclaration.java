// Stand-in for the absent core library: an element declaration of a schema model.
package ro.sync.xsd;

/**
 * An element declaration of a schema model.
 */
public class ElementDeclaration extends SchemaComponent {

  /**
   * The declared name.
   */
  private final String declaredName;

  /**
   * <code>true</code> for an abstract element.
   */
  private final boolean isAbstract;

  /**
   * Constructor.
   *
   * @param parent The parent component, null for a top-level one.
   * @param ownerSchema The schema that owns it.
   * @param declaredName The declared name.
   * @param isAbstract <code>true</code> for an abstract element.
   */
  public ElementDeclaration(SchemaComponent parent, SchemaDocument ownerSchema, String declaredName, boolean isAbstract) {
    super(parent, ownerSchema, declaredName, (short) 2);
    this.declaredName = declaredName;
    this.isAbstract = isAbstract;
  }

  /**
   * @return The declaration itself (a reference would give the declaration it refers to).
   */
  public ElementDeclaration resolveDeclaration() {
    return this;
  }

  /**
   * @return <code>true</code> for an abstract element.
   */
  public boolean isAbstract() {
    return isAbstract;
  }

  /**
   * @return The declared name.
   */
  public String getDeclaredName() {
    return declaredName;
  }
}
