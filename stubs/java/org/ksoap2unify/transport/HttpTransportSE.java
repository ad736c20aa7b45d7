/*
 * Stand-in for the maker's modified kSOAP2 (not served by a registry): posts a SOAP 1.1 envelope
 * over HTTP(S) and parses the answer into it, with a timeout in milliseconds (0: none); reset()
 * drops the connection of a call under way.
 */
package org.ksoap2unify.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2unify.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {

    /**
     * The stub never reads debug. In kSOAP2, setting it keeps the text of the request and of the
     * response in requestDump and responseDump.
     */
    public boolean debug;
    private String url;
    private volatile HttpURLConnection connection;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void reset() {
        HttpURLConnection current = connection;
        connection = null;
        if (current != null) {
            current.disconnect();
        }
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope, int timeout) throws IOException {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            XmlSerializer xw = factory.newSerializer();
            xw.setOutput(body, "UTF-8");
            envelope.write(xw);
            xw.endDocument();
            byte[] bytes = body.toByteArray();

            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            connection = c;
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            c.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream os = c.getOutputStream()) {
                os.write(bytes);
            }
            int status = c.getResponseCode();
            InputStream is = status >= 400 ? c.getErrorStream() : c.getInputStream();
            if (is == null) {
                throw new IOException("HTTP " + status + " " + c.getResponseMessage());
            }
            try {
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(is, null);
                envelope.parse(parser);
            } catch (XmlPullParserException e) {
                throw new IOException(status >= 400 ? "HTTP " + status + " " + c.getResponseMessage() : e.getMessage());
            } finally {
                is.close();
            }
        } catch (XmlPullParserException e) {
            throw new IOException(e.getMessage());
        }
    }
}
