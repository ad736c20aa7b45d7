package com.fennora.osmo.restservice.itemdata;

import com.fennora.osmo.restservice.servlet.RestUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.norrilio.webclient.protobuf.im.ChatContent;
import net.norrilio.webclient.protobuf.im.ChatListEntry;

/**
 * DataChat
 */
public class DataChat implements Comparable<DataChat> {
  private String id;

  private HashMap<String, DataChatParticipant> participants;
  private boolean typingIndicator;

  /**
   * Counts only non-system messages added through addMessage. Inserting at the front or replacing
   * the list does not change it.
   */
  int actualMessagesCount;
  List<DataChatMessage> messages;

  /**
   * -1 until a page indicator is set.
   */
  long nextPageIndicator = -1;
  boolean unread = false;
  boolean active = false;
  boolean isGroup = false;
  String chatName;

  /**
   * Constructs the thing with all parameters.
   *
   * @param id string identifier of the chat
   * @param participants list of chat participants
   * @param messages list of chat messages
   * @param active whether the chat is active
   * @param chatName name of the chat (only in case of group chats)
   * @param isGroup mark the chat as group chat
   */
  public DataChat(String id, HashMap<String, DataChatParticipant> participants,
      List<DataChatMessage> messages, boolean active, String chatName, boolean isGroup) {
    super();
    this.id = id;
    this.participants = participants;
    this.typingIndicator = false;
    this.messages = messages;
    this.active = active;
    this.chatName = chatName;
    this.isGroup = isGroup;
  }

  /**
   * Constructs the thing with one parameter and ensures the participants hash is initialized. At the
   * same time the teaser message gets inited with all values and added to the messages list.
   *
   * @param listEntryElement just the entry
   */
  public DataChat(ChatListEntry listEntryElement) {
    super();
    this.typingIndicator = false;
    this.active = false;
    // Any non-null group id marks the chat as a group, even an empty one. An empty id still takes
    // the participant-based id below.
    if (listEntryElement.getGroupChatId() != null) {
      this.isGroup = true;
      this.setChatName(listEntryElement.getGroupChatName());
    }
    // The fields have no initializer, so both collections are always created here.
    if (participants == null) {
      participants = new HashMap<String, DataChatParticipant>();
    }
    if (messages == null) {
      messages = new ArrayList<DataChatMessage>();
    }

    List<String> participantsList = listEntryElement.getParticipantsList();

    if (listEntryElement.getGroupChatId() != null && listEntryElement.getGroupChatId().length() > 0) {
      setId(listEntryElement.getGroupChatId());
    } else {
      // For a one-to-one chat the participants list must hold at least one entry. Its first IM
      // address becomes the chat id.
      setId(listEntryElement.getParticipantsList().get(0));
    }

    if (participantsList != null) {
      for (int i = 0; i < participantsList.size(); i++) {
        DataChatParticipant participant = new DataChatParticipant(participantsList.get(i));
        // Keyed by IM address, so duplicate addresses leave a single entry.
        setParticipantByImAddress(participantsList.get(i), participant);
      }
    }
    if (listEntryElement.getTeaser() != null) {

      // Build the teaser message and add it to the list
      ChatContent chatContent = listEntryElement.getTeaser();
      DataChatMessage dataChatMessage = new DataChatMessage(chatContent.getMessage(),
          chatContent.getUserId(), chatContent.getDate(), false);
      // && binds tighter than ||. The teaser counts as the user's own when, in a one-to-one chat,
      // the sender differs from the chat id, or, in a group chat, the sender equals the user's IM
      // address.
      if (!chatContent.getUserId().equalsIgnoreCase(this.getId()) && listEntryElement.getGroupChatId() == null
          || (listEntryElement.getGroupChatId() != null
              && RestUser.getInstance().getUserIMAddress() != null
              && chatContent.getUserId().equalsIgnoreCase(RestUser.getInstance().getUserIMAddress()))) {
            dataChatMessage.setMyMessage(true);
      }
      // The teaser is not a system message, so actualMessagesCount becomes 1.
      addMessage(dataChatMessage);
    }
  }

  /**
   * @return the actualMessagesCount
   */
  public int getActualMessagesCount() {
    return actualMessagesCount;
  }

  /**
   * @param actualMessagesCount the actualMessagesCount to set
   */
  public void setActualMessagesCount(int actualMessagesCount) {
    this.actualMessagesCount = actualMessagesCount;
  }

  /**
   * @return the nextPageIndicator
   */
  public long getNextPageIndicator() {
    return nextPageIndicator;
  }

  /**
   * @param nextPageIndicator the nextPageIndicator to set
   */
  public void setNextPageIndicator(long nextPageIndicator) {
    this.nextPageIndicator = nextPageIndicator;
  }

  public boolean isUnread() {
    return unread;
  }

  public void setUnread(boolean unread) {
    this.unread = unread;
  }

  /**
   * @return the isGroup
   */
  public boolean getIsGroup() {
    return isGroup;
  }

  /**
   * @param isGroup the isGroup to set
   */
  public void setIsGroup(boolean isGroup) {
    this.isGroup = isGroup;
  }

  /**
   * @return the chatName
   */
  public String getChatName() {
    return chatName;
  }

  /**
   * @param chatName the chatName to set
   */
  public void setChatName(String chatName) {
    this.chatName = chatName;
  }

