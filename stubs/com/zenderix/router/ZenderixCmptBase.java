/* Stand-in for the component router library (com.zenderix.router): component entry point. */
package com.zenderix.router;

import android.app.Application;

/**
 * Entry point of a component; the host calls {@link #onCreate(Application)} once at start.
 */
public abstract class ZenderixCmptBase {

    public abstract void onCreate(Application application);

    /**
     * Module id of a class: the registered bundle whose name prefixes the class name, else the
     * class's package.
     */
    public String getId(Class<?> cls) {
        return ZenderixRouter.moduleIdOf(cls);
    }
}
