/*
 * Holds the parameters of a journal search as a protostuff message that is its own schema through
 * DEFAULT_INSTANCE: a required type string (field 1) and optional offset, maxResults,
 * sortByCreatedTime and modRec (fields 2 to 5). Unset optional fields stay null and are left out
 * of the encoding, so a reader sees them as null again rather than as zero or empty. readExternal
 * and writeExternal send Java serialization through the same mergeFrom and writeTo, framed as a
 * length-delimited graph.
 */
package net.norrilio.webclient.protobuf.journal;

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
import java.util.HashMap;

public final class SearchFilter implements Externalizable, Message<SearchFilter>, Schema<SearchFilter>
{

    public static Schema<SearchFilter> getSchema()
    {
        return DEFAULT_INSTANCE;
    }

    public static SearchFilter getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    static final SearchFilter DEFAULT_INSTANCE = new SearchFilter();

    private String type;
    /**
     * Boxed so that null can mean absent; a value of 0 is still written and read back as 0.
     */
    private Integer offset;
    private Integer maxResults;
    /**
     * Kept as free text; the schema neither checks it nor maps it to SortOrder values.
     */
    private String sortByCreatedTime;
    private Integer modRec;

	public SearchFilter()
	{
		
	}
	
	public SearchFilter(
	    String type
	)
	{
	    this.type = type;
	}

    // getters and setters

    // type

	public String getType()
	{
	    return type;
	}

	public void setType(String type)
	{
	    this.type = type;
	}

    // offset
	public Integer getOffset() { return offset; }
	public void setOffset(Integer offset) { this.offset = offset; }

    // maxResults
	public Integer getMaxResults() { return maxResults; }
	public void setMaxResults(Integer maxResults) { this.maxResults = maxResults; }
	
	// sortByCreatedTime
	public String getSortByCreatedTime() {
		return (sortByCreatedTime == null) ? null : sortByCreatedTime;
    }

	public void setSortByCreatedTime(String sortByCreatedTime) {
		this.sortByCreatedTime = sortByCreatedTime;
    }
	// modRec
	public Integer getModRec() { return modRec; }
	public void setModRec(Integer modRec) { this.modRec = modRec; }
	
    // java serialization

	public void readExternal(ObjectInput in) throws IOException
	{
	    GraphIOUtil.mergeDelimitedFrom(in, this, this);
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
	    GraphIOUtil.writeDelimitedTo(out, this, this);
	}

    // message method

	public Schema<SearchFilter> cachedSchema()
	{
	    return DEFAULT_INSTANCE;
	}

    // schema methods

	public SearchFilter newMessage()
	{
	    return new SearchFilter();
	}

	public Class<SearchFilter> typeClass()
	{
	    return SearchFilter.class;
	}

	public String messageName()
	{
	    return SearchFilter.class.getSimpleName();
	}

	public String messageFullName()
	{
	    return SearchFilter.class.getName();
	}

	/**
	 * Only type is required; every paging and sort field may be missing.
	 */
	public boolean isInitialized(SearchFilter message)
	{
	    return
	        message.type != null;
	}

	public void mergeFrom(Input input, SearchFilter message) throws IOException
	{
	    // Each pass reads the next field number; 0 marks the end of the message and ends the loop.
	    for(int number = input.readFieldNumber(this);; number = input.readFieldNumber(this))
	    {
	        switch(number)
	        {
	            case 0:
	                return;
                case 1:
                    message.type = input.readString();
                    break;
                case 2:
                    // A repeated occurrence of a number field overwrites the value read earlier.
                    message.offset = input.readInt32();
                    break;
                case 3:
                    message.maxResults = input.readInt32();
                    break;
				case 4:
					message.sortByCreatedTime = input.readString();
					break;
				case 5:
					message.modRec = input.readInt32();
					break;
					
	            default:
	                // Numbers above 5 go to the input to handle instead of failing the read.
	                input.handleUnknownField(number, this);
	        }   
	    }
	}

	
	public void writeTo(Output output, SearchFilter message) throws IOException
	{
	    // Throws the unchecked UninitializedMessageException when type is null, before any field
	    // of this message is written.
	    if(message.type == null)
	        throw new UninitializedMessageException(message);
	    output.writeString(1, message.type, false);

	    // Auto-unboxing happens only after the null check; passing an absent offset straight
	    // through would throw NullPointerException.
	    if(message.offset != null)
            output.writeInt32(2, message.offset, false);

        if(message.maxResults != null)
            output.writeInt32(3, message.maxResults, false);
        
        if (message.sortByCreatedTime != null) {
			output.writeString(4, message.sortByCreatedTime, false);
		}
        if (message.modRec != null) {
			output.writeInt32(5, message.modRec, false);
		}
	}

	public String getFieldName(int number)
	{
	    switch(number)
	    {
	        case 1: return "type";
	        case 2: return "offset";
	        case 3: return "maxResults";
	        case 4: return "sortByCreatedTime";
	        case 5: return "modRec";
	        default: return null;
	    }
	}

	/**
	 * Returns 0 for a name that is not in __fieldMap, for example "sort" instead of
	 * "sortByCreatedTime".
	 */
	public int getFieldNumber(String name)
	{
	    final Integer number = __fieldMap.get(name);
	    return number == null ? 0 : number.intValue();
	}
	
	private static final HashMap<String, Integer> __fieldMap = new HashMap<String, Integer>();
	static
	{
	    __fieldMap.put("type", 1);
	    __fieldMap.put("offset", 2);
	    __fieldMap.put("maxResults", 3);
	    __fieldMap.put("sortByCreatedTime", 4);
	    __fieldMap.put("modRec", 5);
	}
	
	@Override
    public boolean equals(Object o) {
       boolean result = false;
       if (this == o) {
          result = true;
       } else if (o != null && o instanceof SearchFilter) {
          SearchFilter other = (SearchFilter) o;
          // All five fields must match; two nulls count as equal, and a null never equals a set
          // value.
          result = ((this.type != null && other.type != null) ? this.type.equals(other.type) : !((this.type == null) ^ (other.type == null)))
               && ((this.offset != null && other.offset != null) ? this.offset.equals(other.offset) : !((this.offset == null) ^ (other.offset == null)))
               && ((this.maxResults != null && other.maxResults != null) ? this.maxResults.equals(other.maxResults) : !((this.maxResults == null) ^ (other.maxResults == null)))
			   && ((this.sortByCreatedTime != null && other.sortByCreatedTime != null) ? this.sortByCreatedTime.equals(other.sortByCreatedTime) : !((this.sortByCreatedTime == null) ^ (other.sortByCreatedTime == null)))
			   && ((this.modRec != null && other.modRec != null) ? this.modRec.equals(other.modRec) : !((this.modRec == null) ^ (other.modRec == null)));
       }
       return result;
    }
    
    @Override
    public int hashCode() {
       // XORs the non-null field hashes onto 13; with only type "A" and offset 2 set, 13 ^ 65 ^ 2
       // = 78.
       int hashCode = 0xD;
       if (this.type != null) {
          hashCode = hashCode ^ this.type.hashCode();
       }
       if (this.offset != null) {
          hashCode = hashCode ^ this.offset.hashCode();
       }
       if (this.maxResults != null) {
          hashCode = hashCode ^ this.maxResults.hashCode();
       }
       if (this.sortByCreatedTime != null) {
          hashCode = hashCode ^ this.sortByCreatedTime.hashCode();
       }
       if (this.modRec != null) {
          hashCode = hashCode ^ this.modRec.hashCode();
       }
       return hashCode;
    }

}
