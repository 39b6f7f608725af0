/*
 * Drives the app's screens under Robolectric: each test boots a fresh process, launches through
 * the splash in a chosen locale, optionally picks a drawer entry, then waits for the list's rows
 * and checks their names, prices, search results, taps or error dialogs. start replaces the shared
 * main activity, and every other helper reads it, so a test can switch language or screen by
 * calling start again. The local feed answers per language, which is why the US and Turkish runs
 * expect different lists.
 */
package valnetra.example.listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.valnetra.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import feed.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Turkish is the second language the app serves, with its own feed entries, drawer entry and
     * dialog texts.
     */
    private static final Locale TURKISH = new Locale("tr", "TR");

    /**
     * Holds feed files written by a test that needs data other than the default folder's.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by each start; findViewById and screen lookups all go through the latest instance.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.boot();
    }

    /** Starts the app in the given language and chooses the drawer entry, if any. */
    private void start(Locale locale, int entry) {
        // Set before the launch so the activity and its screens read this language; it stays the
        // default until the next start.
        Locale.setDefault(locale);
        main = Host.start();
        // Zero keeps the first screen, which is SteamSales.
        if (entry != 0) {
            choose(entry);
        }
    }

    /** Opens the drawer and chooses the entry. */
    private void choose(int entry) {
        // Opening without animation puts the drawer fully open at once; performIdentifierAction
        // then delivers the item as a tap would.
        drawer().openDrawer(GravityCompat.START, false);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(entry, 0);
        idle();
    }

    /** The list once its rows are laid out. */
    private RecyclerView rows(int listId) throws InterruptedException {
        RecyclerView list = main.findViewById(listId);
        // Rows arrive after the feed answers; if none appear within ten seconds the list comes
        // back empty and the caller's assertion fails.
        Host.waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    /** Starts the app in the language, chooses the entry and checks the names the list shows. */
    private RecyclerView shows(Locale locale, int entry, int listId, String... names) throws InterruptedException {
        start(locale, entry);
        RecyclerView list = rows(listId);
        // The list is compared in order, so this checks sorting as well as content.
        assertEquals(Arrays.asList(names), names(list));
        return list;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Host.texts joins a row's TextViews with " | ", and the name is the first: "Portal 2
            // | Apr 18, 2011 | ..." gives "Portal 2". The pipe is escaped because split takes a
            // regex.
            names.add(Host.texts(list.getChildAt(i)).split(" \\| ")[0]);
        }
        return names;
    }

    private DrawerLayout drawer() {
        return main.findViewById(R.id.drawer_layout_main);
    }

    private Object screen() {
        // The fragment in the container is the screen now shown.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Runs a second of frames; Robolectric draws none, so the drawer's slide is driven here. */
    private void idle() {
        // Sixty 16 ms frames is about 0.96 s; each computeScroll advances the drawer's settling
        // slide, without which it would stay half open and isDrawerOpen would be wrong.
        for (int frame = 0; frame < 60; frame++) {
            drawer().computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Types the query into the toolbar's search view and waits for the list to show the names. */
    private void search(String query, RecyclerView list, String... names) throws InterruptedException {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search_view).getActionView()).setQuery(query, false);
        Host.waitFor(() -> names(list).equals(Arrays.asList(names)));
        // Asserted again because waitFor does not fail on timeout.
        assertEquals(Arrays.asList(names), names(list));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String closedFeed() throws Exception {
        // Port 0 takes a free port, and the socket closes on leaving the block, so the URL points
        // at a port with no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://localhost:" + socket.getLocalPort() + "/";
        }
    }

    private static AlertDialog dialogAfter(AlertDialog previous) throws InterruptedException {
        // Identity comparison: passing null waits for any dialog, and passing the last one waits
        // for a newer one.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != previous);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void drawerEntriesShowTheirScreensAndBackClosesTheDrawerFirst() {
        start(Locale.US, 0);
        // Under the US locale the Epic sales entry is absent; the Turkish start further down
        // reaches it.
        assertNull(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.epic_indirim));
        assertTrue(screen() instanceof SteamSales);
        // The two arrays run in step: choosing entries[i] must show a screens[i] fragment and
        // leave the drawer closed.
        int[] entries = {R.id.steam_free, R.id.epic_free, R.id.ps4_indirim, R.id.steam_indirim};
        Class<?>[] screens = {SteamFreeGames.class, EpicFreeGames.class, PS4Sales.class, SteamSales.class};
        for (int i = 0; i < entries.length; i++) {
            choose(entries[i]);
            assertTrue(screens[i].isInstance(screen()));
            assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        }

        // Back with the drawer open must close the drawer only and leave SteamSales in place.
        drawer().openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        idle();
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        assertTrue(screen() instanceof SteamSales);
        // The second back returns to PS4Sales, the screen chosen before SteamSales, so chosen
        // entries go on the back stack.
        main.onBackPressed();
        idle();
        assertTrue(screen() instanceof PS4Sales);

        // This launches again without booting, so the process state from the US run carries over.
        start(TURKISH, R.id.epic_indirim);
        assertTrue(screen() instanceof EpicSales);

        // Back on the first screen leaves the app.
        start(Locale.US, 0);
        // With no screen to go back to, back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void steamSalesAsksForTheLanguagesFeed() throws Exception {
        // Each locale gets a different list, showing that the screen asks for its language's feed.
        shows(Locale.US, 0, R.id.recyclerViewSteamSales, "Portal 2", "Terraria", "Half-Life 2");
        shows(TURKISH, 0, R.id.recyclerViewSteamSales, "Portal 2", "Stardew Valley");
    }

    @Test
    public void steamFreeGamesAsksForTheLanguagesFeed() throws Exception {
        shows(Locale.US, R.id.steam_free, R.id.recyclerViewSteamFree, "Counter-Strike 2");
        shows(TURKISH, R.id.steam_free, R.id.recyclerViewSteamFree, "Dota 2");
    }

    @Test
    public void epicFreeGamesAsksForTheLanguagesFeed() throws Exception {
        shows(Locale.US, R.id.epic_free, R.id.recyclerViewEpicFree, "Control");
        shows(TURKISH, R.id.epic_free, R.id.recyclerViewEpicFree, "Hades");
    }

    @Test
    public void epicSalesShowsItsFeedSortedById() throws Exception {
        // The expected order is ascending by game id, which is what the test name says the screen
        // sorts by.
        shows(TURKISH, R.id.epic_indirim, R.id.recyclerViewEpicSales, "Fortnite", "Rocket League", "Alan Wake 2");
    }

    @Test
    public void ps4SalesShowsTheLanguagesFeedSortedInAGrid() throws Exception {
        RecyclerView list = shows(Locale.US, R.id.ps4_indirim, R.id.recyclerViewPs4Sales, "Bloodborne", "God of War");
        // The default screen is 320 dp wide: 1.6 columns of 200 dp round to 2.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        shows(TURKISH, R.id.ps4_indirim, R.id.recyclerViewPs4Sales, "The Last of Us", "Uncharted 4");
    }

    @Test
    public void rowsShowFreeGamesAndPs4PricesByTheirRules() throws Exception {
        // The first Steam row is a paid game: discount price set, free label hidden, normal price
        // struck through by its paint flag.
        start(Locale.US, 0);
        RecyclerView list = rows(R.id.recyclerViewSteamSales);
        View paid = list.getChildAt(0);
        assertEquals("$1.99", text(paid, R.id.discount_price));
        assertEquals(View.GONE, paid.findViewById(R.id.isFreeGame).getVisibility());
        TextView normal = paid.findViewById(R.id.normal_price);
        assertTrue((normal.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // The search rebinds the paid row's holder to the free game.
        search("terraria", list, "Terraria");
        // Checking both the free label and the empty price shows that binding sets each field on
        // every row, not only on rows that need it.
        View free = list.getChildAt(0);
        assertEquals("Free to keep", text(free, R.id.isFreeGame));
        assertEquals(View.VISIBLE, free.findViewById(R.id.isFreeGame).getVisibility());
        assertEquals("", text(free, R.id.discount_price));

        start(Locale.US, R.id.ps4_indirim);
        list = rows(R.id.recyclerViewPs4Sales);
        // The first PS4 row shows "PS Plus" where a price would be, with no bonus text; the second
        // shows a price and its percentage.
        assertEquals("PS Plus", text(list.getChildAt(0), R.id.discount_price_ps4));
        assertEquals("", text(list.getChildAt(0), R.id.bonus_price_ps4));
        assertEquals("$7.99", text(list.getChildAt(1), R.id.discount_price_ps4));
        assertEquals("-60%", text(list.getChildAt(1), R.id.bonus_price_ps4));
    }

    @Test
    public void searchFiltersByNameIgnoringCaseAndEmptyShowsAll() throws Exception {
        start(Locale.US, 0);
        RecyclerView list = rows(R.id.recyclerViewSteamSales);
        // "PORTAL" and "bLOOD" match despite case, and an empty query restores the full list in
        // feed order.
        search("PORTAL", list, "Portal 2");
        search("", list, "Portal 2", "Terraria", "Half-Life 2");
        start(Locale.US, R.id.ps4_indirim);
        list = rows(R.id.recyclerViewPs4Sales);
        search("bLOOD", list, "Bloodborne");
        search("", list, "Bloodborne", "God of War");
    }

    @Test
    public void tappingARowOpensItsLinkAndAnEmptyLinkNothing() throws Exception {
        start(Locale.US, 0);
        RecyclerView list = rows(R.id.recyclerViewSteamSales);
        // The third row's link is empty, so tapping it starts nothing; getNextStartedActivity
        // consumes what it returns, so the check after the next tap sees only that tap.
        list.getChildAt(2).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        list.getChildAt(0).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://store.deals-feed.example/portal-2", view.getDataString());

        start(Locale.US, R.id.ps4_indirim);
        rows(R.id.recyclerViewPs4Sales).getChildAt(0).performClick();
        assertEquals("https://store.deals-feed.example/bloodborne", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void unreachableFeedOffersOneRetryThenOnlyClose() throws Exception {
        // Host.boot has already set feed.url in setUp, so this override lasts for this test only.
        System.setProperty("feed.url", closedFeed());
        start(Locale.US, 0);
        AlertDialog first = dialogAfter(null);
        assertEquals("ERROR", shadowOf(first).getTitle());
        assertEquals("Server is not responding!", shadowOf(first).getMessage());
        assertEquals("Close the app", first.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        // Retrying against the same closed port fails again; the second dialog hides its retry
        // button, so only closing remains.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog second = dialogAfter(first);
        assertEquals(View.GONE, second.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals("Close the app", second.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
    }

    @Test
    public void retryInTurkishFillsTheListOnceTheFeedIsBack() throws Exception {
        // The working URL is kept so it can be restored before retrying.
        String feed = System.getProperty("feed.url");
        System.setProperty("feed.url", closedFeed());
        start(TURKISH, 0);
        AlertDialog dialog = dialogAfter(null);
        assertEquals("HATA", shadowOf(dialog).getTitle());
        assertEquals("Sunucuya Erişilemedi!", shadowOf(dialog).getMessage());
        assertEquals("Uygulamayı kapat", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        // Restored before the retry tap, so the retry reaches the feed and fills the Turkish list.
        System.setProperty("feed.url", feed);
        assertEquals("Tekrar Dene", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("Portal 2", "Stardew Valley"), names(rows(R.id.recyclerViewSteamSales)));

        // Once the activity is recreated (a rotation), the dialog shows on the new one.
        System.setProperty("feed.url", closedFeed());
        // The feed is closed again, so the recreated activity must raise the dialog itself.
        MainActivity rotated = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        // The dialog's context wraps a theme around the activity, so its base context identifies
        // which activity owns it.
        Host.waitFor(() -> ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext() == rotated);
        assertSame(rotated, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
    }

    @Test
    public void feedElementMissingAFieldLeavesTheListEmpty() throws Exception {
        // The same one-element array is written under four keys; each element has only an id and a
        // name, lacking the other fields a row needs.
        File data = folder.getRoot();
        for (String key : new String[] {"steamgamesus", "ps4gamesus", "index", "epicgames"}) {
            Files.write(new File(data, key + ".json").toPath(), "[{\"game_id\": 1, \"game_name\": \"Portal 2\"}]".getBytes());
        }
        System.setProperty("feed.url", new FeedServer(data).url());
        start(Locale.US, 0);
        RecyclerView list = main.findViewById(R.id.recyclerViewSteamSales);
        SteamAdapter adapter = (SteamAdapter) list.getAdapter();
        // A feed element missing fields leaves the adapter's list null, with no rows and no error
        // dialog, so it is not handled like an unreachable server.
        Host.waitFor(() -> adapter.mSteamList == null);
        assertNull(adapter.mSteamList);
        assertEquals(0, list.getChildCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The PS4 and Epic sales screens, which sort the list, hand on a null one unsorted.
        start(Locale.US, R.id.ps4_indirim);
        PS4Adapter ps4 = (PS4Adapter) ((RecyclerView) main.findViewById(R.id.recyclerViewPs4Sales)).getAdapter();
        Host.waitFor(() -> ps4.mSteamList == null);
        assertNull(ps4.mSteamList);
        start(TURKISH, R.id.epic_indirim);
        SteamAdapter epic = (SteamAdapter) ((RecyclerView) main.findViewById(R.id.recyclerViewEpicSales)).getAdapter();
        Host.waitFor(() -> epic.mSteamList == null);
        assertNull(epic.mSteamList);
    }
}
