package com.zenlatix.ds.common.auth;

/**
 * Resource keys of this package's LocalStrings bundle. Res implements this interface so that the
 * keys can be used without qualification; the package defines no ResourceKey of its own yet.
 */
interface LocalKeys {
}
