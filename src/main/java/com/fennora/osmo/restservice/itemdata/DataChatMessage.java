package com.fennora.osmo.restservice.itemdata;

import android.content.Context;
import android.text.TextUtils;

import com.fennora.osmo.restservice.servlet.Contacts;
import com.fennora.osmo.restservice.servlet.RestUser;

import net.norrilio.webclient.protobuf.contact.Contact;
import net.norrilio.webclient.protobuf.im.ChatContent;

/**
 * DataChatMessage represents a chat message.
 */
public class DataChatMessage {
  private String message;
  /**
   * String resource used as the format for system messages. It must be set before getMessage is
   * called on one.
   */
  private int resourceId;

  public void setResourceId (int resourceId){
    this.resourceId=resourceId;
  }

  public int getResourceId (){
    return resourceId;
  }
  private String sender;
  private long timestamp;
  private boolean systemMessage = false;
  private String senderDisplayName;
  private boolean myMessage = false;

  public DataChatMessage() {
  }

  /**
   * @param message text of the message
   * @param sender the sender of the message
   * @param timestamp time stamp of the message
   * @param system is the message a system message like "joined" and such
   */
  public DataChatMessage(String message, String sender, long timestamp, boolean system) {
    super();
    this.message = message;
    this.sender = sender;
    this.timestamp = timestamp;
    // Until changed, the display name is the raw sender address.
    this.senderDisplayName = sender;
    this.systemMessage = system;
  }

  public DataChatMessage(ChatContent chatContent) {
    this.message = chatContent.getMessage();
    this.sender = chatContent.getUserId();
    this.timestamp = chatContent.getDate();
    // The lookup result is dereferenced at once, so it must not be null.
    Contact myContact =Contacts.getInstance().retrieveContactByImAddress(sender);
    // Falls back to the address only when both names are empty. Otherwise the non-empty names are
    // joined with a space.
    if (TextUtils.isEmpty(myContact.getFirstName())&& TextUtils.isEmpty(myContact.getLastName())){
      this.senderDisplayName=sender;
    }else if (TextUtils.isEmpty(myContact.getFirstName())){
      senderDisplayName=myContact.getLastName();
    }else if (TextUtils.isEmpty(myContact.getLastName())){
      senderDisplayName=myContact.getFirstName();
    }else{
      senderDisplayName=myContact.getFirstName()+" "+myContact.getLastName();
    }
    this.systemMessage = false;
    // Case-insensitive match against the user's IM address; sender must not be null here.
    this.myMessage = sender.equalsIgnoreCase(RestUser.getInstance().getUserIMAddress());
  }

  /**
   * @return the senderDisplayName
   */
  public String getSenderDisplayName() {
    return senderDisplayName;
  }

  /**
   * @param senderDisplayName the senderDisplayName to set
   */
  public void setSenderDisplayName(String senderDisplayName) {
    this.senderDisplayName = senderDisplayName;
  }

  public boolean isMyMessage() {
    return myMessage;
  }

  public void setMyMessage(boolean myMessage) {
    this.myMessage = myMessage;
  }

  /**
   * @return the message
   */
  public String getMessage(Context context) {
    if (!isSystemMessage()) {
      return message;
    } else {
      // For system messages the stored text is ignored. The resource is formatted with the
      // sender's display name.
      return context.getString(resourceId, senderDisplayName);
    }
  }

  /**
   * @param message the message to set
   */
  public void setMessage(String message) {
    this.message = message;
  }

  /**
   * @return the sender
   */
  public String getSender() {
    return sender;
  }

  /**
   * @param sender the sender to set
   */
  public void setSender(String sender) {
    this.sender = sender;
  }

  /**
   * @return the timestamp
   */
  public long getTimestamp() {
    return timestamp;
  }

  /**
   * @param timestamp the timestamp to set
   */
  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  /**
   * @return the systemMessage
   */
  public boolean isSystemMessage() {
    return systemMessage;
  }

  /**
   * @param systemMessage the systemMessage to set
   */
  public void setSystemMessage(boolean systemMessage) {
    this.systemMessage = systemMessage;
  }

}
