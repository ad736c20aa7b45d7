/*
 * A list of Contact messages that is also its own protostuff schema. The whole list is read and
 * written as one message with a single repeated field, number 1, named contacts.
 */
package com.fennora.osmo.restservice.itemdata;

import java.io.IOException;
import java.util.ArrayList;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;
import net.norrilio.webclient.protobuf.contact.Contact;

/**
 * The contacts that a contacts/search request found (a JSON array), in the server's order.
 */
public class SearchResult extends ArrayList<Contact> implements Schema<SearchResult> {

    public String getFieldName(int number) {
        // Field 1 is the only known field, so every other number has no name.
        return number == 1 ? "contacts" : null;
    }

    public int getFieldNumber(String name) {
        // 0 for an unknown name tells protostuff there is no such field.
        return "contacts".equals(name) ? 1 : 0;
    }

    public boolean isInitialized(SearchResult message) {
        return true;
    }

    public SearchResult newMessage() {
        return new SearchResult();
    }

    public String messageName() {
        return SearchResult.class.getSimpleName();
    }

    public String messageFullName() {
        return SearchResult.class.getName();
    }

    public Class<? super SearchResult> typeClass() {
        return SearchResult.class;
    }

    public void mergeFrom(Input input, SearchResult message) throws IOException {
        // Reads field numbers until 0, which marks the end of the input.
        for (int number = input.readFieldNumber(this);; number = input.readFieldNumber(this)) {
            if (number == 0) {
                return;
            } else if (number == 1) {
                // Each occurrence of field 1 appends a newly read contact. Passing null makes
                // mergeObject create a fresh instance from the schema, so entries already in the
                // list are left as they are.
                message.add(input.mergeObject(null, Contact.getSchema()));
            } else {
                // Fields with other numbers go to the input's own unknown-field handling.
                input.handleUnknownField(number, this);
            }
        }
    }

    public void writeTo(Output output, SearchResult message) throws IOException {
        for (Contact contact : message) {
            // Null entries are not written, so a list that holds nulls reads back shorter.
            if (contact != null) {
                // true marks field 1 as repeated.
                output.writeObject(1, contact, Contact.getSchema(), true);
            }
        }
    }
}
