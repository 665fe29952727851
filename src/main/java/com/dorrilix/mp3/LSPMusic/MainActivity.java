/*
 * Shows a fixed list of remote audio tracks in a player view, with a banner ad and a toolbar menu.
 * onCreate builds the playlist from title and URL pairs and hands it to the player. It then
 * registers this activity for invalid-path and status callbacks, and only after that calls
 * adapterSetup, which builds the list adapter from the player's playlist. Tapping a row plays that
 * playlist entry, and tapping its delete control removes the entry from the player and notifies
 * the adapter. Time-changed and completed callbacks turn the player's position into a fraction of
 * the track's duration and pass it to the adapter on the UI thread, so the row can show progress.
 */
package com.dorrilix.mp3.LSPMusic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.dorrilix.mp3.cricketplayer.CricketAudio;
import com.dorrilix.mp3.cricketplayer.CricketPlayerView;
import com.dorrilix.mp3.cricketplayer.CricketStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Implements both listener interfaces it registers on the player, so the player calls back into
 * this same instance for path errors and for every playback status change.
 */
public class MainActivity extends AppCompatActivity implements CricketPlayerView.OnInvalidPathListener, CricketPlayerView.JcPlayerViewStatusListener {
 
    /**
     * Taken from the layout; its playlist is what the adapter, the click handlers and removeItem
     * all index into by position.
     */
    private CricketPlayerView player;
    private AudioAdapter audioAdapter;
    private RecyclerView recyclerView;
    private static final String TAG = MainActivity.class.getSimpleName();
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The banner loads on every onCreate, with a request that marks one device as a test
        // device.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build();
        mAdView.loadAd(adRequest);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        recyclerView = findViewById(R.id.recyclerView);
        player = findViewById(R.id.jcplayer);
        // Insertion order here becomes the playlist order and so the row order. Each entry pairs a
        // display title with a remote http URL, so playback of any track needs network access.
        ArrayList<CricketAudio> jcAudios = new ArrayList<>();
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Малышка Любит Дилера.(Живи Люби Погибай и помни)", "http://dl5.mp3party.net/download/7745586")); //1
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Сучка Новый Рэп", "http://dl1.mp3party.net/download/171602")); //2
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Вверх Вниз (Music for you 2016)", "http://dl2.mp3party.net/download/2645745")); //3
        jcAudios.add(CricketAudio.createFromURL("ЛСП – 6езумие", "http://dl3.mp3party.net/download/3831905")); //4
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Bonus Babe", "http://dl3.mp3party.net/download/3403710")); //5
        jcAudios.add(CricketAudio.createFromURL("ЛСП – OK", "http://dl3.mp3party.net/download/4440314")); //6
        jcAudios.add(CricketAudio.createFromURL("ЛСП – PiT (ft. PHARAOH)", "http://dl4.mp3party.net/download/4891903")); //7
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Replay", "http://dl4.mp3party.net/download/5820987")); //8
        jcAudios.add(CricketAudio.createFromURL("ЛСП – а ты лети", "http://dl4.mp3party.net/download/4696549")); //9
        jcAudios.add(CricketAudio.createFromURL("ЛСП – А ты танцуй давай", "http://dl3.mp3party.net/download/3828056")); //10
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Беги", "http://dl6.mp3party.net/download/8312079")); //11
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Безумие (Remix Безумие)", "http://dl2.mp3party.net/download/2414550")); //12
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Безумие (Remix)", "http://dl4.mp3party.net/download/5022372")); //13
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Белый танец", "http://dl7.mp3party.net/download/8433311")); //14
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Бигги", "http://dl2.mp3party.net/download/1018152")); //15
        jcAudios.add(CricketAudio.createFromURL("ЛСП – БиЗуМиЕ", "http://dl2.mp3party.net/download/1887651")); //16
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Бонус уровень к дерьму", "http://dl5.mp3party.net/download/6054934")); //17
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Братан, давай посидим, давай подымим (Bass by Richi)", "http://dl3.mp3party.net/download/3902098")); //18
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Вверх вниз", "http://dl10.mp3party.net/download/8482959")); //19
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Вверх Вниз", "http://dl1.mp3party.net/download/543974")); //20
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Вейп-Вейп-Вейп", "http://dl4.mp3party.net/download/5143135")); //21
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Венигрет", "http://dl3.mp3party.net/download/3647370")); //22
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Вместе мы шли по канату", "http://dl5.mp3party.net/download/6032314")); //23
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Воскресение", "http://dl7.mp3party.net/download/8433312")); //24
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Девочка любит дилера", "http://dl5.mp3party.net/download/6063409")); //25
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Деньги Не Проблема", "http://dl7.mp3party.net/download/8431406")); //26
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Деньгинепроблема", "http://dl7.mp3party.net/download/8433313")); //27
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Детка любит дилера", "http://dl1.mp3party.net/download/415102")); //28
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Детка ты словно ламбор-гини", "http://dl4.mp3party.net/download/5528742")); //29
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Джентельмен-Шоу", "http://dl3.mp3party.net/download/3830167")); //30
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Дурак И Молния", "http://dl5.mp3party.net/download/7297459")); //31
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Ее глаза синие", "http://dl2.mp3party.net/download/1102632")); //32
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Еще один день", "http://dl7.mp3party.net/download/8433314")); //33
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Живая петля", "http://dl1.mp3party.net/download/306672")); //34
        jcAudios.add(CricketAudio.createFromURL("ЛСП – За Бортом", "http://dl2.mp3party.net/download/1439452")); //35
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Зачем Мне Этот Мир", "http://dl5.mp3party.net/download/7539261")); //36
        jcAudios.add(CricketAudio.createFromURL("ЛСП – И камнем вниз с крыши дома", "http://dl3.mp3party.net/download/4230858")); //37
        jcAudios.add(CricketAudio.createFromURL("ЛСП – И я упал", "http://dl5.mp3party.net/download/7198325")); //38
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Именно такой", "http://dl2.mp3party.net/download/1197505")); //39
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Интерлюдия (ft. Леха Никонов)", "http://dl7.mp3party.net/download/8433315")); //40
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Каждому дьяволу положен свой Ангел", "http://dl3.mp3party.net/download/4472661")); //41
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Канат", "http://dl1.mp3party.net/download/186409")); //42
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Канаты", "http://dl1.mp3party.net/download/329465")); //43
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Кекс (ft. PHARAOH)", "http://dl4.mp3party.net/download/4607209")); //44
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Кекс (ft. фараон)", "http://dl4.mp3party.net/download/4849623")); //45
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Коктейль", "http://dl1-1.mp3party.net/download/109994")); //46
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Кондитерская (ft. PHARAOH)", "http://dl4.mp3party.net/download/5140942")); //47
        jcAudios.add(CricketAudio.createFromURL("Конец света (Музыка Рома Англичанин)", "http://dl10.mp3party.net/download/8482948")); //48
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Лабиринт отражений", "http://dl7.mp3party.net/download/8433318")); //49
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Ламбада", "http://dl5.mp3party.net/download/7565936")); //50
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Листья ушедших дней", "http://dl5.mp3party.net/download/6221674")); //51
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Лучше Чем Интернет", "http://dl3.mp3party.net/download/3121791")); //52
        jcAudios.add(CricketAudio.createFromURL("ЛСП – М.Л.Д. ", "http://dl1.mp3party.net/download/223424")); //53
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Маленький принц", "http://dl13.mp3party.net/download/8522446")); //54
        jcAudios.add(CricketAudio.createFromURL("ЛСП – Малыша любит диллера", "http://dl4.mp3party.net/download/5786756")); //55
        jcAudios.add(CricketAudio.createFromURL("ЛСП – МДМА и любовь", "http://dl12.mp3party.net/download/8515782")); //56

