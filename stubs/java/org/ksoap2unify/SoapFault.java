/*
 * Stand-in for the maker's modified kSOAP2 (not served by a registry): a SOAP 1.1 fault read from
 * a response body.
 */
package org.ksoap2unify;

import java.io.IOException;

public class SoapFault extends IOException {

    public String faultcode;
    public String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
