/*
 * Extends the library's property description with a one-byte field id and a mandatory flag that
 * serializable descriptors declare for each property.
 */
package com.jalnoren.osmc.webservice;

import org.ksoap2unify.serialization.PropertyInfo;

public class SoapPropertyInfo extends PropertyInfo {

    /**
     * Constructors cast the int id to byte and keep only its low 8 bits, so 0x1FF is stored as -1.
     */
    byte fieldId;

    /**
     * Constructors without a mandatory argument set this to true. The no-argument constructor
     * leaves it false.
     */
    private boolean mandatory;

    public SoapPropertyInfo() {
    }

    public SoapPropertyInfo(String name, Class c, int fieldid) {
        super(name, c);
        fieldId = (byte) fieldid;
        mandatory = true;
    }

    public SoapPropertyInfo(String name, Class c, int fieldid, boolean mandatory) {
        super(name, c);
        fieldId = (byte) fieldid;
        this.mandatory = mandatory;
    }

    public SoapPropertyInfo(String name, Class c, PropertyInfo ni, int fieldid) {
        super(name, c, false, ni);
        fieldId = (byte) fieldid;
        mandatory = true;
    }

    public void setFieldID(byte fieldid) {
        fieldId = fieldid;
    }

    public byte getFieldID() {
        return fieldId;
    }

    public boolean getMandatory() {
        return mandatory;
    }
}
