/*
 * Reads phone rows and emails from the Android contacts provider and turns them into MembeRModel
 * entries, one per display name. The entries are sorted case-insensitively, and names whose
 * initial is a side-bar letter are placed before the rest. The constructor loads every email with
 * its contact id into arrMail. getContact then walks the phone cursor, merges rows by name and
 * attaches the first email found for the row's contact id. readAllContact repeats the same merge
 * and ordering as an AsyncTask, maps a given list of numbers onto the entries and reports the
 * result through SendData.
 */
package tools.techno.videoringtoneforincomingcall.other.module3;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract.CommonDataKinds;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import tools.techno.videoringtoneforincomingcall.other.module2.LettersView;
import tools.techno.videoringtoneforincomingcall.other.module5.EmailEntry;
import tools.techno.videoringtoneforincomingcall.other.module5.MembeRModel;

public class ContactDetails {
	/**
	 * Projection for phone rows. The cursor reads columns by index, so this order (contact id,
	 * photo URI, name, number, row id, lookup key) must match getInt(0) through getString(5).
	 */
	private static final String[] COL = new String[] {
			CommonDataKinds.Phone.CONTACT_ID, CommonDataKinds.Phone.PHOTO_URI,
			CommonDataKinds.Phone.DISPLAY_NAME, CommonDataKinds.Phone.NUMBER,
			CommonDataKinds.Phone._ID, CommonDataKinds.Phone.LOOKUP_KEY };

	/**
	 * Email projection: index 0 is the contact id, 1 the address.
	 */
	private static final String[] COL_EMAIL = new String[] {
			CommonDataKinds.Email.CONTACT_ID, CommonDataKinds.Email.DATA,
			 };
	private ArrayList<EmailEntry> arrMail;
	/**
	 * Scratch flag, reset for every entry during the letter partition.
	 */
	private boolean hasLetter = false;

	private ContentResolver mResolver;

	/**
	 * Queries the email table on the calling thread, so constructing this blocks. ContactActivity
	 * builds it inside doInBackground.
	 */
	public ContactDetails(Context context) {
		mResolver = context.getContentResolver();
		this.arrMail = new ArrayList<EmailEntry>();
		Cursor cursor = this.mResolver.query(CommonDataKinds.Email.CONTENT_URI,
				COL_EMAIL, null, null, null);
		while (cursor.moveToNext()) {
			this.arrMail.add(new EmailEntry(cursor.getInt(0), cursor
					.getString(1)));
		}
		cursor.close();
	}

