package com.dormevio.android.corrlinks;

/**
 * Empty marker class with no fields or methods of its own.
 */
public final class CorrLinksApplication_ComponentTreeDeps {
}
