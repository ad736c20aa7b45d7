/*
 * Turns instant-messaging push events into updates of the chat store held by the InstantMessaging
 * singleton, and into in-process broadcasts for the UI. manageEvent is the entry point.
 * handleIMEvent picks one branch per event, by type or by which payload is present. Each branch
 * builds DataChatMessage and DataChatParticipant objects through fillChatMessage and
 * fillParticipantName, stores the chat and ends with sendImBroadcast. Single chats are stored
 * under the partner's IM address, while the server names them by a session chat id. So
 * singleChatSessions maps partner to session id, findChatIdForSession reverses it, and several
 * branches retry their lookup under the partner key.
 */
package com.fennora.osmo.restservice.eventing;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.fennora.osmo.R;
import com.fennora.osmo.log.Log;
import com.fennora.osmo.phone.NotificationHandler;
import com.fennora.osmo.restservice.RestConstants;
import com.fennora.osmo.restservice.itemdata.DataChat;
import com.fennora.osmo.restservice.itemdata.DataChatMessage;
import com.fennora.osmo.restservice.itemdata.DataChatParticipant;
import com.fennora.osmo.restservice.servlet.Contacts;
import com.fennora.osmo.restservice.servlet.InstantMessaging;
import com.fennora.osmo.restservice.servlet.RestUser;
import com.fennora.osmo.settings.SecurePrefs;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.norrilio.webclient.protobuf.contact.Contact;
import net.norrilio.webclient.protobuf.im.IMEvent;

/**
 * Stateless holder of static handlers. All chat state it reads and writes lives in
 * InstantMessaging.getInstance(), such as getChats() and singleChatSessions.
 */
public class InstantMessagingHandler {
	
	/**
	 * Index-paired with emoticonCodePoints, so both arrays must keep the same length (15) and
	 * order. Longer forms come before the shorter forms they contain, so ">:(" is replaced as a
	 * whole before ":(" can split it into ">" plus one emoji.
	 */
	private static final String[] EMOTICONS = { ":-)", "^_^", ":-(", ">:(", ";-)", ":)", "))", ":D", ":d", ":|", "||", ":(", "((", ">(", ";)" };
	/**
	 * Used only as a quick check that at least one emoticon is present. The replacement itself is
	 * done by the literal loop over EMOTICONS, so a token added there must also be added here, or
	 * a message holding only that token is left unchanged.
	 */
	private static Pattern emoticonPattern = Pattern.compile("(:-\\)|\\^_\\^|:-\\(|>:\\(|;-\\)|:\\)|\\)\\)|:D|:d|:\\||\\|\\||:\\(|\\(\\(|>\\(|;\\))");
	private static final int[] emoticonCodePoints = {
		128522, 128518, 128542, 128545, 128521,
		128522, 128522, 128513, 128513, 128528,
		128528, 128542, 128542, 128545, 128521
	};
	
	//********************
	//MANAGE EVENT       *
	//********************
	public static void manageEvent(Context context, IMEvent event){
		// When IM is disabled, the event is dropped without touching the chat store or sending any
		// broadcast.
		if(RestConstants.isIMEnabled(context)){
			handleIMEvent(context, event);
		}
	}
	
	//replaces text emoticons with the matching emoji code points
	private static String replaceEmoticons(String msgText) {
		// Skips the 15 literal replace passes when no emoticon matches. For "hi ;-)" the pattern
		// finds ";-)", then index 4 swaps it for the code point stored at emoticonCodePoints[4].
		if(emoticonPattern.matcher(msgText).find()) {
			for(int i=0;i<EMOTICONS.length;i++)
				msgText = msgText.replace(EMOTICONS[i], "" + new StringBuilder().appendCodePoint(emoticonCodePoints[i]));
		}
		return msgText;
	}

