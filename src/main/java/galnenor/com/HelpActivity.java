package galnenor.com;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

/**
 * Ayuda: how to read the app. The screen is its layout's text under the toolbar and drawer that
 * every screen has; NotificationsActivity shows its own layout the same way.
 */
public class HelpActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());

        drawerLayout = findViewById(R.id.drawerLayout);
        NavigationView navigationView = findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    int getLayout() {
        return R.layout.activity_ayuda;
    }

    /**
     * The item of the screen that is showing only closes the drawer; the others start their screen.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        Class<?> screen;
        if (itemId == R.id.inicio) {
            screen = MapsActivity.class;
        } else if (itemId == R.id.favoritos) {
            screen = FavoritesActivity.class;
        } else if (itemId == R.id.notificaciones) {
            screen = NotificationsActivity.class;
        } else if (itemId == R.id.help) {
            screen = HelpActivity.class;
        } else {
            return false;
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        if (screen != getClass()) {
            startActivity(new Intent(this, screen));
        }
        return true;
    }
}