	public ArrayList<MembeRModel> getContact() {
		// Holds the number of the most recently added entry across loop iterations. It starts
		// empty.
		String sNumber = "";
		ArrayList<MembeRModel> listContact = new ArrayList<MembeRModel>();
		ArrayList<MembeRModel> listContacts = new ArrayList<MembeRModel>();
		Cursor cursor = this.mResolver.query(CommonDataKinds.Phone.CONTENT_URI,
				COL, null, null, null);
		while (cursor.moveToNext()) {
			int id = cursor.getInt(0);
			String sUri = cursor.getString(1);
			String sName = cursor.getString(2);
			// Upper-cases only the first character, e.g. "anna lee" becomes "Anna lee". Names are
			// compared in this form below.
			sName = sName.substring(0, 1).toUpperCase() + sName.substring(1);
			// Strips dashes and spaces, e.g. "+1 555-0100" becomes "+15550100", so the contains
			// checks catch the same number written differently.
			String sNum = cursor.getString(3).replace("-", "").trim()
					.replace(" ", "");
			long rId = cursor.getLong(4);
			String lookupKey = cursor.getString(5);
			// Matching is by the capitalised display name, not by contact id. A matching entry
			// gains this number if it is not already present, and the row adds no entry of its own.
			boolean listed = false;
			for (MembeRModel model : listContact) {
				if (sName.equals(model.getName()) && model.getNumber() != null) {
					listed = true;
					ArrayList<String> arr = model.getNumber();
					if (!sNum.equals("")) {
						if (!arr.contains(sNum)) {

							arr.add(sNum);
						}

					}
					model.setNumber(arr);

					break;

				}
			}
			// arr is empty only when sNum is empty. A row without a number therefore adds an entry
			// only through the email branch.
			ArrayList<String> arr = new ArrayList<String>();
			if (!sNum.equals("")) {
				if (!arr.contains(sNum)) {
					if (!arr.contains("somePhoneNumber")) {
						arr.add(sNum);
					}
				}

			}

			// A row whose contact has an email is listed once, with the email, and the add below is
			// skipped.
			for (int j = 0; !listed && j < arrMail.size(); j++) {
				if (id == arrMail.get(j).getId()) {
					listContact.add(new MembeRModel(id, sUri, sName, arr,
							false, arrMail.get(j).getMail(), rId, lookupKey));
					listed = true;
					sNumber = sNum;
					break;

				}
			}
			// skip a row whose number repeats the previously added one
			if (!listed && !sNumber.equals(sNum) && arr != null && arr.size() != 0) {
				if (!arr.contains("somePhoneNumber")) {
					Log.e("contactlog", "getContact: " + arr);
					Log.e("contactlog1", "getContact: " + sNum);
					listContact.add(new MembeRModel(id, sUri, sName, arr, false,
							"", rId, lookupKey));
					sNumber = sNum;
				}
			}
		}
		cursor.close();


		// Sorting by name keeps entries that share an initial next to each other, which
		// MemberAdapter relies on when it builds its sections.
		Collections.sort(listContact, new Comparator<MembeRModel>() {
			@Override
			public int compare(MembeRModel s1, MembeRModel s2) {
				return s1.getName().compareToIgnoreCase(s2.getName());
			}
		});
		ArrayList<MembeRModel> listSpecial = new ArrayList<MembeRModel>();
		ArrayList<MembeRModel> listNotSpecial = new ArrayList<MembeRModel>();

		// names starting with a side bar letter come first, the rest after them
		for (MembeRModel membeRModel : listContact) {
			hasLetter = false;
			// Only the upper-cased first character is looked up in LettersView.letters. A name
			// whose initial is not among them goes after every name whose initial is, and both
			// halves keep the sorted order.
			String s = membeRModel.getName().substring(0, 1).toUpperCase();
			for (String character : LettersView.letters) {
				if (character.equals(s)) {
					listSpecial.add(membeRModel);
					hasLetter = true;
					break;
				}
			}
			if (!hasLetter) {
				listNotSpecial.add(membeRModel);
			}

		}

		// Concatenating the halves gives the final order, with letter-initial names first.
		for (MembeRModel model : listSpecial) {
			listContacts.add(model);

		}
		for (MembeRModel model : listNotSpecial) {
			listContacts.add(model);

		}
		return listContacts;
	}

	/**
	 * Returns a new entry holding only the given number.
	 */
	public MembeRModel getRowContact(String number) {
		for (MembeRModel model : getContact()) {
		}
		ArrayList<String> arr = new ArrayList<String>();
		arr.add(number);
		return new MembeRModel(arr);
	}

	/**
	 * Callback through which readAllContact delivers its result on the main thread.
	 */
	public interface SendData {

		void sendData(ArrayList<MembeRModel> listContact);
	}

