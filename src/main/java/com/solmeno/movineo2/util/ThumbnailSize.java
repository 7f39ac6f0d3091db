/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.solmeno.movineo2.util;

public class ThumbnailSize {
}
