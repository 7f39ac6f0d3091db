/*
 * Declares ContactEntry as a public class with no fields or methods.
 */
package com.jalvatra.contacts;

public class ContactEntry {
}
