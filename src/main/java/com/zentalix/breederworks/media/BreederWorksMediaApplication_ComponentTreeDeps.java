/*
 * An empty final class with no fields, constructors or methods.
 */
package com.zentalix.breederworks.media;

public final class BreederWorksMediaApplication_ComponentTreeDeps {
}
