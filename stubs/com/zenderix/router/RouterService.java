/* Stand-in for the component router library (com.zenderix.router): marker of a bundle's service interface. */
package com.zenderix.router;

/**
 * Marker of a service interface whose annotated methods the router binds to activities or methods.
 */
public interface RouterService {
}
