/*
 * Supplies the text a list shows for each element object.
 */
package com.lanrizo.awt;

public interface Descriptor {

public String getDescription(Object object);
}
