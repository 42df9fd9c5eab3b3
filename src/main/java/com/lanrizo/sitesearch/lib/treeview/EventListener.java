/*
 * Declares an empty interface with no methods in the treeview package.
 */
package com.lanrizo.sitesearch.lib.treeview;

public interface EventListener {
}
