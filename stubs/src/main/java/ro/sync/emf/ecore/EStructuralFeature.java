// Stand-in for the absent core library: a feature (attribute or reference) of a model object.
package ro.sync.emf.ecore;

public interface EStructuralFeature {

  String getName();
}
