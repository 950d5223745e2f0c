// Stand-in for the absent core library: the base factory of model adapters.
package ro.sync.emf.common.notify.impl;

import ro.sync.emf.common.notify.AdapterFactory;

public class AdapterFactoryImpl implements AdapterFactory {
}
