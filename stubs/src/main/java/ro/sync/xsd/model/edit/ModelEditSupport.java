// Stand-in for the absent core library: support for editing a schema model.
package ro.sync.xsd.model.edit;

public class ModelEditSupport {
}
