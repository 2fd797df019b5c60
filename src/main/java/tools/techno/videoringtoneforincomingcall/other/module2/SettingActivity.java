/*
 * Edits one ringtone group's fullscreen switch and background image. The INDEX_MEMBERGROUP intent
 * extra, 0 by default, picks the group from the list CallPref returns, and every change saves the
 * whole list back. Tapping the background area starts Crop's picker; onActivityResult sends the
 * pick to cropImage for a square PNG in a per-group folder, and handleCrop stores and shows the
 * result. onCreate runs initViews before initData, since initData reads currentRingtone and
 * fullscreenSwitch.
 */
package tools.techno.videoringtoneforincomingcall.other.module2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.InterstitialAd;
import com.soundcloud.android.crop.Crop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

import tools.techno.videoringtoneforincomingcall.R;
import tools.techno.videoringtoneforincomingcall.other.module1.CallPref;
import tools.techno.videoringtoneforincomingcall.other.module5.RingtoneGroup;
import tools.techno.videoringtoneforincomingcall.other.module5.SplashActivity22;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
    private CallPref prefs;
    /**
     * Loaded once; currentRingtone is an element of this list, so changing it and then saving the
     * list persists the change.
     */
    private ArrayList<RingtoneGroup> ringtoneList = new ArrayList<>();
    private SwitchCompat fullscreenSwitch;
    private CircleImageView backgroundImage;
    private RelativeLayout screenBgLayout;
    private CoordinatorLayout coordinatorLayout;
    private int pos;

    private RingtoneGroup currentRingtone;
    private ImageView imgNative;
    private ImageView imgreward;
    private TextView nativeadtext;
    private RelativeLayout rl_native_ad;

    private InterstitialAd mInterstitialAdMob;
    private InterstitialAd mInterstitialAdHeader;


    @SuppressLint({"WrongViewCast"})
    private void findId() {
        this.fullscreenSwitch = findViewById(R.id.sw_fullscreen);
        this.screenBgLayout = findViewById(R.id.rl_screen_bgr);
        this.backgroundImage = findViewById(R.id.img_bgr_port);
        // The listener is set before initData calls setChecked. When the stored value is true,
        // setChecked changes the state and fires onCheckedChanged, which saves the unchanged list;
        // when it is false, nothing fires.
        this.fullscreenSwitch.setOnCheckedChangeListener(this);
        this.screenBgLayout.setOnClickListener(this);
    }

    private void placeholder() {
    }

    /**
     * prefs must exist before getData reads from it, and findId must run before the listener and
     * the views are used.
     */
    private void initViews() {
        this.prefs = new CallPref(this);
        this.findId();
        this.initToolBar();
        this.getData();
    }

    private void getData() {
        // A pos outside the list, such as 0 on an empty list, throws in the next lines; onCreate
        // swallows it and leaves currentRingtone null.
        pos = getIntent().getIntExtra(SplashActivity22.INDEX_MEMBERGROUP, 0);
        this.ringtoneList.addAll(this.prefs.getDataGroup());
        currentRingtone = ringtoneList.get(pos);

    }

    /**
     * On RESULT_OK, removes the old background file, stores the crop's Uri string, saves the list
     * and shows the image.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            File oldBackground = new File(currentRingtone.getUriBackground());
            if (oldBackground.exists()) {
                oldBackground.delete();
            }
            currentRingtone.setUriBackground(Crop.getOutput(result).toString());
            this.prefs.saveDataGroup(this.ringtoneList);
            // Caches are skipped because every crop for a group reuses the same file path, so a
            // cached image for that path would be the previous crop.
            Glide.with(this).load(Crop.getOutput(result).toString()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).centerCrop().error(R.drawable.shape_bg)).into(this.backgroundImage);
            Toast.makeText(this, "Change Success", Toast.LENGTH_SHORT).show();
        } else if (resultCode == Crop.RESULT_ERROR) {
            // Crop.RESULT_ERROR shows the error in a Snackbar; other codes, such as a cancel,
            // change nothing.
            Snackbar.make(this.coordinatorLayout, Crop.getError(result).getMessage(), Snackbar.LENGTH_SHORT).show();
        }
    }

    private void cropImage(Uri source) {
        // The folder and the file name both use the group's title: title "Beach" gives
        // backgroundBeach.png inside a Beach folder.
        File fileRoot = new File(Environment.getExternalStorageDirectory() + File.separator +"VideoRingtoneACME/" + currentRingtone.getTitleRingtone());
        if(!fileRoot.exists()){
            fileRoot.mkdirs();
        }
        File currentDestination = new File(fileRoot, "background" + currentRingtone.getTitleRingtone()+ ".png");
        // Any earlier crop at this path is deleted before the new crop starts, unless it is the
        // group's background, which a cancelled or failed crop must leave in place.
        if (currentDestination.exists() && !Uri.fromFile(currentDestination).toString().equals(currentRingtone.getUriBackground())) {
            currentDestination.delete();
        }
        // asSquare fixes the aspect ratio at 1:1, and start launches with REQUEST_CROP, which
        // onActivityResult sends on to handleCrop.
        Crop.of(source, Uri.fromFile(currentDestination)).asSquare().start(this);
    }

    private void initData() {
        this.fullscreenSwitch.setChecked(this.currentRingtone.isFullscreen());
        Glide.with(this).load(this.currentRingtone.getUriBackground()).apply(new RequestOptions().error(R.drawable.shape_bg).centerCrop()).into(this.backgroundImage);
    }

    private void initToolBar() {
        this.coordinatorLayout = findViewById(R.id.coordinator_layout);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        try {
            // A picked image with RESULT_OK goes to cropImage. The crop result goes to handleCrop.
            if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
                cropImage(result.getData());
            } else if (requestCode == Crop.REQUEST_CROP) {
                handleCrop(resultCode, result);
            }
        } catch (Exception e) {
        } catch (Error e2) {
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_CANCELED with an empty Intent, whether or not settings
        // changed; changes are saved in CallPref by then.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each toggle saves the whole group list, not just this group.
        this.currentRingtone.setFullscreen(isChecked);
        this.prefs.saveDataGroup(this.ringtoneList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_screen_bgr:
                // pickImage opens the picker with REQUEST_PICK, which onActivityResult sends to
                // cropImage.
                Crop.pickImage(this);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        imgNative = findViewById(R.id.imgNative);
        imgreward = findViewById(R.id.imgreward);
        nativeadtext = findViewById(R.id.nativead);
        rl_native_ad = findViewById(R.id.rl_native_ad);

        Window window = getWindow();
        try {
            // setStatusBarColor exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.text_color_hint));
            }
            // If initViews throws, initData is skipped and the views keep their layout defaults.
            initViews();
            initData();
        } catch (Exception e) {
        } catch (Error e2) {
        }


    }
}
