/* Stand-in for the component router library (com.zenderix.router): bundle registration. */
package com.zenderix.router;

/**
 * A bundle named by its package; creating it makes the name known to the router, and
 * {@link #initService()} names the service the router binds to it.
 */
public abstract class CmptRegisterBase {
    private final String bundleName;

    public CmptRegisterBase(String bundleName) {
        this.bundleName = bundleName;
        ZenderixRouter.registBundle(this);
    }

    public String getBundleName() {
        return bundleName;
    }

    public abstract Class initService();
}
