/*
 * Renders each chat as a row showing a sender name, the last message, its time and date, and an
 * unread marker. A row layout is inflated only when no recycled view is offered, and its child
 * views are cached in a holder stored as the view's tag. The sender name comes from the chat name
 * for group chats, or otherwise from the first participant's contact entry or display name. It
 * falls back to a generic label when it is empty or equals the user's own IM address.
 */
package com.fennora.osmo.ui;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennora.osmo.R;
import com.fennora.osmo.restservice.itemdata.DataChat;
import com.fennora.osmo.restservice.itemdata.DataChatMessage;
import com.fennora.osmo.restservice.itemdata.DataChatParticipant;
import com.fennora.osmo.restservice.servlet.Contacts;
import com.fennora.osmo.restservice.servlet.RestUser;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.norrilio.webclient.protobuf.contact.Contact;

public class ChatHistoryListAdapter extends ArrayAdapter<DataChat> {

	public ChatHistoryListAdapter(Context context, List<DataChat> objects) {
		// getView inflates its own row layout, so the layout passed here is not used for rows.
		super(context, R.layout.chat_messages, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DataChat item = getItem(position);
		View view = convertView;

		ChatHistoryViewHolder holder = null;

		// A null convertView means there is no row to recycle, so one is inflated with
		// attachToRoot false and the ListView adds it itself.
		if (view == null) {
			holder = new ChatHistoryViewHolder();

			view = LayoutInflater.from(getContext()).inflate(R.layout.chat_history_active_element, parent, false);
			holder.activeIcon = (ImageView) view.findViewById(R.id.ivActiveChat);
			holder.sender = (TextView) view.findViewById(R.id.etSender);
			holder.lastMessage = (TextView) view.findViewById(R.id.etLastMessage);			
			holder.time = (TextView) view.findViewById(R.id.etTime);
			holder.date= (TextView) view.findViewById(R.id.etDate);
			view.setTag(holder);
		} else {
			holder = (ChatHistoryViewHolder) view.getTag();
		}

		String message = "";

		// Defaults to the current time, so a chat with no messages still shows a time and date.
		long timestamp = System.currentTimeMillis();

		if (item != null && item.getMessages() != null && item.getMessages().size() > 0) {
			DataChatMessage lastMessage = item.getLastMessage();

			if (lastMessage != null) {
				if (lastMessage.isMyMessage()) {
					// Own messages get the localized "me" label and a colon in front, giving text
					// such as "Me: hello".
					message = getContext().getString(R.string.me).concat(": ").concat(lastMessage.getMessage(getContext()));	
				} else {				
					message = lastMessage.getMessage(getContext());
				}
				timestamp = lastMessage.getTimestamp();
			}
		}

		holder.lastMessage.setText(message);

		updateTimeViews(holder, timestamp);
		
		// Sender
		String displayName = "";
		
		if (item != null && item.getIsGroup()) {
			if (!TextUtils.isEmpty(item.getChatName())){
				displayName = item.getChatName();
			} else {
				displayName = getContext().getString(R.string.groupChat);		
			}
		} else if (item != null && item.getParticipants() != null && !item.getParticipants().isEmpty()) {
			// Takes whichever participant the map's values() yields first.
			DataChatParticipant participant = item.getParticipants().values().toArray(new DataChatParticipant[item.getParticipants().values().size()])[0];
			Contact contact = Contacts.getInstance().retrieveContactByImAddress(participant.getImAddress());
			
			// The contact's first and last name, joined by a space, are used when either one is
			// non-empty; otherwise the participant's own display name is used.
			if (contact != null && (!TextUtils.isEmpty(contact.getFirstName()) || !TextUtils.isEmpty(contact.getLastName())))
				displayName = contact.getFirstName() + " " + contact.getLastName();
			else
				displayName = participant.getDisplayName();
		}

		// Fall back to 'Chat' for the own IM address or an empty name
		if (displayName.equalsIgnoreCase(RestUser.getInstance().getUserIMAddress()) || displayName.isEmpty()) {
			displayName = getContext().getString(R.string.chat);
		}

		holder.sender.setText(displayName);
		
		// Visibility is set in both branches because a recycled row may still show the previous
		// chat's marker.
		if (item != null && item.isUnread()){
			holder.activeIcon.setVisibility(View.VISIBLE);
		} else {
			holder.activeIcon.setVisibility(View.GONE);
		}
		
		return view;
	}

	/**
	 * Formats in the default time zone: a message sent at 1:05 pm shows "13:05", and the date
	 * shows a zero-padded day, month and four-digit year separated by dots.
	 */
	private void updateTimeViews(ChatHistoryViewHolder holder, long timestamp) {
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		calendar.setTimeInMillis(timestamp);
		
		// Time
		String timeFormat = "HH:mm";
		CharSequence time = DateFormat.format(timeFormat, calendar);
		holder.time.setText(time.toString());
		
		// Date
		String dateFormat = "dd.MM.yyyy";
		CharSequence date = DateFormat.format(dateFormat, calendar);
		holder.date.setText(date.toString());
	}
	
	/**
	 * Caches a row's child views so that recycled rows skip findViewById.
	 */
	final class ChatHistoryViewHolder {
		public ImageView activeIcon;
		public TextView sender;
		public TextView lastMessage;
		public TextView time, date;
	}
}
