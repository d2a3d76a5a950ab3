/*
 * Empty class: it declares no fields, constructors or methods beyond the implicit default.
 */
package com.tormevik.mgovdatacollect;

public class UnusedPlaceholder {
}
