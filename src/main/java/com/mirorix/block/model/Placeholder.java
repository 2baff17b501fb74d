/*
 * Declares an empty final class: no members, and it cannot be subclassed.
 */
package com.mirorix.block.model;

public final class Placeholder {
}
