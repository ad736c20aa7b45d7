/*
 * Encodes a mail subject and a list of body strings as a protostuff message that serves as its own
 * schema through one shared default instance. mergeFrom sets the subject from field 1 and appends
 * each field 2 entry to the body list. writeTo requires a subject, then writes each non-null body
 * string as a repeated field 2. readExternal and writeExternal reuse the same encoding for Java
 * serialization, and equals and hashCode use both fields.
 */
package net.norrilio.webclient.protobuf.callcontrol;

import io.protostuff.GraphIOUtil;
import io.protostuff.Input;
import io.protostuff.Message;
import io.protostuff.Output;
import io.protostuff.Schema;
import io.protostuff.UninitializedMessageException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public final class MailContent implements Message<MailContent>, Schema<MailContent>, Externalizable
{

    public static Schema<MailContent> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static MailContent getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final MailContent DEFAULT_INSTANCE = new MailContent();

    /**
     * Needed by Externalizable and by newMessage; leaves both fields null.
     */
    public MailContent() {

    }

    /**
     * <pre>
     * Required
     * </pre>
     */
    private String subject;
    /**
     * Repeated field 2 with no requirement; stays null until mergeFrom reads a first entry or a
     * list is set.
     */
    private List<String> body;

    public MailContent(String subject) {

        this.subject = subject;
    }

    // getters and setters

    // subject

    public String getSubject()
    {
        return subject;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    // body

    public List<String> getBodyList()
    {
        return body;
    }

    public void setBodyList(List<String> body)
    {
        this.body = body;
    }

    // java serialization

    public void readExternal(ObjectInput in) throws IOException
    {
        // Merges into this object, so body strings read here are added after any already present
        // in the list.
        GraphIOUtil.mergeDelimitedFrom(in, this, this);
    }

    public void writeExternal(ObjectOutput out) throws IOException
    {
        GraphIOUtil.writeDelimitedTo(out, this, this);
    }

    // message method

    public Schema<MailContent> cachedSchema()
    {
        return DEFAULT_INSTANCE;
    }

    // schema methods

    public MailContent newMessage()
    {
        return new MailContent();
    }

    public Class<MailContent> typeClass()
    {
        return MailContent.class;
    }

    public String messageName()
    {
        return MailContent.class.getSimpleName();
    }

    public String messageFullName()
    {
        return MailContent.class.getName();
    }

    public boolean isInitialized(MailContent message)
    {
        // Only the subject must be set; a null or empty body still counts as initialized.
        return
            message.subject != null;
    }

    public void mergeFrom(Input input, MailContent message) throws IOException
    {
        for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
        {
            switch(number)
            {
                case 0:
                    return;
                case 1:
                    message.subject = input.readString();
                    break;
                case 2:
                    // The list is created on the first body entry, so a message without field 2
                    // decodes with body null, not an empty list.
                    if(message.body == null)
                        message.body = new ArrayList<String>();
                    // Each occurrence of field 2 appends one string, keeping the order of the
                    // stream, for example entries "a" then "b" give ["a", "b"].
                    message.body.add(input.readString());
                    break;
                default:
                    input.handleUnknownField(number, this);
            }   
        }
    }


    public void writeTo(Output output, MailContent message) throws IOException
    {
        // The subject check comes first, so nothing is written for a message that lacks it.
        if(message.subject == null)
            throw new UninitializedMessageException(message);
        output.writeString(1, message.subject, false);
        if(message.body != null)
        {
            for(String string : message.body)
            {
                // Null entries are skipped, so a list ["x", null, "y"] is written as two field 2
                // values and decodes as ["x", "y"].
                if(string != null)
                    output.writeString(2, string, true);
            }
        }
    }

    public String getFieldName(int number)
    {
        switch(number)
        {
            case 1: return "subject";
            case 2: return "body";
            default: return null;
        }
    }

    public int getFieldNumber(String name)
    {
        final Integer number = __fieldMap.get(name);
        // Maps unknown names to 0, which is also the end-of-message number in mergeFrom.
        return number == null ? 0 : number.intValue();
    }

    private static final java.util.HashMap<String,Integer> __fieldMap = new java.util.HashMap<String,Integer>();
    static
    {
        __fieldMap.put("subject", 1);
        __fieldMap.put("body", 2);
    }

    @Override
    public boolean equals(Object obj) {
        boolean res = false;
        if( this == obj) {
            res = true;
        }
        else {
            if ( obj != null && obj instanceof MailContent) {
                MailContent mailcontentObj = (MailContent)obj;
                if ( (this.subject == null || mailcontentObj.subject == null)? (this.subject == mailcontentObj.subject) : (this.subject.equals(mailcontentObj.subject))  ) {
                    // Body lists compare with List.equals, so order and every element count; a
                    // null list equals only another null list.
                    if ( (this.body == null || mailcontentObj.body == null)? (this.body == mailcontentObj.body) : (this.body.equals(mailcontentObj.body))  ) {
                        res = true;
                    }
                }
            }
        }
        return res;
    }

    @Override
    public int hashCode() {
        int ret = 13;
        if ( this.subject != null ) {
            ret ^= subject.hashCode();
        }
        if ( this.body != null ) {
            // Both hashes are XORed into 13; a message with neither field set hashes to 13.
            ret ^= body.hashCode();
        }
        return ret;
    }
}
