/* Stand-in for the component router library (com.zenderix.router): route kinds. */
package com.zenderix.router.rule;

public enum RuleType {
    /** Opens the RouterImp activity. */
    ACTIVITY,
    /** Calls the same-named method of the RouterImp class. */
    METHOD
}
