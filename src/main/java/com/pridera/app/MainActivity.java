/*
 * Chooses the theme from stored settings before any view is inflated, then fetches the section
 * list over Volley and builds the options menu from it. Picking a section either swaps a
 * HomeFragment into the content frame or starts the map screen. Layout and theme choices are saved
 * and applied by recreating the activity, while the notification switch creates or removes the
 * push endpoint through AWS tasks. navItems is the shared state: section menu ids are indexes into
 * it.
 */
package com.pridera.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.pridera.app.aws.AWSCreateEndpointTask;
import com.pridera.app.aws.AWSRemoveEndpointTask;
import com.pridera.app.garagesales.MapsActivity;
import com.pridera.app.mostread.MostRead;
import com.pridera.app.navigation.pojo.Nav;
import com.pridera.app.navigation.pojo.navItem;
import com.pridera.app.search.SearchResults;
import com.pridera.app.storylistscreen.HomeFragment;

import java.util.ArrayList;

/**
 * The start screen: loads the section list, shows the first section's stories and offers every
 * other section, Most Read, Search and the reader's settings in its menu. With notifications on
 * (the default) it registers the device for breaking-news pushes.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Menu group for section entries; within it each item id is the section's index in navItems.
     */
    private static final int SECTIONS = 1;

    ArrayList<navItem> navItems = new ArrayList<navItem>();
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any stored value other than DarkTheme gives LightTheme, as on the other screens.
        if (ListViewPrefConfig.getInstance(this).getData("THEME").equals("DarkTheme")) {
            // setTheme must come before setContentView, or the views would be inflated with the
            // previous theme.
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.LightTheme);
        }
        setContentView(R.layout.activity_main);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // After a settings change the section on screen comes back by itself, with its title.
        if (savedInstanceState != null) {
            setTitle(savedInstanceState.getCharSequence("TITLE"));
        }
        // Only a fresh start shows the first section; after a recreate the restored fragment
        // stays, and the list is still fetched to rebuild the menu.
        getNav(savedInstanceState == null);
        // Only the exact value OFF turns pushes off, so an unset setting counts as on.
        if (!ListViewPrefConfig.getInstance(this).getData("NOTIFICATIONS").equals("OFF")) {
            registerForPush();
        }
    }

    /**
     * Asks Firebase for the device token; without a connection none arrives and nothing happens.
     */
    private void registerForPush() {
        // Passing the activity scopes the listener to it, so no token callback arrives after the
        // activity stops.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult result) {
                registerToken(result.getToken());
            }
        });
    }

    /**
     * Makes the device token an SNS endpoint, which the task then subscribes to the topic.
     */
    void registerToken(String token) {
        // Arguments in order: the platform application ARN from resources, the token, and the
        // device model.
        new AWSCreateEndpointTask(this).execute(getString(R.string.platform_application_arn), token, Build.MODEL);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same key.
        outState.putCharSequence("TITLE", getTitle());
    }

    private void getNav(final boolean showFirst) {
        String getUrl = getResources().getString(R.string.website) + "/feed/_app/getNav/";
        SimpleXmlRequest<Nav> navRequest = new SimpleXmlRequest<Nav>(Request.Method.GET, getUrl, Nav.class,
                new Response.Listener<Nav>() {
                    @Override
                    public void onResponse(Nav response) {
                        // Cleared first so a reload replaces the sections rather than appending to
                        // them; a response without items leaves no section entries in the menu.
                        navItems.clear();
                        if (response.getListItems() != null) {
                            navItems.addAll(response.getListItems());
                        }
                        invalidateOptionsMenu();
                        // An empty list shows nothing, leaving the content frame as it was
                        // inflated.
                        if (showFirst && !navItems.isEmpty()) {
                            showSection(navItems.get(0));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The section list stays as it was; the reader sees only the toast.
                        Toast.makeText(MainActivity.this, VolleyErrorHelper.getMessage(error, MainActivity.this), Toast.LENGTH_LONG).show();
                    }
                });
        AppController.getInstance().addToRequestQueue(navRequest);
    }

    /**
     * A section whose navType is map opens the garage sales map; any other shows its stories here.
     */
    void showSection(navItem section) {
        // The constant comes first, so a null navType goes to the story list rather than throwing.
        if ("map".equals(section.getNavType())) {
            Intent mapIntent = new Intent(this, MapsActivity.class);
            mapIntent.putExtra("NAVDETAIL", section.getNavDetail());
            startActivity(mapIntent);
            return;
        }
        Bundle args = new Bundle();
        args.putString("CATID", section.getNavID());
        args.putString("NAVDETAIL", section.getNavDetail());
        // Masks off the alpha byte and pads to six hex digits: an accent of 0xFFC62828 becomes
        // #C62828.
        args.putString("HEXSTRING", String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(this, R.color.colorAccent)));
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        // replace drops whatever section was shown, and nothing is added to the back stack, so
        // Back leaves the activity instead of returning to the previous section.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        setTitle(section.getNavTitle());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each section's item id and order are its index in navItems, which onOptionsItemSelected
        // uses to look the section up again.
        for (int i = 0; i < navItems.size(); i++) {
            menu.add(SECTIONS, i, i, navItems.get(i).getNavTitle());
        }
        getMenuInflater().inflate(R.menu.main, menu);
        ListViewPrefConfig prefs = ListViewPrefConfig.getInstance(this);
        // Exactly one item of each radio pair is checked; an unset layout shows card and an unset
        // theme shows light.
        if (prefs.getData("LAYOUT").equals("LAYOUT_LIST")) {
            menu.findItem(R.id.action_layout_list).setChecked(true);
        } else {
            menu.findItem(R.id.action_layout_card).setChecked(true);
        }
        if (prefs.getData("THEME").equals("DarkTheme")) {
            menu.findItem(R.id.action_theme_dark).setChecked(true);
        } else {
            menu.findItem(R.id.action_theme_light).setChecked(true);
        }
        menu.findItem(R.id.action_notifications).setChecked(!prefs.getData("NOTIFICATIONS").equals("OFF"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (item.getGroupId() == SECTIONS) {
            // The id is the index set in onCreateOptionsMenu.
            showSection(navItems.get(id));
        } else if (id == R.id.action_most_read) {
            startActivity(new Intent(this, MostRead.class));
        } else if (id == R.id.action_search) {
            askQuery();
        } else if (id == R.id.action_layout_card) {
            saveSetting("LAYOUT", "LAYOUT_CARD");
        } else if (id == R.id.action_layout_list) {
            saveSetting("LAYOUT", "LAYOUT_LIST");
        } else if (id == R.id.action_theme_light) {
            saveSetting("THEME", "LightTheme");
        } else if (id == R.id.action_theme_dark) {
            saveSetting("THEME", "DarkTheme");
        } else if (id == R.id.action_notifications) {
            // The framework does not toggle a checkable item, so its state is flipped here before
            // it is read and saved.
            item.setChecked(!item.isChecked());
            ListViewPrefConfig.getInstance(this).saveData("NOTIFICATIONS", item.isChecked() ? "ON" : "OFF");
            if (item.isChecked()) {
                registerForPush();
            } else {
                // Turning off removes the device's endpoint; turning on asks for the token again
                // and creates a new endpoint.
                new AWSRemoveEndpointTask(this).execute();
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void saveSetting(String key, String value) {
        ListViewPrefConfig.getInstance(this).saveData(key, value);
        // The recreate applies the new theme in onCreate and rebuilds the list with the new
        // layout; the title is carried over by onSaveInstanceState.
        recreate();
    }

    private void askQuery() {
        // The text is read only when Search is pressed, so an empty field is still sent, as an
        // empty QUERY extra.
        final EditText query = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.search)
                .setView(query)
                .setPositiveButton(R.string.search, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent searchIntent = new Intent(MainActivity.this, SearchResults.class);
                        searchIntent.putExtra("QUERY", query.getText().toString());
                        startActivity(searchIntent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
