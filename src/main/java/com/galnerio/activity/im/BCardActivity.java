/*
 * Shows the signed-in user's type "1" contacts from the local user database as an alphabetical
 * list with letter header rows, and returns the tapped row to the caller. initView wires the views
 * and the adapter, then loadContacts reads the database and hands the rows to loadContactList.
 * That method has sortLetterIndex build one case-insensitively sorted array of head letters and
 * pinyin names, and has sortContactList turn it into the display rows in contactList, which the
 * adapter shares. It then maps each letter to the position of its header row.
 */
package com.galnerio.activity.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.briribex.common.conn.Response;
import com.briribex.common.util.StringUtil;
import com.briribex.common.widget.slidelistview.EcSlideTListView;
import com.briribex.data.bean.KxFriend;
import com.briribex.data.bean.KxLoginBean;
import com.briribex.data.localdata.KxAppConfig;
import com.briribex.data.localdata.KxAppDBUser;
import com.galnerio.R;
import com.galnerio.activity.BaseActivity;
import com.galnerio.adapter.IAdapterListener;
import com.galnerio.adapter.IMContactAdapter;
import com.galnerio.ui.widget.LetterListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class BCardActivity extends BaseActivity implements IAdapterListener, LetterListView.OnTouchingLetterChangedListener {

	/**
	 * Letter keys for letterIndexMap, scanned in this order: the 26 capital letters, then "#". A
	 * header row gets a map entry only if its letter is in this array.
	 */
	private String[] indexStr = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
								"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
								"X", "Y", "Z", "#" };

	private EcSlideTListView contactListView;
	private IMContactAdapter contactAdapter;
	/**
	 * Working copy of the loaded contacts; sortContactList finds contacts here by their display
	 * order.
	 */
	private List<KxFriend> contactLetterList = new ArrayList<KxFriend>();
	/**
	 * Rows shown by the adapter, header rows included. The adapter holds this same list, so it is
	 * only cleared and refilled in place.
	 */
	private List<KxFriend> contactList = new ArrayList<KxFriend>();
	private Map<String, Integer> letterIndexMap = new HashMap<String, Integer>();
	
	
	private LetterListView letterListView;
	private ImageView letterImageView;
	private TextView letterTextView;

	@Override
	public int getLayoutId() {
		return R.layout.activity_bcard;
	}
	
	@Override
	public void onCreate(final Context context, final Bundle savedInstanceState) {
		initView();
	}

	private void initView() {

		letterListView = (LetterListView)findViewById(R.id.contact_indexletterlistview);
		contactListView = (EcSlideTListView)findViewById(R.id.contact_listview);
		letterImageView = (ImageView)findViewById(R.id.contact_indexbgchar);
		letterTextView = (TextView)findViewById(R.id.contact_indexletterwhat);

		if (letterImageView != null) {
			letterImageView.setBackgroundDrawable(getBitDrawable(R.drawable.bg_hitchar));
		}

		letterListView.setOnTouchingLetterChangedListener(this);

		contactAdapter = new IMContactAdapter(this, contactList, this);
		contactAdapter.setVisiable(false);

		contactListView.setAdapter(contactAdapter);
		
		loadContacts();
	}
	
	private String friendid;

	private void loadContacts() {
		String userid = KxAppConfig.getUserIdByUser();
		// With no signed-in user the list is emptied instead of being read from the database.
		if (StringUtil.isEmpty(userid)) {
			if (contactAdapter != null) {
				contactList.clear();
				contactAdapter.notifyDataSetChanged();
			}
		}
		else {
			List<KxFriend> pfList = KxAppDBUser.newInstance().getContactByType(KxAppConfig.getUserIdByUser(), "1");
			loadContactList(pfList);
		}
	}

	private boolean loadContactList(List<KxFriend> contactBeans) {
		
		contactList.clear();
		// A null or empty result leaves contactList empty, but contactLetterList and
		// letterIndexMap keep their previous contents.
		if (contactBeans != null && contactBeans.size() > 0) {

			contactLetterList.clear();
			contactLetterList.addAll(contactBeans);
			String[] allContact = sortLetterIndex(contactLetterList);
			
			sortContactList(allContact);

			letterIndexMap.clear();
			
			// The whole list is scanned once for each of the 27 letters. A letter with no header
			// row gets no map entry.
			for (int j = 0; j < indexStr.length; j++) {
				
				for (int i = 0; i < contactList.size(); i++) {
					String displayName = contactList.get(i).getNickname();
					if (!StringUtil.isEmpty(contactList.get(i).getAlias()))
						displayName = contactList.get(i).getAlias();
								
					// Only header rows carry no userid and a bare letter as their name, so this
					// records the row of each letter's header.
					if(contactList.get(i).getUserid() == null && displayName.equals(indexStr[j])) {
						letterIndexMap.put(indexStr[j], i);
					}
				}
			}
		}
		
		if (contactAdapter != null) {
			contactAdapter.notifyDataSetChanged();
		}
		
		return true;
	}

	private String[] sortLetterIndex(final List<KxFriend> contactBeans) {
		
		TreeSet<String> indexBeans = new TreeSet<String>();
		
		// The contact whose friend id is the signed-in user takes its head url and nickname from
		// the last login data, and the nickname also becomes its alias, so the user is listed
		// under the current login name.
		for (KxFriend friend : contactBeans) {
			
			String userid = KxAppConfig.getUserIdByUser();
			if (userid.equals(friend.getFriendid())) {
				KxLoginBean loginData = KxAppConfig.getLastUserBean();
				String headUrl = loginData.getHeadurl();
				String nickname = loginData.getNickname();
				friend.setHeadurl(headUrl);
				friend.setNickname(nickname);
				friend.setAlias(nickname);
			}
			
			String name = friend.getNickname();
			if (!StringUtil.isEmpty(friend.getAlias()))
				name = friend.getAlias();
			
			// Only the first character decides the header letter, and the TreeSet keeps each
			// letter once. A contact with an empty display name adds no letter.
			if (!StringUtil.isEmpty(name)) {
				String nameLetter = name.substring(0, 1);
				String w = StringUtil.getPinYinHeadChar(nameLetter);
				indexBeans.add(w);
			}
		}
		
		// Sized for each distinct letter plus one pinyin entry per contact; the letters fill the
		// front and the pinyin names follow.
		String[] letters = new String[contactBeans.size() + indexBeans.size()];
		int letterIndex = 0;
		for (String b : indexBeans) {
			letters[letterIndex] = b;
			letterIndex++;
		}
		
		String[] allContact = new String[contactBeans.size()];
		for (int i = 0; i < contactBeans.size(); i++) {
			
			String dis = contactBeans.get(i).getNickname();
			if (!StringUtil.isEmpty(contactBeans.get(i).getAlias()))
				dis = contactBeans.get(i).getAlias();
			
			// The pinyin is stored as the display order so that sortContactList can match sorted
			// entries back to their contacts.
			contactBeans.get(i).setDisplayorder(StringUtil.getPingYin(dis));
			allContact[i] = StringUtil.getPingYin(dis);
		}
		
		System.arraycopy(allContact, 0, letters, indexBeans.size(), allContact.length);
		
		// Arrays.sort on objects is stable, so a letter placed before an equal pinyin stays first.
		// Example: letters {"B"} and pinyin {"bob"} give ["B", "bob"], because "b" ties "b" and
		// the shorter string then comes first.
		Arrays.sort(letters, String.CASE_INSENSITIVE_ORDER);
		
		return letters;
	}

	/**
	 * Walks the sorted array once. Each letter entry emits a header row, and the first occurrence
	 * of each pinyin emits one new row per matching contact, carrying the friend id as userid, the
	 * display name as nickname, and the head url.
	 */
	private void sortContactList(final String[] sortBeans) {
		
		// Contacts that share a pinyin are all added the first time it is seen.
		Set<String> added = new HashSet<String>();
		for (int i = 0; i < sortBeans.length; i++) {
			
			// A header row holds only a nickname: a one-character entry that is its own head
			// letter ("A", "#") and sorts first among equal entries. A one-character pinyin such
			// as "a" is a contact.
			if (sortBeans[i].length() != 1 || !sortBeans[i].equals(StringUtil.getPinYinHeadChar(sortBeans[i]))
					|| (i > 0 && sortBeans[i].equalsIgnoreCase(sortBeans[i - 1]))) {
				if (!added.add(sortBeans[i])) {
					continue;
				}
				
				for (int j = 0; j < contactLetterList.size(); j++) {
					// The first copy of a pinyin adds every contact whose display order equals it.
					if (sortBeans[i].equals(contactLetterList.get(j).getDisplayorder())) {
						
						KxFriend findBean = new KxFriend();
						findBean.setUserid(contactLetterList.get(j).getFriendid());
						
						String name = contactLetterList.get(j).getNickname();
						if (!StringUtil.isEmpty(contactLetterList.get(j).getAlias()))
							name = contactLetterList.get(j).getAlias();
						
						findBean.setNickname(name);
						
						findBean.setHeadurl(contactLetterList.get(j).getHeadurl());
						
						contactList.add(findBean);
					}
				}
			}
			else {
				// A header row sets only its nickname, which loadContactList then matches against
				// indexStr.
				KxFriend findBean = new KxFriend();
				findBean.setNickname(sortBeans[i]);
				contactList.add(findBean);
			}
		}
	}

	@Override
	public String setTitle() {
		return "选择联系人";
	}

	@Override
	public void DealData(Response response) {
		response.getCommandID();

	}

	@Override
	public void touchDown() {

	}

	@Override
	public void touchMove(String letter) {

	}

	@Override
	public void touchUp() {
		
	}

	@Override
	public void onItemClick(final int position) {
		
		// The position indexes contactList, header rows included, so tapping a header also returns
		// a result, one that has only its letter set.
		KxFriend clickFriend = contactList.get(position);
		if (clickFriend != null) {
			Intent intent = new Intent();
    		intent.putExtra("detail", clickFriend.toString());
    		setResult(RESULT_OK, intent);
    		finish();
		}
	}

	@Override
	public void onItemDeleteClick(final int position) {
		
	}

	@Override
	public void OnItemReSendMsgClick(int position) {
		
	}
}
