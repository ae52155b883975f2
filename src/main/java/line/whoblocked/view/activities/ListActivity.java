/*
 * Shows a list of address-book contacts, each paired with its first phone number. On creation a
 * background task either picks up to four random contacts and stores their cursor positions and
 * count in Preferences, or, when a count is already stored, reloads the same positions so repeat
 * visits show the same names. After the task ends, a message delayed by two seconds reaches
 * handleMessage. Online, that message shows an interstitial and the ad listener builds the list
 * once the ad is closed or fails. Offline, it builds the list directly. The loading dialog opened
 * before the task starts is dismissed by whichever path reaches it first.
 */
package line.whoblocked.view.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.elvidor.plantszombies2cheats.util.ConnectionManager;
import com.elvidor.plantszombies2cheats.view.activities.BaseActivity;
import com.elvidor.plantszombies2cheats.view.dialogs.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import line.whoblocked.R;
import line.whoblocked.model.Video;
import line.whoblocked.util.Preferences;
import line.whoblocked.view.adapters.CustomAdapter;

public class ListActivity extends BaseActivity implements Handler.Callback {

    /**
     * Created in ParseTask.onPreExecute; setUpView and the ad listener both read it, so they rely
     * on the task having started.
     */
    private Dialog loadingDialog;

    private Handler loadingHandler;

    /**
     * Filled on the background thread and handed to the adapter only after the task finishes.
     */
    private List<Video> videoList;

    private ListView listView;

    /**
     * Target number of contacts: the stored count, or a fresh pick of 1 to 4 that is forced to 1
     * when the address book has 1 to 15 contacts.
     */
    private int randomBlockers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preview layout shown while the task runs; setUpView swaps in the list layout later.
        setContentView(R.layout.activity_preview);

        loadingHandler = new Handler(this);
        videoList = new ArrayList<Video>();

        // Must run after the handler is created, because onPostExecute posts to loadingHandler.
        new ParseTask().execute();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Online, the list appears only after the interstitial closes or fails to load; offline it
        // appears at once.
        if (ConnectionManager.checkInternetConnection(this)) {
            showInterstitial(false);
        } else {
            setUpView();
        }

