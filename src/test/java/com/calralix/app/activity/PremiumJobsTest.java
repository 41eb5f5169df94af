/*
 * Drives the premium screens under Robolectric: the subscribe slides and the payment link, the
 * return links that record a subscription reference, the wizard after registration, the
 * fitness-age test from the wizard and from the side menu, and the around-the-world page. Small
 * static helpers tap fields, fill the calculator dialogs and read the next started activity or the
 * ACTION_VIEW URL from the shadow application. Started activities are taken from that queue in
 * order, so each test reads one right after the click that starts it. Tests that need a paying
 * user create the account, mark it paying and only then log in.
 */
package com.calralix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.calralix.app.data.UpdateableResourceStorage;
import com.calralix.app.model.User;
import com.calralix.app.model.Workout;
import com.calralix.app.network.ApiQuery;
import com.calralix.app.testutil.AppTestBase;
import com.tv2.sprottracker.R;

import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 6, 7, 27 and 28: subscribing, the wizard after registering, fitness age and around the
 * world from the menu (the last two only for paying users, whom only the test's own call makes).
 */
public class PremiumJobsTest extends AppTestBase {

    /** Logs in through the app's own login process (not remembered). */
    static void logIn(String email) throws Exception {
        // The same application context goes to the login process and to the storage it fills.
        Application app = RuntimeEnvironment.getApplication();
        // The settings coach test calls this login process with true here instead of false.
        LoginActivity.loginProcess(email, PASSWORD, app, false, new UpdateableResourceStorage(app));
    }

    /** Taps the side menu's entry (index in menu_list) and opens the screen it starts. */
    static Activity menu(Activity screen, int entry) throws Exception {
        ListView items = (ListView) screen.findViewById(R.id.lvMenuLeftItems);
        // The position is entry + 1, so the first list position is skipped; for example entry 6 is
        // clicked at position 7. The view is null and the id is 0, so the click listener may use
        // only the position.
        items.performItemClick(null, entry + 1, 0);
        // The base class's openNext gives the activity this click started.
        return openNext();
    }

    /**
     * Returns the latest shown dialog, which is the field's own dialog only if this click opened
     * one.
     */
    private static Dialog tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Position and id are both given as the same index in the calculator list.
     */
    private static void pick(Dialog dialog, int position) {
        ((ListView) dialog.findViewById(R.id.lvCalculatorData)).performItemClick(null, position, position);
    }

    /**
     * Sets the text and presses Next or Done. After Next the returned dialog is the next field's
     * dialog; after Done or a refused value it can be the same, still-showing dialog.
     */
    private static Dialog type(Dialog dialog, String value, int button) {
        ((TextView) dialog.findViewById(R.id.etCalculatorData)).setText(value);
        dialog.findViewById(button).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Fills the fitness-age test (woman, 2-3 times a week, 30 minutes or more, hard, 40 years, 80 cm, pulse 55). */
    static void fillFitnessTest(Activity screen) {
        // The gender button is a plain click, not a dialog.
        screen.findViewById(R.id.ibCheckAgeGirl).performClick();
        // Option positions 2, 1 and 2 are the values the menu test later finds saved as
        // workout_frequency, workout_duration and workout_hardness.
        pick(tap(screen, R.id.llCheckAgeFrequency), 2);
        pick(tap(screen, R.id.llCheckAgeDuration), 1);
        pick(tap(screen, R.id.llCheckAgeIntencity), 2);
        // The age dialog's Next opens the waist dialog, and that dialog's Next opens the pulse
        // dialog, so one tap feeds all three values.
        Dialog waist = type(tap(screen, R.id.llCheckAgeRealAge), "40", R.id.btDataCalculatorNext);
        Dialog pulse = type(waist, "80", R.id.btDataCalculatorNext);
        type(pulse, "55", R.id.btDataCalculatorDone);
        // Calculate turns active only when every input is set; the range test shows it stays off
        // with one missing.
        assertTrue(screen.findViewById(R.id.btCheckAgeKalkuler).isActivated());
        screen.findViewById(R.id.btCheckAgeKalkuler).performClick();
        // Lets the work posted by Calculate run before the caller checks pages or screens.
        idle();
    }

    private static String nextScreen() {
        // If no activity was started, getNextStartedActivity gives null and the chained call
        // throws, which fails the test.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    private static String openedUrl() {
        // Takes the next started activity and requires it to be a VIEW intent before returning its
        // URL.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        return next.getDataString();
    }

    @Test
    public void subscribeShowsSlidesOpensPaymentAndRecordsTheReturnLink() throws Exception {
        // The email that logInNew returns is checked inside the payment URL below.
        String email = logInNew("Lise");
        Activity subscribe = Robolectric.buildActivity(SubscribePremiumActivity.class).setup().get();
        idle();
        assertTrue(describe(subscribe).contains("Be motivated"));
        ((ViewPager) subscribe.findViewById(R.id.vpChoosePlanSlider)).setCurrentItem(3);
        idle();
        // Page index 3 lights the fourth dot and clears the first, so one dot follows the current
        // page.
        assertTrue(subscribe.findViewById(R.id.ibChoosePlanDot4).isActivated());
        assertFalse(subscribe.findViewById(R.id.ibChoosePlanDot1).isActivated());
        assertTrue(describe(subscribe).contains("Win prizes"));

        subscribe.findViewById(R.id.btSubscribePremium).performClick();
        // The subscribe button opens the payment page in a browser intent, not as an in-app
        // screen.
        String url = openedUrl();
        // The email is compared as it was returned, without URL encoding.
        assertTrue(url, url.contains("first_name=Lise&last_name=Berg&email=" + email + "&reference=calralix-premium/"));
        subscribe.findViewById(R.id.btChoosePlanFree).performClick();
        // The free plan goes straight to the workout screen.
        assertEquals(WorkoutActivity.class.getName(), nextScreen());

        // the payment page's return link, as the manifest routes it
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("calralix-premium://success/4711"));
        // Resolving the link through the package manager checks the manifest's intent filter on
        // its own, apart from building the screen with that intent.
        assertEquals(SubscribePremiumActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity back = Robolectric.buildActivity(SubscribePremiumActivity.class, link).setup().get();
        idle();
        // The last path segment 4711 is stored as the user's chargify value, yet isPayingUser
        // stays false, so the link alone does not make the user paying.
        assertEquals("4711", ApiQuery.User.getUser().getDetails().getChargify());
        assertFalse(ApiQuery.User.getUser().isPayingUser());
        // The screen finishes itself and starts the wizard.
        assertTrue(back.isFinishing());
        assertEquals(RegistrationPostProcessActivity.class.getName(), nextScreen());

        // from the menu: the payment page's link back leads to the welcome screen, then the wizard
        link = new Intent(Intent.ACTION_VIEW, Uri.parse("calralix-menu-premium://success/4712"));
        // The menu variant has its own scheme, and its segment 4712 replaces the value stored
        // above.
        Robolectric.buildActivity(SubscribePremiumWithMenuActivity.class, link).setup();
        idle();
        assertEquals("4712", ApiQuery.User.getUser().getDetails().getChargify());
        // From the menu, the welcome screen comes first.
        Activity welcome = openNext();
        assertEquals(WelcomePremiumActivity.class, welcome.getClass());
        welcome.findViewById(R.id.tvWelcomePremiumNeste).performClick();
        assertEquals(RegistrationPostProcessActivity.class.getName(), nextScreen());
    }

    @Test
    public void payingMemberIsOfferedNeitherPaymentNorFreeVersion() throws Exception {
        // The account is made without logging in, so markPaying can take effect before logIn.
        String email = newAccount("Mona");
        markPaying(email);
        logIn(email);
        Activity subscribe = Robolectric.buildActivity(SubscribePremiumWithMenuActivity.class).setup().get();
        idle();
        // A paying user sees neither the payment block nor the free-plan button.
        assertEquals(View.GONE, subscribe.findViewById(R.id.llSubscribePayBlock).getVisibility());
        assertEquals(View.GONE, subscribe.findViewById(R.id.btChoosePlanFree).getVisibility());
    }

    private static boolean[] dots(Activity wizard) {
        // The order of the ids gives dot 1 to dot 4 in the returned array.
        int[] ids = {R.id.vRegistrationDot1, R.id.vRegistrationDot2, R.id.vRegistrationDot3, R.id.vRegistrationDot4};
        boolean[] lit = new boolean[4];
        for (int i = 0; i < 4; i++) {
            lit[i] = wizard.findViewById(ids[i]).isActivated();
        }
        return lit;
    }

    /**
     * Clicks a navigation button, runs posted work, checks the pager page and checks that exactly
     * the first dotsLit dots are lit. For example, page 2 with dotsLit 2 expects dots 1 and 2 on
     * and dots 3 and 4 off.
     */
    private static void step(Activity wizard, int button, int page, int dotsLit) {
        wizard.findViewById(button).performClick();
        idle();
        assertEquals(page, ((ViewPager) wizard.findViewById(R.id.vpRegistration)).getCurrentItem());
        for (int i = 0; i < 4; i++) {
            // The message names the page and the dot, so a failure shows which one differed.
            assertEquals("page " + page + " dot " + (i + 1), i < dotsLit, dots(wizard)[i]);
        }
    }

    @Test
    public void wizardGoesThroughItsFivePagesToTheWorkoutScreen() throws Exception {
        logInNew("Eva");
        Activity wizard = Robolectric.buildActivity(RegistrationPostProcessActivity.class).setup().get();
        idle();
        // Back is hidden on the first page.
        assertEquals(View.GONE, wizard.findViewById(R.id.tvRegistrationTilbake).getVisibility());
        fillFitnessTest(wizard);
        // In the wizard, Calculate pages to page 1 instead of starting a results screen.
        assertEquals(1, ((ViewPager) wizard.findViewById(R.id.vpRegistration)).getCurrentItem());
        String results = ((TextView) wizard.findViewById(R.id.tvResultsFitnessAge)).getText().toString();
        // The fitness age shows either as a value ending in år or as a text starting with Under,
        // and both pass.
        assertTrue(results, results.endsWith(" år") || results.startsWith("Under"));
        assertEquals(View.GONE, wizard.findViewById(R.id.tvCalculatorResultsRetest).getVisibility());

        step(wizard, R.id.tvRegistrationNeste, 2, 2);
        assertEquals("Eva Berg", ((TextView) wizard.findViewById(R.id.tvPersonalProfileName)).getText().toString());
        // Back from page 2 lands on page 1 with one dot lit, so pages 1 to 4 light that many dots.
        step(wizard, R.id.tvRegistrationTilbake, 1, 1);
        step(wizard, R.id.tvRegistrationNeste, 2, 2);
        step(wizard, R.id.tvRegistrationNeste, 3, 3);
        assertTrue(wizard.findViewById(R.id.flSearchFrame).isShown());
        step(wizard, R.id.tvRegistrationNeste, 4, 4);
        assertTrue(wizard.findViewById(R.id.lvExercisesContent).isShown());
        describe(wizard);
        // Next on the last page, 4, leaves the pager: it starts the workout screen and finishes
        // the wizard.
        wizard.findViewById(R.id.tvRegistrationNeste).performClick();
        assertEquals(WorkoutActivity.class.getName(), nextScreen());
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void fitnessAgeFromTheMenuSavesTheValuesToTheUserAndTheServer() throws Exception {
        String email = newAccount("Tone");
        markPaying(email);
        logIn(email);
        Activity screen = Robolectric.buildActivity(PersonalSummaryActivity.class).setup().get();
        // Menu entry 6 opens the fitness-age test.
        Activity test = menu(screen, 6);
        assertEquals(CalculateAgeActivity.class, test.getClass());
        idle();
        fillFitnessTest(test);
        // Outside the wizard, Calculate opens a separate results screen.
        Activity results = openNext();
        assertEquals(CalculateResultsActivity.class, results.getClass());
        idle();
        String shown = describe(results);
        User saved = ApiQuery.User.getUser();
        // The shown text must contain the fitness age saved on the user followed by år, so screen
        // and user agree.
        assertTrue(shown, shown.contains(saved.getDetails().getFitnessAge() + " år"));
        assertTrue(shown.contains(new UpdateableResourceStorage(results).getVo2Max()));
        // The waist typed in the dialog, 80, is saved on the user's details.
        assertEquals(80, saved.getDetails().getWaist());
        JSONObject settings = ApiQuery.Settings.getAppSettings();
        // The server settings hold the option positions picked in the dialogs.
        assertEquals(2, settings.getInt("workout_frequency"));
        assertEquals(1, settings.getInt("workout_duration"));
        assertEquals(2, settings.getInt("workout_hardness"));
    }

    @Test
    public void fitnessTestRefusesValuesOutOfRangeAndCalculatesOnlyWhenAllAreFilled() throws Exception {
        logInNew("Rut");
        Activity test = Robolectric.buildActivity(CalculateAgeActivity.class).setup().get();
        idle();
        Dialog age = tap(test, R.id.llCheckAgeRealAge);
        // An empty value is refused and the dialog stays open.
        assertTrue(type(age, "", R.id.btDataCalculatorDone).isShowing());
        type(age, "121", R.id.btDataCalculatorDone);
        assertTrue(age.isShowing());
        // 121 is refused with the less_120 toast, and 120 passes below, so the upper bound
        // includes 120.
        assertEquals(test.getString(R.string.less_120), ShadowToast.getTextOfLatestToast());
        Dialog waist = type(age, "120", R.id.btDataCalculatorNext);
        type(waist, "501", R.id.btDataCalculatorDone);
        // 501 is refused with the less_500 toast.
        assertEquals(test.getString(R.string.less_500), ShadowToast.getTextOfLatestToast());
        type(waist, "90", R.id.btDataCalculatorDone);
        // 90 passes, and Done closes the waist dialog.
        assertFalse(waist.isShowing());
        assertEquals("120", ((TextView) test.findViewById(R.id.tvCheckAgeRealAge)).getText().toString());

        // five of six filled: Calculate stays off and does nothing
        test.findViewById(R.id.btCheckAgeKalkuler).performClick();
        assertFalse(test.findViewById(R.id.btCheckAgeKalkuler).isActivated());
        // Reading the queue here also leaves it empty for the nextScreen check after the full
        // fill.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Filling overwrites age and waist with 40 and 80 and sets every other input, so Calculate
        // now works.
        fillFitnessTest(test);
        assertEquals(CalculateResultsActivity.class.getName(), nextScreen());
        // Reset clears the inputs: Calculate turns off again and the waist text is hidden.
        test.findViewById(R.id.btCheckAgeReset).performClick();
        assertFalse(test.findViewById(R.id.btCheckAgeKalkuler).isActivated());
        assertEquals(View.GONE, test.findViewById(R.id.tvCheckAgeWaist).getVisibility());
    }

    @Test
    public void aroundTheWorldShowsTheContinentPageAndThePersonalSummary() throws Exception {
        String email = newAccount("Anne");
        markPaying(email);
        logIn(email);
        // a run (group Running) and a ride (group Cycling)
        for (int type : new int[] {1, 3}) {
            Workout done = new Workout();
            done.setTime(new Date());
            done.setActivityId(type);
            // 5.5 km for type 1 and 12.75 km for type 3 add up to 18.25 km, which the summary
            // shows as 18.
            done.setDistanceInKm(type == 1 ? 5.5f : 12.75f);
            // Two workouts of 1800 seconds each give the 3600 that the summary's timer shows.
            done.setDurationInSeconds(1800);
            done.setComment("");
            done.setWorkoutDescription("");
            done.setWorkoutName("");
            // Saved through the API, so the summary opened later counts both.
            ApiQuery.Workout.saveWorkoutAsJSON2(done);
        }
        Activity screen = Robolectric.buildActivity(PersonalSummaryActivity.class).setup().get();
        // Menu entry 2 opens the continent map.
        Activity continent = menu(screen, 2);
        assertEquals(AroundWorldContinentMapActivity.class, continent.getClass());
        WebView web = (WebView) continent.findViewById(R.id.wvAroundWorld);
        // The web view loads the URL from the url_around_world string resource.
        assertEquals(continent.getString(R.string.url_around_world), shadowOf(web).getLastLoadedUrl());

        assertTrue(describe(continent).contains("My medals | Continent map"));
        // The medals link opens the personal summary after the posted work runs.
        continent.findViewById(R.id.tvAroundWorldMedals).performClick();
        idle();
        Activity summary = openNext();
        assertEquals(PersonalSummaryActivity.class, summary.getClass());
        assertEquals("18", ((TextView) summary.findViewById(R.id.tvPersonalSummaryDistance)).getText().toString());
        assertEquals("3600", ((TextView) summary.findViewById(R.id.tvPersonalSummaryTimer)).getText().toString());
        describe(summary);
    }
}
