/*
 * Stand-in for the maker's modified kSOAP2 (not served by a registry): a simple value with the
 * name of its xsd type ("string" for xsd:string).
 */
package org.ksoap2unify.serialization;

public class SoapPrimitive {

    private final String namespace;
    private final String name;
    private final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return value;
    }
}