        // Must run before adapterSetup, because the adapter is built from player.getMyPlaylist()
        // and would otherwise see no tracks.
        player.initPlaylist(jcAudios);

        // Invalid path listener
        player.registerInvalidPathListener(this);

        // Player status listener
        player.registerStatusListener(this);

        // Setup Adapter
        adapterSetup();
    }

    /**
     * Rows map one-to-one to playlist indices: the position a row reports is passed straight to
     * getMyPlaylist().get. The adapter must therefore keep the same order and size as the player's
     * playlist, which removeItem preserves by removing from the player and notifying the same
     * position.
     */
    protected void adapterSetup() {
        audioAdapter = new AudioAdapter(player.getMyPlaylist());
        audioAdapter.setOnItemClickListener(new AudioAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Looks the row's position up in the player's current playlist, so after a removal
                // the shifted positions still pick the right track.
                player.playAudio(player.getMyPlaylist().get(position));
            }

            @Override
            public void onSongItemDeleteClicked(int pos) {
                // The toast reports the position before removal; removeItem then drops that entry
                // from the player and the list.
                Toast.makeText(MainActivity.this, "Delete song at position " + pos, Toast.LENGTH_SHORT).show();
                removeItem(pos);
            }
        });
        // Vertical, non-reversed list. Change animations are switched off after the adapter is
        // attached, so rows that are rebound with changes are not cross-faded each time;
        // removeItem turns them on only around a removal.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(audioAdapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    public void onPause() {
        super.onPause();
        // Runs each time the activity leaves the foreground, so the player's notification is
        // created while playback may continue out of view.
        player.createNotification();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy, so the player is stopped as the activity goes away rather
        // than kept alive with no screen.
        player.kill();
    }

    public void onPathError(CricketAudio jcAudio) {
        // Called by the player for a track whose path causes problems; the long toast shows that
        // track's path.
        Toast.makeText(this, jcAudio.getPath() + " with problems", Toast.LENGTH_LONG).show();
    }

    /**
     * Removes the track from the player first and then notifies the adapter of the same position,
     * so the rows below shift up by one. Change animations are enabled only for this call and
     * switched off again right after. pos must be a valid index into the player's current
     * playlist.
     */
    private void removeItem(int pos) {
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(true);
        player.removeAudio(player.getMyPlaylist().get(pos));
        audioAdapter.notifyItemRemoved(pos);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Pause, continue, playing and prepared callbacks do nothing here. Only time changes and
     * completion update the list.
     */
    @Override
    public void onPausedStatus(CricketStatus jcStatus) {
    }

    @Override
    public void onContinueAudioStatus(CricketStatus jcStatus) {
    }

    @Override
    public void onPlayingStatus(CricketStatus jcStatus) {
    }

    @Override
    public void onTimeChangedStatus(CricketStatus jcStatus) {
        updateProgress(jcStatus);
    }

    @Override
    public void onCompletedAudioStatus(CricketStatus jcStatus) {
        updateProgress(jcStatus);
    }

    @Override
    public void onPreparedAudioStatus(CricketStatus jcStatus) {}

    /**
     * Logs the track id, duration and position, then posts the adapter update with runOnUiThread.
     * That call runs the update at once when already on the main thread and queues it otherwise,
     * because views may only be touched there.
     */
    private void updateProgress(final CricketStatus jcStatus) {
        Log.d(TAG, "Song id = " + jcStatus.getCricketAudio().getId()
                + ", song duration = " + jcStatus.getDuration() +
                "\n song position = " + jcStatus.getCurrentPosition());

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The cast makes the division floating-point, so the fraction is kept. For
                // example, with duration 200000 and position 50000, the remaining fraction is
                // 150000 / 200000 = 0.75, and the next line turns it into progress 1 - 0.75 =
                // 0.25.
                float progress = (float) (jcStatus.getDuration() - jcStatus.getCurrentPosition()) / jcStatus.getDuration();
                progress = 1 - progress;
                audioAdapter.updateProgress(jcStatus.getCricketAudio(), progress);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Despite its id, action_settings shares the app. MoreApps opens a store page, and any
        // other item goes to the superclass.
        switch (id) {
            case R.id.action_settings: {
                // Builds a plain-text share with a Play Store link from this app's own package
                // name, and always shows a chooser so the user picks the target app.
                Intent sendIntent = new Intent();
                String yourAppPackageName = getPackageName();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "DorriLix");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + yourAppPackageName);
                startActivity(Intent.createChooser(sendIntent, "If you like this apps, share it with your friends and families"));
                return true;
            }

            case R.id.MoreApps: {
                // Opens the developer's store page in whatever app handles the https URL.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Cricket+Dev"));
                startActivity(i);
                return true;
            }
        }
        // Lets the superclass handle unmatched items, such as the home button enabled in onCreate.
        return super.onOptionsItemSelected(item);
    }
}
