/*
 * Shows and edits the members of one saved ringtone group. onCreate reads the group position from
 * the launching intent, loads every group from CallPref, and keeps the chosen group plus a copy of
 * its numbers. A contact read then fills the list through MemberAdapter. The floating button opens
 * a chooser that either starts ContactActivity for a result or opens a text dialog for a typed
 * number. Each add or remove changes the chosen group's number list, saves the whole group list
 * through CallPref, and updates the shown rows only once the adapter exists.
 */
package tools.techno.videoringtoneforincomingcall.other.module4;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import tools.techno.videoringtoneforincomingcall.R;
import tools.techno.videoringtoneforincomingcall.other.module1.CallGlob;
import tools.techno.videoringtoneforincomingcall.other.module1.CallPref;
import tools.techno.videoringtoneforincomingcall.other.module1.MemberAdapter;
import tools.techno.videoringtoneforincomingcall.other.module3.ContactActivity;
import tools.techno.videoringtoneforincomingcall.other.module3.ContactDetails;
import tools.techno.videoringtoneforincomingcall.other.module3.OpenDialog;
import tools.techno.videoringtoneforincomingcall.other.module5.MembeRModel;
import tools.techno.videoringtoneforincomingcall.other.module5.SplashActivity22;
import tools.techno.videoringtoneforincomingcall.other.module5.RingtoneGroup;

