/*
 * Stand-in for the maker's modified kSOAP2 (not served by a registry): a SOAP 1.1 envelope in
 * RPC/encoded style. It writes the request with xsi types and reads the response back: xsd
 * strings as SoapPrimitive "string", other xsd types as Java values, arrays as Vector, mapped
 * types built through their KvmSerializable members, a Fault as SoapFault.
 */
package org.ksoap2unify.serialization;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.kobjects.base64.Base64;
import org.ksoap2unify.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope {

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public final int version;
    private SoapObject request;
    private Object response;
    private final Map<String, Class> classByType = new HashMap<>();
    private final Map<Class, String[]> typeByClass = new HashMap<>();

    public SoapSerializationEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(SoapObject request) {
        this.request = request;
    }

    public void addMapping(String namespace, String name, Class cls) {
        classByType.put("{" + namespace + "}" + name, cls);
        typeByClass.put(cls, new String[] { namespace, name });
    }

    public Object getResponse() throws SoapFault {
        if (response instanceof SoapFault) {
            throw (SoapFault) response;
        }
        return response;
    }

    public void write(XmlSerializer xw) throws IOException {
        xw.setPrefix("i", XSI);
        xw.setPrefix("d", XSD);
        xw.setPrefix("c", ENC);
        xw.setPrefix("v", ENV);
        xw.startTag(ENV, "Envelope");
        xw.startTag(ENV, "Body");
        xw.setPrefix("n0", request.namespace);
        xw.startTag(request.namespace, request.name);
        xw.attribute(ENC, "root", "1");
        for (int i = 0; i < request.names.size(); i++) {
            writeElement(xw, request.names.get(i), request.values.get(i));
        }
        xw.endTag(request.namespace, request.name);
        xw.endTag(ENV, "Body");
        xw.endTag(ENV, "Envelope");
    }

    private void writeElement(XmlSerializer xw, String name, Object value) throws IOException {
        xw.startTag("", name);
        if (value == null) {
            xw.attribute(XSI, "nil", "true");
        } else if (value instanceof String) {
            writeType(xw, XSD, "string");
            xw.text((String) value);
        } else if (value instanceof Integer) {
            writeType(xw, XSD, "int");
            xw.text(value.toString());
        } else if (value instanceof Long) {
            writeType(xw, XSD, "long");
            xw.text(value.toString());
        } else if (value instanceof Boolean) {
            writeType(xw, XSD, "boolean");
            xw.text(value.toString());
        } else if (value instanceof byte[]) {
            writeType(xw, XSD, "base64Binary");
            xw.text(Base64.encode((byte[]) value));
        } else if (value instanceof Vector) {
            writeType(xw, ENC, "Array");
            for (Object item : (Vector) value) {
                writeElement(xw, "item", item);
            }
        } else if (value instanceof KvmSerializable) {
            String[] type = typeByClass.get(value.getClass());
            if (type != null) {
                writeType(xw, type[0], type[1]);
            }
            KvmSerializable object = (KvmSerializable) value;
            PropertyInfo info = new PropertyInfo();
            int count = object.getPropertyCount();
            for (int i = 0; i < count; i++) {
                object.getPropertyInfo(i, null, info);
                writeElement(xw, info.name, object.getProperty(i));
            }
        } else {
            xw.text(value.toString());
        }
        xw.endTag("", name);
    }

    private static void writeType(XmlSerializer xw, String namespace, String name) throws IOException {
        xw.attribute(XSI, "type", xw.getPrefix(namespace, true) + ":" + name);
    }

    public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
        p.nextTag();
        p.require(XmlPullParser.START_TAG, ENV, "Envelope");
        p.nextTag();
        if ("Header".equals(p.getName())) {
            skip(p);
            p.nextTag();
        }
        p.require(XmlPullParser.START_TAG, ENV, "Body");
        p.nextTag();
        if (ENV.equals(p.getNamespace()) && "Fault".equals(p.getName())) {
            String code = null;
            String text = null;
            while (p.nextTag() == XmlPullParser.START_TAG) {
                if ("faultcode".equals(p.getName())) {
                    code = p.nextText();
                } else if ("faultstring".equals(p.getName())) {
                    text = p.nextText();
                } else {
                    skip(p);
                }
            }
            response = new SoapFault(code, text);
            return;
        }
        Vector values = new Vector();
        while (p.nextTag() == XmlPullParser.START_TAG) {
            values.add(readValue(p, null));
        }
        response = values.isEmpty() ? null : values.size() == 1 ? values.get(0) : values;
    }

    private Object readValue(XmlPullParser p, PropertyInfo hint) throws IOException, XmlPullParserException {
        String nil = p.getAttributeValue(XSI, "nil");
        if ("true".equals(nil) || "1".equals(nil)) {
            skip(p);
            return null;
        }
        String namespace = null;
        String name = null;
        String type = p.getAttributeValue(XSI, "type");
        if (type != null) {
            int colon = type.indexOf(':');
            name = type.substring(colon + 1);
            namespace = p.getNamespace(colon < 0 ? "" : type.substring(0, colon));
        }
        Class cls = name == null ? null : classByType.get("{" + namespace + "}" + name);
        if (cls != null) {
            try {
                return readObject(p, (KvmSerializable) cls.newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IOException("cannot create " + cls.getName());
            }
        }
        boolean array = "Array".equals(name) || p.getAttributeValue(ENC, "arrayType") != null
                || (name == null && hint != null && hint.type == PropertyInfo.VECTOR_CLASS);
        if (array) {
            PropertyInfo elementHint = hint == null ? null : hint.elementType;
            Vector items = new Vector();
            while (p.nextTag() == XmlPullParser.START_TAG) {
                items.add(readValue(p, elementHint));
            }
            return items;
        }
        if (name == null && hint != null) {
            name = hint.type == PropertyInfo.INTEGER_CLASS ? "int" : hint.type == PropertyInfo.LONG_CLASS ? "long"
                    : hint.type == PropertyInfo.BOOLEAN_CLASS ? "boolean" : hint.type == byte[].class ? "base64Binary" : null;
        }
        String text = p.nextText();
        if ("int".equals(name) || "short".equals(name) || "byte".equals(name)) {
            return Integer.valueOf(text.trim());
        } else if ("long".equals(name)) {
            return Long.valueOf(text.trim());
        } else if ("boolean".equals(name)) {
            return Boolean.valueOf("true".equals(text.trim()) || "1".equals(text.trim()));
        } else if ("base64Binary".equals(name)) {
            return Base64.decode(text);
        }
        return new SoapPrimitive(namespace == null ? XSD : namespace, name == null ? "string" : name, text);
    }

    private Object readObject(XmlPullParser p, KvmSerializable object) throws IOException, XmlPullParserException {
        int count = object.getPropertyCount();
        while (p.nextTag() == XmlPullParser.START_TAG) {
            PropertyInfo info = new PropertyInfo();
            int index = -1;
            for (int i = 0; i < count && index < 0; i++) {
                object.getPropertyInfo(i, null, info);
                if (p.getName().equals(info.name)) {
                    index = i;
                }
            }
            if (index < 0) {
                skip(p);
            } else {
                object.setProperty(index, readValue(p, info));
            }
        }
        return object;
    }

    private static void skip(XmlPullParser p) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = p.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            }
        }
    }
}
