/*
 * Renders chat messages in three row layouts: own messages, system messages and everyone else's.
 * getItemViewType picks the type for each message, and getView uses it to choose which layout to
 * inflate. Reporting three view types makes the ListView hand a recycled row only to a message of
 * the same type. Holder fields that a layout lacks stay null, and getView checks them before
 * binding.
 */
package com.fennora.osmo.ui;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennora.osmo.R;
import com.fennora.osmo.restservice.itemdata.DataChatMessage;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ChatListAdapter extends ArrayAdapter<DataChatMessage> {
	private final int typeOther;
	private final int typeMine;
	private final int typeSystem;

	public ChatListAdapter(Context context, List<DataChatMessage> objects) {
		super(context, R.layout.chat_messages, objects);
		typeOther = 0;
		typeMine = 1;
		typeSystem = 2;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		DataChatMessage item = getItem(position);
		// The system flag takes precedence over the own-message flag, and a null item is typed as
		// another person's message (0).
		return (item != null && item.isSystemMessage()) ? typeSystem : ((item != null && item.isMyMessage()) ? typeMine : typeOther);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DataChatMessage item = getItem(position);
		int type = getItemViewType(position);
		View view = convertView;

		ChatListViewHolder holder = null;

		if (view == null) {
			holder = new ChatListViewHolder();

			// The case labels 1 and 2 must match the values given to typeMine and typeSystem in
			// the constructor.
			switch (type) {
			case 1: // own message
				view = LayoutInflater.from(getContext()).inflate(R.layout.chat_message_element_me, parent, false);
				holder.sender = (TextView) view.findViewById(R.id.etSender);
				break;
			case 2: // system message
				view = LayoutInflater.from(getContext()).inflate(R.layout.chat_system_message_element, parent, false);
				holder.systemIcon = (ImageView) view.findViewById(R.id.ivSystemNotification);
				break;
			default:
				view = LayoutInflater.from(getContext()).inflate(R.layout.chat_message_element, parent, false);
				holder.sender = (TextView) view.findViewById(R.id.etSender);
				break;
			}

			holder.messageText = (TextView) view.findViewById(R.id.etTextMessage);
			holder.timestamp = (TextView) view.findViewById(R.id.etTimestamp);
			view.setTag(holder);
		} else {
			holder = (ChatListViewHolder) view.getTag();
		}

		if (holder.messageText!= null) {
			if (item != null) {
				holder.messageText.setText(item.getMessage(getContext()));
			} else {
				holder.messageText.setText("");
			}
		}

		boolean isMyMessage = item != null && item.isMyMessage();

		// The sender is set only for other people's messages, so own and system rows keep whatever
		// their layout provides.
		if (!isMyMessage && item != null && !item.isSystemMessage() && holder.sender != null) {				
			holder.sender.setText(item.getSenderDisplayName());
		}

		if (holder.timestamp != null && item != null) {	
			Calendar calendar = Calendar.getInstance(Locale.getDefault());
			calendar.setTimeInMillis(item.getTimestamp());

			// "EEE HH:mm" gives the short weekday and 24-hour time, for example "Mon 09:30" in an
			// English locale.
			String timeFormat = "EEE HH:mm";
			CharSequence time = DateFormat.format(timeFormat, calendar);
			holder.timestamp.setText(time.toString());
		}

		return view;
	}

	final class ChatListViewHolder {
		public ImageView systemIcon;
		public TextView sender;
		public TextView messageText;
		public TextView timestamp;
	}
}
