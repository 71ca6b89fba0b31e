/*
 * Stand-in for the print product's licence check (jp.co.welmenia.cvda.printpro.util), which the
 * print adapter (printpro.adapter) uses; the product's library is not served. Called members only.
 */
package jp.co.welmenia.cvda.printpro.util;

import java.sql.Connection;

/**
 * The print product's licence check. The product's licence cannot be verified without the
 * product, so this stand-in refuses every check: no licence passes.
 */
public class LenseCheck {

    /**
     * Checks the product's licence registered in its database.
     *
     * @param product product code (for example "PP")
     * @param con connection to the product's database
     * @return always false: the stand-in cannot verify a licence
     */
    public boolean l_check(String product, Connection con) {
        return false;
    }
}
