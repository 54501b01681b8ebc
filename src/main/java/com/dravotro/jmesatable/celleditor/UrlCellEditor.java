/*
 * Declares an empty class with no fields, methods or interface.
 */
package com.dravotro.jmesatable.celleditor;

public class UrlCellEditor {
}
