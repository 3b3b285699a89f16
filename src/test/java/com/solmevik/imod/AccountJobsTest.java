/*
 * Drives the account flows end to end under Robolectric against the server object from AppTest:
 * first-run type choice, registration, login for each type, the forgotten-password code, password
 * change and every home button. Screens are started, clicked and typed into through the base
 * helpers, and follow gives back the screen started next as the given class. Replies come back
 * asynchronously, so the steps after a submit wait in idleUntil until a screen is queued, a toast
 * shows or the outbox fills. The server keeps its users between steps, so a test can log in with
 * credentials it has just registered or changed.
 */
package com.solmevik.imod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AccountJobsTest extends AppTest {

    /**
     * Builds and sets up a screen with the type extra already given, so a test can start at login
     * or forgot-password without the chooser.
     */
    static <T extends Activity> T withType(Class<T> screen, String type) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("type", type)).setup().get();
    }

    /**
     * Clicks, then runs the looper until the screen has queued a next screen. peek leaves that
     * intent in place for the following follow or getNextStartedActivity call.
     */
    static void submitted(Activity screen, int button) {
        click(screen, button);
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
    }

    /**
     * Asks the server directly for a login_check reply with the same three keys the app sends, to
     * check stored credentials without going through the login screen.
     */
    String login(String phone, String password, String type) {
        Map<String, String> in = new HashMap<>();
        in.put("sphone", phone);
        in.put("spass", password);
        in.put("type", type);
        return (String) server.answer("login_check", in);
    }

    @Test
    public void firstStartChoosesTheTypeThenLogin() {
        Splash splash = start(Splash.class);
        // Advances the main looper by three seconds, so any splash work posted to run within that
        // time runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Select_student choice = follow(splash, Select_student.class);
        click(choice, R.id.institute);
        // The institute button must reach login with type3.
        assertEquals("type3", follow(choice, Login.class).getIntent().getStringExtra("type"));
    }

    @Test
    public void registerOpensTheHomeAndTheNewUserCanLogIn() {
        // Starting login with type2 makes the new account a tutor, so success must open
        // MainMaster.
        Login login = withType(Login.class, "type2");
        click(login, R.id.link_register);
        Register register = follow(login, Register.class);
        type(register, R.id.name, "Nisha Rao");
        // Exactly ten characters, which the register form requires.
        type(register, R.id.number, "9811111111");
        type(register, R.id.password, "nisha123");
        submitted(register, R.id.submit_button);
        follow(register, MainMaster.class);
        // Register stores the phone number as keyid on success.
        assertEquals("9811111111", RuntimeEnvironment.getApplication().getSharedPreferences("mydata", Context.MODE_PRIVATE).getString("keyid", ""));
        // The server's reply must be the exact text the app compares against.
        assertEquals("sucess", login("9811111111", "nisha123", "type2"));
    }

    @Test
    public void loginOpensTheHomeOfEachTypeAndLaterStartsGoStraightThere() {
        // One account per type, in the same order as homes, so index i pairs a user with the home
        // its type should open.
        String[][] users = {{"9876543210", "asha123", "type1"}, {"9123456780", "ravi123", "type2"}, {"9000000001", "bright123", "type3"}};
        Class<?>[] homes = {MainActivity.class, MainMaster.class, Main_institute.class};
        // The device's Firebase token; after each login the server must hold this token for that
        // user and type.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        for (int i = 0; i < 3; i++) {
            Login login = withType(Login.class, users[i][2]);
            // Idling before typing lets anything the login screen posted at start finish first.
            shadowOf(Looper.getMainLooper()).idle();
            type(login, R.id.login_number, users[i][0]);
            type(login, R.id.login_password, users[i][1]);
            submitted(login, R.id.login_submit_button);
            // getNextStartedActivity takes the intent that submitted only peeked at.
            assertEquals(homes[i].getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
            assertEquals(users[i][2], login.getSharedPreferences("mydata", Context.MODE_PRIVATE).getString("type", ""));
            // server.user finds the account by phone and type; its stored token must match this
            // device's token.
            assertEquals(token, server.user(users[i][0], users[i][2]).get("token"));

            // A fresh splash after login must skip the chooser and open the same home from what
            // login saved.
            Splash splash = start(Splash.class);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(homes[i].getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void loginRefusesWrongInput() {
        Login login = withType(Login.class, "type1");
        type(login, R.id.login_number, "9876543210");
        type(login, R.id.login_password, "wrong");
        click(login, R.id.login_submit_button);
        // The server's refusal comes back asynchronously as a toast, and no screen may open.
        idleUntil(() -> "Wrong phone number or password.".equals(toast()));
        assertNull(shadowOf(login).getNextStartedActivity());

        // Each pair fails the local check before any request: first a five-character number, then
        // an empty password. The toast is asserted straight after the click, without idling.
        for (String[] input : new String[][] {{"98765", "asha123"}, {"9876543210", ""}}) {
            type(login, R.id.login_number, input[0]);
            type(login, R.id.login_password, input[1]);
            click(login, R.id.login_submit_button);
            assertEquals("Please Enter Valid Phone Number & Password", toast());
        }
    }

    @Test
    public void forgottenPasswordIsSetAgainWithTheCodeSentBySms() {
        Login login = withType(Login.class, "type1");
        click(login, R.id.link_forgotPassword);
        Forgot_passward forgot = follow(login, Forgot_passward.class);
        type(forgot, R.id.login_number, "9876543211");
        click(forgot, R.id.login_submit_button);
        // Waits until the server has queued an SMS for the number.
        idleUntil(() -> !server.outbox.isEmpty());
        String sms = server.outbox.get(0);

        // A wrong code brings a toast straight away, with no idling and no screen change.
        type(forgot, R.id.otp, "0000");
        click(forgot, R.id.login_submit_button);
        assertEquals("Otp Didnt Matched", toast());

        // Takes the last four characters of the SMS as the code; entering it must open the
        // change-password screen.
        type(forgot, R.id.otp, sms.substring(sms.length() - 4));
        click(forgot, R.id.login_submit_button);
        Change_pasward change = follow(forgot, Change_pasward.class);
        type(change, R.id.password, "rahul456");
        type(change, R.id.cpassword, "rahul456");
        submitted(change, R.id.submit_button);
        // For this type1 account the change screen ends on the student home.
        follow(change, MainActivity.class);
        // The new password must now log in.
        assertEquals("sucess", login("9876543211", "rahul456", "type1"));
    }

    @Test
    public void forgottenPasswordOfAnUnknownNumberRestartsKnowingTheType() {
        // Starts forgot-password directly with type2.
        Forgot_passward forgot = withType(Forgot_passward.class, "type2");
        type(forgot, R.id.login_number, "9999999999");
        submitted(forgot, R.id.login_submit_button);
        // An unknown number brings this toast and a new forgot-password screen. The retry is made
        // on that new instance, and an SMS reaching the outbox shows the number was accepted.
        assertEquals("Number is not exit.", toast());
        Forgot_passward again = follow(forgot, Forgot_passward.class);
        type(again, R.id.login_number, "9123456781");
        click(again, R.id.login_submit_button);
        idleUntil(() -> !server.outbox.isEmpty());
    }

    @Test
    public void changePasswordReturnsToTheInstituteHome() {
        // Puts the institute account in place as if it were signed in, so the home can be started
        // directly.
        signedIn("9000000001", "type3");
        Main_institute home = start(Main_institute.class);
        click(home, R.id.open_change_password);
        Change_pasward change = follow(home, Change_pasward.class);
        type(change, R.id.password, "bright456");
        // Entries that differ are refused with a toast, asserted straight after the click.
        type(change, R.id.cpassword, "bright457");
        click(change, R.id.submit_button);
        assertEquals("Passwords are not matching!", toast());

        type(change, R.id.cpassword, "bright456");
        submitted(change, R.id.submit_button);
        // For type3 the change screen returns to the institute home.
        follow(change, Main_institute.class);
        assertEquals("sucess", login("9000000001", "bright456", "type3"));
    }

    /**
     * Takes alternating button ids and screen classes, and an odd count throws on the missing
     * class. getNextStartedActivity takes each intent, so every pair checks only what its own
     * click started.
     */
    static void opens(Activity home, Object... buttonsAndScreens) {
        for (int i = 0; i < buttonsAndScreens.length; i += 2) {
            click(home, (Integer) buttonsAndScreens[i]);
            assertEquals(((Class<?>) buttonsAndScreens[i + 1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * The pairs follow the open calls of the three homes in the same order, so a button added to a
     * home is covered only once its pair is added here.
     */
    @Test
    public void eachHomeOpensEachOfItsScreens() {
        signedIn("9876543210", "type1");
        opens(start(MainActivity.class), R.id.open_post_request, postRequiest.class, R.id.open_contacted, Conatacted.class,
                R.id.open_ongoing, Ongoing.class, R.id.open_completed, Completed.class, R.id.open_change_password, Change_pasward.class,
                R.id.open_invite, Invite.class, R.id.open_about_student, about_student.class, R.id.open_aboutus, aboutus.class,
                R.id.open_terms, term_student.class, R.id.open_privacy, Privacy.class);
        opens(start(MainMaster.class), R.id.open_requests, Requests_tutor.class, R.id.open_contacted, Contacted_Tutor.class,
                R.id.open_ongoing, Ongoing_tutor.class, R.id.open_completed, Completed_tutor.class,
                R.id.open_preferences, TeachingPreferences.class, R.id.open_qualification, Qualification.class,
                R.id.open_courses, Cources.class, R.id.open_membership, Membership.class, R.id.open_change_password, Change_pasward.class,
                R.id.open_invite, Invite.class, R.id.open_about_tutor, about_tutor.class, R.id.open_aboutus, aboutus.class,
                R.id.open_terms, term_tutor.class, R.id.open_privacy, Privacy.class);
        opens(start(Main_institute.class), R.id.open_requests, Requests_tutor.class, R.id.open_contacted, Contacted_Tutor.class,
                R.id.open_ongoing, Ongoing_tutor.class, R.id.open_completed, Completed_tutor.class, R.id.open_courses, Cources.class,
                R.id.open_membership, Membership.class, R.id.open_change_password, Change_pasward.class, R.id.open_aboutus, aboutus.class,
                R.id.open_terms, Term_institute.class, R.id.open_privacy, Privacy.class);
    }
}