	/**
	 * Builds one LocalBroadcastManager intent, so only receivers inside this process see it.
	 * messageText is read only for typing and error actions. initial and systemMessage are read
	 * only for new-message actions, where systemMessage travels as the IM_IGNORE_NOTIFICATION
	 * extra.
	 */
	private static void sendImBroadcast(Context context, String chatId, String messageText, boolean initial, String actionName, boolean systemMessage) {
        
		Intent intent = null;
		
		switch(actionName) {
		
		case "com.fennora.osmo.action.IM_NEW_MESSAGE":
			intent = new Intent("com.fennora.osmo.action.IM_NEW_MESSAGE");
			intent.putExtra("com.fennora.osmo.extra.CHAT_ID", chatId);
			intent.putExtra("com.fennora.osmo.extra.INITIAL_CHAT_MSG", initial);
			intent.putExtra("com.fennora.osmo.extra.IM_IGNORE_NOTIFICATION", systemMessage);
			break;
		case "com.fennora.osmo.action.IM_CHAT_LEFT":
			intent = new Intent("com.fennora.osmo.action.IM_CHAT_LEFT");
			intent.putExtra("com.fennora.osmo.extra.CHAT_ID", chatId);
			break;
		case "com.fennora.osmo.action.IM_TYPING":
			intent = new Intent("com.fennora.osmo.action.IM_TYPING");
			intent.putExtra("com.fennora.osmo.extra.CHAT_ID", chatId);
			intent.putExtra("com.fennora.osmo.extra.TYPING_MESSAGE", messageText);
			break;
		case "com.fennora.osmo.action.IM_ERROR":
			intent = new Intent("com.fennora.osmo.action.IM_ERROR");
			intent.putExtra("com.fennora.osmo.extra.CHAT_ID", chatId);
			intent.putExtra("com.fennora.osmo.extra.CHAT_ERROR_MESSAGE", messageText);
			break;
		}
		
		// An action string that matches no case leaves intent null, so nothing is sent.
		if(intent != null){
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}
	
	/**
	 * Reads the additional-information list by position: index 0 is the chat or session id, index
	 * 1 the error details and index 2 an IM address. A missing or null first entry ends the method
	 * without any broadcast.
	 */
	private static void handleErrorEvent(Context context, net.norrilio.webclient.protobuf.errorcode.Error errorEvent) {
		
		if(errorEvent.getAdditionalInformationList() != null && errorEvent.getAdditionalInformationList().size() > 0 && errorEvent.getAdditionalInformationList().get(0) != null 
				&& errorEvent.getAdditionalInformationList().get(0).getValue() != null) {
			
			String chatId = errorEvent.getAdditionalInformationList().get(0).getValue();
			String errorDetails = "";
			String senderName = "";
			
			if(errorEvent.getAdditionalInformationList().size() > 1)
				errorDetails = errorEvent.getAdditionalInformationList().get(1).getValue();
			
			// First lookup uses the id as given. The later steps cover single chats that are
			// stored under the partner address instead.
			DataChat chat = InstantMessaging.getInstance().getChatById(chatId);
			
			if(errorEvent.getAdditionalInformationList() != null && errorEvent.getAdditionalInformationList().size() > 2) {
				
				String imAddress = errorEvent.getAdditionalInformationList().get(2).getValue();
				
				// A single chat is keyed by the partner address, so the address at index 2 doubles
				// as a chat key when the id lookup failed.
				if(chat == null)
					chat = InstantMessaging.getInstance().getChatById(imAddress);
				
				if(chat != null) {
					
					DataChatParticipant participant =  chat.getParticipantByImAddress(imAddress);
					
					if(participant != null)
						senderName += participant.getDisplayName();
				}
			}
			
			if(chat == null) {
				
				// Last resort: the id may be a session id recorded in singleChatSessions.
				// Reverse-mapping it gives the partner key, under which the chat is stored.
				String foundChatPartner = findChatIdForSession(chatId);
				if(foundChatPartner != null)
					chat = InstantMessaging.getInstance().getChatById(foundChatPartner);
			}
			
			String messageText = "";
			// Each error id picks a formatted string when its details and/or sender name are
			// present, else the Bare variant. For example, MessageSendErrorUnavailable with
			// details "offline" but no sender name uses messageSendErrorUnavailableBare. Unknown
			// ids leave messageText empty and nothing is broadcast.
			switch(errorEvent.getId()) {
			
				case "_error.IM-MessageSendError_": {
					messageText = !TextUtils.isEmpty(errorDetails) ? context.getString(R.string.messageSendError, errorDetails) : 
																	 context.getString(R.string.messageSendErrorBare);
					}
					break;
					
				case "_error.IM-MessageSendErrorUnavailable_": {
					messageText = !TextUtils.isEmpty(errorDetails) && !TextUtils.isEmpty(senderName) ? context.getString(R.string.messageSendErrorUnavailable, senderName, errorDetails) : 
																										context.getString(R.string.messageSendErrorUnavailableBare);
					}
					break;
					
				case "_error.IM-MessageSendErrorUnknown_": {
					messageText = !TextUtils.isEmpty(errorDetails) && !TextUtils.isEmpty(senderName) ? context.getString(R.string.messageSendErrorUnknown, senderName, errorDetails) : 
																									   context.getString(R.string.messageSendErrorUnknownBare);
					}
					break;
					
				case "_error.IM-MessageSendWarningUnavailable_": {
					messageText = !TextUtils.isEmpty(senderName) ? context.getString(R.string.messageSendWarningUnavailable, senderName) : 
																   context.getString(R.string.messageSendWarningUnavailableBare);
					}
					break;
					
				case "_error.IM-MessageSendWarningUnknown_": {
					messageText = !TextUtils.isEmpty(senderName) ? context.getString(R.string.messageSendWarningUnknown, senderName) : 
																    context.getString(R.string.messageSendWarningUnknownBare);
					}
					break;
					
				case "_error.IM-InvitationFailed_": {
					messageText = context.getString(R.string.invitationFailed);
					}
					break;
					
				case "_error.IM-NoChat_": {
					
					// Marks the chat inactive and drops its session mapping before the text is
					// shown.
					if(chat != null)
						handleError(chat, chatId);
					
					messageText = context.getString(R.string.errorNoChat);
					}
					break;
			}

			if(chat != null && !TextUtils.isEmpty(messageText)) {
				// The broadcast carries chat.getId(), the key under which the chat is stored, not
				// the id from the error, so receivers can find the chat.
				sendImBroadcast(context, chat.getId(), messageText, false, "com.fennora.osmo.action.IM_ERROR", false);
			}
		}
	}
	
	/**
	 * Only acts when singleChatSessions has an entry for the chat's id. The chat is then set
	 * inactive and stored back, whether or not the session matches. The mapping itself is removed
	 * only when the stored session equals sessionId, ignoring case. Returns whether such an entry
	 * existed. chat must be non-null.
	 */
	public static boolean handleError(DataChat chat, String sessionId) {
		
		boolean singleSingleSessionIfAny = false;
		if(InstantMessaging.getInstance().singleChatSessions != null && InstantMessaging.getInstance().singleChatSessions.containsKey(chat.getId())) {
			
			singleSingleSessionIfAny = true;
			if(InstantMessaging.getInstance().singleChatSessions.get(chat.getId()).equalsIgnoreCase(sessionId))
				InstantMessaging.getInstance().singleChatSessions.remove(chat.getId());
			
			chat.setActive(false);
			InstantMessaging.getInstance().getChats().put(chat.getId(), chat);
			
		}
		
		return singleSingleSessionIfAny;
	}
	
	private static void handleIMEvent(Context context, IMEvent imEvent) {
		
		// A new chat pushed by the server. A conference keeps the server chat id as its key, while
		// a one-to-one chat is keyed by the initiator's address.
		if("INCOMING_CHAT".equalsIgnoreCase(imEvent.getType()) && imEvent.getIncomingChat() != null) {
			
			if(!TextUtils.isEmpty(imEvent.getIncomingChat().getChatId())) {
				
				String participant = imEvent.getIncomingChat().getInitiator(); //sender of the message
				String messageText = "";
				
				if(imEvent.getIncomingChat().getMessage() != null)
					messageText = imEvent.getIncomingChat().getMessage();
				
				List<DataChatMessage> messages = new ArrayList<DataChatMessage>();
				HashMap<String, DataChatParticipant> participants = new HashMap<String, DataChatParticipant>();
				DataChat targetChat = null;
				String targetChatId = Boolean.TRUE.equals(imEvent.getIncomingChat().getIsChatConference()) ? imEvent.getIncomingChat().getChatId() : participant;
				
				
				// An empty opening message adds nothing to the chat and posts no status-bar
				// notification, but the chat is still created or reactivated.
				if(!messageText.isEmpty()) {
					
					DataChatMessage message = new DataChatMessage();
					fillChatMessage(participant, message, messageText, false, false, 0);
					messages.add(message);
					//add notification to the status bar
					NotificationHandler.setIncomingIMNotification(context, 1042, messageText, message.getSenderDisplayName(), targetChatId);
				}
				
				//create new chat
				if((targetChat = InstantMessaging.getInstance().getChats().get(targetChatId)) == null) {
					
					// Only one-to-one chats get the initiator as a participant here. Conference
					// participants are added by later CHAT_CHANGED events.
					if(!imEvent.getIncomingChat().getIsChatConference())
						participants.put(participant, new DataChatParticipant(participant));
					
					targetChat = new DataChat(targetChatId, participants, messages, true, imEvent.getIncomingChat().getChatName(), imEvent.getIncomingChat().getIsChatConference());
				}
				else {	//existing chat
					DataChat existingChat = InstantMessaging.getInstance().getChats().get(targetChatId);
					// Reactivated because an earlier leave or error may have set it inactive. The
					// new message, if any, is appended to the existing history.
					existingChat.setActive(true);		//already running chat is always active, it is set in case it is set to false
					existingChat.getMessages().addAll(messages);
					
					targetChat = existingChat;
				}
				
				Log.i("[InstantMessagingHandler]", "Chat with " + targetChatId + " created");
				InstantMessaging.getInstance().putChat(targetChatId, targetChat);

				//if to only a single partner a single chat session is opened record it, based on participant only
				if(!imEvent.getIncomingChat().getIsChatConference())
					InstantMessaging.getInstance().singleChatSessions.put(targetChatId, imEvent.getIncomingChat().getChatId());
				
				
					// initial is true, marking this as the first message broadcast for the chat.
					sendImBroadcast(context, targetChatId, null, true, "com.fennora.osmo.action.IM_NEW_MESSAGE", false);
			}
		}
		else if(imEvent.getNewMessage() != null) { //new message
			
			String targetChatId = imEvent.getNewMessage().getChatId();
			
			if(!TextUtils.isEmpty(targetChatId) && imEvent.getNewMessage().getMessage() != null) {

				DataChat targetChat = InstantMessaging.getInstance().getChats().get(targetChatId);
				String lastMessageBody = imEvent.getNewMessage().getMessage();
				String senderId = imEvent.getNewMessage().getSender();
				DataChatMessage message = new DataChatMessage();
				
				// The server names the session id, but a one-to-one chat is stored under the
				// sender's address, so the sender id is tried as the key.
				if(targetChat == null) {		//in case of single chat with the same sender targetChat is null while there's chat under the sender's id
					targetChatId = senderId;	//new targetChatId is set
					targetChat = InstantMessaging.getInstance().getChats().get(targetChatId);
				}
				
				// A message for a chat that this client does not know is dropped.
				if(targetChat == null) {
					return;
				}
				fillChatMessage(senderId, message, lastMessageBody, false, false, 0);

				targetChat.addMessage(message);
				// The chat is stored again after the change so the updated object is what
				// getChats() holds.
				targetChat.setUnread(true);
				
				// A sender not yet in the chat, for example a new conference member, is added with
				// names from the contact list when one is found.
				if(!targetChat.getParticipantsList().contains(senderId)) {
					
					DataChatParticipant participant = new DataChatParticipant(senderId);
					fillParticipantName(senderId, participant);
                    targetChat.setParticipantByImAddress(senderId, participant);
				}

				Log.i("[InstantMessagingHandler]", "New message for chat with id: " + targetChatId + " received");
				InstantMessaging.getInstance().putChat(targetChat.getId(), targetChat);
				//display a notification in status bar
				NotificationHandler.setIncomingIMNotification(context, 1042, imEvent.getNewMessage().getMessage(), message.getSenderDisplayName(), targetChatId);
			
				sendImBroadcast(context, targetChatId, null, false, "com.fennora.osmo.action.IM_NEW_MESSAGE", false);
			}
		}
		else if("CHAT_CHANGED".equals(imEvent.getType()) && imEvent.getChatChanged() != null) {
			
			DataChat chat = InstantMessaging.getInstance().getChats().get(imEvent.getChatChanged().getChatId());
			String chatId = imEvent.getChatChanged().getChatId();
			
			// Same partner-key fallback as for new messages, using getChatPartner().
			if(chat == null) {	//in case of single chat with the same sender targetChat is null while there's chat under the sender's id
				chatId = imEvent.getChatChanged().getChatPartner();
				chat = InstantMessaging.getInstance().getChats().get(chatId);
			}
			
			if(chat != null) {
				
				//adding system message indicating the change in chat participants
				int resourseId = "LEFT".equalsIgnoreCase(imEvent.getChatChanged().getChange()) ? R.string.chatLeft : R.string.chatEntered;
				DataChatMessage message = new DataChatMessage();
				// The empty body is fine here because the non-zero resource id is what makes
				// fillChatMessage fill the message.
				fillChatMessage(imEvent.getChatChanged().getChatPartner(), message, "", false, true, resourseId);
				chat.addMessage(message);
				
				if("ENTERED".equalsIgnoreCase(imEvent.getChatChanged().getChange())) { //chat entered
					
					DataChatParticipant participant = new DataChatParticipant(imEvent.getChatChanged().getChatPartner());
					fillParticipantName(imEvent.getChatChanged().getChatPartner(), participant);

                    DataChatParticipant chatParticipant = chat.getParticipantByImAddress(imEvent.getChatChanged().getChatPartner());

                    // An existing entry for the address is replaced with freshly named data;
                    // otherwise the participant is added to the map under its IM address.
                    if(chatParticipant != null)
                        chat.setParticipantByImAddress(imEvent.getChatChanged().getChatPartner(), participant);
                    else
					    chat.getParticipants().put(participant.getImAddress(), participant);
				
				}
				else if(chat.getIsGroup() && !RestUser.getInstance().isChatHistoryAvailable()) //chat left
					chat.removeParticipantByImAddress(imEvent.getChatChanged().getChatPartner());
					
				InstantMessaging.getInstance().getChats().put(chatId, chat);
				
				// systemMessage true sets IM_IGNORE_NOTIFICATION, so a join or leave notice is
				// delivered without a notification flag.
				sendImBroadcast(context, chatId, null, false, "com.fennora.osmo.action.IM_NEW_MESSAGE", true);
			}
		}
		else if("TYPING".equalsIgnoreCase(imEvent.getType())) {
			
			String targetChatId = imEvent.getTyping().getChatId();
			String messageToDisplay = null;			//if there is any message to be displayed

			
			// Any failure while resolving the chat, participant or contact is caught below and
			// only logged. In that case no typing broadcast goes out.
			if(!TextUtils.isEmpty(targetChatId)) {
				
				try {
					String targetChatPartner = imEvent.getTyping().getChatPartner();
					
					DataChat targetChat = InstantMessaging.getInstance().getChatById(targetChatId);
					
					if(targetChat == null) {	//in case of single chat with the same sender targetChat is null while there's chat under the sender's id
						targetChatId = targetChatPartner;
						targetChat = InstantMessaging.getInstance().getChatById(targetChatId);
					}

					DataChatParticipant participant = targetChat.getParticipantByImAddress(targetChatPartner);
					Contact contact = Contacts.getInstance().retrieveContactByImAddress(participant.getImAddress());
					String composedName = InstantMessaging.getInstance().assembleParticipantName(contact, true);	//composes the name of the user
					messageToDisplay = context.getString(R.string.chatTyping, composedName);
					
					// A status other than "TYPING" sends null text, which tells receivers there is
					// nothing to display.
					messageToDisplay = "TYPING".equalsIgnoreCase(imEvent.getTyping().getIndicateTyping().getStatus()) ? messageToDisplay : null;
						
					sendImBroadcast(context, targetChatId, messageToDisplay, false, "com.fennora.osmo.action.IM_TYPING", true);
				}
				catch(Exception e) {
					Log.e("[InstantMessagingHandler]", "Chat " + targetChatId + ": send internal typing notification failed!");
				}
			}
			
		}
		else if(imEvent.getSynchronizeClients() != null) {

			//synchronize client - chatcreation echo
			if("CREATE_CHAT".equalsIgnoreCase(imEvent.getSynchronizeClients().getType())) {
			
				String targetChatId = imEvent.getSynchronizeClients().getChatId();
				
				if(targetChatId != null && !targetChatId.isEmpty() && imEvent.getSynchronizeClients().getChatId() != null) {
					
					HashMap<String, DataChatParticipant> participants = new HashMap<String, DataChatParticipant>();
					ArrayList<DataChatMessage> messages = new ArrayList<DataChatMessage>();
					
					if(imEvent.getSynchronizeClients().getParticipantsList().size() > 0) {
						
						for(String partner : imEvent.getSynchronizeClients().getParticipantsList()) {
							participants.put(partner, new DataChatParticipant(partner));
						}
					}

					// With exactly one participant the chat is keyed by that partner's address,
					// the same as incoming one-to-one chats. For participants ["user-b"],
					// targetChatId becomes "user-b" and the session id is recorded below.
					if(imEvent.getSynchronizeClients().getParticipantsList().size() == 1)
						targetChatId = imEvent.getSynchronizeClients().getParticipantsList().get(0);
					
					DataChat existingChat = InstantMessaging.getInstance().getChatById(targetChatId);
					
					DataChat targetChat = null;
					
					if(existingChat == null) {
					
						targetChat = new DataChat(targetChatId, participants, messages, true, imEvent.getSynchronizeClients().getChatName(), false);
					}
					else {
						existingChat.setActive(true);
						// The participant map is replaced, not merged, so the echo's list becomes
						// the chat's full membership.
						existingChat.setParticipants(participants);
						
						targetChat = existingChat;
					}
					
					// More than one participant makes it a group; a single participant never
					// clears a group flag that was set before.
					if(participants.size() > 1)
						targetChat.setIsGroup(true);

					targetChat.setUnread(true);
					InstantMessaging.getInstance().putChat(targetChatId, targetChat);
					
					//if to only a single partner a single chat session is opened record it, based on participant only
					if(imEvent.getSynchronizeClients().getParticipantsList().size() == 1) {
						InstantMessaging.getInstance().singleChatSessions.put(targetChatId, imEvent.getSynchronizeClients().getChatId());
					}

					sendImBroadcast(context, targetChatId, null, true, "com.fennora.osmo.action.IM_NEW_MESSAGE", false);
				}
				
			}
			else if("LEAVE_CHAT".equalsIgnoreCase(imEvent.getSynchronizeClients().getType())) {
				if(imEvent.getSynchronizeClients().getChatId() != null) {

					String targetChatId = imEvent.getSynchronizeClients().getChatId();

					//find chat partner
					if(InstantMessaging.getInstance().getChatById(targetChatId) == null && InstantMessaging.getInstance().singleChatSessions.containsValue(targetChatId)) {
						String foundChatPartner = findChatIdForSession(targetChatId);
						targetChatId = foundChatPartner;
					}
					
					if(targetChatId != null) {
						// With history available, the chat stays stored but inactive. Otherwise
						// it, its notification and its session mapping are all removed.
						if(RestUser.getInstance().isChatHistoryAvailable()) {
							DataChat leftChat = InstantMessaging.getInstance().getChatById(targetChatId);
							if (leftChat != null)
								leftChat.setActive(false);
						}
						else {
							InstantMessaging.getInstance().removeChat(targetChatId);
							NotificationHandler.instance(context);
							// The notification is removed by the resolved chat key, under which it
							// was posted.
							NotificationHandler.removeIMNotification(context, targetChatId);
							
							InstantMessaging.getInstance().singleChatSessions.remove(targetChatId);
						}
						sendImBroadcast(context, targetChatId, null, false, "com.fennora.osmo.action.IM_CHAT_LEFT", true);
					}
				}
				
			}
			else if("SEND_MSG".equalsIgnoreCase(imEvent.getSynchronizeClients().getType()) && imEvent.getSynchronizeClients().getChatId() != null) {
				
				//display message sent from the other clients of the same subscriber account
				DataChatMessage message = new DataChatMessage(replaceEmoticons(imEvent.getSynchronizeClients().getMessage()), SecurePrefs.getUcSubscriberId(context), (new Date()).getTime(), false);
				
				message.setMyMessage(true);
				String targetChatId = imEvent.getSynchronizeClients().getChatId();
				
				DataChat targetChat = InstantMessaging.getInstance().getChatById(targetChatId);
				
				if(targetChat == null) {	//in case of single chat with the same sender targetChat is null while there's chat under the sender's id
					String targetChatPartner = targetChatId;
					
					// Only a recorded session id is reverse-mapped. Otherwise the id itself is
					// retried as a key, which finds the same chat again.
					if(InstantMessaging.getInstance().singleChatSessions.containsValue(targetChatId)) //search for chat partner
						targetChatPartner = findChatIdForSession(targetChatId);
					
					targetChatId = targetChatPartner;
					
					targetChat = InstantMessaging.getInstance().getChatById(targetChatPartner);
				}
				
				if (targetChat == null) {
					return;
				}
				targetChat.addMessage(message);
				
				// systemMessage true sets IM_IGNORE_NOTIFICATION, since the user wrote this
				// message on another client.
				sendImBroadcast(context, targetChatId, null, false, "com.fennora.osmo.action.IM_NEW_MESSAGE", true);
			}
		}
		else if(imEvent.getError() != null)
			handleErrorEvent(context, imEvent.getError());
	}

	
	/**
	 * Fills the given message in place. When the body is empty and resourceId is 0, nothing is set
	 * and the caller gets the message back unchanged. System messages keep a string resource id
	 * instead of text; normal messages get emoticons replaced.
	 */
	private static void fillChatMessage(String senderAddress, DataChatMessage message, String messageBody, boolean isMyMessage, boolean isSystemMessage, int resourceId) {
		
		Contact contact = Contacts.getInstance().retrieveContactByImAddress(senderAddress);

		if(!TextUtils.isEmpty(messageBody) || resourceId != 0) {
			
			long timestamp = (new Date()).getTime();
			message.setSender(senderAddress);
			message.setTimestamp(timestamp);
			message.setMyMessage(isMyMessage);
			
			if(isSystemMessage) {
				message.setSystemMessage(isSystemMessage);
				message.setResourceId(resourceId);
			}
			else 
				message.setMessage(replaceEmoticons(messageBody));
			
			// Falls back to the raw sender address as display name when no contact matches it.
			if(contact != null)
				message.setSenderDisplayName(InstantMessaging.getInstance().assembleParticipantName(contact, false));
			else
				message.setSenderDisplayName(senderAddress);
			
		}
	}
	
	/**
	 * The imAddress argument only gates the lookup. The contact is looked up by
	 * participant.getImAddress(), which callers set from the same address in the constructor.
	 * Names are copied only when the contact has a first or last name.
	 */
	private static void fillParticipantName(String imAddress, DataChatParticipant participant) {
		
		if(!TextUtils.isEmpty(imAddress)) {		
				
			Contact contact = Contacts.getInstance().retrieveContactByImAddress(participant.getImAddress());
			
			if(contact != null && (contact.getLastName() != null || contact.getFirstName() != null))
			{
				participant.setFirstName(contact.getFirstName());
				participant.setLastName(contact.getLastName());
			}
		}
	}
	
	//search through hash map to find chat partner
	private static String findChatIdForSession(String sessionId) {
		
		// Linear reverse scan of partner-to-session entries, ignoring case. Returns the partner
		// key of the first match in iteration order, or null when no session matches.
		for (Map.Entry<String, String> entry : InstantMessaging.getInstance().singleChatSessions.entrySet()) {
		     if (entry.getValue().toString().equalsIgnoreCase(sessionId)) {
		    	 return entry.getKey();
		   	}
		}
		
		return null;
	}
}
