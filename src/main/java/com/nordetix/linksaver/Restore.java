/*
 * Declares an empty public class with no members.
 */
package com.nordetix.linksaver;

public class Restore {
}
