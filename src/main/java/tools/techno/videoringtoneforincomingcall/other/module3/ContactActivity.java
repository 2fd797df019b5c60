/*
 * Lets the user pick one phone contact from an alphabetised list with sticky letter headers and a
 * letter side bar, and returns it to the caller as the activity result. onCreate sets up the
 * toolbar and then starts LoadData. LoadData reads device contacts through ContactDetails and the
 * saved ringtone groups from CallPref off the main thread, and flags each contact already in a
 * group. Its onPostExecute passes the list to the sendData callback, which fills contacts and
 * calls initData to build memberItems in the same order, so one list position indexes both lists.
 * Flagged contacts are drawn highlighted and are refused when tapped.
 */
package tools.techno.videoringtoneforincomingcall.other.module3;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import tools.techno.videoringtoneforincomingcall.R;
import tools.techno.videoringtoneforincomingcall.other.module1.CallGlob;
import tools.techno.videoringtoneforincomingcall.other.module1.CallPref;
import tools.techno.videoringtoneforincomingcall.other.module2.LettersView;
import tools.techno.videoringtoneforincomingcall.other.module4.CheckableName;
import tools.techno.videoringtoneforincomingcall.other.module5.MembeRModel;
import tools.techno.videoringtoneforincomingcall.other.module5.RingtoneGroup;

public class ContactActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, LettersView.OnTouchingLetterChangedListener {

    private TextView emptyView;
    /**
     * Loaded contacts. Index i matches row i of the adapter because memberItems is built from this
     * list in order.
     */
    private ArrayList<MembeRModel> contacts = new ArrayList<>();
    private ArrayList<CheckableName> memberItems = new ArrayList<>();
    private StickyListHeadersListView stickylist;
    private MemberAdapter adapter;
    private LettersView sideBar;
    private ProgressBar progressBar;
    /**
     * Assigned on LoadData's background thread and read only there.
     */
    private ArrayList<RingtoneGroup> groups;

    private CallPref callPref;
    private Toolbar toolbar;

    /**
     * Binds the views. The list shows emptyView whenever it has no adapter or no rows, which
     * covers a device with no contacts.
     */
    private void findViewById() {
        emptyView = findViewById(R.id.empty);
        progressBar = findViewById(R.id.pb_loading);
        stickylist = findViewById(R.id.list);
        stickylist.setEmptyView(emptyView);
    }

    /**
     * Runs after onCreate's own toolbar setup, so this title and the finish() navigation listener
     * replace the listener onCreate installed.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("My Contacts");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    /**
     * Wires the side bar, item clicks and adapter only when at least one contact loaded. With zero
     * contacts nothing is attached and the empty view stays.
     */
    private void initData(ArrayList<MembeRModel> listContact) {
        if (listContact.size() > 0) {
            sideBar = findViewById(R.id.sideBar);
            sideBar.setOnTouchingLetterChangedListener(this);
            stickylist.setOnItemClickListener(this);
            for (MembeRModel model : listContact) {

                // The contact's inGroup flag becomes the check state, which the adapter paints as
                // a highlighted row.
                memberItems.add(new CheckableName(model.isInGroup(), model.getName()));
            }
            adapter = new MemberAdapter(this, memberItems);

            stickylist.setEmptyView(findViewById(R.id.empty));
            stickylist.setDrawingListUnderStickyHeader(true);
            stickylist.setAreHeadersSticky(true);

            stickylist.setAdapter(adapter);
            // A negative offset shifts the pinned header up by 20.
            stickylist.setStickyHeaderTopOffset(-20);
            stickylist.setFastScrollEnabled(false);
            stickylist.setFastScrollAlwaysVisible(false);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        Window window = getWindow();


        // Status bar colouring exists only on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.text_color_hint));
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.drawable.back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        callPref = new CallPref(ContactActivity.this);
        findViewById();
        initToolbar();
        // The callback runs on the main thread from onPostExecute. contacts starts empty, so after
        // addAll it holds exactly the loaded list.
        new LoadData(this, new sendData() {
            @Override
            public void send(ArrayList<MembeRModel> contact) {

                contacts.addAll(contact);
                initData(contacts);
            }
        }).execute();


    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position comes from the adapter built on memberItems, which mirrors contacts one for
        // one. A flagged contact only gets a toast. Any other contact is returned under
        // CallGlob.RESULT_DATA with RESULT_OK, and the activity closes.
        if (contacts.get(position).isInGroup())
            Toast.makeText(this, "Phone numbers are already selected in the other Group", Toast.LENGTH_SHORT).show();
        else {
            Intent intent = new Intent();
            intent.putExtra(CallGlob.RESULT_DATA, contacts.get(position));
            setResult(RESULT_OK, intent);
            finish();

        }
    }

    @Override
    public void onTouchingLetterChanged(String text) {
        // Only the first character of the touched letter is used. The adapter returns 0 for '#',
        // the first row whose capitalised initial matches, or -1 when no name starts with it; on
        // -1 the list doesn't move.
        int index = adapter.getPositionForSection("" + text.charAt(0));
        if (index != -1) {
            stickylist.setSelection(index);
        }
    }

    /**
     * Callback through which LoadData delivers the loaded contacts to the activity.
     */
    public interface sendData {

        void send(ArrayList<MembeRModel> contact);
    }

    /**
     * Shows the progress bar while contacts and saved groups are read in the background, then
     * hides it and passes the list to listener.
     */
    public class LoadData extends AsyncTask<Void, Void, ArrayList<MembeRModel>> {
        /**
         * The activity's progressBar, groups and callPref are reached through this reference.
         */
        ContactActivity context;
        sendData listener;

        public LoadData(ContactActivity context, sendData listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * Runs off the main thread: reads contacts, then the saved groups, and marks matches
         * before returning.
         */
        @Override
        protected ArrayList<MembeRModel> doInBackground(Void... voids) {
            ArrayList<MembeRModel> contacts = new ArrayList<>();

            ContactDetails contactDetails = new ContactDetails(context);
            contacts.addAll(contactDetails.getContact());

            context.groups = new ArrayList<>();
            context.groups.addAll(context.callPref.getDataGroup());

            // mark contacts whose first number already belongs to a group
            for (RingtoneGroup group : context.groups) {
                ArrayList<String> listNumber = group.getArrNumber();
                for (String number : listNumber) {
                    // PhoneNumberUtils.compare tolerates formatting differences between numbers.
                    // Only a contact's first number is checked, and the break means each group
                    // number marks at most the first matching contact.
                    for (MembeRModel model : contacts) {
                        if (PhoneNumberUtils.compare(model.getNumber().get(0), number)) {
                            model.setInGroup(true);
                            break;
                        }
                    }
                }
            }
            return contacts;
        }


        @Override
        protected void onPostExecute(ArrayList<MembeRModel> lstContact) {
            super.onPostExecute(lstContact);

            // Hides the progress bar before the callback, so the list or the empty view takes its
            // place.
            context.progressBar.setVisibility(View.GONE);
            listener.send(lstContact);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            context.progressBar.setVisibility(View.VISIBLE);
        }
    }
}
