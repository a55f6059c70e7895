/*
 * Declares an empty final class with no members or behavior.
 */
package com.alnorel.wordfindlib;

public final class EmptyHolder {
}
