/*
 * Shows ContactsActivity's displayed contact list, holding the same list instance so changes
 * appear after notifyDataSetChanged. Each row shows the photo, name and number, then either a "has
 * added" label for state 1 or an add button for state 2. The add button posts SEND_REQEST_FRIENDS
 * with that row's number to the handler given to the constructor, which starts the request in the
 * activity.
 */
package com.syvovio.mscreensynergy.sociality;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.mscreensynergy.R;

import java.util.ArrayList;

public class ContactsAdapter extends BaseAdapter {
	
	private Context mContext = null;
	private ArrayList<MyContactInfo> mContracts = null;
	private MyContactInfo seltctContact = null;
	private Handler myHandle = null;
	
	public ContactsAdapter() {
	
	}
	
	public ContactsAdapter(Context context,Handler handle,ArrayList<MyContactInfo> contracts) {
		mContext = context;
		myHandle = handle;
		mContracts = contracts;
	}
	
	
	@Override
	public int getCount() {
		// Same result as size(); an empty list gives 0.
		return !mContracts.isEmpty()? mContracts.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the contact.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final MyContactInfo contact = mContracts.get(position);
		// Builds a new row on every call and ignores the recycled view, so each row reflects the
		// current contact.
		LinearLayout layout = new LinearLayout(mContext);

		String inflater = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater vi = (LayoutInflater) mContext.getSystemService(inflater);
		vi.inflate(R.layout.cy_contact_item, layout, true);

		ImageView photoImageView = (ImageView)layout.findViewById(R.id.photo);
		photoImageView.setImageBitmap(contact.getPhoto());

		TextView nameTextView = (TextView)layout.findViewById(R.id.name);
		nameTextView.setText(contact.getName());

		TextView numTextView = (TextView)layout.findViewById(R.id.number);
		numTextView.setText(contact.getPhoneNumber());
		
		TextView stateTextView = (TextView)layout.findViewById(R.id.txt_state);
		Button addButton = (Button)layout.findViewById(R.id.btn_add);

		addButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Uses the contact this row was drawn for, so the number sent matches what is shown.
				seltctContact = contact;
				if(myHandle != null) {
					Message msg = new Message();
					msg.what = ContactsActivity.SEND_REQEST_FRIENDS;
				    Bundle myBundle = new Bundle();
	               	myBundle.putString("requestTelephoneNum", seltctContact.getPhoneNumber());
	               	msg.setData(myBundle);
					myHandle.sendMessage(msg);
				}
			
			}});

		// State values come from ContactsActivity.checkContactState; any other value leaves both
		// views as the layout defines them.
		switch (contact.getState()) {
			case 1:
				stateTextView.setVisibility(View.VISIBLE);
				stateTextView.setText(R.string.has_added);
				addButton.setVisibility(View.GONE);
				break;
			case 2:
				stateTextView.setVisibility(View.GONE);
				addButton.setVisibility(View.VISIBLE);
				addButton.setText(R.string.request_added);
				break;
			default:
				break;
		}
		return layout;

	}

}
