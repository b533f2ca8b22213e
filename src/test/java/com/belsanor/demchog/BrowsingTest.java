/*
 * Robolectric tests that drive MainActivity's tab host and the screens each tab pushes. Tab 0
 * holds the main pager with collections, directory, my books and posters pages; tab 1 is search,
 * tab 2 about and tab 3 donate. setUp launches once so the backend's data gets stored, destroys
 * that activity, then launches again and waits for six collection rows and finished loaders.
 * Helpers read the fragment in real_tab_content, scroll RecyclerView rows into view, tap rows with
 * real touch events and register resolvable URLs. Each test ends with TestApp.backendDown().
 */
package com.belsanor.demchog;

import static com.belsanor.demchog.TestApp.text;
import static com.belsanor.demchog.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belsanor.demchog.event.CollectionUpdatedEvent;
import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.model.bd.Category;
import com.belsanor.demchog.model.bd.Collection;
import com.belsanor.demchog.model.bd.Poster;
import com.belsanor.demchog.model.bd.Section;
import com.belsanor.demchog.preference.PosterPreference;
import com.belsanor.demchog.ui.activity.MainActivity;
import com.belsanor.demchog.ui.fragments.AboutFragment;
import com.belsanor.demchog.ui.fragments.BookDetailsFragment;
import com.belsanor.demchog.ui.fragments.BookListDirectoryFragment;
import com.belsanor.demchog.ui.fragments.CategoryFragment;
import com.belsanor.demchog.ui.fragments.DirectoryFragment;
import com.belsanor.demchog.ui.fragments.PosterCollectionFragment;
import com.belsanor.demchog.ui.fragments.SearchFragment;
import com.belsanor.demchog.ui.fragments.collections.CollectionsFragment;
import com.belsanor.demchog.ui.fragments.collections.adapter.CollectionAdapter;
import com.belsanor.demchog.ui.fragments.horizontal_collection.HorizontalCollectionFragment;
import com.belsanor.demchog.ui.fragments.main.MainFragment;
import com.belsanor.demchog.ui.fragments.vertical_collection.VerticalCollectionFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The browsing jobs: a later launch on the stored backend data, then the tabs and the screens they reach. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {

  /**
   * Kept so restart() can cycle the second activity's lifecycle as a user leaving and returning
   * would.
   */
  private ActivityController<MainActivity> controller;
  /**
   * Points first at the first launch, then at the second. loaded() and every view lookup read this
   * field.
   */
  private MainActivity activity;

  @Before
  public void setUp() throws Exception {
    TestApp.host();
    // Runs before either launch, so both activities start in the registered state.
    TestApp.registered();
    // A first launch stores the backend's data; the launch under test then shows the stored data.
    ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
    // loaded() reads its loaders from this field, so the field must hold the first activity while
    // waiting on it.
    activity = first.get();
    waitFor("the stored data", this::loaded);
    // Destroying the first activity leaves only the second one's screens and loaders in play.
    first.pause().stop().destroy();
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    // Ready when the main tab shows MainFragment with a view, its collections list holds 6 rows,
    // and the second activity's loads have ended.
    waitFor("the collection rows", () -> top() instanceof MainFragment && top().getView() != null
        && ((RecyclerView) view(R.id.collections)).getAdapter().getItemCount() == 6 && loaded());
  }

  /** The activity's section and collection loads have ended (MainActivity drops loaders 5 and 6 when done). */
  private boolean loaded() {
    // getLoader returns null for an id with no live loader, so null for both ids means both loads
    // were dropped after finishing.
    LoaderManager loaders = LoaderManager.getInstance(activity);
    // Page 0 of collections must also be in the database, so a check before any store counts as
    // not loaded.
    return !Collection.loadCollections(0).isEmpty() && loaders.getLoader(5) == null && loaders.getLoader(6) == null;
  }

  @After
  public void tearDown() {
    TestApp.backendDown();
  }

  private Fragment top() {
    // The screen currently shown by the selected tab. Each tab's stack is shown in this one
    // container.
    return activity.getSupportFragmentManager().findFragmentById(R.id.real_tab_content);
  }

  @SuppressWarnings("unchecked")
  private <T extends View> T view(int id) {
    // Unchecked cast: a wrong target type fails with a ClassCastException where the result is
    // used.
    return (T) top().getView().findViewById(id);
  }

  private String title() {
    return text(top().getView(), R.id.toolbar_title);
  }

  /** Leaves the activity and comes back, as the user does; the shown screens' loaders load again. */
  private void restart() {
    // Pause and stop, then restart and resume, reruns the onStart path, and the shown screens'
    // loaders load again.
    controller.pause().stop().restart().resume();
  }

  private int backStack() {
    // Pending fragment transactions commit only when the main looper runs, so it is idled before
    // counting entries.
    shadowOf(Looper.getMainLooper()).idle();
    return activity.getSupportFragmentManager().getBackStackEntryCount();
  }

  private void awaitTop(Class<?> type) {
    // Both the fragment type and a created view are needed before the tests read views from it.
    waitFor(type.getSimpleName(), () -> type.isInstance(top()) && top().getView() != null);
  }

  /**
   * Clicking the tab widget's child switches tabs the way a user does, not by setting the tab in
   * code.
   */
  private void selectTab(int index) {
    ((TabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(index).performClick();
  }

  /** The main tab's page of this type. */
  private Fragment pageOf(Class<?> type) {
    // The main tab's pages are child fragments of its top fragment. get() throws when the pager
    // has not created that page yet.
    return top().getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
  }

  private RecyclerView sections() {
    // The directory page's sections list, the one used for taps into categories.
    return pageOf(DirectoryFragment.class).getView().findViewById(R.id.stateRecyclerView);
  }

  /**
   * Selecting a TabLayout tab moves the main tab's pager to that page: 1 is the directory and 3
   * the posters.
   */
  private void page(int index) {
    ((TabLayout) view(R.id.sliding_tabs)).getTabAt(index).select();
  }

  private static View holder(RecyclerView list, int position) {
    // findViewHolderForAdapterPosition is null until layout binds the row, so the list is scrolled
    // there first and then waited on.
    list.scrollToPosition(position);
    waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  /** The collection row with this title, scrolled into view. */
  private View row(String name) {
    // Rows are scanned in adapter order; each one is scrolled into view first, since rows out of
    // view have no holder.
    RecyclerView list = view(R.id.collections);
    for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
      View row = holder(list, i);
      if (name.equals(text(row, R.id.title_collection))) {
        return row;
      }
    }
    // Fails the test when no row carries the title.
    throw new AssertionError("no row " + name);
  }

  private static View element(View row, int position) {
    // An element of a collection row, found by position in that row's own inner list.
    return holder(row.findViewById(R.id.collection_list), position);
  }

  /** A finger tap on a list row, as StateRecyclerView's touch listener needs. */
  private static void tap(RecyclerView list, int position) {
    // The child's left and top are relative to the list, so its centre is already in the list's
    // coordinates.
    View child = holder(list, position);
    float x = child.getLeft() + child.getWidth() / 2f;
    float y = child.getTop() + child.getHeight() / 2f;
    long now = SystemClock.uptimeMillis();
    // A DOWN and an UP 50 ms later at the same point, both sent through the list, reach its touch
    // listener as a tap; performClick would skip that listener.
    list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
  }

  private Intent started() {
    // Robolectric records started activities in a queue; each call takes the next one, or null
    // when none is left.
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  private void resolvable(String url) {
    // An empty ActivityInfo is enough for a package manager lookup of this exact VIEW intent to
    // find an activity.
    ResolveInfo info = new ResolveInfo();
    info.activityInfo = new ActivityInfo();
    // Needed before clicks whose code checks that a link can be opened: on the posters page, the
    // same click starts nothing until this is done.
    shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
  }

  private static void assertViews(String url, Intent intent) {
    // A link opens as ACTION_VIEW with the URL as its data, compared as the exact string.
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals(url, intent.getDataString());
  }

  @Test
  public void eachTabKeepsItsOwnStack() {
    // Page 1 is the directory, so the first section tap pushes a CategoryFragment onto the main
    // tab's stack.
    page(1);
    tap(sections(), 0);
    awaitTop(CategoryFragment.class);
    // Going to search and back shows the CategoryFragment again, so the main tab's stack survived
    // the switch.
    selectTab(1);
    awaitTop(SearchFragment.class);
    selectTab(0);
    awaitTop(CategoryFragment.class);
    // Back pops that tab's stack one screen.
    activity.onBackPressed();
    awaitTop(MainFragment.class);
    tap(sections(), 1);
    awaitTop(CategoryFragment.class);
    // Builds a two-screen stack, a category and then a book list, on the main tab.
    tap(view(R.id.stateRecyclerView), 0);
    awaitTop(BookListDirectoryFragment.class);
    View mainTab = ((TabHost) activity.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(0);
    long now = SystemClock.uptimeMillis();
    // Touching the tab that is already selected must consume the DOWN and bring back MainFragment
    // past both pushed screens.
    assertTrue(mainTab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)));
    awaitTop(MainFragment.class);
    // With the stack at its root, back finishes the activity.
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void theMainTabPagerHasFourTitledPages() {
    TabLayout tabs = view(R.id.sliding_tabs);
    // The four pages in order: collections, directory, my books and poster, each titled from its
    // string resource.
    assertEquals(4, tabs.getTabCount());
    int[] titles = {R.string.main_tab_collections, R.string.main_tab_directory, R.string.main_tab_my_books,
        R.string.main_tab_poster};
    for (int i = 0; i < 4; i++) {
      assertEquals(activity.getString(titles[i]), tabs.getTabAt(i).getText().toString());
    }
  }

  @Test
  public void collectionRowsWithALoopingPopularPager() {
    // The popular pager sits in the row titled with the popular-collection string.
    ViewPager popular = row(activity.getString(R.string.fragment_collections_popular)).findViewById(R.id.popular_block);
    assertEquals(View.VISIBLE, popular.getVisibility());
    // The looping pager opens on item 1, then advances to item 3, named the last element, and
    // loops back to item 1.
    assertEquals(1, popular.getCurrentItem());
    // computeScroll runs the pager's scrolling as drawing frames would.
    waitFor("the pager to advance to the last element", () -> {
      popular.computeScroll();
      return popular.getCurrentItem() == 3;
    });
    waitFor("the pager to loop to the first", () -> {
      popular.computeScroll();
      return popular.getCurrentItem() == 1;
    });
    // getChildAt(1) is a child view index, not a pager position; clicking that page's logo opens
    // BookDetailsFragment.
    popular.getChildAt(1).findViewById(R.id.logo).performClick();
    awaitTop(BookDetailsFragment.class);
  }

  @Test
  public void collectionElementsOpenTheirTargets() {
    // The second element of New and Notable is the book "Small Hours".
    View books = element(row("New and Notable"), 1);
    assertEquals("Small Hours", text(books, R.id.element_title));
    // An event element starts a VIEW of its URL with no resolvable() call, unlike clicks on the
    // posters pages.
    element(row("Events"), 0).performClick();
    assertViews("https://example.org/event1", started());
    // A shelf element's logo opens the child collection "Short Listens" as a vertical list.
    element(row("Shelves"), 0).findViewById(R.id.logo).performClick();
    awaitTop(VerticalCollectionFragment.class);
    assertEquals("Short Listens", title());
    activity.onBackPressed();
    awaitTop(MainFragment.class);
    // The same book element opens its details, titled with the book name.
    element(row("New and Notable"), 1).performClick();
    awaitTop(BookDetailsFragment.class);
    assertEquals("Small Hours", title());
  }

  @Test
  public void allOpensTheScreenOfTheCollectionType() {
    // Each row's "all" opens the screen of its collection type, titled with the row name:
    // vertical, poster, then horizontal.
    String[] rows = {"New and Notable", "Events", "Shelves"};
    Class<?>[] screens = {VerticalCollectionFragment.class, PosterCollectionFragment.class,
        HorizontalCollectionFragment.class};
    for (int i = 0; i < rows.length; i++) {
      row(rows[i]).findViewById(R.id.txt_all).performClick();
      awaitTop(screens[i]);
      assertEquals(rows[i], title());
      activity.onBackPressed();
      awaitTop(MainFragment.class);
    }
  }

  @Test
  public void theCollectionsReloadOnCollectionUpdatedEvent() {
    // Scrolled to the end first, so that the endless scroll has asked for its last page.
    holder(view(R.id.collections), 5);
    CollectionsFragment collections = (CollectionsFragment) pageOf(CollectionsFragment.class);
    // The scroll to position 5, the sixth and last row, made the endless scroll ask for its last
    // page. Waiting for the loader to stop keeps that load from racing the reload below.
    waitFor("the last page", () -> !collections.isLoaderStarted());
    // col-5 is renamed in the database only; the rows change after the event triggers a reload.
    Collection shelf = Collection.selectByObjectId("col-5");
    shelf.setName("Renamed");
    shelf.saveModel();
    EventBus.getDefault().post(new CollectionUpdatedEvent());
    // Row 5 must show the new name once the reload ends.
    waitFor("the renamed row", () -> "Renamed".equals(
        text(holder(view(R.id.collections), 5), R.id.title_collection)));
  }

  @Test
  public void aCollectionPageIsAnnouncedWhereItsRowsGo() {
    // Built directly, with no fragment, so only the adapter's own inserts reach the observer.
    CollectionAdapter adapter = new CollectionAdapter(activity, 320, null);
    List<String> inserts = new ArrayList<>();
    adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override
      public void onItemRangeInserted(int start, int count) {
        // Records each insert as "start+count".
        inserts.add(start + "+" + count);
      }
    });
    adapter.set(Collection.loadCollections(0), 0);
    adapter.set(Collection.loadCollections(1), 1);
    // Page 0 of 4 rows is inserted at 0, and page 1 of 1 row at 4, right after the rows already
    // held.
    assertEquals(Arrays.asList("0+4", "4+1"), inserts);
  }

  @Test
  public void collectionScreensShowTheirItems() {
    // A child collection without a view type shows its elements as a strip.
    Collection shorts = Collection.selectByObjectId("col-5");
    // With no view type, col-5 shows inside Shelves as a child with an element strip.
    shorts.setViewType(null);
    shorts.saveModel();
    row("Shelves").findViewById(R.id.txt_all).performClick();
    awaitTop(HorizontalCollectionFragment.class);
    // Shelves has two child collections; the first is "Short Listens", with two elements in its
    // strip.
    waitFor("the child collections", () -> ((RecyclerView) view(R.id.collection_list)).getAdapter().getItemCount() == 2);
    View child = holder(view(R.id.collection_list), 0);
    assertEquals("Short Listens", text(child, R.id.title_collection));
    assertEquals(2, ((RecyclerView) child.findViewById(R.id.collection_list)).getAdapter().getItemCount());
    // The child's "all" opens its books as a vertical list.
    child.findViewById(R.id.txt_all).performClick();
    awaitTop(VerticalCollectionFragment.class);
    waitFor("the books", () -> ((RecyclerView) view(R.id.collection_list)).getAdapter().getItemCount() == 2);
    View book = holder(view(R.id.collection_list), 0);
    assertEquals("Small Hours", text(book, R.id.element_title));
    // The author line is the fragment_vertical_collection string formatted with the author's name.
    assertEquals(activity.getString(R.string.fragment_vertical_collection, "Ida Fennick"),
        text(book, R.id.element_author));
    // A click on the whole book row opens its details.
    book.findViewById(R.id.global_view).performClick();
    awaitTop(BookDetailsFragment.class);
    assertEquals("Small Hours", title());
  }

  @Test
  public void aPosterCollectionOpensEventsShowsItsHelpOnceAndEmptyWithoutPosters() {
    row("Events").findViewById(R.id.txt_all).performClick();
    awaitTop(PosterCollectionFragment.class);
    ViewGroup dots = view(R.id.viewPagerIndicator);
    // One dot per poster, three in all, drawn once the posters have loaded.
    waitFor("the dots", () -> dots.getChildCount() == 3);
    View help = view(R.id.posterHelp);
    // The help shows on first open, and a click hides it.
    assertEquals(View.VISIBLE, help.getVisibility());
    help.performClick();
    assertEquals(View.GONE, help.getVisibility());
    // Only after registering the URL does a poster click start its VIEW.
    resolvable("https://example.org/event1");
    ((ViewGroup) view(R.id.viewPager)).getChildAt(0).findViewById(R.id.imageView).performClick();
    assertViews("https://example.org/event1", started());
    activity.onBackPressed();
    awaitTop(MainFragment.class);
    // With every poster deleted, reopening Events keeps the dismissed help hidden, shows the empty
    // view and draws no dots.
    Poster.deleteAll();
    row("Events").findViewById(R.id.txt_all).performClick();
    awaitTop(PosterCollectionFragment.class);
    assertEquals(View.GONE, view(R.id.posterHelp).getVisibility());
    waitFor("the empty state", () -> view(R.id.emptyView).getVisibility() == View.VISIBLE);
    assertEquals(0, ((ViewGroup) view(R.id.viewPagerIndicator)).getChildCount());
  }

  @Test
  public void theCatalogueLeadsFromSectionsToBookDetails() {
    page(1);
    RecyclerView sections = sections();
    assertEquals("Fiction", text(holder(sections, 0), R.id.name));
    // The isNew arrow is drawn from arrow_selector_is_new for the first section and from
    // arrow_selector for the second, following the stored marks.
    assertEquals(R.drawable.arrow_selector_is_new,
        shadowOf(((ImageView) holder(sections, 0).findViewById(R.id.isNew)).getDrawable()).getCreatedFromResId());
    assertEquals(R.drawable.arrow_selector,
        shadowOf(((ImageView) holder(sections, 1).findViewById(R.id.isNew)).getDrawable()).getCreatedFromResId());
    // After a reload of the list (here of renamed rows), one tap pushes one screen, of the reloaded row.
    Section section = Section.loadSections().stream().filter(s -> "Non-fiction".equals(s.getName())).findFirst().get();
    section.setName("Science");
    section.save();
    restart();
    // The same RecyclerView instance, taken before the restart, must show the reloaded rows.
    waitFor("the reloaded sections", () -> "Science".equals(text(holder(sections, 1), R.id.name)));
    // Back stack size before the tap, used to prove that one tap adds exactly one entry.
    int entries = backStack();
    tap(sections, 1);
    awaitTop(CategoryFragment.class);
    assertEquals("Science", title());
    // One tap must push one screen of the reloaded row; an extra entry would mean the tap was
    // handled twice.
    assertEquals(entries + 1, backStack());
    // The same check one level down: a renamed category, a restart, then one tap that pushes
    // exactly one more screen.
    Category category = Category.load().stream().filter(c -> "History".equals(c.getName())).findFirst().get();
    category.setName("Crossings");
    category.save();
    restart();
    RecyclerView categories = view(R.id.stateRecyclerView);
    waitFor("the reloaded categories", () -> "Crossings".equals(text(holder(categories, 0), R.id.name)));
    tap(categories, 0);
    awaitTop(BookListDirectoryFragment.class);
    assertEquals("Crossings", title());
    assertEquals(entries + 2, backStack());
    View book = holder(view(R.id.stateRecyclerView), 0);
    // The first book in "Crossings" is by Owen Hale, and its clickArea opens the details of "A
    // Short History of Bridges".
    assertEquals("Owen Hale", text(book, R.id.author));
    book.findViewById(R.id.clickArea).performClick();
    awaitTop(BookDetailsFragment.class);
    assertEquals("A Short History of Bridges", title());
  }

  @Test
  public void thePostersPageShowsDotsAndHelpAndOpensResolvableEvents() {
    // Page 3 is the posters page; its views exist only after the pager has created it.
    page(3);
    waitFor("the posters", () -> top().getView().findViewById(R.id.indicatorViewPager) != null
        && ((ViewGroup) view(R.id.viewPagerIndicator)).getChildCount() == 3);
    // With three posters loaded, the empty view is hidden and the help is shown.
    assertEquals(View.GONE, view(R.id.emptyView).getVisibility());
    assertEquals(View.VISIBLE, view(R.id.posterHelp).getVisibility());
    view(R.id.posterHelp).performClick();
    // Dismissing the help stores the dismissal in PosterPreference.
    assertTrue(PosterPreference.isHelpActivated());
    View poster = ((ViewGroup) view(R.id.viewPager)).getChildAt(0).findViewById(R.id.imageView);
    poster.performClick();
    // With no activity able to open the link, the click starts nothing.
    assertNull(started());
    resolvable("https://example.org/event1");
    poster.performClick();
    assertViews("https://example.org/event1", started());
  }

  @Test
  public void searchFiltersByNameOrAuthorAndOpensDetailsInItsTab() {
    selectTab(1);
    awaitTop(SearchFragment.class);
    RecyclerView results = view(R.id.stateRecyclerView);
    // With no filter, the search shows all four books.
    waitFor("all books", () -> results.getAdapter().getItemCount() == 4);
    // A reload of the books (here with one renamed) leaves one filter on the search field.
    Book lanterns = Book.load().stream().filter(b -> b.getName().startsWith("Lanterns")).findFirst().get();
    lanterns.setName("Lanterns");
    lanterns.save();
    restart();
    waitFor("the reloaded books", () -> IntStream.range(0, 4).anyMatch(i -> "Lanterns".equals(text(holder(results, i), R.id.name))));
    // After the reload the search field still carries exactly one TextWatcher.
    assertEquals(1, shadowOf((EditText) view(R.id.searchView)).getWatchers().size());
    ((EditText) view(R.id.searchView)).setText("  OWEN ");
    waitFor("the author match", () -> results.getAdapter().getItemCount() == 1);
    assertEquals("A Short History of Bridges", text(holder(results, 0), R.id.name));
    ((EditText) view(R.id.searchView)).setText("salt");
    waitFor("the name match", () -> results.getAdapter().getItemCount() == 1
        && "The Salt Road".equals(text(holder(results, 0), R.id.name)));
    holder(results, 0).performClick();
    awaitTop(BookDetailsFragment.class);
    BookDetailsFragment details = (BookDetailsFragment) top();
    waitFor("the book", () -> "The Salt Road".equals(title()));
    // Other books by the author open as a list on the search tab; back returns to the very same
    // details fragment.
    view(R.id.other_books).performClick();
    awaitTop(BookListDirectoryFragment.class);
    activity.onBackPressed();
    awaitTop(BookDetailsFragment.class);
    assertEquals(details, top());
    // A book of the list opens on the Search stack too; its details take the place of the first (clear top).
    waitFor("the book again", () -> details.globalContent.getVisibility() == View.VISIBLE);
    view(R.id.other_books).performClick();
    awaitTop(BookListDirectoryFragment.class);
    holder(view(R.id.stateRecyclerView), 0).findViewById(R.id.clickArea).performClick();
    // The list's book must open a new details fragment, not bring back the first one.
    waitFor("the list's book", () -> top() instanceof BookDetailsFragment && top() != details && top().getView() != null);
    Fragment listBook = top();
    // Going to the main tab and back shows that details fragment still on top of the search stack.
    selectTab(0);
    awaitTop(MainFragment.class);
    selectTab(1);
    awaitTop(BookDetailsFragment.class);
    assertEquals(listBook, top());
    // One back lands on SearchFragment, so neither the first details nor the book list is left
    // beneath.
    activity.onBackPressed();
    awaitTop(SearchFragment.class);
    selectTab(0);
    awaitTop(MainFragment.class);
  }

  @Test
  public void aboutRowsOpenTheirLinks() {
    selectTab(2);
    awaitTop(AboutFragment.class);
    int[] rows = {R.id.publisher, R.id.donate, R.id.join};
    // The join row opens the same URL as IntentHelper's social pages link.
    String[] urls = {"http://publisher.example", "http://publisher.example/page/help", "https://publisher.example/app/"};
    for (int i = 0; i < rows.length; i++) {
      view(rows[i]).performClick();
      assertViews(urls[i], started());
      // Idling the looper lets the click's work end before the next row is clicked.
      shadowOf(Looper.getMainLooper()).idle();
    }
    view(R.id.demchog_wiki).performClick();
    // The wiki row is checked by host only.
    assertEquals("ru.wikipedia.org", started().getData().getHost());
    shadowOf(Looper.getMainLooper()).idle();
    view(R.id.rate).performClick();
    // Without activity checks, the rate row's market link is recorded as started even though
    // nothing can open it.
    assertViews("market://details?id=com.belsanor.demchog", started());
    shadowOf(Looper.getMainLooper()).idle();
    // From here Robolectric throws ActivityNotFoundException for intents with no resolving
    // activity. The market link now fails, and the rate row opens the registered store web URL
    // instead.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    resolvable("https://play.google.com/store/apps/details?id=com.belsanor.demchog");
    view(R.id.rate).performClick();
    assertViews("https://play.google.com/store/apps/details?id=com.belsanor.demchog", started());
  }

  @Test
  public void theDonateTabOpensTheDonateUrl() {
    selectTab(3);
    // Selecting the donate tab opens the donate URL straight away, with no screen pushed.
    assertViews("https://publisher.example/page/help", started());
  }

  @Test
  public void theToolbarShowsTheTitleAndHomeGoesBack() {
    page(1);
    tap(sections(), 0);
    awaitTop(CategoryFragment.class);
    assertEquals("Fiction", title());
    // A category screen shows its name as the title and hides the subtitle.
    assertEquals(View.GONE, view(R.id.toolbar_sub_title).getVisibility());
    Toolbar toolbar = view(R.id.toolbar_actionbar);
    // The toolbar's home button is an ImageButton child with no id used here, so every ImageButton
    // is clicked; this must return to MainFragment.
    for (int i = 0; i < toolbar.getChildCount(); i++) {
      if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
        toolbar.getChildAt(i).performClick();
      }
    }
    awaitTop(MainFragment.class);
  }
}