        // Returning false passes the message on to Handler.handleMessage, which does nothing for a
        // plain Handler.
        return false;
    }

    @Override
    public void onBackPressed() {
        if (ConnectionManager.checkInternetConnection(this)) {
            // true makes the ad listener finish the activity instead of building the list.
            showInterstitial(true);
        } else {
            finish();
        }
    }

    private void setUpView() {
        setContentView(R.layout.activity_list);

        // Guarded because onReceiveAd may already have dismissed the dialog before the ad was
        // shown.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        setBanner();

        listView = (ListView) findViewById(R.id.video_list);

        // Each Video carries a contact name as its title and a phone number as its link.
        CustomAdapter adapter = new CustomAdapter(this, videoList);
        // asignamos el adapter, para que el listview se llene con los items
        listView.setAdapter(adapter);
    }

    protected void setBanner() {
        setUpPublish(line.whoblocked.util.Constants.MY_AD_UNIT_ID);
    }

    protected void showInterstitial(Boolean aFinish) {
        setUpInterstitial(line.whoblocked.util.Constants.MY_AD_INTERSTITIAL_UNIT_ID, aFinish);
    }

    protected void setUpInterstitial(String interstitialId, final boolean aFinish) {
        // Field inherited from BaseActivity; each call replaces the previous ad object.
        interstitialAd = new InterstitialAd(this, interstitialId);

        AdRequest interstitialRequest  = new AdRequest();
        interstitialAd.loadAd(interstitialRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                // The dialog is closed before the ad shows so it is not left over the ad screen.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                interstitialAd.show();
            }

            @Override
            public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
                // Both failure and dismissal end the same way: a back press finishes, and the
                // post-load path builds the list.
                if (aFinish) {
                    finish();
                } else {
                    setUpView();
                }
            }

            @Override
            public void onPresentScreen(Ad ad) {

            }

            @Override
            public void onDismissScreen(Ad ad) {
                if (aFinish) {
                    finish();
                } else {
                    setUpView();
                }
            }

            @Override
            public void onLeaveApplication(Ad ad) {

            }
        });
    }

    protected class ParseTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Keeps the loading dialog up for two more seconds after parsing; handleMessage
            // ignores the message code 0.
            loadingHandler.sendEmptyMessageDelayed(0, 2000);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingDialog = CustomProgressDialog.show(ListActivity.this, "", "");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A null projection returns every contact column; the rows are walked by absolute
            // position below.
            ContentResolver cr = getContentResolver();
            Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

            // -1 means nothing is stored yet, so new picks are made; any other value reuses the
            // stored positions.
            randomBlockers = Preferences.getInstance().getNumberContact();

            if (randomBlockers == -1) {
                // Both bounds are inclusive, so this yields 1, 2, 3 or 4.
                randomBlockers = getRandomInRange(1, 4);


                // Contacts are sampled at random only in address books with more than 15 entries.
                if (cursor.getCount() > 15) {
                    // Each contact is tried once, so the loop ends when too few have a number
                    Set<Integer> tried = new HashSet<Integer>();
                    // Ends when every position has been tried or the target is met. For example,
                    // with 20 contacts and a target of 3, positions are drawn until 3 contacts
                    // with a number are found or all 20 have been tried.
                    while (tried.size() < cursor.getCount()) {
                        // Rewinding to row 0 before move(k) makes the move absolute: k = 5 lands
                        // on row 5.
                        cursor.moveToFirst();
                        int randomContact = getRandomInRange(0, cursor.getCount() - 1);
                        // add returns false for a position already drawn, so repeats are drawn
                        // again without being processed.
                        if (!tried.add(randomContact)) {
                            continue;
                        }
                        cursor.move(randomContact);

                        Video video = new Video();
                        video.setTitle(cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));

                        String contactId =
                                cursor.getString(cursor
                                        .getColumnIndex(ContactsContract.Contacts._ID));
                        Cursor phones = getContentResolver()
                                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                        null,
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                        new String[]{contactId}, null);

                        String number = null;

                        // Takes the first non-null number among the contact's phone rows; it stays
                        // null when the contact has none.
                        while (phones.moveToNext()) {
                            number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            if (number != null) {
                                break;
                            }
                        }

                        phones.close();
                        if (number != null) {
                            video.setLink(number);
                        } else {
                            // A contact without a number is skipped; its position is already in
                            // tried, so it is not drawn again.
                            continue;
                        }

                        // The position goes into the slot matching its index in the list, and the
                        // four slots match the largest possible target of 4.
                        if (videoList.size() == 0) {
                            Preferences.getInstance().setFirstContact(cursor.getPosition());
                        } else if (videoList.size() == 1){
                            Preferences.getInstance().setSecondContact(cursor.getPosition());
                        } else if (videoList.size() == 2){
                            Preferences.getInstance().setThirdContact(cursor.getPosition());
                        } else if (videoList.size() == 3){
                            Preferences.getInstance().setFourthContact(cursor.getPosition());
                        }

                        videoList.add(video);
                        // Saved after each add, so the stored count always matches how many slots
                        // were written so far.
                        Preferences.getInstance().setNumberContact(videoList.size());

                        // When the loop runs out before reaching the target, fewer contacts are
                        // shown and the stored count records that smaller number.
                        if (videoList.size() == randomBlockers) {
                            break;
                        }
                    }

                } else if (cursor.getCount() > 0) {
                    // With 1 to 15 contacts only the first row is used.
                    randomBlockers = 1;

                    if (cursor.moveToFirst()) {
                        Video video = new Video();
                        video.setTitle(cursor.getString(cursor
                                .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));

                        String contactId =
                                cursor.getString(cursor
                                        .getColumnIndex(ContactsContract.Contacts._ID));

                        Cursor phones = getContentResolver()
                                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                        null,
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                        new String[]{contactId}, null);

                        String number = null;

                        while (phones.moveToNext()) {
                            number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            if (number != null) {
                                break;
                            }
                        }

                        phones.close();

                        if (number != null) {
                            video.setLink(number);
                        } else {
                            // Nothing is stored on this path, so the count stays -1 and the next
                            // visit tries again; the cursor is closed here because the early
                            // return skips the close at the end.
                            showNoContactsDialog();
                            cursor.close();
                            return null;
                        }

                        videoList.add(video);

                        Preferences.getInstance().setFirstContact(cursor.getPosition());
                        // Stores a count of 1, so later visits take the reload branch and read
                        // only the first slot.
                        Preferences.getInstance().setNumberContact(randomBlockers);
                    }
                } else {
                    // Empty address book: nothing is stored and the dialog's OK closes the
                    // activity.
                    showNoContactsDialog();
                }
            } else {
                // Slot i is read for i from 0 up to the stored count, which is at most 4 when the
                // random branch wrote it.
                for (int i= 0; i < randomBlockers; i++) {
                    cursor.moveToFirst();

                    if (i == 0) {
                        cursor.move(Preferences.getInstance().getFirstContact());
                    } else if (i == 1) {
                        cursor.move(Preferences.getInstance().getSecondContact());
                    } else if (i == 2) {
                        cursor.move(Preferences.getInstance().getThirdContact());
                    } else if (i == 3) {
                        cursor.move(Preferences.getInstance().getFourthContact());
                    }
                    // A contact deleted since the picks were stored is skipped
                    if (cursor.isAfterLast()) {
                        continue;
                    }

                    Video video = new Video();
                    video.setTitle(cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));

                    String contactId =
                            cursor.getString(cursor
                                    .getColumnIndex(ContactsContract.Contacts._ID));
                    Cursor phones = getContentResolver()
                            .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                    new String[]{contactId}, null);

                    String number = null;

                    while (phones.moveToNext()) {
                        number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        if (number != null) {
                            break;
                        }
                    }

                    phones.close();

                    // Unlike the pick branches, this branch keeps a null number, for example when
                    // the contact's numbers were removed after the pick.
                    video.setLink(number);

                    videoList.add(video);
                }
            }

            // Reached on every path except the one that returns early after closing the cursor
            // itself.
            cursor.close();
            return null;
        }
    }

    private int getRandomInRange(int min, int max) {
        // nextInt excludes its bound, so adding 1 makes max inclusive: min 0 and max 19 give a
        // bound of 20 and results 0 to 19.
        return new Random().nextInt(max - min + 1) + min;
    }

    private void showNoContactsDialog() {
        // Invoked from the background task; the dialog has to be built on the UI thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog dialog = new AlertDialog.Builder(ListActivity.this)
                        .setCancelable(true)
                        .setMessage(getString(R.string.no_contacts))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                // OK closes the activity.
                                finish();
                            }
                        })
                        .create();

                // A tap outside does not dismiss the dialog, but back still cancels it because
                // setCancelable is true.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }
}
