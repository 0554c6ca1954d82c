/* Stand-in for the component router library (com.zenderix.router): a module's service registration. */
package com.zenderix.router;

/**
 * Registered through {@link ZenderixRouter#regist}; the type argument names the service interface
 * and {@link #initModule()} the module id that route URIs use as their host.
 */
public abstract class ServiceStub<T extends RouterService> {

    public abstract String initModule();
}
