/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.zenlatix.ds.mapper.designer.property;

class ConvertIconPropertySource$1 {
}
