/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lanrizo.persistent;

class PersistentVector2$1_1 {
	
}
