// Stand-in for the outside scores service's delegate type. The game subclasses it with no methods
// of its own, so it holds none.
package com.openfeint.api;

public abstract class OpenFeintDelegate {
}