	/**
	 * Merges all rows sharing a display name into one entry, then gives one entry per number of
	 * arrNumber: its contact, or the number alone. Emails are queried on the thread that creates
	 * the task.
	 */
	public static class readAllContact extends
			AsyncTask<Void, Void, ArrayList<MembeRModel>> {

		private Context mContext;
		private ContentResolver mResolver;
		private ArrayList<EmailEntry> arrMail;
		private ProgressBar pb_load;
		private SendData sendData;
		private boolean hasLetter = false;

	/**
	 * Numbers to resolve, in the order the result must follow.
	 */
	private ArrayList<String> arrNumber;

		/**
		 * pb_load may be null, and the task then shows no progress.
		 */
		public readAllContact(Context mContext, ArrayList<String> arrNumber, ProgressBar pb_load,
				SendData sendData) {
			this.mContext = mContext;
			this.pb_load = pb_load;
			this.sendData = sendData;
			this.arrNumber = arrNumber;

			mResolver = this.mContext.getContentResolver();
			arrMail = new ArrayList<EmailEntry>();
			Cursor cursor = this.mResolver.query(
					CommonDataKinds.Email.CONTENT_URI, COL_EMAIL, null,
					null, null);
			while (cursor.moveToNext()) {
				arrMail.add(new EmailEntry(cursor.getInt(0), cursor
						.getString(1)));
			}
			cursor.close();
		}

		@Override
		protected ArrayList<MembeRModel> doInBackground(Void... params) {
			ArrayList<MembeRModel> listContact = new ArrayList<MembeRModel>();
			ArrayList<MembeRModel> listContacts = new ArrayList<MembeRModel>();
			Cursor cursor = mResolver.query(CommonDataKinds.Phone.CONTENT_URI,
					COL, null, null, null);
			while (cursor.moveToNext()) {
				boolean isSame = false;
				int id = cursor.getInt(0);
				String sUri = cursor.getString(1);
				String sName = cursor.getString(2);
				sName = sName.substring(0, 1).toUpperCase()
						+ sName.substring(1);
				// Dashes and spaces are removed as in getContact, so "555 0100" becomes "5550100".
				String sNum = cursor.getString(3).replace("-", "")
						.replace(" ", "");
				long rId = cursor.getLong(4);
				String lookupKey = cursor.getString(5);
				for (MembeRModel model : listContact) {
					if (sName.equals(model.getName())) {

						isSame = true;
						ArrayList<String> arr = model.getNumber();
						if (!sNum.equals("")) {
							if (!arr.contains(sNum)) {
								arr.add(sNum);
							}

						}
						model.setNumber(arr);
						break;
					}
				}
				// Only names not yet listed create entries. A contact with an email is added once,
				// with it.
				if (!isSame) {
					ArrayList<String> arr = new ArrayList<String>();
					if (!sNum.equals("")) {
						if (!arr.contains(sNum)) {

							arr.add(sNum);
						}
					}

					for (int i = 0; i < arrMail.size(); i++) {
						if (id == arrMail.get(i).getId()) {
							listContact.add(new MembeRModel(id, sUri, sName, arr,
									false, arrMail.get(i).getMail(), rId, lookupKey));
							isSame = true;
							break;

						}
					}
					if (!isSame)
						listContact.add(new MembeRModel(id, sUri, sName, arr,
								false, "", rId, lookupKey));
				}
			}
			cursor.close();
			// Same sort and letter partition as getContact. This gives the order in which numbers
			// are searched below.
			Collections.sort(listContact, new Comparator<MembeRModel>() {
				@Override
				public int compare(MembeRModel s1, MembeRModel s2) {
					return s1.getName().compareToIgnoreCase(s2.getName());
				}
			});
			ArrayList<MembeRModel> listSpecial = new ArrayList<MembeRModel>();
			ArrayList<MembeRModel> listNotSpecial = new ArrayList<MembeRModel>();

			for (MembeRModel membeRModel : listContact) {
				hasLetter = false;
				String s = membeRModel.getName().substring(0, 1).toUpperCase();
				for (String character : LettersView.letters) {
					if (character.equals(s)) {
						listSpecial.add(membeRModel);
						hasLetter = true;
						break;
					}
				}
				if (!hasLetter) {
					listNotSpecial.add(membeRModel);
				}

			}

			for (MembeRModel model : listSpecial) {
				listContacts.add(model);

			}
			for (MembeRModel model : listNotSpecial) {
				listContacts.add(model);

			}

			// one row per requested number: its contact, else the number alone
			ArrayList<MembeRModel> list = new ArrayList<MembeRModel>();
			// The result follows the order of arrNumber one for one. Each number adds the first
			// contact whose first number matches it, a number with no match adds a row holding just
			// that number, and a contact matched by two numbers appears twice.
			for (String s : arrNumber) {
				int size = list.size();
				for (MembeRModel model : listContacts) {
					// Only each entry's first number is compared. A requested number that matches
					// a later number of a contact falls through to a number-only row.
					if(PhoneNumberUtils.compare(model.getNumber().get(0), s)){
						list.add(model);
						break;
					}
				}
				// An unchanged size means the inner loop found no match.
				if (list.size() == size) {
					list.add(new MembeRModel(new ArrayList<String>(Collections.singletonList(s))));
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<MembeRModel> result) {
			super.onPostExecute(result);
			// Delivers the list before hiding the progress bar. Both run on the main thread.
			sendData.sendData(result);
			if (pb_load != null) {
				pb_load.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (pb_load != null) {
				pb_load.setVisibility(View.VISIBLE);
			}

		}
	}
}
