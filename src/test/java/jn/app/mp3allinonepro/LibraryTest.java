/*
 * Tests MusicPlayerActvity's pager tabs over the library TestPhone.boot provides. tab switches the
 * page, idles, and finds the fragment by its pager tag. Rows are read with TestPhone.rows, and row
 * taps are followed by starting the activity named in the intent they start. Row menus are driven
 * through the latest PopupWindow, and menu options are passed straight to each fragment.
 */
package jn.app.mp3allinonepro;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import jn.app.mp3allinonepro.models.Song;

/** The player's tabs, the detail screens, playlists and search over the phone's library. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * Replaced in the playlist test, so that lists are reloaded from a freshly started screen.
     */
    private MusicPlayerActvity player;

    @Before
    public void setUp() throws Exception {
        TestPhone.boot();
        player = TestPhone.start(MusicPlayerActvity.class);
    }

    private Fragment tab(int position) throws Exception {
        ((ViewPager) player.findViewById(R.id.MusicViewPager)).setCurrentItem(position);
        // Idling lets the pager create and attach the page before it is looked up.
        TestPhone.idle();
        return player.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.MusicViewPager + ":" + position);
    }

    private RecyclerView list(int position) throws Exception {
        return (RecyclerView) tab(position).getView().findViewById(R.id.list);
    }

    @Test
    public void tabsListTheLibrary() throws Exception {
        // Expected rows per tab position: 3 songs, 2 artists, 2 albums, 2 genre rows, 0 playlists
        // and 1 row on the last tab.
        int[] counts = {3, 2, 2, 2, 0, 1};
        for (int i = 0; i < counts.length; i++) {
            assertEquals("tab " + i, counts[i], list(i).getAdapter().getItemCount());
        }
        assertEquals(asList("ArtistA", "ArtistB"), TestPhone.rows(list(1), R.id.ArtistName));
        assertEquals(asList("Album1", "Album2"), TestPhone.rows(list(2), R.id.albumImageName));
        assertEquals(asList("Pop", "Rock"), TestPhone.rows(list(3), R.id.instanceTitle));
    }

    @Test
    public void sortMenusReorderTheLists() throws Exception {
        assertEquals(asList("Alpha", "Bravo", "Charlie"), TestPhone.rows(list(0), R.id.song_title));
        // A RoboMenuItem with only an id goes straight to the fragment, with no menu inflated.
        tab(0).onOptionsItemSelected(new RoboMenuItem(R.id.menu_sort_by_za));
        TestPhone.idle();
        assertEquals(asList("Charlie", "Bravo", "Alpha"), TestPhone.rows(list(0), R.id.song_title));
        tab(1).onOptionsItemSelected(new RoboMenuItem(R.id.menu_sort_by_za));
        TestPhone.idle();
        assertEquals(asList("ArtistB", "ArtistA"), TestPhone.rows(list(1), R.id.ArtistName));
        // Album1 holds Alpha and Bravo and Album2 only Charlie, so sorting by song count, most
        // first, keeps Album1 first.
        tab(2).onOptionsItemSelected(new RoboMenuItem(R.id.menu_sort_by_number_of_songs));
        TestPhone.idle();
        assertEquals(asList("Album1", "Album2"), TestPhone.rows(list(2), R.id.albumImageName));
        tab(2).onOptionsItemSelected(new RoboMenuItem(R.id.menu_sort_by_za));
        TestPhone.idle();
        assertEquals(asList("Album2", "Album1"), TestPhone.rows(list(2), R.id.albumImageName));
    }

    /** Taps the row of the tab's list, starts the screen it opens and answers its song titles. */
    @SuppressWarnings("unchecked")
    private List<String> songsOfScreenOpenedByRow(int tab, int row) throws Exception {
        TestPhone.layout(list(tab)).getChildAt(row).performClick();
        Intent intent = shadowOf(player).getNextStartedActivity();
        // The target class comes from the started intent's component; Class.forName gives an
        // unchecked cast, which the annotation above silences.
        Activity screen = TestPhone.start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        return TestPhone.rows((RecyclerView) screen.findViewById(R.id.list), R.id.song_title);
    }

    @Test
    public void detailScreensListTheirSongs() throws Exception {
        // Row 0 of artists (ArtistA) holds Alpha and Bravo; row 1 of albums (Album2) holds
        // Charlie.
        assertEquals(asList("Alpha", "Bravo"), songsOfScreenOpenedByRow(1, 0));
        assertEquals(asList("Charlie"), songsOfScreenOpenedByRow(2, 1));
        // Row 1 of the genre tab (Rock) holds Alpha and Charlie; the last tab's single row opens
        // all three songs.
        assertEquals(asList("Alpha", "Charlie"), songsOfScreenOpenedByRow(3, 1));
        assertEquals(asList("Alpha", "Bravo", "Charlie"), songsOfScreenOpenedByRow(5, 0));
    }

    /** Opens the menu of the tab's row and chooses the item. */
    private void chooseInRowMenu(int tab, int row, int item) throws Exception {
        TestPhone.layout(list(tab)).getChildAt(row).findViewById(R.id.menuimage).performClick();
        TestPhone.idle();
        // The row's menu is the newest popup the application shadow saw; its content view is the
        // ListView of items.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        // Position and id are both passed as the item index.
        items.performItemClick(items.getChildAt(item), item, item);
        TestPhone.idle();
    }

    @Test
    public void rowMenusPlayNextAndGoToTheArtist() throws Exception {
        // Item 0 on ArtistB's row makes Charlie the current track.
        chooseInRowMenu(1, 1, 0);
        assertEquals("Charlie", MusicPlayer.getTrackName());
        MusicPlayer.playOrPause();
        // Item 0 on Album1's row queues its songs, so next moves to Alpha right after Charlie.
        chooseInRowMenu(2, 0, 0);
        MusicPlayer.next();
        assertEquals("Alpha", MusicPlayer.getTrackName());
        // Item 1 on Album2's row opens the artist screen with Charlie's artist id.
        chooseInRowMenu(2, 1, 1);
        Intent artist = shadowOf(player).getNextStartedActivity();
        assertEquals(ArtistInfoActivity.class.getName(), artist.getComponent().getClassName());
        assertEquals(TestPhone.song("Charlie").artistId, artist.getLongExtra("artist_id", -1));
    }

    @Test
    public void playlistIsCreatedFilledFromAnAlbumAndOpened() throws Exception {
        tab(4).getView().findViewById(R.id.AddPlayListfab).performClick();
        TestPhone.idle();
        MaterialDialog create = (MaterialDialog) ShadowDialog.getLatestDialog();
        create.getInputEditText().setText("Road");
        // The positive button creates the playlist named in the input.
        create.getActionButton(DialogAction.POSITIVE).performClick();
        TestPhone.idle();
        assertEquals(asList("Road"), TestPhone.rows(list(4), R.id.playlist_name));

        // Item 2 on Album1's row opens the playlist chooser, whose row 1 is picked.
        chooseInRowMenu(2, 0, 2);
        MaterialDialog choose = (MaterialDialog) ShadowDialog.getLatestDialog();
        TestPhone.layout(choose.getRecyclerView()).getChildAt(1).performClick();
        TestPhone.idle();
        // Album1 is added to the same playlist a second time.
        chooseInRowMenu(2, 0, 2);
        TestPhone.layout(((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView()).getChildAt(1).performClick();
        TestPhone.idle();

        // A new screen reloads the playlist tab.
        player = TestPhone.start(MusicPlayerActvity.class);
        // The count shows 2 after two additions of the same two songs, so a repeat is not stored
        // twice; the number runs straight into the songs string.
        assertEquals(asList("2" + player.getString(R.string.songs)), TestPhone.rows(list(4), R.id.playlist_song_count));
        assertEquals(asList("Alpha", "Bravo"), songsOfScreenOpenedByRow(4, 0));
    }

    @Test
    public void searchFindsSongsAndHandsOneBackToTheMergeScreen() throws Exception {
        player.onOptionsItemSelected(new RoboMenuItem(R.id.search));
        SearchActivity search = TestPhone.start(SearchActivity.class, shadowOf(player).getNextStartedActivity());
        // The search ignores case: "RAV" finds Bravo.
        search.search("RAV");
        TestPhone.idle();
        assertEquals(asList("Bravo"), TestPhone.rows((RecyclerView) search.findViewById(R.id.list), R.id.song_title));

        MergeMp3 merge = TestPhone.start(MergeMp3.class);
        // From the merge screen the same search returns a pick as a result.
        SearchActivity pick = TestPhone.pickThroughSearch(merge, "rav");
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        LinearLayout picked = (LinearLayout) merge.findViewById(R.id.Mp3ContentLayout);
        assertEquals(1, picked.getChildCount());
        // The picked song travels back in the result's "Song" extra.
        assertEquals("Bravo", ((Song) shadowOf(pick).getResultIntent().getParcelableExtra("Song")).title);
    }
}