public class ActivityMemberGroup extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ProgressBar pb_load;
    private ListView lv_membergroup;
    private FloatingActionButton floating_member;
    private ContactDetails contact;
    private CallPref callPref;
    /**
     * Kept in a field so the chooser's click handlers in onClick can dismiss it after they act.
     */
    private AlertDialog pickDialog;
    public static final int PICK_CONTACT = 1;
    /**
     * Filled only by the contact read callback, so it stays null until then; the adapter shows and
     * mutates this same list.
     */
    private ArrayList<MembeRModel> members;
    /**
     * The full saved list is kept because CallPref saves all groups at once, not only the one
     * being edited.
     */
    private ArrayList<RingtoneGroup> groups;
    private String groupTitle = "";
    /**
     * A separate copy of the chosen group's numbers, handed to the contact read, so every added
     * number is put here and in currentGroup as well.
     */
    private ArrayList<String> groupNumbers;
    private RingtoneGroup currentGroup;
    /**
     * Position of the edited group inside groups, taken from the intent extra in onCreate and
     * defaulting to 0.
     */
    private int groupIndex;
    private CoordinatorLayout coordinator_layout;
    private MemberAdapter memberAdapter;
    private TextView nativeadtext;
    private ImageView imgNative,imgreward;
    private RelativeLayout rl_native_ad;

    private InterstitialAd mInterstitialAdHeader;
    /**
     * The dialog's two rows use this activity as their click listener, so their ids are handled in
     * onClick next to the floating button.
     */
    private void showPickDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pick Number Telephone By");
        View vi = getLayoutInflater().inflate(R.layout.dialog_member, null);
        builder.setView(vi);
        LinearLayout ll_picknumber = vi.findViewById(R.id.ll_picknumber);
        LinearLayout ll_pickcontact = vi.findViewById(R.id.ll_pickcontact) ;
        ll_pickcontact.setOnClickListener(this);
        ll_picknumber.setOnClickListener(this);
        pickDialog = builder.create();
        pickDialog.show();
    }

    /**
     * Needs callPref, so it must run after initState; groupIndex must lie inside the stored list,
     * or get throws IndexOutOfBoundsException.
     */
    private void loadGroup() {
        groups = new ArrayList<>();
        groups.addAll(callPref.getDataGroup());
        // currentGroup is an element of groups, so changes to its number list are written out
        // whenever groups is saved.
        currentGroup = groups.get(groupIndex);
        groupTitle = currentGroup.getTitleRingtone();
        groupNumbers = new ArrayList<>();
        groupNumbers.addAll(currentGroup.getArrNumber());
    }

    private void findView() {
        pb_load = findViewById(R.id.pb_load);
        lv_membergroup = findViewById(R.id.lv_membergroup);
        floating_member = findViewById(R.id.floating_member) ;
        floating_member.setOnClickListener(this);
        lv_membergroup.setOnItemClickListener(this);
    }

    private void getDataView() {
        if (!groupNumbers.equals("")){
            // The contacts are read through a callback. members and memberAdapter stay unset until
            // sendData runs, so a number added before then is only saved. The read walks the same
            // groupNumbers, so it lists that number unless it has already passed it.
            ContactDetails.readAllContact readAllContact = new ContactDetails.readAllContact(this, groupNumbers, pb_load, new ContactDetails.SendData() {
                @Override
                public void sendData(ArrayList<MembeRModel> list) {
                    members = list;
                    memberAdapter = new MemberAdapter(ActivityMemberGroup.this, members, new MemberAdapter.RemoveMem() {
                        @Override
                        public void Remove(int i) {
                            // The same index removes from the saved numbers and the shown members,
                            // so both lists must stay in the same order; removing then saving
                            // persists the change before the row goes.
                            currentGroup.getArrNumber().remove(i);
                            callPref.saveDataGroup(groups);
                            members.remove(i);
                            memberAdapter.datasetchange(members);
                        }
                    });
                    memberAdapter.datasetchange(members);
                    lv_membergroup.setAdapter(memberAdapter);
                }
            });
            // Only starts the read; the list arrives later in sendData.
            readAllContact.execute(new Void[0]);
        }
    }

    private void initState() {
        // callPref must exist before loadGroup and the click handlers run, which is why onCreate
        // calls this first.
        callPref = new CallPref(this);
        contact = new ContactDetails(this);
        findView();
        initCoordinatorLayout();
    }

    private void initPlaceholder() { }

    private void initCoordinatorLayout() {
        coordinator_layout = findViewById(R.id.coordinator_layout);
    }

    /**
     * A result with any other request code is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PICK_CONTACT:
                if (resultCode == Activity.RESULT_OK) {
                    MembeRModel member = (MembeRModel) data.getSerializableExtra(CallGlob.RESULT_DATA);
                    // Only the first number of the picked contact is stored in the group.
                    String s = member.getNumber().get(0);
                    groupNumbers.add(s);
                    // Added to both the copy and the group itself, since saving writes
                    // currentGroup's list, not groupNumbers.
                    currentGroup.getArrNumber().add(s);
                    callPref.saveDataGroup(groups);
                    // Before the contact read finishes there is no adapter, so the number is only
                    // saved and the row is left to that read.
                    if (memberAdapter != null) {
                        members.add(member);
                        memberAdapter.datasetchange(members);
                    }
                    Toast.makeText(this, "Success!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void onBackPressed() {
        // The caller always gets RESULT_CANCELED here, even after members were added or removed;
        // the changes are already saved.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.floating_member:
                showPickDialog();
                break;
            case R.id.ll_pickcontact:
                // The contact comes back in onActivityResult under PICK_CONTACT.
                startActivityForResult(new Intent(this, ContactActivity.class), PICK_CONTACT);
                pickDialog.dismiss();
                break;

            case R.id.ll_picknumber:
                OpenDialog openDialog = new OpenDialog(this, "Add", "Add New Number Phone", true) {
                    @Override
                    public void onActionClick(String userInput) {
                        // Only an empty string is refused; any other text, including spaces or
                        // letters, is saved as a number.
                        if (userInput.isEmpty()){
                            Toast.makeText(ActivityMemberGroup.this, "Number Phone Empty", Toast.LENGTH_SHORT).show();
                        } else {
                            groupNumbers.add(userInput);
                            currentGroup.getArrNumber().add(userInput);
                            callPref.saveDataGroup(groups);
                            if (memberAdapter != null) {
                                // The saved number keeps the text as typed, while the shown row is
                                // looked up with the trimmed text.
                                members.add(contact.getRowContact(userInput.trim()));
                                memberAdapter.datasetchange(members);
                            }
                            Toast.makeText(ActivityMemberGroup.this, "Success!", Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                openDialog.show();
                pickDialog.dismiss();
                break;
        }
    }

    /**
     * Order matters: initState creates callPref, loadGroup needs it, and getDataView needs
     * groupNumbers from loadGroup.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_group);

        imgNative = findViewById(R.id.imgNative);
        imgreward = findViewById(R.id.imgreward);
        nativeadtext = findViewById(R.id.nativead);
        rl_native_ad = findViewById(R.id.rl_native_ad);

        Window window = getWindow();
        // The status bar colour can only be set on Lollipop and later, so older devices keep the
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.text_color_hint));
        }
        Intent intent = getIntent();
        groupIndex = intent.getIntExtra(SplashActivity22.INDEX_MEMBERGROUP, 0);
        initState();
        loadGroup();
        getDataView();
    }

    /**
     * Taps on rows do nothing; removal goes through the adapter's Remove callback.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }
}
