/*
 * Builds a servlet Cookie from the name=value pair before the first ';' of a header value, or
 * returns null unless that pair splits into exactly two parts.
 */
package com.zenlatix.ds.dp.modules.adapter.webservices;

import javax.servlet.http.Cookie;

class CookieParser {
    static Cookie parse(String cookieString) {
        String [] ss = cookieString.split(";");
        String [] nameAndValue = ss[0].split("=");
        if(nameAndValue.length != 2) {
            return null;
        }
        return new Cookie(nameAndValue[0].trim(), nameAndValue[1].trim());
    }
    
    private CookieParser() {
    }
}
