/*
 * Stand-in for the maker's modified kSOAP2 (not served by a registry): an object whose properties
 * the envelope reads and writes by index.
 */
package org.ksoap2unify.serialization;

import java.util.Hashtable;

public interface KvmSerializable {

    Object getProperty(int index);

    int getPropertyCount();

    void setProperty(int index, Object value);

    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
