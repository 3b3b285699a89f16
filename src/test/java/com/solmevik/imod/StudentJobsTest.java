/*
 * Drives the student screens end to end as a signed-in type1 user against the stub API server:
 * posting a tutor request, the contacted, ongoing and completed class lists, rating a class,
 * inviting, and the messages shown with no network. Screens are built with Robolectric, and their
 * Volley answers are awaited with idleUntil. Results are checked on the screen or by asking the
 * server directly through server.answer with the inputs another user would send.
 */
package com.solmevik.imod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StudentJobsTest extends AppTest {

    /**
     * Runs before every test, so each one starts as the same student and relies on that user's
     * profile and rows in the stub data.
     */
    @Before
    public void asAsha() {
        signedIn("9876543210", "type1");
    }

    @Test
    public void postedRequestIsListedForTutors() {
        postRequiest post = start(postRequiest.class);
        // The form fills name and pin from the profile only once the server answers, so the test
        // waits for the name before reading the pin.
        idleUntil(() -> text(post, R.id.name).equals("Asha Rao"));
        assertEquals("560001", text(post, R.id.pin));
        ((Spinner) post.findViewById(R.id.clas)).setSelection(10);
        // Choosing class position 10 loads that class's subjects into this RecyclerView; more than
        // one row must arrive because two are ticked below.
        RecyclerView subjects = post.findViewById(R.id.recycler_book_view);
        idleUntil(() -> subjects.getChildCount() > 1);

        // The three submits walk the checks in order: a four-digit pin fails the profile check,
        // then no location is picked, then no subject, and each new message shows that the checks
        // before it passed.
        type(post, R.id.pin, "5600");
        click(post, R.id.submit_button);
        assertEquals("Please Update Your Profile Completely.", toast());
        type(post, R.id.pin, "560002");
        click(post, R.id.submit_button);
        assertEquals("Please select any one of the location", toast());
        click(post, R.id.l1);
        click(post, R.id.submit_button);
        assertEquals("Please Select any one of the Subject", toast());

        subjects.getChildAt(0).performClick();
        subjects.getChildAt(1).performClick();
        click(post, R.id.submit_button);
        // The screen finishing is the sign that the post was accepted.
        idleUntil(post::isFinishing);
        Map<String, String> in = new HashMap<>();
        // The listing is asked for as the type2 tutor would ask, and its first entry must be the
        // new post with both ticked subjects joined by a comma.
        in.put("uid", "9123456780");
        in.put("type", "type2");
        @SuppressWarnings("unchecked")
        Map<String, String> listed = ((List<Map<String, String>>) server.answer("request_tutor", in)).get(0);
        assertEquals("Asha Rao 10th Maths,Science Student's home", listed.get("sname") + " " + listed.get("sclass") + " " + listed.get("ssub") + " " + listed.get("tlocation"));
    }

    @Test
    public void contactedTutorsPageAgainAfterARefreshAndOpenTheTutorsProfileToCall() throws Exception {
        Conatacted screen = start(Conatacted.class);
        // rows waits until exactly 8 rows and no footer are shown, which is the first page here.
        ListView list = rows(screen, 8);
        assertEquals("Ravi Kumar", row(list, 0, R.id.name));
        assertTrue(list.getChildAt(0).performClick());
        // The profile intent is taken now, before paging and refresh, so no later start can stand
        // in its place.
        Intent profile = shadowOf(screen).getNextStartedActivity();

        // After refreshing and paging again, position 8 is the single row of the second page.
        assertEquals("Bright Academy", row(pagedAgainAfterRefresh(screen), 8, R.id.name));

        assertEquals("9123456780", profile.getStringExtra("tutid"));
        // An equal count after the profile loads shows the profile screen started no further
        // NetworkDispatcher threads.
        long threads = volleyThreads();
        ViewTecher tutor = Robolectric.buildActivity(ViewTecher.class, profile).setup().get();
        idleUntil(() -> text(tutor, R.id.name).equals("Ravi Kumar"));
        assertEquals(threads, volleyThreads());
        assertEquals("ravi@tutors.example 560034 Maths,Physics", text(tutor, R.id.email) + " " + text(tutor, R.id.pin) + " " + text(tutor, R.id.cource));
        // The photo arrives on its own after the text fields, so it gets its own wait.
        idleUntil(() -> ((ImageView) tutor.findViewById(R.id.profile_image)).getDrawable() != null);

        // The first tap, with CALL_PHONE not yet granted, must only ask for it; after granting,
        // the second tap must start ACTION_CALL to the tutor's number.
        click(tutor, R.id.callbutton);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(tutor).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(tutor, R.id.callbutton);
        Intent call = shadowOf(tutor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:9123456780", call.getAction() + " " + call.getData());
    }

    @Test
    public void withNoNetworkTheScreensSaySo() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the screens are made to see no connection; each screen
        // words its toast differently, so both texts are checked.
        shadowOf(network).setActiveNetworkInfo(null);
        start(Conatacted.class);
        assertEquals("No Internet Connection.", toast());
        start(ViewTecher.class);
        assertEquals("No Internet connection,Try again", toast());
    }

    @Test
    public void ongoingClassesAreListed() throws Exception {
        ListView list = pagedAgainAfterRefresh(start(Ongoing.class));
        assertEquals("Meena Iyer Subject: English", row(list, 2, R.id.name) + " " + row(list, 2, R.id.subject));
        // Position 8 is the second page's row, checked only by its prefix.
        assertTrue(row(list, 8, R.id.start).startsWith("Started on 2026-"));
    }

    @Test
    public void completedClassIsRatedAndTheListShowsIt() throws Exception {
        Completed completed = start(Completed.class);
        ListView list = rows(completed, 8);
        // The first row shows the stored rating before anything is rated; after a rating of 2.5
        // and a review, a fresh Completed screen must show both on that row.
        assertEquals("Rating: 4.0", row(list, 0, R.id.ratting));
        assertTrue(list.getChildAt(0).performClick());
        // follow checks that tapping the row started Rating_review and builds it from that intent,
        // whose cid extra names class 25.
        Rating_review rate = follow(completed, Rating_review.class);
        assertEquals("25", rate.getIntent().getStringExtra("cid"));

        // Submitting with no review must be refused with a toast.
        click(rate, R.id.submit_button);
        assertEquals("Please give the Review", toast());
        ((RatingBar) rate.findViewById(R.id.rating)).setRating(2.5f);
        type(rate, R.id.review, "Patient teacher");
        click(rate, R.id.submit_button);
        // The Updated toast comes only once the server answers, so it is awaited rather than
        // asserted.
        idleUntil(() -> "Updated".equals(toast()));

        ListView again = pagedAgainAfterRefresh(start(Completed.class));
        assertEquals("Rating: 2.5 Review: Patient teacher", row(again, 0, R.id.ratting) + " " + row(again, 0, R.id.review));
    }

    @Test
    public void inviteSharesTheReferralCode() {
        Invite invite = start(Invite.class);
        assertEquals("9876543210", text(invite, R.id.number));
        click(invite, R.id.submit_button);
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text travels inside the chooser intent's EXTRA_INTENT and must carry the
        // user's own phone as the referral code.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Referral code:9876543210"));
    }
}
