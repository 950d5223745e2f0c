// Stand-in for the absent core library: a factory of model adapters.
package ro.sync.emf.common.notify;

public interface AdapterFactory {
}
