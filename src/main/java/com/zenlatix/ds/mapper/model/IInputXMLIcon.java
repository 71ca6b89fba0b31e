/*
 * Declares no members, so implementing it only tags a type as an input XML icon.
 */
package com.zenlatix.ds.mapper.model;

public interface IInputXMLIcon {
}