  /**
   * Hand out the messages list
   *
   * @return the messages
   */
  public List<DataChatMessage> getMessages() {
    // Returns the live list without taking the lock; callers iterating it are not protected
    // against concurrent adds.
    return messages;
  }

  /**
   * Reset the complete list of messages and synchronize this!
   *
   * @param messages the messages to set
   */
  public void setMessages(List<DataChatMessage> messages) {
    synchronized (this) {
      this.messages = messages;
    }
  }

  /**
   * Add a message to the list and synchronize this!
   *
   * @param message the message to add
   */
  public void addMessage(DataChatMessage message) {
    synchronized (this) {
      // With a null list the message is dropped and the count stays unchanged.
      if (this.messages != null) {
        this.messages.add(message);
        if (!message.isSystemMessage()) {
          actualMessagesCount++;
        }
      }
    }
  }

  /**
   * Add a message to the list at first place and synchronize this!
   *
   * @param message the message to add
   */
  public void addMessageAtFront(DataChatMessage message) {
    synchronized (this) {
      if (this.messages != null) {
        this.messages.add(0, message);
      }
    }
  }

  /**
   * Return the last non-system message and synchronize this! Return null if none available.
   *
   * @return the last (latest) non-system message.
   */
  public DataChatMessage getActualLastMessage() {
    synchronized (this) {
      if (this.messages != null && this.messages.size() > 0) {
        // Walks backwards: i = 1 reads index size-1, and i = size reads index 0.
        for (int i = 1; i <= messages.size(); i++) {
          if (!this.messages.get(messages.size() - i).isSystemMessage()) {
            return this.messages.get(messages.size() - i);
          }
        }
      }
      return null;
    }
  }

  /**
   * Return the last message and synchronize this! Return null if none available.
   *
   * @return the last (latest) message.
   */
  public DataChatMessage getLastMessage() {
    synchronized (this) {
      if (this.messages != null && this.messages.size() > 0) {
        return this.messages.get(messages.size() - 1);
      }
      return null;
    }
  }

  public void deleteAllMessages() {
    synchronized (this) {
      if (this.messages != null) {
        this.messages.clear();
      }
    }
  }

  /**
   * @return the id
   */
  public String getId() {
    return id;
  }

  /**
   * @param id the id to set
   */
  public void setId(String id) {
    this.id = id;
  }

  /**
   * Hand out the participants map
   *
   * @return the participants
   */
  public HashMap<String, DataChatParticipant> getParticipants() {
    synchronized (this) {
      return participants;
    }
  }

  /**
   * Hand out the IM addresses of the participants
   *
   * @return the participants' IM addresses
   */
  public ArrayList<String> getParticipantsList() {
    synchronized (this) {
      // A copy is returned, so callers may change it freely. Its order follows HashMap iteration
      // and is unspecified.
      return new ArrayList<>(participants.keySet());
    }
  }

  /**
   * Reset the complete list of participants and synchronize this!
   *
   * @param participants the participants to set
   */
  public void setParticipants(HashMap<String, DataChatParticipant> participants) {
    synchronized (this) {
      this.participants = participants;
    }
  }

  /**
   * @return the typingIndicator
   */
  public boolean isTypingIndicator() {
    return typingIndicator;
  }

  /**
   * Return a single participant by his IM address and synchronize this!
   *
   * @param imAddress the imAddress of the participant
   * @return the searched for participant
   */
  public DataChatParticipant getParticipantByImAddress(String imAddress) {
    synchronized (this) {
      return participants.get(imAddress);
    }

  }

  /**
   * Remove a single participant by his IM address and synchronize this!
   *
   * @param imAddress the imAddress of the participant
   */
  public void removeParticipantByImAddress(String imAddress) {
    synchronized (this) {
      participants.remove(imAddress);
    }

  }

  /**
   * Set a single participant by his IM address and synchronize this!
   *
   * @param imAddress the imAddress of the participant
   * @param participant the participant
   */
  public void setParticipantByImAddress(String imAddress, DataChatParticipant participant) {
    synchronized (this) {
      this.participants.put(imAddress, participant);
    }
  }

  /**
   * @return the active
   */
  public boolean isActive() {
    return active;
  }

  /**
   * @param active the active to set
   */
  public void setActive(boolean active) {
    this.active = active;
  }

  /**
   * Orders chats by latest message, newest first. Chats with no message go after those that have
   * one.
   */
  @Override
  public int compareTo(DataChat otherChat) {
    int retVal = -1;
    if (this.getLastMessage() == null || otherChat.getLastMessage() == null) {
      if (this.getLastMessage() == otherChat.getLastMessage()) {
        retVal = 0; // both null - equal
      } else if (this.getLastMessage() == null) {
        retVal = 1;
      } else if (otherChat.getLastMessage() != null) {
        retVal = 0;
      }
    } else {
      long thisTimeStamp = this.getLastMessage().getTimestamp();
      long otherTimeStamp = otherChat.getLastMessage().getTimestamp();
      // Descending by time, e.g. this at 200 and other at 100 gives -1, so this chat comes first.
      if (otherTimeStamp < thisTimeStamp) {
        retVal = -1;
      } else if (otherTimeStamp == thisTimeStamp) {
        retVal = 0;
      } else {
        retVal = 1;
      }
    }
    return retVal;
  }

}
