/*
 * Declares Contact as a public class with no fields or methods.
 */
package com.jalvatra.contacts;

public class Contact {
}
