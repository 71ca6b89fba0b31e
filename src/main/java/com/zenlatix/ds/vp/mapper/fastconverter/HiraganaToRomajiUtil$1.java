/*
 * Declares an empty package-private class that has no declared members.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

class HiraganaToRomajiUtil$1 {}
