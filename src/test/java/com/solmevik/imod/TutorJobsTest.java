/*
 * Drives the tutor and institute screens against the stub API server: paged lists of requests and
 * classes, the teaching preferences, qualification and course forms, and membership plans paid
 * through Razorpay's checkout. Most tests sign in as RAVI with type2, and a few switch to the
 * type3 user 9000000001 to see what an institute gets. Saves are checked by reopening the screen,
 * by reading the server's stored user with server.user, or by calling an API through
 * server.answer, so a change on either the app or the stub side shows up here.
 */
package com.solmevik.imod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class TutorJobsTest extends AppTest {

    /**
     * The phone most tests sign in with; it also keys the server.user lookups.
     */
    static final String RAVI = "9123456780";

    /**
     * Used for the l-numbered tick boxes on the preferences and qualification forms.
     */
    static boolean checked(Activity screen, int id) {
        return ((CheckBox) screen.findViewById(id)).isChecked();
    }

    @Test
    public void requestsOfStudentsArePagedAndRefreshedWithANewOneFirst() throws Exception {
        signedIn(RAVI, "type2");
        Requests_tutor requests = start(Requests_tutor.class);
        ListView list = pagedAgainAfterRefresh(requests);
        assertEquals("Rahul Shetty", row(list, 8, R.id.name));

        // The request is inserted through the server, not the app, and must answer with the
        // server's success string; a refresh must then bring it in as the first row, where l5 set
        // to yes shows as Online.
        Map<String, String> request = new HashMap<>();
        request.put("suid", "9876543212");
        request.put("sclass", "9th");
        request.put("sboard", "ICSE");
        request.put("sub", "Physics");
        request.put("l5", "yes");
        assertEquals("sucess", server.answer("insert_request", request));
        refresh(requests);
        // After a refresh the list is back to its first page of 8 rows.
        list = rows(requests, 8);
        assertEquals("Priya Nair Subjects: Physics Where: Online", row(list, 0, R.id.name) + " " + row(list, 0, R.id.subject) + " " + row(list, 0, R.id.location));
    }

    @Test
    public void classesOfTheTutorArePagedWithTheirDetails() throws Exception {
        signedIn(RAVI, "type2");
        // All three list screens page the same way, and row 8 is read from the second page each
        // time.
        assertEquals("Divya Menon", row(pagedAgainAfterRefresh(start(Contacted_Tutor.class)), 8, R.id.name));
        ListView ongoing = pagedAgainAfterRefresh(start(Ongoing_tutor.class));
        assertTrue(row(ongoing, 8, R.id.start).startsWith("Started on 2026-"));
        ListView completed = pagedAgainAfterRefresh(start(Completed_tutor.class));
        assertEquals("Asha Rao Rating: 4.0 Review: Review 25: clear and patient",
                row(completed, 0, R.id.name) + " " + row(completed, 0, R.id.ratting) + " " + row(completed, 0, R.id.review));

        // Opening Completed_tutor again as the type3 user shows the same screen serving the
        // institute, whose completed list holds one row.
        signedIn("9000000001", "type3");
        assertEquals("Priya Nair", row(rows(start(Completed_tutor.class), 1), 0, R.id.name));
    }

    @Test
    public void teachingPreferencesAreLoadedAndSaved() {
        signedIn(RAVI, "type2");
        TeachingPreferences prefs = start(TeachingPreferences.class);
        // The form fills from the server, so the test waits for the price before reading the other
        // fields and boxes.
        idleUntil(() -> text(prefs, R.id.price).equals("1500"));
        assertEquals("6 Maths and physics for high school", text(prefs, R.id.te) + " " + text(prefs, R.id.aboutu));
        assertTrue(checked(prefs, R.id.l1) && !checked(prefs, R.id.l2) && checked(prefs, R.id.l3));

        // An empty price must stop the save with a toast; then the price changes and l2 is ticked,
        // and a reopened screen must show both.
        type(prefs, R.id.price, "");
        click(prefs, R.id.submit_button);
        assertEquals("Please Enter All Info", toast());
        type(prefs, R.id.price, "1600");
        click(prefs, R.id.l2);
        click(prefs, R.id.submit_button);
        idleUntil(() -> "Updated Successfully.".equals(toast()));

        TeachingPreferences again = start(TeachingPreferences.class);
        idleUntil(() -> text(again, R.id.price).equals("1600"));
        assertTrue(checked(again, R.id.l2));
    }

    /**
     * Native graphics are used so the picked PNG is really encoded and the uploaded file can be
     * decoded with its real width.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qualificationIsLoadedAndSavedAndTheCertificateUploaded() throws Exception {
        signedIn(RAVI, "type2");
        Qualification qualification = start(Qualification.class);
        // The passing year is awaited as the sign that the stored qualification has loaded.
        idleUntil(() -> text(qualification, R.id.pyear).equals("2013"));
        Spinner hq = qualification.findViewById(R.id.hq);
        assertEquals("MSc Bangalore University", hq.getSelectedItem() + " " + text(qualification, R.id.collage));
        assertTrue(checked(qualification, R.id.l1) && checked(qualification, R.id.l2) && !checked(qualification, R.id.l3));

        // The submits meet the checks in order: an empty college, then no language once l1 and l2
        // are cleared, then a save with l6 alone.
        type(qualification, R.id.collage, "");
        click(qualification, R.id.submit_button);
        assertEquals("Please Enter All Info", toast());
        type(qualification, R.id.collage, "Christ University");
        click(qualification, R.id.l1);
        click(qualification, R.id.l2);
        click(qualification, R.id.submit_button);
        assertEquals("Please Choose Language", toast());
        click(qualification, R.id.l6);
        click(qualification, R.id.submit_button);
        idleUntil(() -> "update successful.".equals(toast()));
        // Ticking l3 as well must store lang as -hi-ml; the server's user is polled for that
        // string, because the toast text from the previous save is still the latest one.
        click(qualification, R.id.l3);
        click(qualification, R.id.submit_button);
        idleUntil(() -> "-hi-ml".equals(server.user(RAVI, "type2").get("lang")));
        // Equal Volley thread counts around reopening the screen show it added no dispatcher
        // threads.
        long threads = volleyThreads();
        Qualification again = start(Qualification.class);
        idleUntil(() -> text(again, R.id.collage).equals("Christ University"));
        assertTrue(checked(again, R.id.l3) && checked(again, R.id.l6) && !checked(again, R.id.l1));
        assertEquals(threads, volleyThreads());

        // Tapping the certificate must start ACTION_PICK, which the test answers with an 800 by
        // 400 PNG it writes to the cache.
        click(again, R.id.certificate);
        Intent pick = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(again.getCacheDir(), "certificate.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(again).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // After the upload toast the image view must show a picture, and the file served under the
        // user's markscard name must decode 400 wide, not the 800 that was picked.
        idleUntil(() -> "Certificate Uploaded".equals(toast()));
        assertTrue(((ImageView) again.findViewById(R.id.certificate)).getDrawable() != null);
        try (InputStream served = new URL("http://tutorhub.example/test1/tutor/markscard/" + server.user(RAVI, "type2").get("markscard")).openStream()) {
            assertEquals(400, BitmapFactory.decodeStream(served).getWidth());
        }
    }

    @Test
    public void coursesAreLoadedTickedAndSaved() {
        signedIn(RAVI, "type2");
        Cources courses = start(Cources.class);
        // The stored courses show up in mydata under sub, so their arrival there is the sign that
        // loading finished.
        idleUntil(() -> courses.getSharedPreferences("mydata", Context.MODE_PRIVATE).getString("sub", "").equals("Maths,Physics"));
        ((Spinner) courses.findViewById(R.id.clas)).setSelection(11);
        RecyclerView subjects = courses.findViewById(R.id.recycler_book_view);
        idleUntil(() -> subjects.getChildCount() > 2);
        CheckBox physics = (CheckBox) subjects.getChildAt(0), chemistry = (CheckBox) subjects.getChildAt(1);
        assertEquals("Physics Chemistry", physics.getText() + " " + chemistry.getText());
        assertTrue(physics.isChecked() && !chemistry.isChecked() && ((CheckBox) subjects.getChildAt(2)).isChecked());
        chemistry.performClick();
        click(courses, R.id.submit_button);
        idleUntil(() -> "Updated.".equals(toast()));
        Map<String, String> in = new HashMap<>();
        in.put("id", RAVI);
        in.put("type", "type2");
        assertEquals("Maths,Physics,Chemistry", server.answer("get_mycources", in));

        ((Spinner) courses.findViewById(R.id.pcource)).setSelection(4);
        // Choosing pcource position 4 must replace the subject rows, with Conversation first.
        idleUntil(() -> subjects.getChildCount() > 0 && ((CheckBox) subjects.getChildAt(0)).getText().toString().equals("Conversation"));
    }

    /**
     * Signs in and opens Membership, returning once the first plan's price has arrived from the
     * server.
     */
    static Membership plans(String user, String type) {
        signedIn(user, type);
        Membership membership = start(Membership.class);
        idleUntil(() -> !text(membership, R.id.price1).isEmpty());
        return membership;
    }

    /** Razorpay's checkout screen, which Checkout.open starts once the main looper runs. */
    static String checkoutOptions(Membership membership) {
        // Peeking waits without taking the intent; getNextStartedActivity then takes it so its
        // class and OPTIONS extra can be read.
        click(membership, R.id.login_submit_button1);
        idleUntil(() -> shadowOf(membership).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(membership).getNextStartedActivity();
        assertEquals("com.razorpay.CheckoutActivity", checkout.getComponent().getClassName());
        return checkout.getStringExtra("OPTIONS");
    }

    @Test
    public void membershipIsPaidThroughRazorpayThenSubscribed() throws Exception {
        Membership membership = plans(RAVI, "type2");
        assertEquals("1500 2700 5000 My score : 200", text(membership, R.id.price1) + " " + text(membership, R.id.price2) + " "
                + text(membership, R.id.price3) + " " + text(membership, R.id.score));
        String options = checkoutOptions(membership);
        // The first plan's amount is checked inside the options JSON, and no plan may be stored
        // before the payment succeeds.
        assertTrue(options, options.contains("\"amount\":\"130000\"") && options.contains("YOUR_RAZORPAY_KEY_ID"));
        assertEquals(null, server.user(RAVI, "type2").get("plan"));

        // onPaymentSuccess is called directly, as the checkout's callback would be, and must store
        // plan1; the third plan's button on a reopened screen is then refused.
        membership.onPaymentSuccess("pay_test");
        idleUntil(() -> "Thank you for subscribing with Example Academy.".equals(toast()));
        assertEquals("plan1", server.user(RAVI, "type2").get("plan"));
        Membership again = plans(RAVI, "type2");
        click(again, R.id.login_submit_button3);
        assertEquals("You are already Subscribed.", toast());
    }

    @Test
    public void anInstituteSeesTheFirstPlanAtItsFullPrice() {
        // For type3 the second and third plans are hidden, and the first plan's checkout amount is
        // 300000 instead of the type2 amount.
        Membership membership = plans("9000000001", "type3");
        assertEquals(View.GONE, membership.findViewById(R.id.rl2).getVisibility());
        assertFalse(membership.findViewById(R.id.rl3).isShown() || membership.findViewById(R.id.lt_field).isShown());
        assertTrue(checkoutOptions(membership).contains("\"amount\":\"300000\""));
    }

    @Test
    public void membershipAsksToReloadUntilThePlansHaveLoaded() {
        // With the server stopped the plans never load; the test waits for whatever toast the
        // failed load shows, then a plan tap must ask for a reload.
        server.stop();
        signedIn(RAVI, "type2");
        Membership membership = start(Membership.class);
        idleUntil(() -> toast() != null);
        click(membership, R.id.login_submit_button1);
        assertEquals("Please Reload the page and try again.", toast());
    }
}
